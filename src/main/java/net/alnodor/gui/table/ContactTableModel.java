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

import net.alnodor.pdu.GsmCodec;
import net.alnodor.phonebook.EntryComparator;
import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;

/**
 * Table model of the contact list. It takes care of filtering and (re)sorting
 * the entries of a Phonebook.
 *
 * Columns are:
 * <ul>
 *  <li> Storage
 *	<li> Contact Name
 *	<li> Number
 * </ul>
 */
public class ContactTableModel extends AbstractTableModel{

	/** Number of column used for sorting this tables messages */
    protected int sortColumn = 1;

	/** Whether sorting messages is in ascending or descending order */
    protected boolean sortAscending = true;

	/** Number of SIM contacts in the current list that match the filter */
	int simMatchCount = 0;

	/** Number of mobile contacts in the current list that match the filter */
	int mobileMatchCount = 0;

	/** Listens for clicks on this Tables headers */
    ContactHeaderListener headerListener;

    /** Mobile phone encoding/decoding */
	GsmCodec keyFormatter;

	/** Table column headers */
    private Object[] columnNames = {" ", "Name ", "Number "};

    /** All contacts browsed by this ContactTableModel */
    private Phonebook contactStore;

    /** Data of the table, as in rows of PhonebookEntries */
	private List rows;

	/** The phrase by which the Contact list is filtered, menu: Contact|Find */
	private String filterText = "";

	/** Whether to search case insensitive **/
	private boolean caseInsensitive;

    /**
     * Constructs a ContactTableModel with an empty ContactStore
     */
    public ContactTableModel() {
    	// Starting with an empty store lets the getters work before setContactStore is called.
    	// headerListener stays null until createHeaderListener runs.
    	contactStore = new Phonebook();
    	keyFormatter = new GsmCodec();
	}

    /**
     * Sets the contactStore that is browsed and reloads the table
     */
    public void setContactStore(Phonebook cs) {
        // setContactStore needs headerListener, so createHeaderListener has to run first.
        contactStore = cs;
        headerListener.renderer.initColumnState(sortColumn);
        refresh();
    }

    /**
     * Sets the filter parameters, then refreshes the matching objects
     */
    public void setFilter(String filter, boolean caseInsensitive) {
        // A new filter takes effect at once, because refresh rebuilds and re-sorts the rows.
        filterText = filter;
        this.caseInsensitive = caseInsensitive;
        refresh();
    }

    /**
     * Returns the contactStore containing all contacts
     * @return ContactStore
     */
    public Phonebook getContactStore() {
        return contactStore;
    }

    // These methods always need to be implemented.
    /**
     * Gets the row count of this table
     */
    public int getRowCount() {
	    if (rows == null) {
		    return 0;
	    }

        return rows.size();
    }

	/**
	 * @return false because no editing is possible here
	 */
	public boolean isCellEditable(int row, int col) {return false;}

    /**
     * Returns the column count of this table
     */
    public int getColumnCount() {
	    return columnNames.length;
    }

    /**
     * What column header names do we need?
     */
    public String getColumnName(int column) {
        return (String) columnNames[column];
    }

    /**
     * @return the contact for a row index
     */
    public PhonebookEntry getRow(int row) {
        // The index refers to the filtered, sorted rows, not to the order in the store.
        return (PhonebookEntry) rows.get(row);
    }

    /**
     * Returns the content of a table field
     * @param row the row number
     * @param column the column number
     */
    public Object getValueAt(int row, int column) {
		// Rows outside the range give an empty string instead of an exception.
		if (row < 0 || row >= getRowCount()) {
	        return "";
	    }
		PhonebookEntry entry = (PhonebookEntry) rows.get(row);
	    switch (column) {
    	    // The storage column gives an Integer, not text.
    	    case 0:
    	    	// PhonebookEntry.STORAGE_SIM or STORAGE_MOBILE
    	    	return new Integer(entry.getStorage());
	        case 1:
	        	// name of entry
				return entry.getName();
	        case 2:
	        	// number
				return entry.getNumber();
	    }
	    // A column past 2 shows as empty text.
	    return "";
    }

    /**
     * Create a headerListener for this table.
     * @param table the table to create a listener for
     * @param headerRenderer the HeaderRenderer that will be notified on clicks on this tables headers
     * @return a ContactHeaderListener for this table
     */
    public ContactHeaderListener createHeaderListener(JTable table, SortHeaderRenderer headerRenderer) {
        headerListener = new ContactHeaderListener(this, table, headerRenderer);
        return headerListener;
    }

    /**
     * Sorts the rows by the current sort column and order
     */
	public void sortRows() {
		// Unlike the header listener, this fires a full data change, so the table reloads every
		// row.
		Collections.sort(rows, new EntryComparator(sortColumn, sortAscending));
		fireTableDataChanged();
    }

    /**
     * @param contact Contact to add to store
     */
    public void addContact(PhonebookEntry contact) {
    	// Every store change ends in refresh, so rows, the match counts and the order are all
    	// rebuilt.
    	contactStore.addEntry(contact);
		refresh();
	}

	/**
     * @param contact contact to remove from store
     */
    public void removeContact(PhonebookEntry contact) {
    	contactStore.removeEntry(contact);
		refresh();
    }

    /**
     * @param contact contact to update in store
     */
    public void updateContact(PhonebookEntry contact) {
    	contactStore.moveEntry(contact);
		refresh();
    }

	/**
	 * Replaces the contact shown in the given row
	 */
    public void replaceContact(int row, PhonebookEntry to){
        // The row is looked up in the filtered, sorted rows before the store changes.
        contactStore.replaceEntry( (PhonebookEntry) rows.get(row), to);
		refresh();
    }

