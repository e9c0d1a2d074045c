/*
 * Shows the messages read from a connected mobile in a table, with a detail view below it and
 * direction and storage filters above it. Get runs loadMessages on a new thread. It fetches a
 * MessageBox through the frame's connection, resolves senders against the phonebook, hands the box
 * to the SmsTableModel and rebuilds the storage combo. The radios and the combo then narrow the
 * model through applyFilter. Mouse and key selection go through showRow, which fills the detail
 * view and switches Reply and Edit by message status. setFrame must be called before any handler
 * runs, because updateButtons and the load and delete paths read frame.
 */
package net.alnodor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.gui.dialog.NewSMSDialog;
import net.alnodor.gui.table.SmsTableModel;
import net.alnodor.gui.table.SortHeaderRenderer;
import net.alnodor.gui.table.SymbolTableCellRenderer;
import net.alnodor.log.Log;
import net.alnodor.modem.ModemException;
import net.alnodor.pdu.MessageBox;
import net.alnodor.pdu.SmsMessage;
import net.alnodor.phonebook.PhonebookEntry;

public class MessagePanel extends JPanel {
  BorderLayout mainLayout = new BorderLayout();
  JSplitPane splitPane = new JSplitPane();
  SmsDetailPanel messageDetail = new SmsDetailPanel();
  /**
   * No row sorter is installed on smsTable, so the selected view row is passed straight to getRow
   * as a model index; sorting happens inside the model through its header listener.
   */
  SmsTableModel smsTableModel = new SmsTableModel();
  JPanel buttonPanel = new JPanel();
  JButton replyButton = new ColorButton();
  JButton deleteButton = new ColorButton();
  JButton getButton = new ColorButton();
  /**
   * Both icons are kept as fields because showRow swaps the reply button between them every time
   * the selected message's status changes.
   */
  ImageIcon editIcon = new ImageIcon(SMSGuiFrame.class
      .getResource("resourcen/edit.gif"));
  ImageIcon replyIcon = new ImageIcon(SMSGuiFrame.class
      .getResource("resourcen/reply.gif"));
  JRadioButton allRadio = new JRadioButton();
  GridBagLayout filterLayout = new GridBagLayout();
  JPanel filterPanel = new JPanel();
  JLabel filterLabel = new JLabel();
  JRadioButton incomingRadio = new JRadioButton();
  JRadioButton outgoingRadio = new JRadioButton();
  Border etchedBorder;
  TitledBorder filterBorder;
  ButtonGroup directionGroup = new ButtonGroup();
  JButton saveButton = new ColorButton();
  /**
   * The chooser also holds the save path; the constructor preselects a file so getSelectedFilePath
   * has a value before the first save dialog.
   */
  JFileChooser fileChooser = new JFileChooser();
  JPanel tablePanel = new JPanel();
  BorderLayout tableLayout = new BorderLayout();
  JLabel countValueLabel = new JLabel();
  JPanel statusPanel = new JPanel();
  JPanel countPanel = new JPanel();
  JLabel entriesLabel = new JLabel();
  GridLayout statusLayout = new GridLayout();
  GridBagLayout countLayout = new GridBagLayout();
  JScrollPane tableScroll = new JScrollPane();
  JTable smsTable = new JTable();
  JPopupMenu popupMenu = new JPopupMenu();
  JMenuItem addContactItem = new JMenuItem();
  JMenuItem replyItem = new JMenuItem();
  JMenuItem deleteItem = new JMenuItem();
  /**
   * Created on the first reply or edit. Edit reuses it, while Reply replaces it with a new modal
   * dialog; updateUI re-themes whichever one exists.
   */
  NewSMSDialog replyDialog = null;

  private SMSGuiFrame frame;
  /**
   * Denominator of the count label: messages stored in the chosen storage, or in all storages for
   * ALL. applyFilter sets it; e.g. 3 incoming rows out of 10 stored shows "3 / 10".
   */
  int totalCount = 0;
  /**
   * One cached instance is kept so loadMessages can detach and reattach the very listener that was
   * added; a fresh instance could not be removed.
   */
  private ItemListener storageListener;

