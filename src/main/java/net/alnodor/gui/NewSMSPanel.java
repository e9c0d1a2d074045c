/*
 * A Swing panel for writing one SMS, choosing its recipient and options (status report, flash,
 * validity period, multi-part), then sending it directly, storing it on the phone, or storing it
 * and sending it from storage. The text is cut into 160-character chunks, and each chunk is
 * wrapped in a SubmitPdu built from the same recipient and options; the resulting strings go to
 * guiFrame.mobileConnection. Every button handler runs its work on a new thread between
 * guiFrame.disableGui and guiFrame.enableGui. Those handlers, and onRecipientChanged, dereference
 * guiFrame, so setParent must run before the user can trigger them. Caret events keep the
 * character and part counters current, and the multiple-SMS box switches the text limit between
 * 160 and 2048 characters.
 */
package net.alnodor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import net.alnodor.pdu.SmsMessage;
import net.alnodor.pdu.SubmitPdu;
import net.alnodor.modem.ModemException;
import net.alnodor.phonebook.PhonebookEntry;
import net.alnodor.log.Log;
import net.alnodor.gui.beans.ColorButton;
import net.alnodor.gui.beans.EditableHistoryComboBox;
import net.alnodor.gui.beans.TextAreaWithLimit;
import net.alnodor.gui.dialog.PhonebookPickerDialog;

public class NewSMSPanel extends JPanel {
	/**
	 * Holds the recipient number as typed or picked. getMessageParts reads its selected item as
	 * the destination, and updateButtons reads it to decide whether Send and Save&Send may be
	 * enabled.
	 */
	public EditableHistoryComboBox jCbPhone = new EditableHistoryComboBox();
	BorderLayout mainLayout = new BorderLayout();
	JPanel topPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel contentPanel = new JPanel();
	JButton saveButton = new ColorButton();
	GridLayout topLayout = new GridLayout();
	JButton sendButton = new ColorButton();
	BorderLayout contentLayout = new BorderLayout();
	TitledBorder recipientBorder;
	TitledBorder optionsBorder;
	TitledBorder lengthBorder;
	GridBagLayout recipientLayout = new GridBagLayout();
	JButton phonebookButton = new ColorButton();
	JPanel recipientPanel = new JPanel();
	JCheckBox reportCheckBox = new JCheckBox();
	JComboBox validityCombo = new JComboBox();
	JCheckBox validityCheckBox = new JCheckBox();
	FlowLayout optionsLayout = new FlowLayout();
	JPanel optionsPanel = new JPanel();
	JCheckBox flashCheckBox = new JCheckBox();
	JPanel lengthPanel = new JPanel();
	BorderLayout lengthLayout = new BorderLayout();
	/**
	 * Null until setParent is called; updateButtons is the only method that checks for null.
	 */
	SMSGuiFrame guiFrame;
	/**
	 * Created on the first phonebook click and reused after that, so later clicks keep the same
	 * dialog instance.
	 */
	PhonebookPickerDialog phonebookDialog = null;
	Border emptyBorder;
	JButton newButton = new ColorButton();
	JButton saveSendButton = new ColorButton();
	JLabel recipientNameLabel = new JLabel();
	Border textAreaBorder;
	Border panelBorder;
	TitledBorder emptyTitledBorder;
	Border partsBorder;
	JLabel charCountLabel = new JLabel();
	JPanel counterPanel = new JPanel();
	JPanel messagePanel = new JPanel();
	JScrollPane messageScroll = new JScrollPane();
	BorderLayout messageLayout = new BorderLayout();
	JLabel messageLengthLabel = new JLabel();
	TextAreaWithLimit messageArea = new TextAreaWithLimit();
	JCheckBox multipleCheckBox = new JCheckBox();
	JLabel partsCountLabel = new JLabel();
	JLabel partsLabel = new JLabel();
	GridBagLayout counterLayout = new GridBagLayout();
	JLabel spacerLabel = new JLabel();
	JLabel sendToLabel = new JLabel();
	Border defaultBorder;
	JLabel fillerLabel = new JLabel();
	
