package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.alnodor.log.Log;
import net.alnodor.log.LogListener;

/**
 * This class provides a dialog box for the time consuming phone book requests.
 * With this dialog the user is informed about the progress of the phone book
 * reading task.
 */
public class PhonebookProgressWindow extends JWindow implements LogListener
{
    // attributes
    JPanel contentPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    JProgressBar progressBar = new JProgressBar();
    JLabel statusLabel = new JLabel();
    /**
     * Static, so the task name is shared by every instance. Setting it on one window changes the
     * text of all later progress updates.
     */
    static String taskName;

    
    /**
     * Creates a new instance of PhonebookProgressWindow
     * 
     * @param  owner    Owner of this window.
     */
    public PhonebookProgressWindow(Frame owner, String text, boolean modal)
    {
        super(owner);
        
        try
        {
            initComponents();
	    
	    // Runs after initComponents, so the given text replaces the default "Retrieving Phonebook"
	    // label.
	    statusLabel.setText(text);
	    
            // Sizes the window after the text is set, so the label fits.
            pack();
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }

    
    /**
     * Creates a new instance of PhonebookProgressWindow.
     */
    public PhonebookProgressWindow()
    {
	this(null, "", false);
    }
    

    /**
     * Initializes all GUI components.
     */
    private void initComponents() throws Exception
    {
        GridBagConstraints gridBagConstraints;
	
	// layout
	contentPanel.setLayout(layout);
	
	// components
	statusLabel.setToolTipText("");
	statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	statusLabel.setText("Retrieving Phonebook");
	contentPanel.setBorder(BorderFactory.createEtchedBorder());
	contentPanel.setMinimumSize(new Dimension(160, 53));
	progressBar.setStringPainted(true);
	statusLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
	
	// insert
	getContentPane().add(contentPanel, BorderLayout.CENTER);
	// Row 2 holds the bar and row 1 the label, so the label sits above the bar. The x weight of
	// 1.0 lets the bar take extra width.
	gridBagConstraints = new GridBagConstraints
	(
	    0, 2,                                       // x,y
	    1, 1,                                       // w,h
	    1.0, 0.0,		                        // xWeight, yWeight
	    GridBagConstraints.CENTER, 	                // anchor
	    GridBagConstraints.HORIZONTAL,              // fill
	    new Insets(5, 10, 5, 10),                   // insets
	    0, 0                                        // ipadx, ipady
	);
	contentPanel.add(progressBar, gridBagConstraints);
	gridBagConstraints = new GridBagConstraints
	(
	    0, 1,                                       // x,y
	    1, 1,                                       // w,h
	    0.0, 0.0,		                        // xWeight, yWeight
	    GridBagConstraints.WEST, 	                // anchor
	    GridBagConstraints.HORIZONTAL,              // fill
	    new Insets(5, 10, 5, 5),                    // insets
	    0, 0                                        // ipadx, ipady
	);
	contentPanel.add(statusLabel, gridBagConstraints);
    }

    /**
     * progress level to be reported.
     */
    public void setProgress(final int value)
    {
	Runnable r = new Runnable()
	{
            public void run() 
	    {
	        progressBar.setValue(value);
		// For example, task "Reading" with value 5 and maximum 20 shows "Reading ( 5 / 20 )". A
		// task name never set shows "null ( 5 / 20 )".
		progressBar.setString
                (
                    taskName + " ( " + value + " / " + 
                    progressBar.getMaximum() + " )"
                );
	    }
	};
	// Swing components must be changed on the event dispatch thread. Queuing the update lets
	// worker threads report progress.
	SwingUtilities.invokeLater(r);
    }
    
    
    /**
     * maximum progress.
     */
    public void setMaximum(final int maximum)
    {
	// The bar's maximum is the number after the slash.
	Runnable r = new Runnable()
	{
            public void run() 
	    {
	        progressBar.setMaximum(maximum);
	    }
	};
	SwingUtilities.invokeLater(r);
    }
    
    
    /**
     * minimum progress.
     */
    public void setMinimum(final int minimum)
    {
	Runnable r = new Runnable()
	{
            public void run() 
	    {
	        progressBar.setMinimum(minimum);
	    }
	};
	SwingUtilities.invokeLater(r);
    }
    
    
    /**
     * task name shown in the progress bar.
     */
    public void setTaskName(final String name)
    {
	// Also sets the name used by every later setProgress call.
	taskName = name;
	Runnable r = new Runnable()
	{
            public void run() 
	    {
	        progressBar.setString(name);
	    }
	};
	SwingUtilities.invokeLater(r);
    }
}