  JComboBox storageCombo = new JComboBox();
  JLabel storageLabel = new JLabel();

  /**
   * Failures while building are logged and swallowed, so a panel can be returned with only part of
   * its layout.
   */
  public MessagePanel() {
    try {
      initComponents();
      initTable();
      selectFile(MessageBox.MESSAGES_DIR); // per default gleich mal ein File
      // selektieren
    } catch (Exception ex) {
      Log.logException(ex);
    }
  }

  /**
   * A null path leaves the chooser's current selection untouched.
   */
  public void selectFile(String path) {
    if (path != null) {
      File file = new File(path);
      fileChooser.setSelectedFile(file);
    }
  }

  /**
   * @param frame
   *          The frame to set.
   */
  public void setFrame(SMSGuiFrame frame) {
    this.frame = frame;
  }

  /**
   * Also re-evaluates the row actions, which reads frame.mobileConnection, so the frame must
   * already be set.
   */
  public void setGetEnabled(boolean b) {
    getButton.setEnabled(b);
    updateButtons();
  }

  /**
   * @return Returns the selectedFilePath.
   */
  public String getSelectedFilePath() {
    // Relies on the chooser having a selected file, which the constructor arranges through
    // selectFile.
    return fileChooser.getSelectedFile().toString();
  }

  /**
   * JPanel's constructor calls updateUI before this class's field initializers run, so these
   * fields can still be null on that first call; the checks let it fall through to super.
   */
  public void updateUI() {
    if (popupMenu != null)
      SwingUtilities.updateComponentTreeUI(popupMenu);
    if (fileChooser != null)
      SwingUtilities.updateComponentTreeUI(fileChooser);
    if (replyDialog != null)
      SwingUtilities.updateComponentTreeUI(replyDialog);
    super.updateUI();
  }

  /**
   * Clicked, pressed and released all route to the same handler so selection and popup are
   * handled whichever event arrives; a double click acts on its click alone.
   */
  void handleMouseClicked(MouseEvent e) {
    handleTableMouse(e);
  }

  void handleMousePressed(MouseEvent e) {
    handleTableMouse(e);
  }

  void handleMouseReleased(MouseEvent e) {
    handleTableMouse(e);
  }

  /**
   * With no selected row it only refreshes the buttons, which disables Reply.
   */
  void onReplyClicked(ActionEvent e) {
    int iRow = smsTable.getSelectedRow();
    if (iRow != -1)
      openReplyDialog(iRow);
    else
      updateButtons();
  }

  void onDeleteClicked(ActionEvent e) {
    // Row and message are captured as finals before the worker thread starts, so later selection
    // changes do not alter what gets deleted.
    final int iRow = smsTable.getSelectedRow();
    if (iRow != -1) {
      final SmsMessage pSMS = smsTableModel.getRow(iRow);
      if (JOptionPane.showConfirmDialog(MessagePanel.this, "Are your sure ?",
          "Deleting SMS",
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
        // Deletion talks to the phone off the event thread, with the GUI disabled between
        // disableGui and enableGui.
        Runnable runnable = new Runnable() {
          public void run() {
            frame.disableGui();
            boolean ret = deleteMessage(pSMS);
            // deleteMessage reports its own errors; the row is removed from the model only when
            // the phone confirmed the delete.
            if (ret) {
              smsTableModel.removeMessage(pSMS);
              // Moves the selection detail to the previous row: deleting row 4 shows row 3,
              // deleting row 0 calls showRow(-1), which clears the detail view.
              showRow(iRow - 1);
            }
            frame.enableGui();
          }
        };
        new Thread(runnable).start();
      }
    }
  }

  void onGetClicked(ActionEvent e) {
    // loadMessages catches its exceptions, so enableGui is reached after a failed load as well as
    // after a good one.
    Runnable runnable = new Runnable() {
      public void run() {
        frame.disableGui();
        loadMessages();
        frame.enableGui();
      }
    };
    new Thread(runnable).start();
  }

  /**
   * Every key event re-shows the table's current selection, so the detail view follows keyboard
   * navigation whichever event first sees the moved selection.
   */
  void handleKeyPressed(KeyEvent e) {
    showRow(smsTable.getSelectedRow());
  }

  void handleKeyTyped(KeyEvent e) {
    handleKeyPressed(e);
  }

  void handleKeyReleased(KeyEvent e) {
    handleKeyPressed(e);
  }

  /**
   * All three radios recompute the filter from whichever radio is selected, so their handlers are
   * identical.
   */
  void onAllSelected(ActionEvent e) {
    applyFilter();
  }

  void onIncomingSelected(ActionEvent e) {
    applyFilter();
  }

  void onOutgoingSelected(ActionEvent e) {
    applyFilter();
  }

  void onSaveClicked(ActionEvent e) {
    // Cancelling the dialog saves nothing; approving writes the model's current store to the
    // chosen path.
    if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      smsTableModel.getStore().saveMessages(getSelectedFilePath());
    }
  }