	/**
	 * Any exception from building the components is only logged, so the panel can come out partly
	 * assembled.
	 */
	public NewSMSPanel() {
		try {
			initComponents();
			// The order of these four entries must match the indices in getValidityCode (0 to 3).
			// Index 3 is also what resetFields restores.
			validityCombo.addItem("1 hour");
			validityCombo.addItem("1 day");
			validityCombo.addItem("1 week");
			validityCombo.addItem("maximum");	
			validityCombo.setSelectedIndex(3);
			// Clears the recipient so that updateButtons keeps Send and Save&Send disabled until a
			// number is entered.
			jCbPhone.setSelectedIndex(-1);
			// The parts counter is hidden until the multiple-SMS option is ticked; see
			// onMultipleToggled.
			partsCountLabel.setVisible( false );
			partsLabel.setVisible( false );
		}
		catch(Exception e) {
			Log.logException( e );
		}
	}
	
	/**
	 * Turns the phonebook button on only when the frame's phonebook already holds entries. It is
	 * never turned off here, and the frame's phonebookPanel must be non-null.
	 */
	public void setParent(SMSGuiFrame frame) {
		guiFrame = frame;
		if( guiFrame.phonebookPanel.getPhonebookData().countEntries() > 0 )
			phonebookButton.setEnabled( true );
	}
	
	/**
	 * Button states are recomputed from the connection and the recipient in updateButtons, not
	 * taken from the argument.
	 */
	public void setButtonsEnabled(boolean enabled) {
		updateButtons();
	}
	
	/**
	 * The message and its status must be non-null. A status below 2 leaves the text empty and shows
	 * Send. A higher status loads the stored text and hides Send. The fields are reset first so that
	 * options from the previous message do not carry over.
	 */
	public void setSMSObject(SmsMessage m) {
		String msgText = "";
		boolean msgSelected;
		resetFields();			
		if( m.getStatus().intValue() < 2 ) {
			msgSelected = false;
			sendButton.setVisible( true );		
		}
		else {
			sendButton.setVisible( false );		
			msgSelected = true;
			msgText = m.getText();
		}
		// The recipient combo is enabled and the phonebook button is visible only in the
		// stored-text case (status 2 or higher). For a lower status the shown number is locked.
		jCbPhone.setEnabled( msgSelected );		
		phonebookButton.setVisible( msgSelected );		
		messageArea.setText( msgText );			
		// The number goes into the history before it is selected, so the combo already has a
		// matching item to show.
		jCbPhone.addHistoryEntry( m.getNumber() );
		jCbPhone.setSelectedItem( m.getNumber() );	
		newButton.setVisible( false );
	}

	/**
	 * The combo is only editable while the box is ticked. getMessageParts passes -1 as the
	 * validity whenever the box is unticked, whatever the combo shows.
	 */
	void onValidityToggled( ItemEvent e ) {
		validityCombo.setEnabled( validityCheckBox.isSelected() );
	}

	/**
	 * Runs on a fresh thread rather than the event thread, with a wait cursor shown until the
	 * picker has closed.
	 */
	void onPhonebookClicked(ActionEvent e) {
		Runnable r = new Runnable() {
			public void run() {
				// Get mouse cursor
				Cursor cursor = getCursor();
				// Set mouse cursor to a busy state.
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
				if( phonebookDialog == null ) {
					phonebookDialog = new PhonebookPickerDialog( guiFrame, "Select an entry", true );
				}
				// Retrieve the phonebook
				if( guiFrame.phonebookPanel.getPhonebookData().countEntries() == 0 ) {
					if( guiFrame.mobileConnection.isConnected() ) {
						guiFrame.phonebookPanel.retrievePhonebook( "SM" );
						guiFrame.phonebookPanel.retrievePhonebook( "ME" );
					}
				}
				// link phonebook and show it
				phonebookDialog.selectEntry( guiFrame.phonebookPanel.getPhonebookData() );
				phonebookDialog.setSize( 450, 420 );
				guiFrame.centerDialog( phonebookDialog );
				// getSelectedEntry is read right after this call, so the code relies on setVisible
				// blocking until the picker is closed.
				phonebookDialog.setVisible( true );
				// Get the selected entry
				PhonebookEntry pbe = phonebookDialog.getSelectedEntry();
				// A null entry leaves the recipient and name label unchanged.
				if( pbe != null ) {
					jCbPhone.addHistoryEntry( pbe.getNumber() );
					jCbPhone.setSelectedItem( pbe.getNumber() );
					recipientNameLabel.setText( pbe.getName() );
				}
				// Reset mouse cursor
				setCursor( cursor );
			}
		};
		new Thread( r ).start();
	}

