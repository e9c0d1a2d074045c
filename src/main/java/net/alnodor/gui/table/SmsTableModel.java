package net.alnodor.gui.table;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import net.alnodor.pdu.MessageBox;
import net.alnodor.pdu.MessageComparator;
import net.alnodor.pdu.SmsMessage;
import net.alnodor.log.Log;

/**
 * Columns are:
 * <ul>
 *	<li> Status
 *  <li> Date
 *  <li> Number
 *  <li> Content
 * </ul>
 */
public class SmsTableModel extends AbstractTableModel{

	/** Number of column used for sorting this tables messages */
	protected int sortColumn = 1;

	/** Whether sorting messages is in ascending or descending order */
	protected boolean sortAscending = true;

	/** Table column headers */
	Object[] columnNames = {"", "Date", "Number", "Text"};

	/** row content */
    List rows = new ArrayList();

    /** Listens for clicks on this Tables headers */
    SmsHeaderListener headerListener;

    /** All SMS messages (before filtering) */
    MessageBox store = new MessageBox();

    /**
     * Set the to-be-displayed in and outgoing messages
     * @param objects a MessageBox containing the messages
     */
    public void setStore(MessageBox objects) {

        // headerListener must already exist here, so createHeaderListener has to run before the
        // first setStore.
        store = objects;

        // Marking the sort column first keeps the header arrow in step with sortColumn and
        // sortAscending.
        headerListener.renderer.initColumnState(sortColumn);
   		rows = store.getAllMessages();
		// The new store is shown in the order last chosen in the header.
		Collections.sort(rows, new MessageComparator(sortColumn, sortAscending));

        fireTableDataChanged();
    }

    /**
     * Modify the rows shown to only those matching the given message states and memory type.
     * @param stateFilter1 first accepted message state, -1 accepts all states
     * @param stateFilter2 second accepted message state
     * @param MemoryTypeFilter accepted memory type, "ALL" accepts all memory types
     */
    public void applyFilter(int stateFilter1, int stateFilter2, String MemoryTypeFilter ) {

        Log.trace(this, "StateFilter1 = " + stateFilter1 + " - StateFilter2 = " + stateFilter2 + " - MemoryTypeFilter = " + MemoryTypeFilter);

	    rows = store.getAllMessages();

	    // With stateFilter1 at -1 and "ALL" as memory type the loop is skipped and every message
	    // is shown.
	    if (stateFilter1 != -1 || !MemoryTypeFilter.equalsIgnoreCase("ALL")) {
		    List filter = new ArrayList();

			Iterator storage = store.getAllMessages().iterator();
			while (storage.hasNext()) {
				boolean stateMatch = false;
				boolean memoryTypeMatch = false;

				SmsMessage pSMS = (SmsMessage) storage.next();
				int MessageState = pSMS.getStatus();
				String MemoryType = pSMS.getStorage();

				// A message passes on state when its status equals either filter value. A
				// stateFilter1 of -1 lets every state through, so stateFilter2 only counts when
				// stateFilter1 is not -1.
				if ((MessageState == stateFilter1) || (MessageState == stateFilter2) || (stateFilter1 == -1)) stateMatch = true ;

			    // The memory type test ignores case, so "sm" matches "SM".
			    if (MemoryTypeFilter.equalsIgnoreCase("ALL") || MemoryType.equalsIgnoreCase(MemoryTypeFilter)) memoryTypeMatch = true;

				if (stateMatch && memoryTypeMatch) {
					filter.add(pSMS);
					Log.trace(this, "pSMS.getStorageLocation(): " + pSMS.getStorage());
				}
			}
			rows = filter;
	    }

		//sort
		Collections.sort(rows, new MessageComparator(sortColumn, sortAscending));
	    fireTableDataChanged();
	}

    // These methods always need to be implemented.
    /**
     * row count of this table
     */
    public int getRowCount() {

	    if (rows == null) {
		    return 0;
	    }

        return rows.size();
    }

	/** is a cell editable ?
     * @return false : NO editing possible here
     */
	public boolean isCellEditable(int row, int col) {return false;}

    /**
     * column count of this table
     */
    public int getColumnCount() {

	    return columnNames.length;
    }

    /**
     * what column header names do we need
     */
    public String getColumnName(int column) {

	    return (String) columnNames[column];
    }

    /**
     * return the message for a row index
     */
    public SmsMessage getRow(int row) {
        // The index refers to the filtered, sorted rows, not to the order in the store.
        return (SmsMessage) rows.get(row);
    }

