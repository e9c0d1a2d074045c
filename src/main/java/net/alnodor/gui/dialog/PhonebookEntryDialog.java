/*
 * Edits one phonebook entry's name, number and storage location in a modal dialog. setEntry binds
 * an entry and fills the fields with length caps taken from the entry. Changing the location combo
 * re-caps the fields from the matching record in the list passed to the constructor and keeps the
 * typed text. Save writes into the same entry object only when both fields are non-empty. Cancel
 * and closing the window set the entry to null, so once the modal dialog returns, getEntry yields
 * null for an abandoned edit.
 */
package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.gui.beans.LimitedTextField;
import net.alnodor.gui.beans.NumericField;
import net.alnodor.log.Log;
import net.alnodor.phonebook.PhonebookEntry;
import net.alnodor.phonebook.PhonebookInfo;

public class PhonebookEntryDialog extends JDialog 
{
	JPanel fieldPanel = new JPanel();
	LimitedTextField nameField = new LimitedTextField();
	NumericField numberField = new NumericField();
	JLabel numberLabel = new JLabel();
	JLabel nameLabel = new JLabel();
	GridBagLayout gridLayout = new GridBagLayout();
	Border etchedBorder;
	TitledBorder titledBorder;
	JButton cancelButton = new ColorButton();
	JButton saveButton = new ColorButton();
	FlowLayout buttonLayout = new FlowLayout();
	JPanel buttonPanel = new JPanel();
	PhonebookEntry entry;
	JLabel locationLabel = new JLabel();
	JComboBox locationCombo = new JComboBox();
	/**
	 * Indexed by combo position (0 SIM, 1 Mobile); each element is cast to PhonebookInfo.
	 */
	List records;
	/**
	 * The combo index whose limits are applied now. Selection changes fire item events for both
	 * deselect and select, and this stops the second event from re-capping again.
	 */
	int lastLocationIndex = 0;

	public PhonebookEntryDialog(Frame frame, String title, boolean modal, List records) 
	{
		super(frame, title, modal);
		try 
		{
			initComponents();
			pack();
			// Assigned after initComponents and pack; if those throw, records stays null.
			this.records = records;
		} 
		catch (Exception exception) 
		{
			Log.logException(exception);
		}
	}

	public PhonebookEntryDialog() {
		this(null, "", false, null);
	}

	/**
	 * onLocationChanged first syncs the caps with the combo if it moved since the limits were last
	 * applied; populateFields then overrides them from the entry.
	 */
	public void setEntry(PhonebookEntry entry) 
	{
		this.entry = entry;
		onLocationChanged(null);
		populateFields();
	}

	public PhonebookEntry getEntry() {
		return entry;
	}

	void onCancel(ActionEvent event) 
	{
		entry = null;
		setVisible(false);
	}

	/**
	 * If either field is empty the dialog stays open with no message. The entry is changed in
	 * place, so the caller's object gets the new values.
	 */
	void onSave(ActionEvent event) 
	{
		String number = numberField.getText();
		String name = nameField.getText();
		if (!number.equals("") && !name.equals("")) 
		{
			entry.setNumber(number);
			entry.setName(name);
			// The combo position is stored as the storage value, so storage 0 is SIM and 1 is
			// Mobile.
			entry.setStorage(locationCombo.getSelectedIndex());
			setVisible(false);
		}
	}

	void onWindowClosing(WindowEvent event) 
	{
		entry = null;
		setVisible(false);
	}

	/**
	 * setMaxLength replaces each field's document and empties it, so the text is read first and
	 * written back. A number longer than the new cap is refused whole by NumericField, which
	 * leaves the number field empty.
	 */
	void onLocationChanged(ItemEvent event) 
	{
		int newIndex = locationCombo.getSelectedIndex();
		if (newIndex != lastLocationIndex) 
		{
			PhonebookInfo info = (PhonebookInfo) records
					.get(newIndex);
			String number = numberField.getText();
			String name = nameField.getText();
			numberField.setMaxLength(info.getMaxNumberLength());
			nameField.setMaxLength(info.getMaxNameLength());
			numberField.setText(number);
			nameField.setText(name);
			lastLocationIndex = newIndex;
		}
	}

	private void populateFields() 
	{
		// The entry's own caps are used here, before the location is selected.
		numberField.setMaxLength(entry.getNumberMaxLength());
		nameField.setMaxLength(entry.getNameMaxLength());
		numberField.setText(entry.getNumber());
		nameField.setText(entry.getName());
		// This can fire onLocationChanged. With the combo at 0 and entry storage 1, the entry's
		// caps set above are replaced by records.get(1)'s limits, while the text is kept.
		locationCombo.setSelectedIndex(entry.getStorage());
		lastLocationIndex = locationCombo.getSelectedIndex();
	}

	private int numberType(String s) 
	{
		if (s.startsWith("+"))
			return 145;
		else
			return 129;
	}

	private void initComponents() throws Exception 
	{
		etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
		titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), "Phonebook Entry");
		numberLabel.setText("Number:");
		nameLabel.setText("Name:");
		fieldPanel.setLayout(gridLayout);
		fieldPanel.setBorder(titledBorder);
		cancelButton.setMaximumSize(new Dimension(73, 27));
		cancelButton.setMinimumSize(new Dimension(73, 27));
		cancelButton.setPreferredSize(new Dimension(73, 27));
		cancelButton.setMargin(new Insets(2, 13, 2, 13));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event)
				{
					onCancel(event);
				}
			});
		
		saveButton.setMaximumSize(new Dimension(73, 27));
		saveButton.setMinimumSize(new Dimension(73, 27));
		saveButton.setPreferredSize(new Dimension(73, 27));
		saveButton.setText("Save");
		saveButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event)
				{
					onSave(event);
				}
			});
		
		buttonLayout.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(buttonLayout);
		// Closing goes only through onWindowClosing, which clears the entry.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Forces modality whatever flag the constructor was given.
		setModal(true);
		addWindowListener(new WindowAdapter() 
			{
				public void windowClosing(WindowEvent event)
				{
					onWindowClosing(event);
				}
			});
		
		locationLabel.setText("Location:");
		// Insertion order fixes the index mapping that onSave stores as storage.
		locationCombo.addItem("SIM");
		locationCombo.addItem("Mobile");
		locationCombo.addItemListener(new ItemListener() 
			{
				public void itemStateChanged(ItemEvent event)
				{
					onLocationChanged(event);
				}
			});
		
		// Name sits in row 0, number in row 1, location in row 2.
		fieldPanel.add(numberLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		fieldPanel.add(numberField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		fieldPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		fieldPanel.add(nameField, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		fieldPanel.add(locationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		fieldPanel.add(locationCombo, new GridBagConstraints(2, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(saveButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
	}
}