	/**
	 * sendMessage catches every Exception itself, so enableGui still runs after a failed send.
	 */
	void onSendClicked(ActionEvent e) {
		Runnable r = new Runnable() {
			public void run() {
				guiFrame.disableGui();
				sendMessage();
				guiFrame.enableGui();
			}
		};
		new Thread( r ).start();
	}

	void onSaveClicked(ActionEvent e) {
		Runnable r = new Runnable() {
			public void run() {
				guiFrame.disableGui();
				saveMessage();
				guiFrame.enableGui();
			}
		};
		new Thread( r ).start();
	}

	/**
	 * The text is converted to PDU strings first. If there is no text, the method returns before
	 * any modem call, and the finally block still hides the progress window.
	 */
	private void sendMessage() {
		String msgPartIdx = "";
		try {
			guiFrame.getProgressWindow().setMessage( "Sending message" );
			guiFrame.getProgressWindow().setVisible(true);
			guiFrame.setInfo( "Sending message ..." );
			String[] messageParts = getMessageParts();
			int partsCount = messageParts.length;
			if( partsCount == 0 ) {
				guiFrame.setInfo( "No message text, nothing sent" );
				return;
			}
			// Multi-part mode is switched on once, before the first part, and only when there are
			// at least two parts.
			if( partsCount > 1 ) {
				guiFrame.mobileConnection.enableMultipleSMSSending();
			}
			for( int i = 0; i < partsCount; i++ ) {
					// Labels the part in progress for the progress window and any error text. For
					// example, the second of three parts gives "part ( 2 / 3 )"; a single part
					// gives an empty label.
					msgPartIdx = ((partsCount == 1) ? "" : "part ( " + (i + 1) + " / " + partsCount + " )");
					guiFrame.getProgressWindow().setMessage( "Sending message " + msgPartIdx );
					// Parts are sent in order. Parts sent before an exception stay sent, and the
					// error message names the part that was in progress.
					guiFrame.mobileConnection.sendSMS( messageParts[ i ] );
			}
			guiFrame.setInfo( "Message has been sent successfully" );
			guiFrame.getProgressWindow().setVisible( false );
			showInfo( "Message has been sent successfully" );
		}
		catch( ModemException me ) {
			String msg = "Connection error while sending message " + msgPartIdx + " !!!";
			Log.error( this, msg + "\n" + me.toString() );
			guiFrame.setInfo( msg );
			JOptionPane.showMessageDialog( this, msg + " \n" + me.getMessage() + ".\n", "Connection Error", JOptionPane.ERROR_MESSAGE );
		}
		catch( Exception e ) {
			String msg = "Unknown error, message " + msgPartIdx + " not sent !!!";
			guiFrame.setInfo( msg );
			Log.error( this, msg );
			Log.logException( e );
		}
		finally {
			guiFrame.getProgressWindow().setVisible( false );
		}
	}

