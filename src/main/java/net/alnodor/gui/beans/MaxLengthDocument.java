package net.alnodor.gui.beans;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.alnodor.pdu.GsmCodec;

/**
 * Restricts a plain text document to a fixed character count and to characters the GSM codec
 * accepts, applying both rules on every insert.
 */
class MaxLengthDocument extends PlainDocument {
    private int maxLength;
    private static GsmCodec charFilter = new GsmCodec();

    public MaxLengthDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String str, AttributeSet attributeSet)
            throws BadLocationException {

        char[] source;
        char[] result;
        int j;

        if (str == null || str.length() == 0) {
            return;
        }
        // Truncation comes before filtering: with maxLength 160 and 158 characters present,
        // inserting "abcd" keeps "ab" and beeps.
        if (str.length() + getLength() > maxLength) {
            str = str.substring(0, maxLength - getLength());
            Toolkit.getDefaultToolkit().beep();
        }

		// Limit character range
        source = str.toCharArray();
        result = new char[source.length];
        j = 0;
        for (int i = 0; i < result.length; i++) {
            // Each character is first mapped by the codec's toUpperIfGreek; characters that
            // isGsmChar rejects are skipped with a beep, and j counts those kept.
            source[i] = charFilter.toUpperIfGreek(source[i]);
            if (charFilter.isGsmChar(source[i])) {
				result[j++] = source[i];
                } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
        super.insertString(offset, new String(result, 0, j), attributeSet);
    }
}
