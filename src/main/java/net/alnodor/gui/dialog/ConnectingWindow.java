/*
 * Shows a small undecorated window with a status text centred beneath an icon. The icon is loaded
 * once and shared by every instance. setMessage may be called from any thread, because it hands
 * the text change to the Swing event thread. The window is only built here; callers size, place
 * and show it themselves.
 */
package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.alnodor.gui.SMSGuiFrame;

public class ConnectingWindow extends JWindow{

  JLabel statusLabel = new JLabel();
  JPanel panel = new JPanel();
  GridBagLayout panelLayout = new GridBagLayout();
  BorderLayout contentLayout = new BorderLayout();
  /**
   * The image path is resolved relative to the SMSGuiFrame class's package.
   */
  static ImageIcon connectingIcon = new ImageIcon(SMSGuiFrame.class.getResource("resourcen/connecting.gif"));

  public ConnectingWindow() {
    // With a null owner, JWindow falls back to Swing's shared hidden owner frame.
    this(null);
  }

  public ConnectingWindow(JFrame frame) {
    super(frame);

    try {
      // A failure while building the components is printed and swallowed, so the constructor never
      // throws and the window may be only partly built.
      initComponents();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setMessage(final String message) {
    // invokeLater only queues the update, so the label changes some time after this method
    // returns. message is final so the anonymous Runnable can capture it.
    SwingUtilities.invokeLater(new Runnable(){

      public void run() {
        statusLabel.setText(message);
      }
    });
  }

  private void initComponents() throws Exception {
    statusLabel.setIcon(connectingIcon);
    panel.setMinimumSize(new Dimension(160, 53));
    panel.setBackground(new Color(220, 220, 220));
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.setLayout(panelLayout);
    statusLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
    statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    getContentPane().setLayout(contentLayout);
    contentLayout.setHgap(2);
    contentLayout.setVgap(2);
    // The panel has a single grid cell with 5-pixel insets. The label fills its cell horizontally,
    // but with zero weights the cell keeps its preferred size.
    panel.add(statusLabel,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                     ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(panel, BorderLayout.CENTER);

  }
}