    /**
     * Get the store wrapper containing all SMS messages
     * @return MessageBox
     */
    public MessageBox getStore() {
        return store;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt( int, int)
     * Return the content of a table field
     * @param row the row number
     * @param column the column number
     */
    public Object getValueAt(int row, int column) {

		// Rows outside the range give an empty string instead of an exception, so a repaint after
		// the rows shrank draws a blank cell.
		if (row < 0 || row >= getRowCount()) {
	        return "";
	    }

		Object returnValue = "" ;

	    SmsMessage pSMS = (SmsMessage) rows.get(row);
	    switch (column) {

    	    // The status column gives an Integer, not text.
    	    case 0:
    	    	//status
    	    	return pSMS.getStatus();

    	    case 1:
    	    	// Sending/receiving date of pSMS message
    	    	returnValue = pSMS.getDateText();
    	    	break;

	        case 2:
	        	// number
				returnValue = pSMS.getTag();
				// The number column prefers the tag and uses getNumber only when the tag is the
				// empty string.
				if (returnValue.equals("")) returnValue = pSMS.getNumber();
		        break;

	        case 3:
	        	// pSMS message text
				returnValue = pSMS.getText();
	            break;

	    }
	    return returnValue;
    }

    /**
     * Create a headerListener for this table.
     * @param table the table to create a listener for
     * @param headerRenderer the HeaderRenderer that will be notified on clicks on this tables headers
     * @return a SmsHeaderListener for this table
     */
    public SmsHeaderListener createHeaderListener(JTable table, SortHeaderRenderer headerRenderer) {
        headerListener = new SmsHeaderListener(this, table, headerRenderer);
        return headerListener;
    }

    /**
     * Remove a message from this SmsTable given the wrapper class
     * @param msg the SMS to be removed
     */
    public void removeMessage(SmsMessage msg) {
    	// The message leaves both the shown rows and the store, so a later applyFilter, which
    	// rebuilds from the store, does not bring it back, and saving the store leaves it out.
    	rows.remove(msg);
    	store.getAllMessages().remove(msg);
    	store.getInbox().remove(msg);
    	store.getOutbox().remove(msg);
        fireTableRowsDeleted(0, 0);
    }

    /**
     * Listener that listens for clicks on the headers in this SmsTable.
     * When a header is clicked, the rows have to be sorted.
     */
    static class SmsHeaderListener extends MouseAdapter {

        /** the table that this listens on */
        protected JTable table;

        /** the header renderer for the table */
        protected SortHeaderRenderer renderer;

        /**
         * This is the model whose rows and sort fields this listener changes directly.
         */
        private final SmsTableModel owner;

        /**
         * Constructs a new Listener for the given Table
         */
        public SmsHeaderListener(SmsTableModel owner, JTable table, SortHeaderRenderer headerRenderer) {
            this.owner = owner;
            this.table = table;
            this.renderer = headerRenderer;
        }

        /**
         * @see java.awt.event.MouseAdapter#mousePressed( MouseEvent)
         */
        public void mousePressed(MouseEvent e) {
            TableColumnModel colModel = table.getColumnModel();
            int index = colModel.getColumnIndexAtX(e.getX());
            int modelIndex = colModel.getColumn(index).getModelIndex();

            int currentSelection = table.getSelectedRow();
            int rowToMoveTo = 0;
            SmsMessage rowToMoveToContents = null;

            //make sure that the row that was selected before sorting
            // is selected after sorting (if it still exists)
            if (-1 < currentSelection) {
            	// The selected message is kept as an object because sorting reorders rows in
            	// place, and the old index would then point at another message.
            	rowToMoveToContents = owner.getRow(currentSelection);
        	}

            sortByColumn(modelIndex);

            // scroll back to the previously selected cell.
            if (rowToMoveToContents != null && currentSelection > -1) {
            	// indexOf finds the same message again in its new position, using equals.
            	rowToMoveTo = owner.rows.indexOf(rowToMoveToContents);
            	table.setRowSelectionInterval(rowToMoveTo, rowToMoveTo);
        	}

            // force a scroll update
            Rectangle visibleRect = table.getCellRect(rowToMoveTo, modelIndex, true);
            // With nothing selected, rowToMoveTo stays 0 and the view scrolls back to the first
            // row.
            table.scrollRectToVisible(visibleRect);
        }

        /**
         * @see java.awt.event.MouseAdapter#mouseReleased( MouseEvent)
         */
        public void mouseReleased(MouseEvent e) {
            // Clearing the pressed column makes the header repaint as not pushed in.
            renderer.setPressedColumn(-1);
            table.getTableHeader().repaint();
        }

        /**
         * Resort the currently selected column
         */
        public void resortCurrentColumn() {
        	// The current column and direction are applied again, without sortByColumn's toggle.
        	Collections.sort(owner.rows, new MessageComparator(owner.sortColumn, owner.sortAscending));
        	table.repaint();
        }

        /**
         * Sort the rows of the given column.
         * Toggles ascending and descending modes.
         * Updates the modelData based on the compare method
         * @param column column index of the column selected for sorting
         * @see MessageComparator#compare(Object, Object)
         */
        private void sortByColumn(int column) {
            renderer.setPressedColumn(column);
            // The toggle runs before the state is read. The first click on an unsorted column
            // therefore sorts ascending.
            renderer.toggleSortState(column);

            if ( column < 0 ) {
                return ;
            }

            // Any state other than ascending sorts descending.
            if (SortHeaderRenderer.STATE_ASCENDING == renderer.getColumnState(column)) {
            	owner.sortAscending = true;
            } else {
            	owner.sortAscending = false;
            }
       		owner.sortColumn = column;
            table.getTableHeader().repaint();

    	    // sort the data
    	    if (owner.rows != null) {
		    	// The rows are sorted in place and only repainted. No model event is fired here.
		    	Collections.sort(owner.rows, new MessageComparator(column, owner.sortAscending));
    	    	table.repaint();
    	    }
        }
    }
}
