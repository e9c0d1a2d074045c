/*
 * Builds a phonebook panel with three parts: a filter bar at the top (storage radio buttons,
 * search field and ignore-case box), the contact table in the middle, and a row of three counters
 * at the bottom. The filter controls write into the shared ContactTableModel and its contact
 * store. Each filter change is then announced to this panel's own ActionListeners. Mouse presses
 * and clicks on the table go through the right-click popup handling first and are then forwarded
 * to this panel's MouseListeners, while the model's table-change events drive the counters. The
 * constructor must run initComponents before setupTable, and copy and move stay disabled until
 * setPopUpMenuEnabled(true).
 */
package net.alnodor.gui.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.alnodor.gui.beans.LimitedTextField;
import net.alnodor.log.Log;
import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;

public class PhonebookTablePanel extends JPanel {
    /**
     * Single model shared by the table, the filter handlers, the counters and the popup;
     * getDataModel hands the same instance to callers.
     */
    ContactTableModel dataModel = new ContactTableModel();
    BorderLayout mainLayout = new BorderLayout();
    JScrollPane tableScrollPane = new JScrollPane();
    JTable phoneTable = new JTable();
    JPanel bottomPanel = new JPanel();
    Border etchedBorder;
    TitledBorder filterBorder;
    ButtonGroup radioGroup = new ButtonGroup();
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem copyItem = new JMenuItem();
    JMenuItem moveItem = new JMenuItem();
    JPanel countPanel = new JPanel();
    JLabel entriesValueLabel = new JLabel();
    JLabel entriesLabel = new JLabel();
    JPanel entriesPanel = new JPanel();
    JPanel typesPanel = new JPanel();
    JLabel mobileCountLabel = new JLabel();
    JLabel mobileLabel = new JLabel();
    JLabel simCountLabel = new JLabel();
    JLabel simLabel = new JLabel();
    TitledBorder blankBorder;
    GridLayout entriesLayout = new GridLayout();
    GridLayout countLayout = new GridLayout();
    GridLayout typesLayout = new GridLayout();
    GridLayout bottomLayout = new GridLayout();
    TitledBorder emptyBorder;
    JRadioButton mobileRadio = new JRadioButton();
    LimitedTextField searchField = new LimitedTextField();
    JRadioButton simRadio = new JRadioButton();
    JLabel searchLabel = new JLabel();
    JRadioButton allRadio = new JRadioButton();
    GridBagLayout filterLayout = new GridBagLayout();
    JPanel filterPanel = new JPanel();
    JCheckBox ignoreCaseBox = new JCheckBox();

    /**
     * Listen der registrierten Mouse- und ActionListener.
     */
    private transient Vector mouseListeners;
    /**
     * Both lists are copy-on-write: add and remove swap in a modified clone instead of changing
     * the vector a fire method may be looping over.
     */
    private transient Vector actionListeners;

    /**
     * If building fails, the exception is only logged and the panel stays partly built.
     */
    public PhonebookTablePanel() {
        try {
            initComponents();
            setupTable();
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * Both items start disabled in initComponents, so the popup offers no usable action until this
     * is called with true.
     */
    public void setPopUpMenuEnabled(boolean enabled) {
        copyItem.setEnabled(enabled);
        moveItem.setEnabled(enabled);
    }


    public ContactTableModel getDataModel() {
        return dataModel;
    }

    public JTable getPhoneTable() {
        return phoneTable;
    }

    /**
     * Also removes from the superclass; the private list is replaced only when it actually holds
     * l, so removing an unknown listener changes nothing.
     */
    public synchronized void removeMouseListener(MouseListener l) {
        super.removeMouseListener(l);
        if (mouseListeners != null && mouseListeners.contains(l)) {
            Vector v = (Vector) mouseListeners.clone();
            v.removeElement(l);
            mouseListeners = v;
        }
    }

    /**
     * Registers with the superclass too, so l also hears mouse events on the panel itself; the
     * private list, which skips duplicates, feeds the fire methods for events on the table.
     */
    public synchronized void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        Vector v = mouseListeners == null ? new Vector(2) : (Vector) mouseListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            mouseListeners = v;
        }
    }

