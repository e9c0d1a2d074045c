/*
 * Renders a message-state cell: Integer values 0 to 3 become one of four letter icons with no
 * text, and any other value is drawn as ordinary text by the default renderer.
 */
package net.alnodor.gui.table;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

public class SymbolTableCellRenderer extends DefaultTableCellRenderer {



    /**
     * Loaded once when the class initializes and shared by every renderer instance.
     */
    static ImageIcon openLetterIcon = new ImageIcon(SymbolTableCellRenderer.class.getResource("resourcen/openletter.gif"));
    static ImageIcon closedLetterIcon = new ImageIcon(SymbolTableCellRenderer.class.getResource("resourcen/closedletter.gif"));
    static ImageIcon sentLetterIcon = new ImageIcon(SymbolTableCellRenderer.class.getResource("resourcen/sentletter.gif"));
    static ImageIcon toSendLetterIcon = new ImageIcon(SymbolTableCellRenderer.class.getResource("resourcen/tosendletter.gif"));

    public void setValue(Object value) {
        // Integer values get no text, and only 0 to 3 get an icon; the shared component keeps
        // neither from the cell before.
        setIcon(null);
        if (value instanceof Integer) {
            setText("");
            int messageState = ((Integer) value).intValue();
            // An Integer outside 0 to 3 leaves the cell blank, with neither an icon nor text.
            switch (messageState) {
                case 0:
                    setIcon(closedLetterIcon);
                    break;
                case 1:
                    setIcon(openLetterIcon);
                    break;
                case 2:
                    setIcon(toSendLetterIcon);
                    break;
                case 3:
                    setIcon(sentLetterIcon);
                    break;

            }
        } else {
            super.setValue(value);
        }
    }
}
