package net.alnodor.gui.table;

import java.awt.Component;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class takes care of the rendering of column headers. Displays arrows showing the sort order of a column.
 * The first time a column is sorted it gets sorted ascending, after that it toggles between descending and ascending.
 */
public class SortHeaderRenderer extends JButton implements TableCellRenderer
{

    /**
     * -1 means no header is drawn pushed in.
     */
    int pressedColumn = -1;

    /**
     * Maps an Integer column to an Integer state. After a toggle it holds a single entry.
     */
    Hashtable columnStates = new Hashtable();

    transient JButton descendingButton;

    transient JButton ascendingButton;

    /**
     * Column state constant which indicates that there is no sorting on a column.
     */
    public static final int STATE_NONE       = 0;
    /**
     * Column state constant which indicates descending sorting on a column. 
     */
    public static final int STATE_DESCENDING = 1;
    /**
     * Column state constant which indicates ascending sorting on a column.
     */
    public static final int STATE_ASCENDING  = 2;

    /**
     * Constructs a new SortHeaderRenderer.
     */
    public SortHeaderRenderer()
    {
        super();

        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(LEFT);
        // The blank square keeps room for an icon on headers without an arrow.
        setIcon(new ColorSquareIcon());

        descendingButton = new JButton();
        descendingButton.setMargin(new Insets(0, 0, 0, 0));
        descendingButton.setHorizontalTextPosition(LEFT);
        descendingButton.setIcon(new SortArrowIcon(SortArrowIcon.DESCENDING, false, false));
        descendingButton.setPressedIcon(new SortArrowIcon(SortArrowIcon.DESCENDING, false, true));

        ascendingButton = new JButton();
        ascendingButton.setMargin(new Insets(0, 0, 0, 0));
        ascendingButton.setHorizontalTextPosition(LEFT);
        ascendingButton.setIcon(new SortArrowIcon(SortArrowIcon.ASCENDING, false, false));
        ascendingButton.setPressedIcon(new SortArrowIcon(SortArrowIcon.ASCENDING, false, true));
    }

    /**
     * Sets the pressed column header.
     * @param col int column number
     */
    public void setPressedColumn(int col) {
        pressedColumn = col;
    }

    /**
     * Stores the current state of a column.
     * @param column int column number
     */
    public void initColumnState(int column) {
        // A column with no entry stores STATE_NONE (0). getColumnState then reads that as
        // ascending, and the next toggle switches it to descending.
        columnStates.put(new Integer(column), new Integer(getColumnState(column)));
    }

    /**
     * Toggles the sortstate of a column:
	 * <ul>
	 *	<li> STATE_NONE (no sorted column) gets sorted ascending
     *	<li> STATE_ASCENDING gets sorted descending
     *	<li> STATE_DESCENDING gets sorted ascending
	 *	<li> all other columns states are changed to STATE_NONE
	 * </ul>
     * @param column int column number
     */
    public void toggleSortState(int column)
    {
        // reset the sort state on all columns but the current one
    	Integer object = null;
    	if ( column < 0 ) { return ; }

    	// toggle the sort state on the current column.
	    Object value = columnStates.get(new Integer(column));
	    // The old state must be read before the clear below wipes it.
	    if (value == null) {
	        object = new Integer(STATE_ASCENDING);
	    } else if (((Integer) value).intValue() == STATE_DESCENDING) {
	        object = new Integer(STATE_ASCENDING);
	    } else {
	        object = new Integer(STATE_DESCENDING);
	    }
    	// Clearing drops every other column, so only one header shows an arrow.
    	columnStates.clear();
	    columnStates.put(new Integer(column), object);
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent( JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The same three buttons serve every header, so text and pressed state are reset on every
        // call.
        JButton rendererComponent = this;
        
        Object value1 = columnStates.get(new Integer(column));
        if (null != value1)
        {
            if (((Integer) value1).intValue() == STATE_DESCENDING) {
                rendererComponent = descendingButton;
            } else {
                rendererComponent = ascendingButton;
            }
        }

        rendererComponent.setText((value == null) ? "" : value.toString());
        boolean isPressed = (column == pressedColumn);
        rendererComponent.getModel().setPressed(isPressed);
        // Pressed and armed are set together so the button draws pushed in.
        rendererComponent.getModel().setArmed(isPressed);
        rendererComponent.updateUI();
        return rendererComponent;
    }

    /**
	 * @return The state (STATE_NONE | STATE_ASCENDING | STATE_DESCENDING) of a column
	 */
	public int getColumnState(int column) {
		int retState;
    	Object state = columnStates.get(new Integer(column));

	    // Any stored value other than STATE_DESCENDING reads as ascending, including a 0 stored by
	    // initColumnState.
	    if (state == null) {
	        retState = STATE_NONE;
	    } else if (((Integer) state).intValue() == STATE_DESCENDING) {
	        retState = STATE_DESCENDING;
	    } else {
	        retState = STATE_ASCENDING;
	    }
	    return retState;
	}
}
