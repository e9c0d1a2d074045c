package net.alnodor.gui.beans;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Listener that tries to complete the input line with a matching combo box item.
 */

class AutoCompleteListener extends KeyAdapter {
    protected JComboBox comboBox;
    protected JTextField textField;

    /**
     * Creates a auto-complete listener.
     * @param aComboBox The combo box.
     */

    public AutoCompleteListener(JComboBox aComboBox) {
        comboBox = aComboBox;
        // The editor component must be a JTextField, or this cast throws.
        textField = (JTextField) comboBox.getEditor().getEditorComponent();
        textField.addKeyListener(this);
    }

    /**
     * Completes the typed text with the first item that starts with it.
     * @param event KeyEvent
     */

    public void keyReleased(KeyEvent event) {
        char key = event.getKeyChar();
        // Control keys such as backspace are skipped, so deleting text does not complete it again.
        if (key == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(key)) { // Skip
            return;
        }
        int caretPos = textField.getCaretPosition();
        String txt = textField.getText();
        if (txt.length() == 0) {
            return;
        }
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            String item = comboBox.getItemAt(i).toString();
            // The first match in combo order wins, and the comparison is case sensitive.
            if (item.startsWith(txt)) {
                textField.setText(item);
                // The caret goes to the end and then back to the typed position, selecting the
                // added suffix. Typing "ab" with item "abcd" selects "cd", and the next keystroke
                // replaces it.
                textField.setCaretPosition(item.length());
                textField.moveCaretPosition(caretPos);
                break;
            }
        }
    }
}
