package net.alnodor.gui.beans;

import javax.swing.text.Document;

/**
 * GUI component text field that has a limit on the number of characters.
 */

public class LimitedTextField extends JCutAndPasteTextField {
    private static int defaultMaxLength = 30;

	public LimitedTextField() {
		// Builds its document through createDefaultModel, giving a limit of 30.
		super();
	}

	public LimitedTextField(int maxLength) {
		super(new MaxLengthDocument(maxLength), "", 0);
	}

	public void setMaxLength(int maxLength) {
        // The new document starts empty; the current text is not carried over.
        setDocument(new MaxLengthDocument(maxLength));
    }

    protected Document createDefaultModel() {
        return new MaxLengthDocument(defaultMaxLength);
    }
}