  void onTableChanged(TableModelEvent e) {
    // The event is ignored and may be null (applyFilter passes null); e.g. 5 visible rows of 12
    // stored gives "5 / 12".
    countValueLabel.setText(smsTableModel.getRowCount() + " / " + totalCount);
  }

  void onAddContactClicked(ActionEvent e) {
    int iRow = smsTable.getSelectedRow();
    // The popup item is only enabled by showRow when the message has no phonebook name and a row
    // is selected on a live connection.
    if (iRow != -1) {
      Log.trace(this, "iRow=" + iRow);
      SmsMessage pSMS = smsTableModel.getRow(iRow);
      addToPhonebook(pSMS);
    }
  }

  void onReplyItemClicked(ActionEvent e) {
    onReplyClicked(e);
  }

  void onDeleteItemClicked(ActionEvent e) {
    onDeleteClicked(e);
  }

  /**
   * A combo change delivers a DESELECTED and a SELECTED event, so applyFilter runs twice; each run
   * reads the combo's current item.
   */
  void onStorageChanged(ItemEvent e) {
    // Auswahlwechsel -> aktualisieren des SmsTableModels
    applyFilter();
  }

  // private /////////////////////////////////////////////////////

  private void showRow(int iRow) {
    // Stays null for row -1 or a missing message, and setSms then receives null and clears the
    // detail view.
    SmsMessage pSMS = null;
    if (iRow != -1) {
      pSMS = smsTableModel.getRow(iRow);
      if (pSMS != null) {
        // An empty tag means no phonebook name was resolved for the sender, so adding the number
        // is offered; updateButtons must also report an enabled selection.
        if ((pSMS.getTag().equals("")) && updateButtons())
          addContactItem.setEnabled(true);
        else
          addContactItem.setEnabled(false);
        // The button text chosen here is what openReplyDialog later tests: status 0 or 1 gives
        // Reply, and status 2 or 3 gives Edit; other statuses keep the previous mode.
        switch (pSMS.getStatus()) {
        case 0:
        case 1: // Inbox
          replyButton.setText("Reply");
          replyButton.setMnemonic('R');
          replyButton.setIcon(replyIcon);
          replyButton.setToolTipText("Reply to the selected message");
          replyItem.setText("Reply to Message");
          replyItem.setIcon(replyIcon);
          break;
        case 2: // outgoing
        case 3: // Entwürfe
          replyButton.setText("Edit");
          replyButton.setMnemonic('E');
          replyButton.setIcon(editIcon);
          replyButton.setToolTipText("Edit the selected message");
          replyItem.setText("Edit Message");
          replyItem.setIcon(editIcon);
          break;
        default:
          break;
        }
      } else
        Log.error(this, "SMS Object at row is " + iRow + " null !!");
    } else
      updateButtons();
    messageDetail.setSms(pSMS);
  }