    /**
     * Syncs the radio buttons to the store's current storage mode, and an unknown mode selects
     * none. Selecting a button fires its ItemListener, so this also runs filterByType for that
     * mode.
     */
    public void selectRadioButton() {
        switch (dataModel.getContactStore().getStorageMode()) {
            case Phonebook.STORAGE_ALL:
                allRadio.setSelected(true);
                break;
            case Phonebook.STORAGE_SIM:
                simRadio.setSelected(true);
                break;
            case Phonebook.STORAGE_MOBILE:
                mobileRadio.setSelected(true);
                break;

        }
    }

    /**
     * Same copy-on-write removal as for mouse listeners, but with no superclass list involved.
     */
    public synchronized void removeActionListener(ActionListener l) {
        if (actionListeners != null && actionListeners.contains(l)) {
            Vector v = (Vector) actionListeners.clone();
            v.removeElement(l);
            actionListeners = v;
        }
    }

    public synchronized void addActionListener(ActionListener l) {
        Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            actionListeners = v;
        }
    }

    /**
     * Ließt die Default-Resourcene neu ein.
     */
    public void updateUI() {
        // The JPanel constructor calls updateUI before field initializers run, so popupMenu can
        // still be null here. The popup is not in the panel's component tree, so a look-and-feel
        // change has to be pushed to it separately.
        if (popupMenu != null)
            SwingUtilities.updateComponentTreeUI(popupMenu);
        super.updateUI();
    }

    /**
     * Each fire method reads the list field once and loops over that snapshot; together with the
     * copy-on-write updates, a listener added or removed during dispatch takes effect from the
     * next event.
     */
    protected void fireMouseClicked(MouseEvent he) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            for (int i = 0, n = listeners.size(); i < n; i++)
                ((MouseListener) listeners.elementAt(i)).mouseClicked(he);
        }
    }

    protected void fireMousePressed(MouseEvent he) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            for (int i = 0, n = listeners.size(); i < n; i++)
                ((MouseListener) listeners.elementAt(i)).mousePressed(he);
        }
    }

    protected void fireMouseReleased(MouseEvent he) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            for (int i = 0, n = listeners.size(); i < n; i++)
                ((MouseListener) listeners.elementAt(i)).mouseReleased(he);
        }
    }

    protected void fireMouseEntered(MouseEvent he) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            for (int i = 0, n = listeners.size(); i < n; i++)
                ((MouseListener) listeners.elementAt(i)).mouseEntered(he);
        }
    }

    protected void fireMouseExited(MouseEvent he) {
        if (mouseListeners != null) {
            Vector listeners = mouseListeners;
            for (int i = 0, n = listeners.size(); i < n; i++)
                ((MouseListener) listeners.elementAt(i)).mouseExited(he);
        }
    }

    /**
     * Carries both the popup item actions and the filter-change events built in filterByType and
     * applyFilter; listeners receive the event unchanged, with its original source.
     */
    protected void fireActionPerformed(ActionEvent ae) {
        if (actionListeners != null) {
            Vector listeners = actionListeners;
            for (int i = 0, n = listeners.size(); i < n; i++)
                ((ActionListener) listeners.elementAt(i)).actionPerformed(ae);
        }
    }

    /**
     * Clicks and presses pass through showPopupMenu before reaching the panel's listeners, so a
     * listener already sees the row selected by a right-click.
     */
    void onMouseClicked(MouseEvent me) {
        showPopupMenu(me);
        fireMouseClicked(me);
    }

    void onMousePressed(MouseEvent me) {
        showPopupMenu(me);
        fireMousePressed(me);
    }

    /**
     * The handlers ignore whether the item was selected or deselected. Switching buttons inside
     * the group first deselects the old one, so filterByType runs for the old mode and then for
     * the new one, and the new mode is what remains.
     */
    void onSimSelected(ItemEvent ie) {
        filterByType(Phonebook.STORAGE_SIM);
    }

    void onAllSelected(ItemEvent ie) {
        filterByType(Phonebook.STORAGE_ALL);
    }

    void onMobileSelected(ItemEvent ie) {
        filterByType(Phonebook.STORAGE_MOBILE);
    }

    /**
     * Copy and move only forward the menu item's event; listeners tell the two apart by the event
     * itself, for example its source.
     */
    void onCopyAction(ActionEvent ae) {
        fireActionPerformed(ae);
    }

    void onMoveAction(ActionEvent ae) {
        fireActionPerformed(ae);
    }

    /**
     * Updatet den SIM / Handy-Zähler
     */
    void onTableChanged(TableModelEvent te) {
        updateCountLabels();
    }

    /**
     * A ChangeListener on a check box hears every button-model change, such as rollover or press,
     * not only a toggle, so the filter is reapplied on each of them.
     */
    void onIgnoreCaseChanged(ChangeEvent ce) {
        applyFilter();
    }

    /**
     * Caret events arrive on each edit and on each caret move, so the filter is reapplied even
     * when the text has not changed.
     */
    void onSearchChanged(CaretEvent ce) {
        applyFilter();
    }

    /**
     * Aktualisiert die 3 Zählerlabels
     *
     */
    private void updateCountLabels() {
        // Each storage shows its matches over its entries, e.g. "3 / 12".
        String simMatches = dataModel.simMatchCount + "";
        // Denominators come from the store's per-storage entry lists, numerators from the model's
        // match counters.
        String simEntriesCount = dataModel.getContactStore().getSimEntries().count() + "";
        String mobileMatches = dataModel.mobileMatchCount + "";
        String mobileEntriesCount = dataModel.getContactStore().getMobileEntries().count() + "";
        simCountLabel.setText(simMatches + " / " + simEntriesCount);
        mobileCountLabel.setText(mobileMatches + " / " + mobileEntriesCount);
        // The total shows only the sum of matches, with no denominator: for example, 3 SIM matches
        // and 5 mobile matches show 8.
        entriesValueLabel.setText((dataModel.simMatchCount + dataModel.mobileMatchCount) + "");
    }

    /**
     * Filtert das Phoneboook nach type.
     */
    private void filterByType(int type) {
        // Order matters: the store's mode must change before refresh so the model reloads rows for
        // the new mode, and the counters are read after refresh. Listeners then get an event with
        // the check box as its source and id 1.
        dataModel.getContactStore().setStorageMode(type);
        dataModel.refresh();
        updateCountLabels();
        fireActionPerformed(new ActionEvent(ignoreCaseBox, 1, ""));
    }

    /**
     * Filtert das Phoneboook nach String-Pattern.
     *
     */
    private void applyFilter() {
        // Counters are not touched here; they are refreshed by onTableChanged whenever the model
        // fires a table change.
        String filter = searchField.getText();
        dataModel.setFilter(filter, ignoreCaseBox.isSelected());
        fireActionPerformed(new ActionEvent(ignoreCaseBox, 1, ""));
    }

    /**
     * Tabelle initialisieren.
     *
     */
    private void setupTable() {
        phoneTable.setShowGrid(false);
        phoneTable.setColumnSelectionAllowed(false);
        // setModel must come first: the table creates its columns from the model, so getColumn(0)
        // below depends on it.
        phoneTable.setModel(dataModel);
        phoneTable.getTableHeader().setReorderingAllowed(false);
        phoneTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0 is capped at 30 pixels and also gets its own cell renderer further down.
        phoneTable.getColumnModel().getColumn(0).setMaxWidth(30);
        // One header renderer instance serves every column and is also handed, with the table, to
        // the model's header listener for clicks on the header.
        SortHeaderRenderer headerRenderer = new SortHeaderRenderer();
        TableColumnModel colModel = phoneTable.getColumnModel();
        for (int i = 0; i < colModel.getColumnCount(); i++) {
            TableColumn column = colModel.getColumn(i);
            column.setHeaderRenderer(headerRenderer);
        }
        TableColumn column = colModel.getColumn(0);
        column.setCellRenderer(new PhonebookTableCellRender());
        JTableHeader header = phoneTable.getTableHeader();
        header.setUpdateTableInRealTime(true);
        header.addMouseListener(dataModel.createHeaderListener(phoneTable, headerRenderer));
    }

    private void initComponents() throws Exception {
        etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        filterBorder = new TitledBorder(etchedBorder, "Phonebook Filter");
        blankBorder = new TitledBorder("");
        emptyBorder = new TitledBorder("");
        setLayout(mainLayout);
        phoneTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onMouseClicked(e);
            }

            public void mousePressed(MouseEvent e) {
                onMousePressed(e);
            }
        });
        bottomPanel.setLayout(bottomLayout);
        tableScrollPane.getViewport().setBackground(Color.white);
        popupMenu.setInvoker(phoneTable);
        copyItem.setText("Copy");
        // Stays disabled until setPopUpMenuEnabled(true); the text set here is replaced by a
        // target-specific label each time the popup opens.
        copyItem.setEnabled(false);
        copyItem.setIcon(new ImageIcon(PhonebookTablePanel.class.getResource("resourcen/copy.gif")));
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCopyAction(e);
            }
        });
        moveItem.setEnabled(false);
        moveItem.setText("Move");
        moveItem.setIcon(new ImageIcon(PhonebookTablePanel.class.getResource("resourcen/move.gif")));
        moveItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onMoveAction(e);
            }
        });
        // Every model change refreshes the three counters, so the filters rely on the model firing
        // changes to keep them current.
        dataModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                onTableChanged(e);
            }
        });
        // Minimum, maximum and preferred sizes are all 60x17, which pins the total label's size
        // inside its grid cell.
        entriesValueLabel.setMaximumSize(new Dimension(60, 17));
        entriesValueLabel.setMinimumSize(new Dimension(60, 17));
        entriesValueLabel.setPreferredSize(new Dimension(60, 17));
        entriesValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
        entriesValueLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        entriesValueLabel.setText("-");
        entriesLabel.setHorizontalAlignment(SwingConstants.CENTER);
        entriesLabel.setText("Entries:");
        mobileCountLabel.setPreferredSize(new Dimension(60, 17));
        mobileCountLabel.setText("-");
        mobileLabel.setToolTipText("");
        mobileLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mobileLabel.setText("Mobile:");
        simCountLabel.setPreferredSize(new Dimension(60, 17));
        simCountLabel.setText("-");
        simLabel.setHorizontalAlignment(SwingConstants.CENTER);
        simLabel.setText("SIM:");
        // The bottom row holds three grid cells in the order they are added below: total entries,
        // SIM count and mobile count.
        bottomPanel.setMinimumSize(new Dimension(348, 25));
        bottomPanel.setPreferredSize(new Dimension(348, 25));
        entriesPanel.setLayout(entriesLayout);
        entriesLayout.setColumns(2);
        entriesLayout.setHgap(2);
        countPanel.setLayout(countLayout);
        countLayout.setColumns(2);
        countLayout.setHgap(2);
        typesPanel.setLayout(typesLayout);
        typesLayout.setColumns(2);
        typesLayout.setHgap(2);
        entriesPanel.setFont(new Font("SansSerif", Font.PLAIN, 10));
        entriesPanel.setBorder(BorderFactory.createEtchedBorder());
        countPanel.setFont(new Font("SansSerif", Font.PLAIN, 10));
        countPanel.setBorder(BorderFactory.createEtchedBorder());
        typesPanel.setFont(new Font("SansSerif", Font.PLAIN, 10));
        typesPanel.setBorder(BorderFactory.createEtchedBorder());
        bottomLayout.setColumns(3);
        bottomLayout.setVgap(2);
        mobileRadio.setMnemonic('M');
        mobileRadio.setText("Mobile");
        mobileRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onMobileSelected(e);
            }
        });
        searchField.setMinimumSize(new Dimension(90, 21));
        searchField.setPreferredSize(new Dimension(90, 21));
        simRadio.setPreferredSize(new Dimension(60, 25));
        simRadio.setMnemonic('S');
        simRadio.setText("SIM");
        simRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onSimSelected(e);
            }
        });
        searchLabel.setToolTipText("");
        searchLabel.setText("Search for:");
        allRadio.setPreferredSize(new Dimension(40, 25));
        allRadio.setMnemonic('A');
        allRadio.setText("All");
        allRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                onAllSelected(e);
            }
        });
        searchField.setToolTipText("Search for specific entry(ies)");
        searchField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                onSearchChanged(e);
            }
        });
        filterPanel.setBorder(filterBorder);
        filterPanel.setLayout(filterLayout);
        ignoreCaseBox.setMnemonic('I');
        // Checked before its ChangeListener is attached, so this initial state does not trigger a
        // filter run.
        ignoreCaseBox.setSelected(true);
        ignoreCaseBox.setText("Ignore Case");
        ignoreCaseBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                onIgnoreCaseChanged(e);
            }
        });
        // Typing a character while the table has focus jumps to a matching row through
        // selectRowByKey.
        phoneTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                selectRowByKey(e);
            }
        });
        countPanel.add(simLabel, null);
        countPanel.add(simCountLabel, null);
        add(tableScrollPane, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(entriesPanel, null);
        entriesPanel.add(entriesLabel, null);
        entriesPanel.add(entriesValueLabel, null);
        bottomPanel.add(countPanel, null);
        bottomPanel.add(typesPanel, null);
        typesPanel.add(mobileLabel, null);
        typesPanel.add(mobileCountLabel, null);
        add(filterPanel, java.awt.BorderLayout.NORTH);
        // All filter controls sit in row 1, columns 1 to 6; only the search field has weightx 1.0
        // and horizontal fill, so it takes all the extra width.
        filterPanel.add(allRadio, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 15), 0, 0));
        filterPanel.add(simRadio, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        filterPanel.add(mobileRadio, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        filterPanel.add(searchLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        filterPanel.add(searchField, new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        filterPanel.add(ignoreCaseBox, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        tableScrollPane.getViewport().add(phoneTable, null);
        popupMenu.add(copyItem);
        popupMenu.add(moveItem);
        // Runs after the item listeners are attached, so selecting the button for the store's mode
        // already calls filterByType once. The three buttons are put into the group only after
        // that.
        selectRadioButton();
        radioGroup.add(mobileRadio);
        radioGroup.add(allRadio);
        radioGroup.add(simRadio);
    }

    /**
     * PopUpMenu f\u00FCr den Event zeigen.
     */
    private void showPopupMenu(MouseEvent me) {
        // Exact equality with BUTTON3_MASK means only a plain right-click opens the popup; a
        // right-click with a modifier key held, such as Shift, does nothing here.
        if (me.getModifiers() == MouseEvent.BUTTON3_MASK) {
            final Point p = me.getPoint();
            // rowAtPoint returns -1 below the last row, so clicks on empty viewport space open
            // nothing; otherwise the row is selected first so the chosen action applies to it.
            int row = phoneTable.rowAtPoint(p);
            if (row != -1) {
                phoneTable.setRowSelectionInterval(row, row);

                // A SIM entry offers the mobile as target; any other storage offers the SIM.
                if (getDataModel().getRow(row).getStorage() == PhonebookEntry.STORAGE_SIM) {
                    copyItem.setText("Copy To Mobile");
                    moveItem.setText("Move To Mobile");
                } else {
                    copyItem.setText("Copy To SIM");
                    moveItem.setText("Move To SIM");
                }

                popupMenu.show(phoneTable, me.getX(), me.getY());
            }
        }
    }

    /**
     * KeyListener, mit dem der Benutzer in der Tabelle, nach Eintr\u00E4gen,
     * \u00FCber die Tastatur bl\u00E4ttern kann, oder direkt einen bestimmten Eintrag ansteuern
     * kann.
     */
    void selectRowByKey(KeyEvent ke) {
        // Only printable characters go on: keys that produce no character report CHAR_UNDEFINED,
        // and keys such as Enter or Escape yield ISO control characters.
        char key = ke.getKeyChar();
        if ((key != KeyEvent.CHAR_UNDEFINED) && (!Character.isISOControl(key))) {
            if ((key != KeyEvent.VK_UP) && (key != KeyEvent.VK_DOWN) && (key != KeyEvent.VK_LEFT) && (key != KeyEvent.VK_UP) && (key != KeyEvent.VK_SPACE) && (key != KeyEvent.VK_BACK_SPACE)) {
                // The key becomes a one-character string for findRow; any index from 0 up is
                // selected as the single row and scrolled into view, while -1 leaves the selection
                // as it was.
                int index = dataModel.findRow(key + "");
                if (index > -1) {
                    phoneTable.setRowSelectionInterval(index, index);
                    phoneTable.scrollRectToVisible(phoneTable.getCellRect(index, 0, true));
                }
            }
        }
    }
}
