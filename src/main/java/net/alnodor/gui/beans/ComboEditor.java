/*
 * Supplies a combo box editor whose component is a numeric field with nine columns. getItem
 * returns the field's current text rather than the object last passed to setItem, and action
 * listeners are registered directly on the field.
 */
package net.alnodor.gui.beans;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.border.Border;

class ComboEditor implements ComboBoxEditor, FocusListener {
  protected EditorField editorField;

 public ComboEditor() {
    editorField = new EditorField(9);
    editorField.addFocusListener(this);
    editorField.setBorder(null);
  }

 public void setItem(Object o) {
    if (o != null)
      editorField.setText(o.toString());
    else
      editorField.setText("");
  }

 public Component getEditorComponent() {
    return editorField;
  }

 public Object getItem() {
    return editorField.getText();
  }

 public void selectAll() {
    editorField.selectAll();
  }

 public void focusGained(FocusEvent e) {
  }

 public void focusLost(FocusEvent e) {
  }

 public void addActionListener(ActionListener l) {
    editorField.addActionListener(l);
  }

 public void removeActionListener(ActionListener l) {
    editorField.removeActionListener(l);
  }

 static class EditorField extends NumericField {
   public EditorField(int columns) {
      super(0, columns);
    }

   /**
    * Ignoring every border keeps the field borderless even when the constructor or a look-and-feel
    * update tries to set one.
    */
   public void setBorder(Border b) {
    }

   public void fireEditorAction() {
      fireActionPerformed();
    }
  }
}
