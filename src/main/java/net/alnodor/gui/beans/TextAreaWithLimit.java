package net.alnodor.gui.beans;

import java.awt.Toolkit;

import javax.swing.text.Document;

/**
 * GUI component text area that has a limit on the number of characters.
 */

public class TextAreaWithLimit extends JCutAndPasteTextArea {
  private java.awt.Toolkit toolkit;

  /**
   * Creates a limited text area.
   */

  public TextAreaWithLimit() {
    toolkit = Toolkit.getDefaultToolkit();
  }

   /**
    * Sets a new length limit on the number of characters.
    * @param maxLength The maximum length.
    */
    
  public void setMaxLength(int maxLength) {
    // A new document starts empty, so the old text is reinserted and passes through the new length
    // limit and character filter.
    String s= getText();
    setDocument(createLimitedDocument(maxLength));
    setText(s);
  }
  private Document createLimitedDocument(int maxLength) {
    return new MaxLengthDocument(maxLength);
  }
  protected Document createDefaultModel() {
    // The text area's constructor uses this, giving a default limit of 160 characters.
    return createLimitedDocument(160);
  }
}