	/**
	 * Stores each part on the phone and returns the storage index of each part in part order.
	 * sendStoredMessages uses these indices.
	 */
	private int[] saveMessage() {
		String msgPartIdx = "";
		// Empty when the text is empty or a part could not be stored. sendStoredMessages takes an
		// empty result as nothing to send.
		int[] messageIndices = new int[ 0 ];
		try {
			guiFrame.getProgressWindow().setMessage( "Saving message" );
			guiFrame.getProgressWindow().setVisible(true);
			guiFrame.setInfo( "Saving message ..." );
			String[] messageParts = getMessageParts();
			int partsCount = messageParts.length;
			if( partsCount == 0 ) {
				guiFrame.setInfo( "No message text, nothing saved" );
				return messageIndices;
			}
			// One slot per part. Slot i receives the index that saveSMS returns for part i.
			messageIndices = new int[ partsCount ];
			if( partsCount > 1 ) {
				guiFrame.mobileConnection.enableMultipleSMSSending();
			}
			for( int i = 0; i < partsCount; i++ ) {
					msgPartIdx = ((partsCount == 1) ? "" : "part ( " + (i + 1) + " / " + partsCount + " )");
					guiFrame.getProgressWindow().setMessage( "Saving message " + msgPartIdx );
					messageIndices[ i ] = guiFrame.mobileConnection.saveSMS( messageParts[ i ] );
			}
			guiFrame.setInfo( "Message has been saved successfully" );
			guiFrame.getProgressWindow().setVisible( false );
			showInfo( "Message has been saved successfully" );
		}
		catch( ModemException me ) {
			// Discards any indices already collected, so a failure part-way through never hands a
			// partly filled array to sendStoredMessages.
			messageIndices = new int[ 0 ];
			String msg = "Connection error while saving message " + msgPartIdx + " !!!";
			Log.error( this, msg + "\n" + me.toString() );
			guiFrame.setInfo( msg );
			JOptionPane.showMessageDialog( this, msg + " \n" + me.getMessage() + ".\n", "Connection Error", JOptionPane.ERROR_MESSAGE );
		}
		catch( Exception e ) {
			messageIndices = new int[ 0 ];
			String msg = "Unknown error, message " + msgPartIdx + " not saved !!!";
			guiFrame.setInfo( msg );
			Log.error( this, msg );
			Log.logException( e );
		}
		finally {
			guiFrame.getProgressWindow().setVisible( false );
		}
		return messageIndices;
	}

	void onNewClicked(ActionEvent e) {
		resetFields();
	}

	/**
	 * Runs on every action of the recipient combo. An empty or null number disables and clears the
	 * name label; otherwise the name is looked up in the phonebook, with "?" shown when no entry
	 * matches.
	 */
	void onRecipientChanged(ActionEvent e) {		
		String recipientName = "";
		// The cast holds because this listener is registered only on jCbPhone.
		EditableHistoryComboBox recipientCombo = (EditableHistoryComboBox) (e.getSource());
		String recipientNo = (String) recipientCombo.getSelectedItem();
		if( (recipientNo == null) || recipientNo.equals("") ) {
			recipientNameLabel.setEnabled( false );
		}
		else {
			recipientCombo.addHistoryEntry( recipientNo );
			recipientCombo.setSelectedItem( recipientNo );
			recipientName = guiFrame.phonebookPanel.getPhonebookData().findNameByNumber( recipientNo );
			if( recipientName == null ) recipientName = "?";
			recipientNameLabel.setEnabled( true );
		}
		recipientNameLabel.setText( recipientName );
		// Button states follow every recipient change, because Send and Save&Send need a non-empty
		// number.
		updateButtons();
	}

	void onSaveSendClicked(ActionEvent e) {
		Runnable r = new Runnable() {
			public void run() {
				guiFrame.disableGui();
				sendStoredMessages();
				guiFrame.enableGui();
			}
		};
		new Thread( r ).start();
	}

	/**
	 * Every chunk gets the same recipient, report flag, flash flag and validity. Only the text
	 * differs between the returned PDU strings.
	 */
	private String[] getMessageParts() {
		String[] result = splitMessage();
		String recipientNo = (String)jCbPhone.getSelectedItem();
		boolean statusReportRequested = reportCheckBox.isSelected();
		boolean isFlashMsg = flashCheckBox.isSelected();
		// -1 stands for no validity period whenever the validity box is unticked.
		int validityPeriod = (validityCheckBox.isSelected() ? getValidityCode() : -1);
		for( int i = 0; i < result.length; i++ ) {		
			result[ i ] = (new SubmitPdu( result[ i ], recipientNo, 
										  validityPeriod, statusReportRequested, 
										  isFlashMsg)).toString();			
		}
		return result;
	}

