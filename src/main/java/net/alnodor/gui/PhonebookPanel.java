package net.alnodor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.gui.dialog.PhonebookEntryDialog;
import net.alnodor.gui.dialog.PhonebookPickerDialog;
import net.alnodor.gui.dialog.PhonebookProgressWindow;
import net.alnodor.gui.table.ContactTableModel;
import net.alnodor.gui.table.PhonebookTablePanel;
import net.alnodor.log.Log;
import net.alnodor.modem.ModemException;
import net.alnodor.phonebook.EntryList;
import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;
import net.alnodor.phonebook.PhonebookInfo;

/**
 * This is the user interface for managing phonebook entries
 * Gives the user the ability for the following:
 * 1- Retrieve Phonebook entries from the SIM and mobile memories
 * 2- Upload phonebook entries to the SIM and mobile memories
 * 3- Load phonebook entried from previously saved phonebook file into the memmory
 * 4- Save retrieved phonebook entries into a file
 * 5- Add, Edit, or Delete phonebook entries
 */
public class PhonebookPanel extends JPanel {
    BorderLayout mainLayout = new BorderLayout();
    BorderLayout panelLayout = new BorderLayout();
    JButton newButton = new ColorButton();
    JButton deleteButton = new ColorButton();
    JButton getButton = new ColorButton();
    JPanel buttonPanel = new JPanel();
    JButton editButton = new ColorButton();
    PhonebookTablePanel tablePanel = new PhonebookTablePanel();
    JPanel contentPanel =   new JPanel();
    JPanel filePanel = new JPanel();
    JLabel fileLabel = new JLabel();
    JLabel fileNameLabel = new JLabel();
    GridBagLayout fileLayout = new GridBagLayout();
    Border etchedBorder;
    /**
     * Must be set through setParentFrame before any handler or updateButtons runs, because nearly
     * every action uses it and its modem.
     */
    private SMSGuiFrame parentFrame; 
    private PhonebookPickerDialog pendingDialog = null;
    /**
     * Create the panel
     */
    public PhonebookPanel() {
        // Any exception while building the widgets is only logged, so the panel can be left partly
        // built instead of failing construction.
        try {
            initGui();
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Set the parent frame that hosts the panel
     * @param frame the parent frame
     */
    public void setParentFrame(SMSGuiFrame frame) {
        parentFrame = frame;
    }

    /**
     * Set the get button enabled state
     * @param value the state
     */
    public void setGetButtonEnabled(boolean value) {
        getButton.setEnabled(value);
        // Also recomputes New, Edit and Delete from the current connection state and selection.
        updateButtons();
    }

    
    /**
     * This function gets the data entered in the UI
     * @return the ui data
     */
    public Phonebook getPhonebookData() {
        return getTableModel().getContactStore();
    }

    
    /**
     * This function open a phonebook file and show the data in the table
     * @param fileName the phonebook file name
     */
    public void openPhonebookFile(String fileName) {
        // A null name is ignored and the file label stays unchanged.
        if (fileName != null) {
            // Loads into the existing phonebook object. Handing that same object back to the model
            // makes the table show the loaded entries.
            getPhonebookData().load(fileName);
            getTableModel().setContactStore(getPhonebookData());
            fileNameLabel.setText(fileName);
        }
    }

    /**
     * Gets the data model for the phonebook table
     * @return the table data model
     */
    public ContactTableModel getTableModel() {
        return tablePanel.getDataModel();
    }

    /**
     * Sets the phonebook file name
     * @param fileName the file name
     */
    public void setPhonebookFileName(String fileName) {
        // Writes the current phonebook to the named file, then shows the name. A null name saves
        // nothing.
        if (fileName != null) {
            getPhonebookData().saveTo(fileName);
            fileNameLabel.setText(fileName);
        }
    }

    /**
     * Event handler for the get button
     * @param event the action event
     */
    void onGetClicked(ActionEvent event) {
        // Modem traffic runs off the event thread. The GUI stays disabled for the whole run and is
        // re-enabled at the end.
        Runnable runner = new Runnable() {
            public void run() {
                parentFrame.disableGui();
                // Check if configured to retrieve for SIM, mobile, or both
                switch (getPhonebookData().getStorageMode()) {
                // All reads SIM, then mobile. Each read handles its own errors, so a failed SIM
                // read does not stop the mobile read.
                case Phonebook.STORAGE_ALL:
                    retrievePhonebook("SM");
                    retrievePhonebook("ME");
                    break;
                case Phonebook.STORAGE_SIM:
                    retrievePhonebook("SM");
                    break;
                case Phonebook.STORAGE_MOBILE:
                    retrievePhonebook("ME");
                    break;
                }
                // Reached even if a read failed, since retrievePhonebook catches every exception.
                // Any other mode reads nothing but still gets here.
                newButton.setEnabled(true);
                parentFrame.enableGui();
            }
        };
        new Thread(runner).start();
    }

    /**
     * Event handler for the delete button
     * @param event the action event
     */
    void onDeleteClicked(ActionEvent event) {
        int selectedRow = tablePanel.getPhoneTable().getSelectedRow();
        if (selectedRow != -1) {
            // The entry is taken before the confirmation dialog, so the one deleted is the row
            // selected at click time.
            final PhonebookEntry pEntry = getTableModel().getRow(selectedRow);
            if (JOptionPane.showConfirmDialog(this, "Are your sure ?", "Deleting Entry",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // The row leaves the table only after the device entry was confirmed to match and
                // was deleted.
                Runnable runner = new Runnable() {
                    public void run() {
                        parentFrame.disableGui();
                        // Remove the entry from the mobile
                        if (deleteWithCheck(pEntry)) {
                            // Finally remove the deleted entry from the table
                            getTableModel().removeContact(pEntry);
                            updateButtons();
                        }
                        parentFrame.enableGui();
                    }
                };
                new Thread(runner).start();
            }
        }
    }

    /**
     * Event handler for the new button, adds a new phonebook entry
     * @param event the action event
     */
    void onNewClicked(ActionEvent event) {
        // The entry is written to the device only if the user confirms the dialog.
        addEntry(getPhonebookData().newEntry());
    }

    /**
     * Thread action method to retrieve the phone book from a specific storage
     */
    void retrievePhonebook(String storage) {
        String storageText = null;
        
        PhonebookProgressWindow pbp = new PhonebookProgressWindow(parentFrame, "Retrieving Phonebook ...", false);
        pbp.setSize(220, 75);
        parentFrame.centerDialog(pbp);
        try {
            // Any storage other than "SM" is handled as mobile memory.
            if (storage.equals("SM")) {
                storageText = "SIM";
                pbp.setTaskName("SIM Entry");
            }
            else {
                storageText = "mobile";
                pbp.setTaskName("Mobile Entry");
            }
            pbp.setVisible(true);
            Phonebook phoneBook = getPhonebookData();

            // Read from SIM or mobile
            if (storage.equals("SM")) {
                // The read replaces the stored list only when it completes; on an exception the
                // previous list is kept.
                phoneBook.setSimEntries(parentFrame.mobileConnection.getSIMPhonebook(pbp));
            }
            else {
                phoneBook.setMobileEntries(parentFrame.mobileConnection.getMobilePhonebook(pbp));
            }
            parentFrame.setInfo("Done.");
        }
        catch (ModemException modemEx) {
            JOptionPane.showMessageDialog(this, "Connection error while retrieving " + storageText + " phonebook\n" + modemEx.getMessage() + ".\n",
                    "Connection Error", JOptionPane.ERROR_MESSAGE);
            parentFrame.setInfo("Connection error while retrieving " + storageText + " phonebook !!!");
            Log.error(this, "Connection error while retrieving " + storageText + " phonebook !!!\r\n" + modemEx.toString());
        }
        catch (Exception e) {
            parentFrame.setInfo("Unknown error while retrieving " + storageText + " phonebook !!!");
            Log.error(this, "Unknown error while retrieving " + storageText + " phonebook !!!");
            Log.logException(e);
        }
        finally {
            parentFrame.mobileConnection.clearResponse();
            // Runs on success and failure alike: the modem response is cleared, the window is
            // hidden and the table shows whatever lists are now stored.
            pbp.setVisible(false);
            getTableModel().refresh();
        }
    }

    /**
     * Uploads all the stored phone book to a specific storage
     */
    void uploadPhonebook(String storage) {
        EntryList entries = null;
        String storageText = null;
        
        PhonebookProgressWindow pbp = new PhonebookProgressWindow(parentFrame, "Uploading Phonebook ...", false);
        pbp.setSize(230, 85);
        parentFrame.centerDialog(pbp);
        // Any storage other than "SM" uploads the mobile list.
        if (storage.equals("SM")) {
            storageText = "SIM";
            pbp.setTaskName("SIM Entries");
            entries = getPhonebookData().getSimEntries();
        }
        else {
            storageText = "mobile";
            pbp.setTaskName("Mobile Entries");
            entries = getPhonebookData().getMobileEntries();
        }
        pbp.setVisible(true);
        try {
            parentFrame.setInfo("Uploading " + storageText + " phonebook ...");
            // If the user declines a parameter mismatch, nothing is uploaded. A ModemException
            // from the parameter query ends in the same handler as an upload failure.
            if (checkParameters(storage)) {
                parentFrame.mobileConnection.uploadPhonebook(storage, entries, pbp);
                parentFrame.setInfo("Done.");
            }
        }
        catch (ModemException modemEx) {
            JOptionPane.showMessageDialog(this, "Connection error while uploading " + storageText + " phonebook\n" + modemEx.getMessage() + ".\n",
                    "Connection Error", JOptionPane.ERROR_MESSAGE);
            parentFrame.setInfo("Connection error while uploading " + storageText + " phonebook !!!");
            Log.error(this, "Connection error while uploading " + storageText + " phonebook !!!\r\n" + modemEx.toString());
        }
        catch (Exception e) {
            parentFrame.setInfo("Unknown error while uploading " + storageText + " phonebook !!!");
            Log.error(this, "Unknown error while uploading " + storageText + " phonebook !!!");
            Log.logException(e);
        }
        finally {
            parentFrame.mobileConnection.clearResponse();
            // The response is cleared and the window hidden whether or not anything was sent.
            pbp.setVisible(false);
        }
    }

    /**
     * Event handler for the edit button
     * @param event the action event
     */
    void onEditClicked(ActionEvent event) {
        int selectedRow = tablePanel.getPhoneTable().getSelectedRow();
        if (selectedRow != -1) {
            editEntry(selectedRow);
        }
    }

    /**
     * Helper function to manage table mouse events
     * @param event the mouse event
     */
    void onTableMouse(MouseEvent event) {
        // Clicks are ignored while disconnected, so buttons keep their state and no editor opens.
        if (!parentFrame.mobileConnection.isConnected())
            return;
        // Both the press and the click adapter call here, so one click refreshes the buttons
        // twice. updateButtons only recomputes state. A double click edits once, on its click.
        if (event.getClickCount() == 1) {
            updateButtons();
        }
        else if (event.getClickCount() == 2 && event.getID() == MouseEvent.MOUSE_CLICKED) {
            // A double click edits the row under the pointer, not the selected row. Empty space
            // below the rows only refreshes the buttons.
            Point jPoint = event.getPoint();
            int jRow = tablePanel.getPhoneTable().rowAtPoint(jPoint);
            if (jRow != -1) {
                editEntry(jRow);
            }
            else {
                updateButtons();
            }
        }
    }

    /**
     * Event handler for mouse click
     * @param event the mouse event
     */
    void onTableClicked(MouseEvent event) {
        onTableMouse(event);
    }

    /**
     * Event handler for mouse press
     * @param event the mouse event
     */
    void onTablePressed(MouseEvent event) {
        onTableMouse(event);
    }

    /**
     * Event handler for a popup menu item
     * @param event an action event
     */
    void onPopupAction(ActionEvent event) {
        // These are final so the worker thread can capture them. blnFinalMove exists because
        // blnMove is reassigned below.
        final int iRow;
        final PhonebookEntry pSelectedEntry;
        final boolean blnFinalMove;
        final PhonebookEntry pBackupEntry;

        // Any command other than the four below leaves the SIM storage and no move, which acts as a
        // copy to SIM.
        String sCommand = event.getActionCommand();
        boolean blnMove = false;
        int iSelectedStorage = PhonebookEntry.STORAGE_SIM;
        iRow = tablePanel.getPhoneTable().getSelectedRow();
        if (iRow != -1) {
            if (sCommand.equals("Copy To SIM")) {
                iSelectedStorage = PhonebookEntry.STORAGE_SIM;
            }
            else if (sCommand.equals("Copy To Mobile")) {
                iSelectedStorage = PhonebookEntry.STORAGE_MOBILE;
            }
            else if (sCommand.equals("Move To SIM")) {
                iSelectedStorage = PhonebookEntry.STORAGE_SIM;
                blnMove = true;
            }
            else if (sCommand.equals("Move To Mobile")) {
                iSelectedStorage = PhonebookEntry.STORAGE_MOBILE;
                blnMove = true;
            }

            // The selected entry is changed in place before the device is touched. The copy keeps
            // its old storage and index for the check, the delete and a restore.
            pSelectedEntry = getTableModel().getRow(iRow);
            pBackupEntry = pSelectedEntry.copy();
            blnFinalMove = blnMove;
            pSelectedEntry.setStorage(iSelectedStorage);
            // The index comes from the free slots of the target storage.
            pSelectedEntry.setIndex(getPhonebookData().findFreeIndex(iSelectedStorage));

            Runnable runner = new Runnable() {
                public void run() {
                    parentFrame.disableGui();
                    // The check is made against the old slot; the write goes to the new one.
                    if (writeChangedEntry(pBackupEntry, pSelectedEntry)) {
                        getTableModel().updateContact(pSelectedEntry);
                        // A move frees the old slot on the device. A copy puts the unchanged
                        // original back into the table beside the new entry.
                        if (blnFinalMove) {
                            deleteWithCheck(pBackupEntry);
                        }
                        else {
                            getTableModel().addContact(pBackupEntry);
                        }
                        getTableModel().sortRows();
                    }
                    else {
                        // Restore edited row to its original value
                        getTableModel().replaceContact(iRow, pBackupEntry);
                    }
                    parentFrame.enableGui();
                }
            };
            new Thread(runner).start();
        }
        else {
            updateButtons();
        }
    }

    /**
     * Helper function that enable or disable button depending on application state
     */
    private void updateButtons() {
        // Edit and Delete need both a selected row and a connection. New and the popup menu need
        // only a connection.
        boolean blnConnected = parentFrame.mobileConnection.isConnected();
        tablePanel.setPopUpMenuEnabled(blnConnected);
        boolean blnEnabled = (tablePanel.getPhoneTable().getSelectedRow() != -1) && blnConnected;
        deleteButton.setEnabled(blnEnabled);
        editButton.setEnabled(blnEnabled);
        newButton.setEnabled(blnConnected);
    }

    /**
     * Phone book entries panel creation.
     */
    private void initGui() throws Exception {
        etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        contentPanel.setLayout(panelLayout);
        // Each button is fixed at 83x27 through its minimum, preferred and maximum size.
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onDeleteClicked(e);
            }
        });
        deleteButton.setText("Delete");
        deleteButton.setMnemonic('D');
        deleteButton.setEnabled(false);
        deleteButton.setMaximumSize(new Dimension(83, 27));
        deleteButton.setMinimumSize(new Dimension(83, 27));
        deleteButton.setPreferredSize(new Dimension(83, 27));
        deleteButton.setToolTipText("Delete the selected phonebook entry");
        deleteButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/delete.gif")));
        deleteButton.setMargin(new Insets(2, 7, 2, 7));
        newButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onNewClicked(e);
            }
        });
        newButton.setText("New");
        newButton.setMnemonic('N');
        newButton.setEnabled(false);
        newButton.setMaximumSize(new Dimension(83, 27));
        newButton.setMinimumSize(new Dimension(83, 27));
        newButton.setPreferredSize(new Dimension(83, 27));
        newButton.setToolTipText("Create a new phonebook entry");
        newButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/newkontakt.gif")));
        this.setLayout(mainLayout);
        getButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onGetClicked(e);
            }
        });
        getButton.setText("Get");
        getButton.setMnemonic('G');
        getButton.setEnabled(false);
        getButton.setMaximumSize(new Dimension(83, 27));
        getButton.setMinimumSize(new Dimension(83, 27));
        getButton.setPreferredSize(new Dimension(83, 27));
        getButton.setToolTipText("Retrieve phonebook entries");
        getButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/refresh.gif")));
        editButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/edit.gif")));
        editButton.setPreferredSize(new Dimension(83, 27));
        editButton.setToolTipText("Edit the selected phonebook entry");
        editButton.setMinimumSize(new Dimension(83, 27));
        editButton.setMaximumSize(new Dimension(83, 27));
        editButton.setEnabled(false);
        editButton.setText("Edit");
        editButton.setMnemonic('E');
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onEditClicked(e);
            }
        });
        // Click and press get separate adapters, and both end in onTableMouse.
        tablePanel.addMouseListener(new PhonebookClickAdapter(this));
        tablePanel.addActionListener(new ActionListener() {
            // Context menu actions for copying and moving to SIM and mobile
            public void actionPerformed(ActionEvent e) {
                onPopupAction(e);
            }
        });
        filePanel.setLayout(fileLayout);
        filePanel.setBorder(BorderFactory.createEtchedBorder());
        fileLabel.setText("Phonebook File:");
        fileNameLabel.setPreferredSize(new Dimension(60, 17));
        fileNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        fileNameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        tablePanel.addMouseListener(new PhonebookPressAdapter(this));
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(newButton, null);
        buttonPanel.add(editButton, null);
        buttonPanel.add(deleteButton, null);
        buttonPanel.add(getButton, null);
        contentPanel.add(tablePanel, BorderLayout.CENTER);
        contentPanel.add(filePanel, BorderLayout.NORTH);
        filePanel.add(fileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Only the file name column takes extra width (weight 1.0), so the caption keeps its size
        // and the name stretches.
        filePanel.add(fileNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * Show the phone book editor dialog
     * @param rowNumber the table row of the phone book entry to edit
     */
    private void editEntry(int rowNumber) {
        // A null entry after the dialog closes means nothing is saved.
        PhonebookEntryDialog pEd = new PhonebookEntryDialog(parentFrame, "Edit Phonebook Entry", true, getPhonebookData().getInfos());
        pEd.setSize(270, 200);
        parentFrame.centerDialog(pEd);
        final PhonebookEntry pBackupEntry;
        final PhonebookEntry pChangedEntry;
        final int ifRow = rowNumber;
        final boolean blnLocChanged;
        PhonebookEntry pNEntry = getTableModel().getRow(rowNumber);
        // The backup is copied before the dialog can edit the row's entry, so it still describes
        // what the device should hold.
        pBackupEntry = pNEntry.copy();
        pEd.setEntry(pNEntry);
        pEd.setVisible(true);
        if (pEd.getEntry() != null) {
            pChangedEntry = pEd.getEntry();
            // Only a storage change gets a new index; an edit in place keeps its slot.
            blnLocChanged = pBackupEntry.getStorage() != pChangedEntry.getStorage();
            if (blnLocChanged)
                pChangedEntry.setIndex(getPhonebookData().findFreeIndex(pChangedEntry.getStorage()));
            Runnable runner = new Runnable() {
                public void run() {
                    parentFrame.disableGui();
                    // The backup is checked against the device before the change is written.
                    if (writeChangedEntry(pBackupEntry, pChangedEntry)) {
                        // After a storage change, the old slot is deleted without a second check,
                        // because the check just passed for it.
                        if (blnLocChanged) {
                            deleteEntry(pBackupEntry);
                            getTableModel().updateContact(pChangedEntry);
                        }
                        getTableModel().sortRows();
                        updateButtons();
                    }
                    else {
                        // Restore edited row to its original value
                        getTableModel().replaceContact(ifRow, pBackupEntry);
                    }
                    parentFrame.enableGui();
                }
            };
            new Thread(runner).start();
        }
    }

    /**
     * Check if the curret selected entry matches the same entry in the mobile
     * @param entry the entry from the table
     * @return true if both match false otherwise
     */
    private boolean checkEntry(PhonebookEntry entry) {
        PhonebookEntry newEntry;
        boolean result = false;
        try {
            parentFrame.setInfo("Checking phonebook entry ...");
            newEntry = parentFrame.mobileConnection.readPhonebookEntry(entry);
            // A missing device entry becomes an empty entry at the same index. It then matches
            // only an empty entry, which lets addEntry confirm that a slot is free.
            if (newEntry == null) {
                newEntry = new PhonebookEntry();
                newEntry.setIndex(entry.getIndex());
            }
            Log.trace(this, "Mobile Entry  : " + newEntry.toString());
            Log.trace(this, "Selected Entry: " + entry.toString());
            // Entries count as equal when their string forms are equal.
            result = entry.toString().equals(newEntry.toString());
            if (!result) {
                parentFrame.setInfo("Please retrieve your phonebook again !");
                Log.error(this, "Selected entry doesn't match with the mobile entry !!!\r\nSelected Entry:\n\r"
                        + entry + "\n\rMobile Entry:\n\r" + newEntry);
                JOptionPane.showMessageDialog(this, "Selected entry doesn't match with the mobile entry !!!\nSelected Entry:\n"
                        + entry.toDisplayString() + "\nMobile Entry:\n" + newEntry.toDisplayString() + "\nPlease retrieve your phonebook again !",
                        "Matching Error", JOptionPane.ERROR_MESSAGE);
            }
            else {
                parentFrame.setInfo("Done.");
            }
        }
        catch (ModemException modemEx) {
            parentFrame.setInfo("Connection error, phonebook entry not checked !!!");
            Log.error(this, "Connection error, phonebook entry not checked !!!\r\n" + modemEx.toString());
            JOptionPane.showMessageDialog(this, "Connection error while checking phonebook entry\n" + modemEx.getMessage() + ".\n", "Connection Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e) {
            parentFrame.setInfo("Unknown error, phonebook entry not checked !!!");
            Log.error(this, "Unknown error, phonebook entry not checked !!!");
            Log.logException(e);
        }
        // Any exception leaves the result false, so callers skip the write or delete.
        return result;
    }

    /**
     * Writes a phone book entry
     * @param entry the phone book entry to write
     * @return true in case of success, false otherwise
     */
    private boolean writeEntry(PhonebookEntry entry) {
        boolean result = false;
        try {
            parentFrame.setInfo("Saving phonebook entry ...");
            parentFrame.mobileConnection.writePhonebookEntry(entry);
            parentFrame.setInfo("Done.");
            // Success means only that the modem call returned without an exception.
            result = true;
        }
        catch (ModemException modemEx) {
            parentFrame.setInfo("Connection error, phonebook entry not written !!!");
            Log.error(this, "Connection error, phonebook entry not written !!!\r\n" + modemEx.toString());
            JOptionPane.showMessageDialog(this, "Connection error while writing phonebook entry\n" + modemEx.getMessage() + ".\n", "Connection Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e) {
            parentFrame.setInfo("Unknown error, phonebook entry not written !!!");
            Log.error(this, "Unknown error, phonebook entry not written !!!");
            Log.logException(e);
        }
        return result;
    }

    /**
     * Deletes a phone book entry
     * @param entry the phone book entry to delete
     * @return true in case of success, false otherwise
     */
    private boolean deleteEntry(PhonebookEntry entry) {
        boolean result = false;
        try {
            parentFrame.setInfo("Deleting phonebook entry ...");
            parentFrame.mobileConnection.deletePhonebookEntry(entry);
            parentFrame.setInfo("Done.");
            // Success means only that the modem call returned without an exception.
            result = true;
        }
        catch (ModemException modemEx) {
            parentFrame.setInfo("Connection error, phonebook entry not deleted !!!");
            Log.error(this, "Connection error, phonebook entry not deleted !!!\r\n" + modemEx.toString());
            JOptionPane.showMessageDialog(this, "Connection error while deleting phonebook entry\n" + modemEx.getMessage() + ".\n", "Connection Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception e) {
            parentFrame.setInfo("Unknown error, phonebook entry not deleted !!!");
            Log.error(this, "Unknown error, phonebook entry not deleted !!!");
            Log.logException(e);
        }
        return result;
    }

    /**
     * Deletes a phone book entry after checking it in the mobile
     * @param entry the phone book entry to delete
     * @return true in case of success, false otherwise
     */
    private boolean deleteWithCheck(PhonebookEntry entry) {
        boolean result = false;
        // The shared progress window stays up through both steps. It is hidden whether or not the
        // check passes.
        parentFrame.getProgressWindow().setVisible(true);
        parentFrame.getProgressWindow().setMessage("Checking phonebook entry ...");
        // The delete runs only when the device entry still matches the table.
        if (checkEntry(entry)) {
            parentFrame.getProgressWindow().setMessage("Deleting phonebook entry ...");
            result = deleteEntry(entry);
        }
        parentFrame.getProgressWindow().setVisible(false);
        return result;
    }

    /**
     * Writes a phone book entry after checking the existing one in the mobile
     * @param entry the phone book entry to check in the mobile
     * @param newEntry the phone book entry to write
     * @return true in case of success, false otherwise
     */
    private boolean writeChangedEntry(PhonebookEntry entry, PhonebookEntry newEntry) {
        boolean result = false;
        parentFrame.getProgressWindow().setVisible(true);
        parentFrame.getProgressWindow().setMessage("Checking phonebook entry ...");
        // The write happens only when the device slot still holds what entry describes.
        if (checkEntry(entry)) {
            parentFrame.getProgressWindow().setMessage("Writing phonebook entry ...");
            result = writeEntry(newEntry);
        }
        parentFrame.getProgressWindow().setVisible(false);
        return result;
    }

    /**
     * Check if the current stored phone book parameters match with the mobile ones
     * @param storage the storage to check (SIM, mobile)
     * @return true if match or user choose to continue, no otherwise
     */
    private boolean checkParameters(String storage) throws ModemException {
        EntryList pEntries;
        PhonebookInfo currentParams;
        PhonebookInfo mobileParams;
        String message = null;
        String storageText = null;
        
        // Any storage other than "SM" checks the mobile list.
        if (storage.equals("SM")) {
            pEntries = getPhonebookData().getSimEntries();
            storageText = "SIM";
        }
        else {
            pEntries = getPhonebookData().getMobileEntries();
            storageText = "Mobile";
        }
        // A ModemException here propagates to the caller.
        mobileParams = parentFrame.mobileConnection.getPhonebookParameters(storage);
        currentParams = pEntries.getInfo();
        // Name length is checked before number length, and only the first mismatch is reported.
        if (mobileParams.getMaxNameLength() != currentParams.getMaxNameLength()) {
            message = "Phonebook entry name length doesn't match !!\r\n" + storageText + " Max Name Length : " + mobileParams.getMaxNameLength() + "\r\n"
                    + "Current Max Name Length : " + currentParams.getMaxNameLength();
        }
        else if (mobileParams.getMaxNumberLength() != currentParams.getMaxNumberLength()) {
            message = "Phonebook entry number length doesn't match !!\r\n" + storageText + " Max Number Length : " + mobileParams.getMaxNumberLength()
                    + "\r\n" + "Current Max Number Length : " + currentParams.getMaxNumberLength();
        }
        if (message != null) {
            parentFrame.setInfo(storageText + " phonebook parameter matching warning !!!");
            Log.trace(this, message);
            if (JOptionPane.showConfirmDialog(this, message + "\r\nContinue anyway ?\r\n", storageText + " Phonebook Parameters Warning",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                return false;
        }
        // On a match, or when the user continues, the stored limits are replaced with the
        // device's.
        pEntries.setInfo(mobileParams);
        return true;
    }

    /**
     * Called to set a new entry name and number
     */
    public void addEntry(final PhonebookEntry entry) {
        PhonebookEntryDialog pEd = new PhonebookEntryDialog(parentFrame, "New Phonebook Entry", true, getPhonebookData().getInfos());
        pEd.setSize(300, 200);
        parentFrame.centerDialog(pEd);
        final PhonebookEntry pFinalEntry;
        final PhonebookEntry pCheckEntry;
        pEd.setEntry(entry);
        pEd.setVisible(true);
        PhonebookEntry pEntry = pEd.getEntry();
        if (pEntry != null) {
            pFinalEntry = pEntry;
            // pCheckEntry is an empty entry at the target slot. Checking it confirms the slot is
            // empty on the device before the write.
            pCheckEntry = new PhonebookEntry();
            // The free index is chosen after the dialog, since the user may have changed the
            // storage there.
            pFinalEntry.setIndex(getPhonebookData().findFreeIndex(pFinalEntry.getStorage()));
            pCheckEntry.setStorage(pFinalEntry.getStorage());
            pCheckEntry.setIndex(pFinalEntry.getIndex());
            Runnable runner = new Runnable() {
                public void run() {
                    parentFrame.disableGui();
                    if (writeChangedEntry(pCheckEntry, pFinalEntry)) {
                        // The table gets the entry only after the device write succeeded.
                        getTableModel().addContact(pFinalEntry);
                        updateButtons();
                    }
                    parentFrame.enableGui();
                }
            };
            new Thread(runner).start();
        }
    }
}