  // implementation //////////////////////////////////////////
  private void loadMessages() {
    try {
      frame.getProgressWindow().setMessage(
          "Retrieving messages ...");
      frame.getProgressWindow().setVisible(true);
      frame.setInfo("Retrieving messages ...");
      // Order matters: senders are resolved before the store reaches the model, so the table and
      // showRow's tag test see phonebook names.
      MessageBox store = frame.mobileConnection.getMessages();
      store.resolveSenders(frame.phonebookPanel.getPhonebookData());
      smsTableModel.setStore(store);
      // combobox mit Storages aktualisieren
      List list = store.getStorageList().getStorageTypes();
      // Detached so removeAllItems and addItem below do not run applyFilter against a half-built
      // combo.
      storageCombo.removeItemListener(getStorageListener());
      // Index before the rebuild, so the same position can be reselected afterwards; ALL on the
      // first load.
      int selectedIndex = Math.max(storageCombo.getSelectedIndex(), 0); // um später wieder
      // die gleiche zu
      // markieren
      storageCombo.removeAllItems();
      storageCombo.addItem("ALL");
      for (int i = 0; i < list.size(); i++) {
        storageCombo.addItem(list.get(i));
      }
      // neben ALL mehr als ein Storage -> Auswahl aktivieren
      if (storageCombo.getModel().getSize() > 2) {
        storageCombo.setEnabled(true);
        storageCombo.setSelectedIndex(selectedIndex); // combobox wiederherstellen
        storageCombo.addItemListener(getStorageListener());
      }
      else {
        storageCombo.setEnabled(false);
        storageCombo.setSelectedIndex(1);
      }
      frame.setInfo("Done.");
      updateButtons();
      // doClick fires the selected radio's action listener, so applyFilter runs once against the
      // rebuilt combo and the new store.
      if (allRadio.isSelected())
        allRadio.doClick();
      else if (incomingRadio.isSelected())
        incomingRadio.doClick();
      else
        outgoingRadio.doClick();
    } catch (ModemException modemEx) {
      frame.setInfo("Connection error, messages not retrieved !!!");
      Log.error(this,
          "Connection error, messages not retrieved !!!\r\n"
              + modemEx.toString());
      JOptionPane.showMessageDialog(this,
          "Connection error while retrieving messages\n"
              + modemEx.getMessage() + ".\n",
          "Connection Error", JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex) {
      frame.setInfo("Unknown error, messages not retrieved !!!");
      Log.error(this, "Unknown error, messages not retrieved !!!");
      Log.logException(ex);
    }
    // Reached after success and after either caught error, so the progress window is always
    // hidden.
    frame.getProgressWindow().setVisible(false);
  }

  private void handleTableMouse(MouseEvent e) {
    // Uses the table's selection, not the pointer position, so a click on empty space below the
    // rows acts on the last selected row.
    int iRow = smsTable.getSelectedRow();
    if (iRow != -1) {
      showRow(iRow);
      // A double click opens the reply/edit dialog once, on its click; its press and release
      // also count two. showRow above has already set the mode.
      if (e.getClickCount() == 2 && e.getID() == MouseEvent.MOUSE_CLICKED) {
        e.consume();
        openReplyDialog(iRow);
      }
      else if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
        popupMenu.show(smsTable, e.getX(), e.getY());
      }
    }
    // Runs even with no selection, so the buttons are disabled again after a click that selects
    // nothing.
    updateButtons();
  }

  private void initTable() {
    smsTable.setShowGrid(false);
    smsTable.setColumnSelectionAllowed(false);
    // Header renderers and the column 0 renderer are set on columns that only exist once the model
    // is attached.
    smsTable.setModel(smsTableModel);
    smsTable.getTableHeader().setReorderingAllowed(false);
    smsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Column 0 holds the symbol column drawn by SymbolTableCellRenderer and is capped at 30
    // pixels.
    smsTable.getColumnModel().getColumn(0).setMaxWidth(30); // Column 0 ganz
    // klein

    SortHeaderRenderer renderer = new SortHeaderRenderer();
    TableColumnModel columnModel = smsTable.getColumnModel();
    for (int i = 0; i < columnModel.getColumnCount(); i++)
      columnModel.getColumn(i).setHeaderRenderer(renderer);

    columnModel.getColumn(0).setCellRenderer(new SymbolTableCellRenderer());

    JTableHeader header = smsTable.getTableHeader();
    header.setUpdateTableInRealTime(true);
    // The model supplies the header mouse listener and shares the renderer with it, so header
    // clicks sort inside the model and the sort mark shows on the header.
    header.addMouseListener(smsTableModel.createHeaderListener(smsTable,
        renderer));

  }

