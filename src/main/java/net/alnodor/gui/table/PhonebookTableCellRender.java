package net.alnodor.gui.table;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

import net.alnodor.phonebook.PhonebookEntry;

/**
 * This class ensures the correct representation of the phone book contents in a
 * table. The storage location is represented as mobile or SIM icon and the
 * other fields simply return their value.
 */
public class PhonebookTableCellRender extends DefaultTableCellRenderer
{
    // attributes
    static ImageIcon simIcon;
    static ImageIcon mobileIcon;
    
    
    /**
     * Loads the icons for SIM and mobile telephone.
     */
    static
    {
        // Loaded once when the class is first used. The path is relative to this class's package.
        simIcon = new ImageIcon(PhonebookTableCellRender.class.getResource
        (
	    "resourcen/sim.gif"
	));
	    
	mobileIcon = new ImageIcon(PhonebookTableCellRender.class.getResource
        (
	    "resourcen/mobile.gif"
	));
    }
    
	
    public PhonebookTableCellRender()
    {
	super();
    }

    
    /**
     * Shows an Integer value as SIM or mobile icon, any other value as itself.
     *
     * @param    value    Type of number to be displayed.
     */
    public void setValue(Object value)
    {
	// Integers never get text. A SIM storage shows the SIM icon, a mobile storage the mobile
	// icon, and any other value no icon. The shared component keeps neither the text nor the
	// icon of the cell before.
	setIcon(null);
	if (value instanceof Integer)
        {
            setText("");
            switch(((Integer) value).intValue())
            {
                // SIM
                case PhonebookEntry.STORAGE_SIM:
                    setIcon(simIcon);
                    break;  

                // mobile
                case PhonebookEntry.STORAGE_MOBILE:
                    setIcon(mobileIcon);
                    break;  
            } 
        }
	else
        {  
            // Non-Integer values are shown as text by the default renderer.
            super.setValue(value);
        }
    }
}