	/**
	 * Cuts the text into consecutive chunks whose count comes from getPartCount. For example, 350
	 * characters give 3 parts covering [0,160), [160,320) and [320,350). Empty text gives an empty
	 * array, which the callers treat as nothing to do.
	 */
	private String[] splitMessage() {
		String message = messageArea.getText();
		int endIdx = 0, beginIdx = 0;
		int textLength = message.length();
		int partsCount = getPartCount();
		String[] parts = new String[ partsCount ];
		for( int i = 0; i < partsCount; i++ ) {
			beginIdx = endIdx;
			// Each part is at most 160 characters, the last one ends at the text length
			endIdx = ((160 * (i+1)) > textLength ? textLength : (160 * (i+1)));
			parts[ i ] = message.substring(beginIdx, endIdx);
		}
		return parts;
	}

	/**
	 * Ceiling of length / 160. For example, 0 gives 0, 160 gives 1, and 161 gives 2.
	 */
	private int getPartCount() {
		int textLength = messageArea.getText().length();
		return ((textLength % 160) > 0) ? ((textLength / 160) + 1) : ((textLength / 160));
	}

	/**
	 * Maps the combo index to the validity value passed to SubmitPdu. The default branch covers
	 * index 3 and also an index of -1.
	 */
	private int getValidityCode() {
		int validityCode;
		switch( validityCombo.getSelectedIndex() ) {
			case 0:
				validityCode = 0x0B;
				break;
			case 1:
				validityCode = 0xA7;
				break;
			case 2:
				validityCode = 0xAD;
				break;
			default:
				validityCode = 0xCA;
		}
		return validityCode;
	}

	/**
	 * Save needs only a live connection. Send and Save&Send also need a non-empty recipient. With
	 * no parent frame, all three are disabled.
	 */
	private void updateButtons() {
		boolean isConnected = (guiFrame != null) && guiFrame.mobileConnection.isConnected();
		boolean isReady = (jCbPhone.getSelectedItem() != null && !jCbPhone.getSelectedItem().equals("") && (isConnected));
		saveSendButton.setEnabled( isReady );
		sendButton.setEnabled( isReady );
		saveButton.setEnabled( isConnected );
	}

	/**
	 * Unticking the option boxes fires their item listeners when they were ticked. This disables
	 * the validity combo, restores the 160-character limit and hides the parts counter.
	 */
	private void resetFields() {
		messageArea.setText( "" );
		jCbPhone.setSelectedIndex( -1 );
		reportCheckBox.setSelected( false );
		flashCheckBox.setSelected( false );
		validityCheckBox.setSelected( false );
		multipleCheckBox.setSelected( false );
		validityCombo.setSelectedIndex( 3 );
		// Runs last so that both counters show the cleared text.
		updateCounters();
	}

