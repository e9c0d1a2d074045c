/*
 * Swaps in ComboEditor, then attaches autocompletion to that new editor field.
 */
package net.alnodor.gui.beans;

/**
 * Editable history combo box.
 */

public class EditableHistoryComboBox extends HistoryComboBox {

  public EditableHistoryComboBox() {
    setEditor(new ComboEditor());
    new AutoCompleteListener(this);
  }
}
