package net.alnodor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Adapter class for handling mouse click events in the phonebook table
 */
class PhonebookClickAdapter extends MouseAdapter {
    private final PhonebookPanel adaptee;

    PhonebookClickAdapter(PhonebookPanel adaptee) {
        super();
        this.adaptee = adaptee;
    }
    
    public void mouseClicked(MouseEvent e) {
        // Forwards completed clicks to the panel, which handles them like presses in onTableMouse.
        adaptee.onTableClicked(e);
    }
}