  private void initComponents() throws Exception
  {
    // Every action starts disabled; Get is enabled from outside via setGetEnabled, and the others
    // through updateButtons once rows exist and one is selected.
    etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148,
        145, 140));
    filterBorder = new TitledBorder(etchedBorder, "Message Filter");
    this.setLayout(mainLayout);
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setLastDividerLocation(130);
    replyButton
        .addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            onReplyClicked(e);
          }
        });
    replyButton.setText("Reply");
    replyButton.setEnabled(false);
    replyButton.setMaximumSize(new Dimension(83, 27));
    replyButton.setMinimumSize(new Dimension(83, 27));
    replyButton.setPreferredSize(new Dimension(83, 27));
    replyButton.setToolTipText("Reply to the selected message");
    replyButton.setIcon(replyIcon);
    replyButton.setMargin(new Insets(2, 10, 2, 10));
    deleteButton
        .addActionListener(new java.awt.event.ActionListener() {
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
    deleteButton.setToolTipText("Delete the selected message");
    deleteButton.setIcon(new ImageIcon(SMSGuiFrame.class
        .getResource("resourcen/delete.gif")));
    deleteButton.setMargin(new Insets(2, 7, 2, 7));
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
    getButton.setToolTipText("Retrieve all messages from mobile");
    getButton.setIcon(new ImageIcon(SMSGuiFrame.class
        .getResource("resourcen/refresh.gif")));
    allRadio.setPreferredSize(new Dimension(40, 25));
    allRadio.setMnemonic('A');
    allRadio.setSelected(true);
    allRadio.setText("All");
    allRadio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAllSelected(e);
      }
    });
    filterPanel.setLayout(filterLayout);
    incomingRadio.setMnemonic('I');
    incomingRadio.setText("Incomming");
    incomingRadio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onIncomingSelected(e);
      }
    });
    outgoingRadio.setMnemonic('O');
    outgoingRadio.setText("Outgoing");
    outgoingRadio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOutgoingSelected(e);
      }
    });
    filterPanel.setBorder(filterBorder);
    saveButton.setIcon(new ImageIcon(SMSGuiFrame.class
        .getResource("resourcen/save.gif")));
    saveButton.setToolTipText("Save messages to disk");
    saveButton.setPreferredSize(new Dimension(83, 27));
    saveButton.setMinimumSize(new Dimension(83, 27));
    saveButton.setMaximumSize(new Dimension(83, 27));
    saveButton.setEnabled(false);
    saveButton.setText("Save");
    saveButton.setMnemonic('S');
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSaveClicked(e);
      }
    });
    tablePanel.setLayout(tableLayout);
    countValueLabel.setMaximumSize(new Dimension(60, 16));
    countValueLabel.setMinimumSize(new Dimension(60, 16));
    countValueLabel.setPreferredSize(new Dimension(60, 17));
    countValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
    countValueLabel.setHorizontalTextPosition(SwingConstants.LEFT);
    countValueLabel.setText("0");
    statusPanel.setLayout(statusLayout);
    statusPanel.setMinimumSize(new Dimension(348, 25));
    statusPanel.setPreferredSize(new Dimension(348, 25));
    countPanel.setLayout(countLayout);
    countPanel.setFont(new Font("SansSerif", Font.PLAIN, 10));
    countPanel.setBorder(BorderFactory.createEtchedBorder());
    entriesLabel.setHorizontalAlignment(SwingConstants.LEFT);
    entriesLabel.setText("Entries: ");
    tableScroll.getViewport().setBackground(Color.white);
    smsTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        handleMouseClicked(e);
      }

      public void mousePressed(MouseEvent e) {
        handleMousePressed(e);
      }

      public void mouseReleased(MouseEvent e) {
        handleMouseReleased(e);
      }
    });
    smsTable.setModel(smsTableModel);
    smsTable.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        handleKeyTyped(e);
      }

      public void keyReleased(KeyEvent e) {
        handleKeyReleased(e);
      }

      public void keyPressed(KeyEvent e) {
        handleKeyPressed(e);
      }
    });
    // Keeps the count label in step with every model change, including filtering and row removal.
    smsTableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        onTableChanged(e);
      }
    });
    addContactItem.setText("Add Number to Phonebook");
    addContactItem.setIcon(new ImageIcon(SMSGuiFrame.class
        .getResource("resourcen/newkontakt.gif")));
    addContactItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onAddContactClicked(e);
      }
    });
    replyItem.setText("Reply Message");
    replyItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onReplyItemClicked(e);
      }
    });
    popupMenu.setInvoker(smsTable);
    deleteItem.setText("Delete Message");
    deleteItem.setIcon(new ImageIcon(SMSGuiFrame.class
        .getResource("resourcen/delete.gif")));
    deleteItem
        .addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            onDeleteItemClicked(e);
          }
        });
    storageLabel.setText("Storage Type:");
    // Attached once here; loadMessages later removes and re-adds this same cached instance.
    storageCombo.addItemListener(getStorageListener());
    storageCombo.setEnabled(false);
    storageCombo.setMinimumSize(new Dimension(25, 21));
    storageCombo.setPreferredSize(new Dimension(25, 21));
    this.add(splitPane, BorderLayout.CENTER);
    splitPane.add(messageDetail, JSplitPane.BOTTOM);
    splitPane.add(tablePanel, JSplitPane.TOP);
    tablePanel.add(statusPanel, BorderLayout.SOUTH);
    countPanel.add(entriesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
            5), 0, 0));
    countPanel.add(countValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            5, 0, 5, 5), 0, 0));
    tablePanel.add(tableScroll, BorderLayout.CENTER);
    tableScroll.getViewport().add(smsTable, null);
    statusPanel.add(countPanel, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(replyButton, null);
    buttonPanel.add(deleteButton, null);
    buttonPanel.add(getButton, null);
    buttonPanel.add(saveButton, null);
    this.add(filterPanel, BorderLayout.NORTH);
    filterPanel.add(allRadio, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
            15), 0, 0));
    filterPanel.add(filterLabel, new GridBagConstraints(2, 0, 3, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    filterPanel.add(incomingRadio, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
            5), 0, 0));
    filterPanel.add(outgoingRadio, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
            0), 0, 0));
    // Internal padding of 60 widens the combo past its 25-pixel preferred width.
    filterPanel.add(storageCombo, new GridBagConstraints(4, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5,
        5), 60, 0));
    filterPanel.add(storageLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 10, 5, 5), 0, 0));
    splitPane.setDividerLocation(140);
    // The group keeps exactly one radio selected; applyFilter and loadMessages treat "neither All
    // nor Incoming" as Outgoing.
    directionGroup.add(allRadio);
    directionGroup.add(incomingRadio);
    directionGroup.add(outgoingRadio);
    popupMenu.add(addContactItem);
    popupMenu.add(replyItem);
    popupMenu.add(deleteItem);
  }

  private void openReplyDialog(int iRow) {
    // The mode is read from the reply button text that showRow set for the selected row.
    SmsMessage sms = smsTableModel.getRow(iRow);
    if (replyDialog == null) {
      replyDialog = new NewSMSDialog(this.frame, "Reply SMS",
          true);
      replyDialog.getSmsPanel().setParent(this.frame);
    }
    if (replyButton.getText().equals("Edit")) { // Edit
      // Edit reuses the existing dialog non-modally under a new title. Because Reply always builds
      // a fresh dialog, these settings never carry over into a reply.
      replyDialog.setModal(false);
      replyDialog.setTitle("Edit SMS");
    }
    else { // Reply
      // The previous dialog is hidden and replaced, so a reply always opens in a new modal "Reply
      // SMS" dialog.
      replyDialog.setVisible(false);
      replyDialog = new NewSMSDialog(this.frame, "Reply SMS",
          true);
      replyDialog.getSmsPanel().setParent(this.frame);
    }
    replyDialog.setSize(500, 420);
    frame.centerDialog(replyDialog);
    replyDialog.getSmsPanel().setSMSObject(sms);
    replyDialog.getSmsPanel().setButtonsEnabled(true);
    // For a modal reply this blocks until the dialog closes; for an edit it returns at once.
    replyDialog.setVisible(true);
  }

  private boolean deleteMessage(SmsMessage pSMS) {
    boolean result = false;
    try {
      frame.getProgressWindow().setMessage(
          "Deleting message ...");
      frame.getProgressWindow().setVisible(true);
      frame.setInfo("Deleting message ...");
      // The memory type is switched to the message's storage first, so the index on the next line
      // is taken within that storage.
      frame.mobileConnection.setSMSMemoryType(pSMS.getStorage());
      frame.mobileConnection.deleteMessage(pSMS.getIndex());
      frame.setInfo("Done.");
      result = true;
    } catch (ModemException modemEx) {
      frame.setInfo("Connection error, message not deleted !!!");
      Log.error(this, "Connection error, message not deleted !!!\r\n" + modemEx.toString());
      JOptionPane.showMessageDialog(this, "Connection error while deleting message\n"+modemEx.getMessage()+".\n", "Connection Error", JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex) {
      ex.printStackTrace();
      frame.setInfo("Unknown error, message not deleted !!!");
      Log.error(this, "Unknown error, message not deleted !!!");
      Log.logException(ex);
    }
    // The progress window is hidden on every path; result stays false unless both modem calls
    // returned.
    frame.getProgressWindow().setVisible(false);
    return result;
  }

  private boolean updateButtons() {
    // Actions need both a selected row and a live connection: e.g. a selected row while
    // disconnected yields false, and Delete, Reply and both popup items are disabled.
    boolean enable = (smsTable.getSelectedRow() != -1)
        && (frame.mobileConnection.isConnected());
    deleteButton.setEnabled(enable);
    replyButton.setEnabled(enable);
    replyItem.setEnabled(enable);
    deleteItem.setEnabled(enable);
    boolean hasRows = smsTableModel.getRowCount() > 0;
    // Save depends only on the model having rows, not on a selection or a connection.
    saveButton.setEnabled(hasRows);
    return enable;
  }

  private void addToPhonebook(SmsMessage pSms) {
    // The new entry gets only the sender's number before it is added to the phonebook.
    PhonebookEntry entry = frame.phonebookPanel.getPhonebookData().newEntry();
    entry.setNumber(pSms.getNumber());
    frame.phonebookPanel.addEntry(entry);
    // The tag takes the entry's name after addEntry, so a non-empty name makes showRow disable
    // "Add Number" for this message.
    pSms.setTag(entry.getName());
  }

  private void applyFilter() {
    // Before the first Get the storage combo is empty: there is nothing to filter yet, and the
    // Get applies the chosen radio afterwards.
    if (storageCombo.getSelectedItem() == null)
      return;
    // The text is compared against the literal "ALL" item that loadMessages puts first.
    String sStorage = storageCombo.getSelectedItem().toString();
    // The two message states of the chosen direction; -1 means no state filter.
    int firstState = -1;
    int secondState = -1;
    if (allRadio.isSelected()) {
      firstState = -1;
      secondState = -1;
    }
    else if (incomingRadio.isSelected()) {
      firstState = 0;
      secondState = 1;
    }
    else {
      firstState = 2;
      secondState = 3;
    }
    // e.g. Incoming with storage SM calls applyFilter(0, 1, "SM"), while All passes -1 for both
    // states.
    smsTableModel.applyFilter(firstState, secondState, sStorage);
    if (sStorage.equalsIgnoreCase("ALL"))
      totalCount = smsTableModel.getStore().getStorageList().getTotalMessages();
    else
      totalCount = smsTableModel.getStore().getStorageList().getStorage(
          sStorage).getStoredMessages();
    // totalCount changes only after the model has filtered, so the label is recomputed here with
    // the new total.
    onTableChanged(null);
    // The filtered rows no longer match the old selection, so the detail view is cleared and the
    // buttons are refreshed.
    showRow(-1);
  }

  private ItemListener getStorageListener() {
    // Built lazily on first use; initComponents is the first caller.
    if (storageListener == null) {
      storageListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          onStorageChanged(e);
        }
      };
    }
    return storageListener;
  }
}
