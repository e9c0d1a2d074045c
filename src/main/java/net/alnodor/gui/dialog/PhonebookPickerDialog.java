package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.gui.table.PhonebookTablePanel;
import net.alnodor.log.Log;
import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;

/**
 * Dialog that shows a phonebook in a contact table and lets the user pick one entry, with Ok or a
 * double click. Cancel or closing the window picks nothing.
 */
public class PhonebookPickerDialog extends JDialog
{
	PhonebookTablePanel tablePanel = new PhonebookTablePanel();
	JPanel buttonPanel = new JPanel();
	FlowLayout buttonLayout = new FlowLayout();
	JButton okButton = new ColorButton();
	JButton cancelButton = new ColorButton();
	private PhonebookEntry selectedEntry = null;

	public PhonebookPickerDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			initComponents();
		}
		catch (Exception exception)
		{
			Log.logException(exception);
		}
	}

	/**
	 * Shows the entries of the given phonebook. Nothing is chosen until the user picks a row.
	 */
	public void selectEntry(Phonebook phonebook)
	{
		selectedEntry = null;
		tablePanel.getDataModel().setContactStore(phonebook);
	}

	/**
	 * @return the chosen entry, or null when the dialog was closed without a choice
	 */
	public PhonebookEntry getSelectedEntry()
	{
		return selectedEntry;
	}

	void onOk(ActionEvent event)
	{
		int row = tablePanel.getPhoneTable().getSelectedRow();
		if (row != -1)
		{
			selectedEntry = tablePanel.getDataModel().getRow(row);
			setVisible(false);
		}
	}

	void onCancel(ActionEvent event)
	{
		selectedEntry = null;
		setVisible(false);
	}

	private void initComponents() throws Exception
	{
		okButton.setText("Ok");
		okButton.setPreferredSize(new Dimension(73, 27));
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					onOk(event);
				}
			});
		cancelButton.setText("Cancel");
		cancelButton.setPreferredSize(new Dimension(73, 27));
		cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					onCancel(event);
				}
			});
		// A double click on a row picks it like Ok.
		tablePanel.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent event)
				{
					if (event.getClickCount() == 2)
						onOk(null);
				}
			});
		buttonLayout.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(tablePanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
}
