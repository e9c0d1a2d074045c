/*
 * Gives a text field the same right-click menu of Cut, Copy and Paste. A mouse listener routes
 * both presses and clicks to showPopup, which refreshes the items' enabled state through
 * getPopupMenu and shows the menu at the pointer. The menu items are built once in the constructor
 * and call the field's inherited clipboard methods.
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class JCutAndPasteTextField extends JTextField {
  JPopupMenu popupMenu = new JPopupMenu();
  JMenuItem pasteItem = new JMenuItem();
  JMenuItem copyItem = new JMenuItem();
  JMenuItem cutItem = new JMenuItem();

  public JCutAndPasteTextField() {
    // Both shorter constructors pass a null document, so the text field asks createDefaultModel
    // for one; a subclass that overrides it, as LimitedTextField does, controls the document used.
    this(null, null, 0);
  }
  public JCutAndPasteTextField(int columns) {
    this(null, null, columns);
  }
  public JCutAndPasteTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
    try {
      installMouseListener();
      buildPopupMenu();
    }
    catch (Exception e) {
      // Exceptions from setup are printed and swallowed, leaving a field that may have no working
      // menu.
      e.printStackTrace();
    }
  }

  /**
   * Updates the enabled state of the menu items and returns the context menu.
   * @return JPopupMenu
   */
  public JPopupMenu getPopupMenu() {
    try {
    // Paste needs editability and a non-null system clipboard, Copy needs selected text, and Cut
    // needs selected text in an editable field. On any exception null is returned and no menu is
    // shown.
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
    // updateUI runs from the superclass constructor, before the popupMenu initializer, so the
    // field is null on that first call.
    if (popupMenu != null) {
      SwingUtilities.updateComponentTreeUI(popupMenu);
    }
    super.updateUI();
  }

  void buildPopupMenu() {
    final JCutAndPasteTextField myThis = this;
    copyItem.setText("Copy");
    java.net.URL copyURL = JCutAndPasteTextField.class.getResource("resourcen/copy.gif");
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
    java.net.URL pasteURL = JCutAndPasteTextField.class.getResource("resourcen/paste.gif");
    // As with Copy and Cut, the shortcut is set to trigger on key release.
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
    java.net.URL cutURL = JCutAndPasteTextField.class.getResource("resourcen/cut.gif");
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
    // The menu order is Cut, Copy, Paste, whatever order the items are configured in above.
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
    showPopup(e);
  }

  void handleMousePressed(MouseEvent e) {
    showPopup(e);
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
  private void showPopup(MouseEvent e) {
    // Only an exact right-button modifier mask matches, so right clicks with Ctrl, Shift or Alt
    // held are ignored. Because getPopupMenu is called again to show the menu, the enabled states
    // are refreshed twice.
    if (e.getModifiers() == InputEvent.BUTTON3_MASK && getPopupMenu() != null) {
      getPopupMenu().show(this, e.getX(), e.getY());
    }
  }
}
