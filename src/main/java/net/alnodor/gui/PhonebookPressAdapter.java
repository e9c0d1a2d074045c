package net.alnodor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Adapter class for handling mouse press events in the phonebook table
 */
class PhonebookPressAdapter extends MouseAdapter {
    private final PhonebookPanel adaptee;

    PhonebookPressAdapter(PhonebookPanel adaptee) {
        super();
        this.adaptee = adaptee;
    }
    
    public void mousePressed(MouseEvent e) {
        // Forwards presses to the panel, which handles them like clicks in onTableMouse.
        adaptee.onTablePressed(e);
    }
}