	/**
	 * Builds the borders, sizes the widgets, wires each listener to its handler, and assembles the
	 * component tree. Send, Save and Save&Send start disabled until updateButtons enables them.
	 */
	private void initComponents() throws Exception {
		recipientBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Recipient");
		optionsBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"SMS Options");
		lengthBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"SMS Length");
		emptyBorder = BorderFactory.createEmptyBorder(2,2,2,2);
		textAreaBorder = BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(Color.white,new Color(178, 178, 178)), BorderFactory.createEmptyBorder(2,2,2,2) );
		panelBorder = BorderFactory.createCompoundBorder( BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), BorderFactory.createEmptyBorder(5,5,5,5) );
		emptyTitledBorder = new TitledBorder("");
		partsBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(0,3,0,3));
		defaultBorder = BorderFactory.createEmptyBorder(2,2,2,2);
	 	topPanel.setPreferredSize(new Dimension(300, 120));
		topPanel.setMinimumSize(new Dimension(300, 120));
		topPanel.setMaximumSize(new Dimension(32767, 120));
		topPanel.setLayout(topLayout);
		this.setLayout(mainLayout);
		contentPanel.setLayout(contentLayout);
		contentPanel.setMinimumSize(new Dimension(600, 257));
		contentPanel.setPreferredSize(new Dimension(600, 277));
		saveButton.setEnabled(false);
		saveButton.setMnemonic('v');
		saveButton.setMaximumSize(new Dimension(83, 27));
		saveButton.setMinimumSize(new Dimension(83, 27));
		saveButton.setPreferredSize(new Dimension(83, 27));
		saveButton.setToolTipText("Save the message to mobile");
		// The relative resource path is resolved against the class's package,
		// net/alnodor/gui/resourcen. Both classes live in that package, so all icons come from the
		// same folder.
		saveButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/sim.gif")));
		saveButton.setText("Save");
		saveButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				onSaveClicked( e );
			}
		} );
		// Two rows and one column stack the recipient panel above the options panel.
		topLayout.setRows(2);
		topLayout.setColumns(1);
		sendButton.setEnabled(false);
		sendButton.setMnemonic('d');
		sendButton.setMaximumSize(new Dimension(83, 27));
		sendButton.setMinimumSize(new Dimension(83, 27));
		sendButton.setPreferredSize(new Dimension(83, 27));
		sendButton.setToolTipText("Send the message");
		sendButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/sendmail.gif")));
		sendButton.setMargin(new Insets(2, 12, 2, 12));
		sendButton.setText("Send");
		sendButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				onSendClicked( e );
			}
		} );
		phonebookButton.setMaximumSize(new Dimension(26, 21));
		phonebookButton.setMinimumSize(new Dimension(26, 21));
		phonebookButton.setPreferredSize(new Dimension(26, 21));
		phonebookButton.setToolTipText("Open the phonebook");
		phonebookButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/addressbook.gif")));
		phonebookButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				onPhonebookClicked( e );
			}
		} );
		recipientPanel.setLayout(recipientLayout);
		recipientPanel.setBorder(recipientBorder);
		recipientPanel.setMaximumSize(new Dimension(270, 35));
		recipientPanel.setMinimumSize(new Dimension(270, 35));
		recipientPanel.setPreferredSize(new Dimension(270, 35));
		reportCheckBox.setMnemonic('R');
		reportCheckBox.setText("Report");
		// Starts disabled to match the unticked validity box; onValidityToggled keeps the two in
		// step.
		validityCombo.setEnabled(false);
		validityCombo.setMinimumSize(new Dimension(90, 21));
		validityCombo.setPreferredSize(new Dimension(90, 21));
		validityCheckBox.setMnemonic('P');
		validityCheckBox.setText("Validity Period");
		validityCheckBox.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				onValidityToggled( e );
			}
		} );
		optionsLayout.setAlignment(FlowLayout.LEFT);
		optionsPanel.setBorder(optionsBorder);
		optionsPanel.setMinimumSize(new Dimension(380, 60));
		optionsPanel.setPreferredSize(new Dimension(380, 60));
		optionsPanel.setLayout(optionsLayout);
		flashCheckBox.setMnemonic('F');
		flashCheckBox.setText("Flash SMS");
		lengthPanel.setLayout(lengthLayout);
		lengthPanel.setMinimumSize(new Dimension(270, 80));
		lengthPanel.setPreferredSize(new Dimension(270, 80));
		jCbPhone.setMaximumSize(new Dimension(150, 21));
		jCbPhone.setMinimumSize(new Dimension(150, 21));
		jCbPhone.setPreferredSize(new Dimension(150, 21));
		jCbPhone.setRequestFocusEnabled(true);
		jCbPhone.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				onRecipientChanged( e );
			}
		} );
		newButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				onNewClicked( e );
			}
		} );
		newButton.setText("New");
		newButton.setMnemonic('N');
		newButton.setMaximumSize(new Dimension(83, 27));
		newButton.setMinimumSize(new Dimension(83, 27));
		newButton.setPreferredSize(new Dimension(83, 27));
		newButton.setToolTipText("Reset all fields");
		newButton.setIcon(new ImageIcon(NewSMSPanel.class.getResource("resourcen/new.gif")));
		saveSendButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				onSaveSendClicked( e );
			}
		} );
		saveSendButton.setText("Save&Send");
		saveSendButton.setMnemonic('S');
		saveSendButton.setIcon(new ImageIcon(NewSMSPanel.class.getResource("resourcen/savesendmail.gif")));
		saveSendButton.setMargin(new Insets(2, 1, 2, 1));
		saveSendButton.setEnabled(false);
		saveSendButton.setMaximumSize(new Dimension(97, 27));
		saveSendButton.setMinimumSize(new Dimension(97, 27));
		saveSendButton.setPreferredSize(new Dimension(97, 27));
		saveSendButton.setToolTipText("Save and send the message");
		recipientNameLabel.setBorder(defaultBorder);
		recipientNameLabel.setPreferredSize(new Dimension(10, 21));
		recipientNameLabel.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/kontakt.gif")));
		charCountLabel.setText("0");
		charCountLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		charCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
		charCountLabel.setPreferredSize(new Dimension(50, 17));
		charCountLabel.setMinimumSize(new Dimension(50, 17));
		charCountLabel.setMaximumSize(new Dimension(50, 17));
		counterPanel.setLayout(counterLayout);
		counterPanel.setBorder(partsBorder);
		messagePanel.setLayout(messageLayout);
		messageScroll.setBorder(emptyBorder);
		messageScroll.setMinimumSize(new Dimension(421, 25));
		messageScroll.setPreferredSize(new Dimension(421, 25));
		messageLengthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		messageLengthLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		messageLengthLabel.setText("Message Length:");
		messageArea.setBorder(textAreaBorder);
		messageArea.setMargin(new Insets(10, 10, 10, 10));
		messageArea.setColumns(1);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		// Caret events fire on typing and deleting, which is what keeps the counters current.
		messageArea.addCaretListener( new CaretListener() {
			public void caretUpdate( CaretEvent e ) {
				onMessageCaretUpdate( e );
			}
		} );
		multipleCheckBox.setToolTipText("Allow sending multiple messages");
		multipleCheckBox.setMnemonic('M');
		multipleCheckBox.setText("Multiple SMS");
		multipleCheckBox.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e ) {
				onMultipleToggled( e );
			}
		} );
		partsCountLabel.setMaximumSize(new Dimension(50, 17));
		partsCountLabel.setMinimumSize(new Dimension(50, 17));
		partsCountLabel.setPreferredSize(new Dimension(50, 17));
		partsCountLabel.setHorizontalAlignment(SwingConstants.LEFT);
		partsCountLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		partsCountLabel.setText("0");
		partsLabel.setText("Message Parts:");
		partsLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		partsLabel.setPreferredSize(new Dimension(90, 16));
		partsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		sendToLabel.setText("Send To:");
		// Buttons go at the bottom, recipient and options at the top, and the message area in the
		// middle, where it takes the spare space.
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(newButton, null);
		buttonPanel.add(sendButton, null);
		buttonPanel.add(saveButton, null);
		buttonPanel.add(saveSendButton, null);
		contentPanel.add(topPanel, BorderLayout.NORTH);
		topPanel.add(recipientPanel, null);
		topPanel.add(lengthPanel, null);
		lengthPanel.add(optionsPanel, BorderLayout.CENTER);
		optionsPanel.add(reportCheckBox, null);
		optionsPanel.add(flashCheckBox, null);
		optionsPanel.add(validityCheckBox, null);
		optionsPanel.add(validityCombo, null);
		optionsPanel.add(multipleCheckBox, null);
		contentPanel.add(messagePanel, BorderLayout.CENTER);
		messagePanel.add(messageScroll, BorderLayout.CENTER);
		messageScroll.getViewport().add(messageArea, null);
		messagePanel.add(counterPanel, BorderLayout.SOUTH);
		// The counter row puts the parts label and count on the left (columns 0 and 1). The spacer
		// across columns 2 to 4 takes most of the extra width (weight 0.7), which pushes the
		// length label and count (columns 5 and 6) to the right.
		counterPanel.add(messageLengthLabel, new GridBagConstraints(5, 0, 1, 1, 0.1, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
		counterPanel.add(charCountLabel, new GridBagConstraints(6, 0, 1, 1, 0.05, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 1), 0, 0));
		counterPanel.add(partsLabel, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 0), 0, 0));
		counterPanel.add(partsCountLabel, new GridBagConstraints(1, 0, 1, 1, 0.05, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
		counterPanel.add(spacerLabel, new GridBagConstraints(2, 0, 3, 1, 0.7, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(contentPanel, BorderLayout.CENTER);
		// The recipient row runs from left to right: "Send To:" label (column 2), number combo
		// (3), phonebook button (4), then the contact name label from column 5.
		recipientPanel.add(jCbPhone, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		recipientPanel.add(recipientNameLabel, new GridBagConstraints(5, 0, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		recipientPanel.add(phonebookButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
		recipientPanel.add(sendToLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		recipientPanel.add(fillerLabel, new GridBagConstraints(6, 0, 1, 1, 0.5, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Stores every part first, then sends each stored index in part order. On success, the user
	 * sees two confirmation dialogs: one from saveMessage and one from here.
	 */
	private void sendStoredMessages() {
		String msgPartIdx = "";
		// saveMessage handles its own errors and reports them to the user, so this method only
		// checks whether any indices came back.
		int[] messageIndices = saveMessage();
		// Covers a failed save and a message with no text.
		if( messageIndices.length == 0 ) return;
		try {
				guiFrame.getProgressWindow().setMessage( "Sending message from storage ..." );
				guiFrame.setInfo( "Sending message from storage ..." );
				guiFrame.getProgressWindow().setVisible(true);
				int partsCount = messageIndices.length;
				for( int i = 0; i < partsCount; i++ ) {
					msgPartIdx = ((partsCount == 1) ? "" : "part ( " + (i + 1) + " / " + partsCount + " )");
					guiFrame.getProgressWindow().setMessage( "Sending message " + msgPartIdx );
					// Each stored part is sent by its storage index, not by re-sending the PDU
					// text.
					guiFrame.mobileConnection.sendSMSFromStorage( messageIndices[ i ] );
				}
				guiFrame.setInfo( "Message has been sent successfully" );
				guiFrame.getProgressWindow().setVisible( false );
				showInfo( "Message has been sent successfully" );
		}
		catch( ModemException me ) {
			String msg = "Connection error while sending message " + msgPartIdx + " !!!";
			Log.error( this, msg + "\n" + me.toString() );
			guiFrame.setInfo( msg );
			JOptionPane.showMessageDialog( this, msg + " \n" + me.getMessage() + ".\n", "Connection Error", JOptionPane.ERROR_MESSAGE );
		}
		catch( Exception e ) {
			String msg = "Unknown error, message " + msgPartIdx + " not sent !!!";
			guiFrame.setInfo( msg );
			Log.error( this, msg );
			Log.logException( e );
		}
		finally {
			guiFrame.getProgressWindow().setVisible( false );
		}
	}

	/**
	 * Any caret move, including plain cursor movement, triggers a recount, not only edits.
	 */
	void onMessageCaretUpdate(CaretEvent e) {
		updateCounters();
	}

	private void updateCounters() {
		// The document length equals the text length that getPartCount reads, so both labels
		// describe the same text.
		charCountLabel.setText( (messageArea.getDocument().getLength() + "") );
		partsCountLabel.setText( (getPartCount() + "") );
	}

	/**
	 * The picker dialog is a separate window outside this panel's tree, so a look-and-feel change
	 * has to be pushed to it explicitly. The null check also covers the call JPanel's constructor
	 * makes before this class's field initializers have run.
	 */
	public void updateUI() {
		if( phonebookDialog != null ) SwingUtilities.updateComponentTreeUI( phonebookDialog );
      	super.updateUI();
    }

	private void showInfo(String info) {
		JOptionPane.showMessageDialog( this, info, "Information Message", JOptionPane.INFORMATION_MESSAGE );
	}

	/**
	 * Ticking the box raises the text limit to 2048 characters and shows the parts counter. At
	 * that limit the text needs up to 13 parts, since 2048 / 160 = 12.8 rounds up. Unticking it
	 * restores the 160 limit, which is a single part, and hides the counter again.
	 */
	void onMultipleToggled(ItemEvent e) {
		if( multipleCheckBox.isSelected() ) {
			// Shown once the toggle is over: a modal dialog during the press would let the box untick itself.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog( NewSMSPanel.this, "You have activated the option for sending multiple SMS !!!\n" + 
													"The max. message length is now 2048 characters.", "Warning Message",
													JOptionPane.WARNING_MESSAGE
												);
				}
			} );
			messageArea.setMaxLength( 2048 );
			partsCountLabel.setVisible( true );
			partsLabel.setVisible( true );
		}
		else {
			messageArea.setMaxLength( 160 );			
			partsCountLabel.setVisible( false );
			partsLabel.setVisible( false );
		}	
	}
}