    /**
     * Causes the contactTableModel to get new data from the contact store
     */
	public void refresh() {
		// rows is set to all entries here, then replaced by the filtered list in rebuildRows.
		rows = contactStore.getAllEntries();
		rebuildRows();
		sortRows();
	}

	/**
	 * Builds the List of rows based on the filter text
	 */
    private void rebuildRows() {
    	// The counts are gathered locally and only written to the fields once the loop ends.
    	int simMatches = 0;
    	int mobileMatches = 0;
		List filter = new ArrayList();
		Iterator storage = contactStore.getAllEntries().iterator();
		while (storage.hasNext()) {
			PhonebookEntry entry = (PhonebookEntry) storage.next();
			String entryName = entry.getName();
			// Only the name is upper-cased. The number is compared as it is.
			if (caseInsensitive) { entryName = entryName.toUpperCase(); }
			String entryNumber = entry.getNumber();
			// The filter text passes through filterToGsm before upper-casing. findRow does these
			// two steps in the other order.
			String compareText = keyFormatter.filterToGsm(filterText);
			if (caseInsensitive) { compareText = compareText.toUpperCase(); }
			// Prefix match on name or number: "AN" matches "ANNA" but not "JOAN".
			if (entryName.startsWith(compareText)
			|| entryNumber.startsWith(compareText)) {
				filter.add(entry);
				// Other storage values are shown but not counted.
				switch (entry.getStorage()) {
					case PhonebookEntry.STORAGE_SIM: simMatches += 1; break;
					case PhonebookEntry.STORAGE_MOBILE: mobileMatches += 1; break;
				}
			}
		}
		rows = filter;
		simMatchCount = simMatches;
		mobileMatchCount = mobileMatches;
	}

	/**
	 * @param partial start of the name to look for
	 * @return index of the first row whose name starts with partial, or -1
	 */
	public int findRow(String partial) {
		// findRow always ignores case, whatever caseInsensitive says. It returns the first match
		// in the current filtered, sorted order.
		for (int rowId=0 ; rowId < rows.size(); rowId++) {
			PhonebookEntry current = (PhonebookEntry) rows.get(rowId);
			String curName = current.getName().toUpperCase();
			boolean isMatch = curName.startsWith(keyFormatter.filterToGsm(partial.toUpperCase()));
			if (isMatch) { return rowId; }
		}
		return -1;
	}

	/**
     * Listens for clicks on this Tables headers.
     * When these happen, the sort column, row order etc are updated.
     * <b>{@link ContactTableModel#rows} is immediately updated with the sorted contents</b>.
     * Also makes sure that the previously selected row is still selected after sorting.
     * Also makes sure that the previously selected column is scrolled to again, after sorting.
     */
    static class ContactHeaderListener extends MouseAdapter {

        /** the table that this listens on */
        protected JTable table;

        /** the header renderer for the table */
        protected SortHeaderRenderer renderer;

        /**
         * This is the model whose rows and sort fields this listener changes directly.
         */
        private final ContactTableModel owner;

        /**
         * Constructs a new Listener for the given Table
         */
        public ContactHeaderListener(ContactTableModel owner, JTable table, SortHeaderRenderer headerRenderer) {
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
            PhonebookEntry rowToMoveToContents = null;

            // make sure that the row that was selected before sorting is selected after sorting (if it still exists)
            if (currentSelection > -1) {
            	// The selected entry is kept as an object because sorting reorders rows in place.
            	rowToMoveToContents = owner.getRow(currentSelection);
        	}

            sortByColumn(modelIndex);

            // scroll back to the previously selected cell.
            if (rowToMoveToContents != null && currentSelection > -1) {
            	// indexOf finds the same entry again after the sort, using equals.
            	rowToMoveTo = owner.rows.indexOf(rowToMoveToContents);
            	table.setRowSelectionInterval(rowToMoveTo, rowToMoveTo);
        	}

            // force a scroll update
            Rectangle visibleRect = table.getCellRect(rowToMoveTo, modelIndex, true);
            // With nothing selected, rowToMoveTo stays 0 and the view scrolls to the first row.
            table.scrollRectToVisible(visibleRect);
        }

        /**
         * @see java.awt.event.MouseAdapter#mouseReleased( MouseEvent)
         */
        public void mouseReleased(MouseEvent e) {
            renderer.setPressedColumn(-1);                // clear
            table.getTableHeader().repaint();
        }

        /**
         * Sort the rows of the given column.
         * Toggles ascending and descending modes.
         * Updates the modelData based on the compare method.
         * @param column column index of the column selected for sorting
         * @see EntryComparator#compare(Object, Object)
         */
        private void sortByColumn(int column) {
            renderer.setPressedColumn(column);
            // The toggle runs before the state is read. The first click on an unsorted column
            // sorts ascending.
            renderer.toggleSortState(column);   
            // sort the table                
            if ( column < 0 )
            {
                return ;
            }

            if ( SortHeaderRenderer.STATE_ASCENDING == renderer.getColumnState(column) ) { 
            	owner.sortAscending = true;
            } else {
            	owner.sortAscending = false;
            }
       		owner.sortColumn = column;
            table.getTableHeader().repaint();

    	    // sort the data
    	    if (owner.rows != null) {
		    	// The rows are sorted in place and only repainted. No model event is fired, unlike
		    	// sortRows.
		    	Collections.sort(owner.rows, new EntryComparator(column, owner.sortAscending));
    	    	table.repaint();
    	    }
        }
    }
}
