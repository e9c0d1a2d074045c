/*
 * Adds a right-click context menu with Cut, Copy and Paste to a text area. The constructor
 * installs a mouse listener and builds the three menu items once. On each right-button press or
 * click, getPopupMenu enables or disables the items from the current selection, editability and
 * clipboard, then the menu is shown at the pointer. Each item simply calls the inherited cut, copy
 * or paste.
 */
package net.alnodor.gui.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A replacement for the original JTextArea,
 * that allows copy and paste between differen
 * Textareas with the context menue (right mouse
 * button click).
 */

public class JCutAndPasteTextArea extends JTextArea {
  JPopupMenu popupMenu = new JPopupMenu();
  JMenuItem pasteItem = new JMenuItem();
  JMenuItem copyItem = new JMenuItem();
  JMenuItem cutItem = new JMenuItem();

  /**
   * Setup failures are printed, not thrown; the area is then usable but may lack its menu.
   */
  public JCutAndPasteTextArea() {
    try {
      installMouseListener();
      buildPopupMenu();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates the enabled state of the menu items and returns the context menu.
   * @return JPopupMenu
   */
  public JPopupMenu getPopupMenu() {
    // Paste needs an editable area and a clipboard; Copy needs a selection; Cut needs a selection
    // in an editable area. Any exception makes the method return null, which the mouse handlers
    // treat as no menu.
    try {
    if (getToolkit().getSystemClipboard() != null && this.isEditable())
      pasteItem.setEnabled(true);
    else
      pasteItem.setEnabled(false);
    if (this.getSelectedText() != null) {
      copyItem.setEnabled(true);

      if (this.isEditable())
        cutItem.setEnabled(true);
      else
        cutItem.setEnabled(false);
    }
else {
  copyItem.setEnabled(false);
  cutItem.setEnabled(false);
}
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return popupMenu;
  }

  /**
   * Behandelt einen Look'nFeel Wechsel
   */
  public void updateUI() {
    // The superclass constructor calls updateUI before this class's field initializers run, so
    // popupMenu can still be null here.
    if (popupMenu != null) {
      SwingUtilities.updateComponentTreeUI(popupMenu);
    }
    super.updateUI();
  }

  void buildPopupMenu() {
    final JCutAndPasteTextArea myThis = this;
    copyItem.setText("Copy");
    java.net.URL copyURL = JCutAndPasteTextArea.class.getResource("resourcen/copy.gif");
    // The true argument binds the shortcut to key release rather than key press.
    copyItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_C,
          ActionEvent.CTRL_MASK,
          true));
    copyItem.setIcon(new ImageIcon(copyURL));
    copyItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        myThis.copyAction(e);
      }
    });
    pasteItem.setText("Paste");
    java.net.URL pasteURL = JCutAndPasteTextArea.class.getResource("resourcen/paste.gif");
    pasteItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_V,
          ActionEvent.CTRL_MASK,
          true));
    pasteItem.setIcon(new ImageIcon(pasteURL));
    pasteItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        myThis.pasteAction(e);
      }
    });
    cutItem.setText("Cut");
    java.net.URL cutURL = JCutAndPasteTextArea.class.getResource("resourcen/cut.gif");
    cutItem.setAccelerator(KeyStroke.getKeyStroke(
          KeyEvent.VK_X,
          ActionEvent.CTRL_MASK,
          true));
    cutItem.setIcon(new ImageIcon(cutURL));
    cutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        myThis.cutAction(e);
      }
    });
    popupMenu.add(cutItem);
    popupMenu.add(copyItem);
    popupMenu.add(pasteItem);
  }

  void cutAction(ActionEvent e) {
    this.cut();
  }

  void copyAction(ActionEvent e) {
    this.copy();
  }

  void pasteAction(ActionEvent e) {
    this.paste();
  }

  void handleMouseClicked(MouseEvent e) {
    // The equality test matches only a right button with no modifier keys held, so a right click
    // with Ctrl or Shift shows nothing. getPopupMenu runs twice here, refreshing the items each
    // time.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK && getPopupMenu() != null) {
      getPopupMenu().show(this, e.getX(), e.getY());
    }
  }

  void handleMousePressed(MouseEvent e) {
    // Pressing and then releasing the right button fires both this and the click handler, so the
    // menu is shown again at the same spot.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK && getPopupMenu() != null) {
      getPopupMenu().show(this, e.getX(), e.getY());
    }
  }

  private void installMouseListener() throws Exception {
    this.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        handleMouseClicked(e);
      }
      public void mousePressed(MouseEvent e) {
        handleMousePressed(e);
      }
    }
    );
  }
}
