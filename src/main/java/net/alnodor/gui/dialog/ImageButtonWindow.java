/*
 * Shows a small undecorated window with two flat image buttons side by side on a white, etched
 * panel; clicking either one hides the window. The icons are built from the byte arrays joined by
 * FirstButtonIcon and SecondButtonIcon, after initComponents has placed the buttons. main opens
 * the window standalone at 450 by 200 pixels.
 */
package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class ImageButtonWindow extends JWindow {

  JPanel buttonPanel = new JPanel();
  JButton firstButton = new JButton();
  JButton secondButton = new JButton();
  FlowLayout flowLayout = new FlowLayout();

  public ImageButtonWindow() {
    try {
      initComponents();
      // Icon building shares the try block with the layout, so a failure in either is printed and
      // any icon not yet set stays missing.
      secondButton.setIcon(new ImageIcon(SecondButtonIcon.getIconBytes()));
      firstButton.setIcon(new ImageIcon(FirstButtonIcon.getIconBytes()));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) {
    ImageButtonWindow imageButtonWindow = new ImageButtonWindow();
    imageButtonWindow.setSize(450, 200);
    imageButtonWindow.setVisible(true);
  }

  private void initComponents() throws Exception {
    buttonPanel.setLayout(flowLayout);
    // Border, content fill and focus ring are all turned off, so only the icon shows. The white
    // background is not painted, because the content area is not filled.
    firstButton.setBackground(Color.white);
    firstButton.setBorder(null);
    firstButton.setBorderPainted(false);
    firstButton.setContentAreaFilled(false);
    firstButton.setFocusPainted(false);
    firstButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeFromFirstButton(e);
      }
    });
    secondButton.setBackground(Color.white);
    secondButton.setBorder(null);
    secondButton.setBorderPainted(false);
    secondButton.setContentAreaFilled(false);
    secondButton.setFocusPainted(false);
    secondButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeFromSecondButton(e);
      }
    });
    buttonPanel.setBackground(Color.white);
    buttonPanel.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().setBackground(Color.white);
    getContentPane().add(buttonPanel, BorderLayout.CENTER);
    buttonPanel.add(firstButton, null);
    buttonPanel.add(secondButton, null);
  }
  /**
   * Both handlers only hide the window without disposing it, so it can be shown again.
   */
  void closeFromFirstButton(ActionEvent e) {
    setVisible(false);
  }

  void closeFromSecondButton(ActionEvent e) {
    setVisible(false);
  }
}
