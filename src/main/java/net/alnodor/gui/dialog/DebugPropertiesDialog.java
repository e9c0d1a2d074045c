package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.log.Log;

/**
 * This class provides a dialog for the debug properties. The parameters of the
 * logging are defined here.
 */
public class DebugPropertiesDialog extends JDialog
{
    // attributes
    ButtonGroup outputGroup = new ButtonGroup();
    TitledBorder titledBorderLevel;
    JPanel outputPanel = new JPanel();
    JRadioButton errorButton = new JRadioButton();
    JRadioButton noneButton = new JRadioButton();
    JPanel levelPanel = new JPanel();
    JRadioButton traceButton = new JRadioButton();
    TitledBorder titledBorderOutput;
    JRadioButton displayButton = new JRadioButton();
    JRadioButton fileButton = new JRadioButton();
    ButtonGroup levelGroup = new ButtonGroup();
    JPanel buttonPanel = new JPanel();
    JButton closeButton = new ColorButton();
    FlowLayout flowLayoutOutput = new FlowLayout();
    FlowLayout flowLayoutLevel = new FlowLayout();

	
    /**
     * Creates a new instance of DebugPropertiesDialog
     */
    public DebugPropertiesDialog()
    {
        try
        {
            // Must run first. It builds the button groups, which keep the selection exclusive.
            initComponents();
	    
            // The levels set by onNone, onError and onTrace. Any other level leaves every level
            // button unselected.
            switch (Log.getLevel())
            {
                case Log.OFF:
		    // setSelected fires no ActionEvent, so showing the current state here does not call
		    // back into Log.
		    this.noneButton.setSelected(true);
                    break;
                    
                case Log.ERROR:
		    this.errorButton.setSelected(true);
                    break;
                    
                case Log.TRACE:
		    this.traceButton.setSelected(true);
                    break;
            }
	    
	    // Exactly one of the two output buttons ends up selected, mirroring the current Log output
	    // mode.
	    this.fileButton.setSelected(Log.isFileOutput());
	    this.displayButton.setSelected(!Log.isFileOutput());
        }
        catch (Exception e)
        {
            // A failure is only logged. The dialog is still created, possibly partly built.
            Log.logException(e);
        }
    }
    

    /**
     * Is called when the output data shall be displayed on the console. 
     */
    void onDisplay(ActionEvent ae)
    {
	Log.setFileOutput(false);
    }
    

    /**
     * Is called when the output data shall be piped to a file. 
     */
    void onFile(ActionEvent ae)
    {
	Log.setFileOutput(true);
    }
    

    /**
     * Is called when the all log entries shall be displayed. 
     */
    void onTrace(ActionEvent ae)
    {
	Log.setLevel(Log.TRACE);
    }
    

    /**
     * Is called when only errors shall be logged.
     */
    void onError(ActionEvent ae)
    {
	Log.setLevel(Log.ERROR);
    }
    

    /**
     * Is called when logging shall be deactivated.
     */
    void onNone(ActionEvent ae)
    {
	Log.setLevel(Log.OFF);
    }
    

    /**
     * Is called when this window shall be closed. 
     */
    void onClose(ActionEvent ae)
    {
        // Only hides the dialog. The same instance can be shown again with its state intact.
        setVisible(false);
    }
    

    /**
     * Initialises all GUI components.
     */
    private void initComponents() throws Exception
    {
        // border
        this.titledBorderLevel = new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "Log Level" );
        this.titledBorderOutput = new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "Log Output" );
	
        // components
        this.fileButton.setText("File");
	this.fileButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
            { 
                onFile(ae); 
            }
	});
        
        this.displayButton.setText("Display");
	this.displayButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
            { 
                onDisplay(ae); 
            }
	});
        
        this.outputPanel.setBorder(titledBorderOutput);
        this.outputPanel.setLayout(flowLayoutOutput);
        
        this.levelPanel.setBorder(titledBorderLevel);
        this.levelPanel.setLayout(flowLayoutLevel);
        
        this.traceButton.setText("Trace");
	this.traceButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
            { 
                onTrace(ae); 
            }
	});
        
        this.noneButton.setText("None");
	this.noneButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
            { 
                onNone(ae); 
            }
	});
        
        this.errorButton.setText("Error");
	this.errorButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
            { 
                onError(ae); 
            }
	});
        
        this.closeButton.setText("Close");
	this.closeButton.addActionListener(new ActionListener() 
	{
	    public void actionPerformed(ActionEvent ae) 
            { 
                onClose(ae); 
            }
	});
	
	// layouts
	flowLayoutOutput.setAlignment(FlowLayout.LEFT);
	flowLayoutLevel.setAlignment(FlowLayout.LEFT);
	
	// insert components
        setModal(true);
        setResizable(false);
        setTitle("Debug Properties");
        // Level choice goes on top, output choice in the middle, and the Close button at the
        // bottom.
        getContentPane().add(outputPanel, BorderLayout.CENTER);
        outputPanel.add(displayButton, null);
        outputPanel.add(fileButton, null);
        getContentPane().add(levelPanel, BorderLayout.NORTH);
        levelPanel.add(noneButton, null);
        levelPanel.add(errorButton, null);
        levelPanel.add(traceButton, null);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(closeButton, null);
	
	// button groups
	outputGroup.add(displayButton);
	// Each group allows one selection, so clicking File deselects Display and vice versa.
	outputGroup.add(fileButton);
	levelGroup.add(noneButton);
	levelGroup.add(errorButton);
	// None, Error and Trace exclude each other in the same way.
	levelGroup.add(traceButton);
    }
    
    
    /**
     * This method provides a small test for the dialog.
     */
    public static void main(String[] arguments)
    {
        DebugPropertiesDialog debugDialog = new DebugPropertiesDialog();
        debugDialog.setSize(220, 200);
        debugDialog.setVisible(true);
    }
}
