package net.alnodor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Adapter class for handling mouse click events in the phonebook table
 */
class PhonebookClickAdapter extends MouseAdapter {
    private final PhonebookPanel adapter;

    PhonebookClickAdapter(PhonebookPanel _adapter) {
        super();
        this.adapter = _adapter;
    }
    
    public void mouseClicked(MouseEvent e) {
        // Forwards completed clicks to the panel, which handles them like presses in onTableMouse.
        adapter.onTableClicked(e);
    }
}
