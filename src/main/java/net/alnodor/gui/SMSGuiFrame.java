/*
 * Builds and runs the main window of an SMS and phonebook tool for a phone reached through a
 * modem: a toolbar to connect and to open serial settings, four tabs, a status line, and menus for
 * phonebook transfer, phonebook files and look-and-feel choice. Startup builds the components and
 * applies a default look and feel. It then reads a properties file from a folder under the user's
 * home into the shared static settings, restores the saved layout from it, and creates the
 * ModemDevice from those same settings. Connecting, disconnecting, phonebook transfers and exit
 * each run on a new thread that wraps the work in disableGui and enableGui. A successful connect
 * ends in portOpened, and a disconnect or failed connect goes through portClosed; each switches
 * the connection-dependent controls on or off. Exit copies the layout and file paths back into
 * settings, then writes the file and ends the JVM.
 */
package net.alnodor.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import net.alnodor.gui.beans.ColorButton;
import net.alnodor.gui.dialog.AboutDialog;
import net.alnodor.gui.dialog.ConnectingWindow;
import net.alnodor.gui.dialog.ConnectionSettingsDialog;
import net.alnodor.gui.dialog.PhonebookPickerDialog;
import net.alnodor.gui.theme.SmsMetalTheme;
import net.alnodor.log.AppProperties;
import net.alnodor.log.Log;
import net.alnodor.modem.ModemDevice;
import net.alnodor.modem.ModemException;
import net.alnodor.modem.SerialSettings;
import net.alnodor.phonebook.EntryList;

public class SMSGuiFrame extends JFrame
{

	/**
	 * Requested connection state, read and flipped by toggleConnection on the event thread before
	 * its worker thread starts, so the next click already sees the new value. openConnection sets
	 * it back to false when opening fails.
	 */
	boolean connected = false;
    JPanel contentPane;
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu();
    JMenuItem exitItem = new JMenuItem();
    BorderLayout contentLayout = new BorderLayout();
    JPanel centerPanel = new JPanel();
    BorderLayout centerLayout = new BorderLayout();
    BorderLayout spareLayout = new BorderLayout();
    JButton settingsButton = new ColorButton();
    JMenuItem aboutItem = new JMenuItem();
    JMenu helpMenu = new JMenu();
    JMenu settingsMenu = new JMenu();
    JMenuItem connectionItem = new JMenuItem();
    JToolBar toolBar = new JToolBar();
    JPanel statusPanel = new JPanel();
    JTextField connectionStatus = new JTextField();
    GridBagLayout statusLayout = new GridBagLayout();
    JTabbedPane tabbedPane = new JTabbedPane();
    JButton connectButton = new ColorButton();
    ButtonGroup spareGroup = new ButtonGroup();
    JTextField infoField = new JTextField();
    PhonebookPickerDialog connectionDialog = null;
	Border fieldBorder;
	Border infoBorder;
    BorderLayout tabLayout = new BorderLayout();
    GridBagLayout tabLayoutGrid = new GridBagLayout();
    ModemDevice mobileConnection;
    NewSMSPanel newSmsPanel = new NewSMSPanel();
    ConnectionSettingsDialog settingsDialog;
    JMenuItem loadPhonebookItem = new JMenuItem();
    JMenuItem savePhonebookItem = new JMenuItem();
    JFileChooser fileChooser = new JFileChooser();
    /**
     * Installed as the frame's glass pane in the constructor. setGuiEnabled shows it while work
     * runs and hides it afterwards.
     */
    BusyGlassPane glassPane = new BusyGlassPane();
    JMenuItem disabledFileItem = new JMenuItem();
    MessagePanel messagesPanel = new MessagePanel();
    PhonebookPanel phonebookPanel = new PhonebookPanel();
    JMenu phonebookMenu = new JMenu();
	Border bevelBorder;
	MobileInfoPanel infoPanel = new MobileInfoPanel();
	
    /**
     * Static icons are loaded once, when the class is initialised. The relative resource paths
     * resolve against this class's package, so the images must sit in a resourcen folder beside
     * the class on the classpath.
     */
    private static Icon connectIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/connect.gif"));
    private static Icon disconnectIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/disconnect.gif"));
    private static Icon newSmsIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/newsms.gif"));
    private static Icon inboxIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/box.gif"));
    private static Icon phonebookIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/addressbook.gif"));
    private static Icon aboutIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/about.gif"));
    private static Icon infoIcon =
        new ImageIcon(SMSGuiFrame.class.getResource("resourcen/info.gif"));

	static String fileSeparator = System.getProperty("file.separator");

	/**
	 * Per-user folder ending in a separator, so file names can be appended directly. Both the
	 * history file and net.alnodor.ini live here.
	 */
	static String configDir = 
                                System.getProperty("user.home") + fileSeparator +
                                ".alnodor" + fileSeparator + "";
	static String configFile = configDir + "net.alnodor.ini";
    /**
     * Shared by every instance. readConfigFile fills it, loadSettings and SerialSettings read it,
     * saveSettings overwrites the layout keys at exit, and writeConfigFile stores the whole set to
     * disk.
     */
    static Properties settings = new AppProperties();

    private AboutDialog aboutDialog = null;

    // standard look&feel
	static String macLookAndFeelName = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
	static String metalLookAndFeelName = "javax.swing.plaf.metal.MetalLookAndFeel";
	static String windowsLookAndFeelName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    static String kunststoffLookAndFeelName = "com.incors.plaf.kunststoff.KunststoffLookAndFeel";
    /**
     * Holds a class name that UIManager can install. It starts as Metal and changes only through
     * setLookAndFeel, and only to a name that isLookAndFeelSupported accepts.
     */
    private static String currentLookAndFeel = metalLookAndFeelName;

    // special look&feel
    private static MetalTheme kunststoffTheme = new SmsMetalTheme();
    /**
     * applyLookAndFeel installs one of these two themes before it sets the look and feel: the
     * default theme for Metal and the custom theme for the look and feel named by
     * kunststoffLookAndFeelName.
     */
    private static MetalTheme defaultMetalTheme = new DefaultMetalTheme();

	JMenu uploadingMenu = new JMenu();
	JMenuItem simUploadItem = new JMenuItem();
	JMenuItem allUploadItem = new JMenuItem();
	JMenuItem mobileUploadItem = new JMenuItem();
	JMenuItem mobileDownloadItem = new JMenuItem();
	JMenu retrievingMenu = new JMenu();
	JMenuItem simDownloadItem = new JMenuItem();
	JMenuItem allDownloadItem = new JMenuItem();
	JMenu lookAndFeelMenu = new JMenu();
	JRadioButtonMenuItem metalItem = new JRadioButtonMenuItem();
	JRadioButtonMenuItem windowsItem = new JRadioButtonMenuItem();
	JRadioButtonMenuItem macItem = new JRadioButtonMenuItem();
	JRadioButtonMenuItem kunststoffItem = new JRadioButtonMenuItem();
	ButtonGroup lookAndFeelGroup = new ButtonGroup();

	/**
	 * Created lazily by getProgressWindow. Keep using that getter rather than this field, because
	 * the getter also re-centres the window on the frame.
	 */
	ConnectingWindow progressWindow;

    /**Construct the frame*/
    public SMSGuiFrame()
    {
        // Lets processWindowEvent receive window events. Together with DO_NOTHING_ON_CLOSE from
        // initComponents, this makes a close request run the full exit routine.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try 
        {
            // The components and borders must exist before the glass pane, the panels'
            // back-references and the look and feel are set on them.
            initComponents();

            setGlassPane(glassPane);
                    
            newSmsPanel.setParent(this);
	    	phonebookPanel.setParentFrame(this);
            messagesPanel.setFrame(this);
            infoPanel.setFrame(this);

            fileChooser.setFileFilter(new PhonebookFileFilter());
            
            // set initial look and feel
			initLookAndFeels();

            // read config during startup
            readConfigFile();

            // load last settings
            loadSettings();

            // now prepare settings dialog
            mobileConnection = new ModemDevice(new SerialSettings(settings));
            // Order matters from here up: readConfigFile has to fill settings before loadSettings
            // and before SerialSettings read them, and this dialog needs the ModemDevice's
            // configuration. If any earlier step throws, the exception is only logged and every
            // later step is skipped, so fields such as mobileConnection or aboutDialog can be left
            // null.
            settingsDialog = new ConnectionSettingsDialog(this,
                                        "Settings", true, 
                                        mobileConnection.getConfig());

            aboutDialog = new AboutDialog(this);
        }
        catch(Exception ex) 
        {
            // The frame is still returned after a failure here and can be shown, possibly in a
            // partly initialised state.
            Log.logException(ex);
        }
    }

	/**
	 * Puts the four radio items into one group, so selecting one clears the others. An item stays
	 * disabled when its look-and-feel class cannot be loaded, created or run on this platform.
	 */
	void initLookAndFeels()
	{
		lookAndFeelGroup.add(metalItem);
		lookAndFeelGroup.add(windowsItem);
		lookAndFeelGroup.add(macItem);
		lookAndFeelGroup.add(kunststoffItem);

        metalItem.setEnabled(isLookAndFeelSupported(metalLookAndFeelName));
        windowsItem.setEnabled(isLookAndFeelSupported(windowsLookAndFeelName));
        macItem.setEnabled(isLookAndFeelSupported(macLookAndFeelName));
        kunststoffItem.setEnabled(isLookAndFeelSupported(kunststoffLookAndFeelName));
		// Sets the startup default. If that class is unsupported, setLookAndFeel keeps Metal and
		// still applies it. loadSettings may later replace this choice with the saved one.
		setLookAndFeel(kunststoffLookAndFeelName);
	}

    public void setInfo(String info)
    {
        infoField.setText(info);
    }

    /**
     * Shared by the Exit menu item and by window closing, which passes null because the event is
     * never read. The work runs on a new thread, so the event thread stays free to repaint the
     * busy state and the progress window during shutdown.
     */
    public void jMenuFileExit_actionPerformed(ActionEvent e)
    {
    	Runnable Exiter = new Runnable()
    	{
    		public void run()
    		{
		        // shutdown port
		        disableGui();

		        // Shows the disconnect progress window and closes the modem link even when no
		        // connection is open, so exit needs no connection check.
		        portClosed();

		        // save current phonebook
		        phonebookPanel.getPhonebookData().save();

		        // save SMS writer SMS history (its folder may not exist before the first exit)
		        new File(configDir).mkdir();
		        // mkdir creates only the last folder level and its result is not checked. If the
		        // folder still cannot be made, writing the history fails inside saveHistory.
		        newSmsPanel.jCbPhone.saveHistory(configDir + "history");

		        // save our settings
		        saveSettings();

		        // last of all write config file !
		        writeConfigFile();

		        // and finally exit !
		        System.exit(0);
		    }
	    };
        // A plain new thread each time. Two quick exit requests start two threads, each running
        // the whole sequence.
        Thread ExitAlnoDor = new Thread(Exiter);
        ExitAlnoDor.start();
	}

    /**
     * Copies the current paths, window size, split divider, look and feel, and column widths into
     * the shared settings, in memory only. Nothing reaches the disk until writeConfigFile runs
     * afterwards.
     */
    private void saveSettings()
    {
        Log.trace(this, "setProperties()-->");
        
        // backup phonebook
        String currentPhonebook = phonebookPanel.getPhonebookData().filePath;
        // Read back at startup by loadSettings, which reopens this phonebook.
        settings.setProperty("phonebook.file", currentPhonebook);

        // backup last sms table data
        String messagesFile = messagesPanel.getSelectedFilePath();
        settings.setProperty("messages.file", messagesFile);

        // backup frame settings
        int width = (int)this.getSize().getWidth();
        // Size is stored as a whole number of pixels. The number is made into a string with + ""
        // because Properties holds only strings.
        int height = (int)this.getSize().getHeight();
        // Restored by loadSettings through setDividerLocation. The stored value is a pixel
        // position, not a proportion.
        int divider = messagesPanel.splitPane.getDividerLocation();
        settings.setProperty("application.width", width + "");
        settings.setProperty("application.height", height + "");
        settings.setProperty("application.divider", divider + "");
                
        // store look&feel
        settings.setProperty("application.look&Feel", currentLookAndFeel);

        // save mobile sms table settings
        int smsCols =
            messagesPanel.smsTable.getTableHeader().getColumnModel().getColumnCount();

        // Starts at 1, so column 0's width is neither stored nor restored. With four columns, this
        // writes table.sms.column.width.1 to .3.
        for(int i=1; i<smsCols; i++)
        {
            int smsWidth = messagesPanel.smsTable.getTableHeader().getColumnModel().getColumn(i).getWidth();

            settings.setProperty("table.sms.column.width."+i, smsWidth + "");
        }

        // save phonebook table settings
        int phoneCols = 
            phonebookPanel.tablePanel.getPhoneTable().getTableHeader().getColumnModel().getColumnCount();

        // Same scheme as the SMS table under the table.phone.column.width prefix. Column 0 is
        // again left out, matching the restore loop in loadSettings.
        for(int i=1; i<phoneCols; i++)
        {
            int phoneWidth = 
                phonebookPanel.tablePanel.getPhoneTable().getTableHeader().getColumnModel().getColumn(i).getWidth();

            settings.setProperty("table.phone.column.width."+i, phoneWidth + "");
        }                

        Log.trace(this, "setProperties()<--");
    }

    public void jMenuHelpAbout_actionPerformed(ActionEvent e)
    {
		// Size and modality are set again before every display. The size must be set before
		// centerDialog, because centering uses the dialog's current size.
		aboutDialog.setSize(300, 265);
        aboutDialog.setModal(true);
        centerDialog(aboutDialog);        
        aboutDialog.setVisible(true);
	}

    /**
     * Called only after openConnection's whole sequence has run without a ModemException.
     * mobileType is the string read from the phone and is shown in the status field.
     */
    private void portOpened(final String mobileType)
    {
    	Log.trace(this, "portOpened()-->");

        newSmsPanel.setButtonsEnabled(true);
        phonebookPanel.setGetButtonEnabled(true);
        messagesPanel.setGetEnabled(true);

        infoPanel.setButtonsEnabled(true);

        // Enables the upload and retrieve menus. It also disables the settings button and the
        // Connection menu item, so the serial settings cannot be changed while a port is open.
        updateMenuStates(true);
                
        connectionStatus.setText("Connected to " + mobileType);
        infoField.setText("");

    	Log.trace(this, "portOpened()<--");
    }

    /**
     * Mirror of portOpened. It closes the port and then disables every connection-dependent
     * control. It may be called when no connection is open, from exit and from the open-failure
     * path.
     */
    private void portClosed()
    {
        Log.trace(this, "portClosed()-->");

        // The progress window is shown before closeMobileConnection and hidden only after every
        // control has been reset, covering the whole disconnect.
        getProgressWindow().setMessage("Disconnecting ...");
        getProgressWindow().setVisible(true);

        mobileConnection.closeMobileConnection();

        newSmsPanel.setButtonsEnabled(false);
        phonebookPanel.setGetButtonEnabled(false);
        messagesPanel.setGetEnabled(false);

        infoPanel.setButtonsEnabled(false);

        connectionStatus.setText("Not connected");
        updateMenuStates(false);

        connectionDialog = null;
        // Restores the toolbar icon that openConnection switched to disconnect on success. The
        // icon therefore always means connect whenever the port is closed.
        connectButton.setIcon(connectIcon);

        getProgressWindow().setVisible(false);

        Log.trace(this, "portClosed()<--");
    }

    /**
     * Restores what saveSettings stored. The history file and saved phonebook are loaded first,
     * then the messages file, the look and feel, the divider and the column widths. A missing key
     * gives null: the divider and width steps skip on null, while the null look and feel keeps the
     * current one.
     */
    private void loadSettings()
    {
        Log.trace(this, "getProperties()-->");

        // get sms history file !
        newSmsPanel.jCbPhone.loadHistory(configDir + "history");

        // open phonebook file !
        phonebookPanel.openPhonebookFile(settings.getProperty("phonebook.file"));

        // set last save sms file dile
        messagesPanel.selectFile(settings.getProperty("messages.file"));
        
        // set last used look&feel
        setLookAndFeel(settings.getProperty("application.look&Feel"));
        
        // set divider position
        try
        {
            // The value is parsed here. A malformed number is logged by the catch below, and the
            // divider keeps its default.
            String divider = settings.getProperty("application.divider");
            
            if (divider != null)
            {
                int intDivider = Integer.parseInt(divider);
                messagesPanel.splitPane.setDividerLocation(intDivider);
            }
        }
        catch (NumberFormatException err)
        {
            Log.error(this, err.toString());    
        }

        // adjust mobile sms table column size      
        int smsCols = 
            messagesPanel.smsTable.getTableHeader().getColumnModel().getColumnCount();

        // Each column has its own try, so one bad stored width skips only that column. Widths are
        // applied as preferred widths, which the table's resize rules may still adjust when the
        // layout is done.
        for(int i=1; i<smsCols; i++)
        {
            try
            {
                String smsWidth = settings.getProperty("table.sms.column.width."+i);
                
                if (smsWidth != null)
                {
                    int width = Integer.parseInt(smsWidth);
                    
                    messagesPanel.smsTable.getTableHeader().getColumnModel().getColumn(i).
                        setPreferredWidth(width);
                }
            }
            catch (NumberFormatException err)
            {
                Log.error(this, err.toString());    
            }
        }

        // adjust phonebook table column sizes
        int phoneCols = 
            phonebookPanel.tablePanel.getPhoneTable().getTableHeader().getColumnModel().getColumnCount();

        for(int i=1; i<phoneCols; i++)
        {
            try
            {
                String phoneWidth = settings.getProperty("table.phone.column.width."+i);
                
                if (phoneWidth != null)
                {
                    int width = Integer.parseInt(phoneWidth);
                    
                    phonebookPanel.tablePanel.getPhoneTable().getTableHeader().getColumnModel().getColumn(i).
                        setPreferredWidth(width);
                }        
            }
            catch (NumberFormatException err)
            {
                Log.error(this, err.toString());    
            }
        }

        Log.trace(this, "getProperties()<--");
    }

    /**
     * Public so the panels that hold this frame can wrap their own long work the same way the
     * worker threads here do.
     */
    public void enableGui()
    {
        setGuiEnabled(true);
    }

    public void disableGui()
    {
        setGuiEnabled(false);
    }

    /**Overridden so we can exit when window is closed*/
    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass handles the event first. Because the default close operation is
        // DO_NOTHING_ON_CLOSE, the window stays open until the exit thread calls System.exit.
        super.processWindowEvent(e);

        if(e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            jMenuFileExit_actionPerformed(null);
        }
    }

    /**
     * Places a window centred over this frame in screen coordinates. It uses the window's current
     * size, so set the size before calling.
     */
    public void centerDialog(Window dialog)
    {
        Dimension d1 = dialog.getSize();
        Dimension d2 = this.getSize();

        Point lp = this.getLocation();

        // Example: a 493x504 frame at (100, 50) and a 300x265 dialog give x = 193/2 + 100 = 196
        // and y = 239/2 + 50 = 169, using integer division. A dialog larger than the frame gets an
        // offset to the left or above.
        dialog.setLocation( ( d2.width - d1.width ) / 2 + lp.x,
                            ( d2.height - d1.height ) / 2 + lp.y);
    }

    /**
     * Used by the toolbar button. It rescans the serial ports before showing the dialog. The
     * Connection menu item goes through showSettings, which skips the rescan.
     */
    void refreshAndShowSettings(ActionEvent e) 
    {
        settingsDialog.refreshPorts();

        centerDialog(settingsDialog);
        settingsDialog.setVisible(true);
    }

    /**
     * The flag is flipped on the event thread before each worker thread starts. This choice
     * between opening and closing depends only on that flag, not on the modem's actual state.
     */
    void toggleConnection(ActionEvent e)
    {
        if (!connected)
        {
        	// Set before the attempt, so a second click during a slow open starts a close instead
        	// of a second open.
        	connected = true;
    		Runnable Opener = new Runnable()
    		{
    			public void run()
    			{
			        disableGui();
			        openConnection();
			        enableGui();
			    }
    		};
            Thread ConnectThread = new Thread(Opener);
            ConnectThread.start();
        }
        else
        {
        	connected = false;
    		Runnable Closer = new Runnable()
    		{
    			public void run()
    			{
			        disableGui();
			        portClosed();
			        enableGui();
			    }
    		};
            Thread DisconnectThread = new Thread(Closer);
            DisconnectThread.start();        
        }
    }
    
    /**
     * Runs on the connect thread and reports each stage in the progress window. The order is: open
     * the port, make the optional debug query, read the phone type, then read the phonebook
     * parameters. If any step throws ModemException, control jumps to the catch and portOpened is
     * never reached.
     */
    private void openConnection()
    {
    	// Stays empty unless getMobileType returns, and it is used only on the success path.
    	String mobileType = "";
    
    try 
    {
	        getProgressWindow().setVisible(true);

	        // open port
	        getProgressWindow().setMessage("Opening port ...");
	        // Only ModemException is handled in this method. Any other exception thrown by these
	        // calls ends the connect thread before the GUI is re-enabled.
	        mobileConnection.openMobileConnection();

	        // The trace level is the only level that triggers the extra debug query.
	        if (Log.getLevel() == Log.TRACE)
	        {
	            // only during debugging
	            getProgressWindow().setMessage("Getting debug mobile informations ...");
	            mobileConnection.showDebugInformations();
	        }

	        // get mobile type
	        getProgressWindow().setMessage("Getting mobile informations ...");
	        // Read before setPhonebookParameter, so the type can be shown even when reading the
	        // phonebook parameters fails afterwards.
	        mobileType = mobileConnection.getMobileType();

	        // set phonebook parameter
	        getProgressWindow().setMessage("Getting phonebook parameters ...");
	        // setPhonebookParameter handles its own errors. A failure there still counts as
	        // connected and reaches portOpened.
	        setPhonebookParameter();

            // The icon switches to "disconnect" only on success. portClosed restores the connect
            // icon on failure.
            connectButton.setIcon(disconnectIcon);

	        getProgressWindow().setVisible(false);
	    }
        catch (ModemException err)
        {
            Log.error(this, err.toString());

            // The dialog is modal and shown from the worker thread, so the rest of the cleanup
            // waits until the user closes it.
            JOptionPane.showMessageDialog(this, 
                        "Error Opening Port\n" +
                        err.getMessage() + ".\n" +
                        "Select new settings, try again.", 
                        "Error Opening Port!", 
                        JOptionPane.ERROR_MESSAGE);

            // Resets the port, the controls and the icon to the disconnected state. Clearing
            // connected then means the next click tries to open again.
            portClosed();

            enableGui();
            connected = false;            
            
            getProgressWindow().setVisible(false);

            return;
        }
            
        // Reached only when no ModemException was thrown, and after the toolbar icon already shows
        // disconnect.
        portOpened(mobileType);

        getProgressWindow().setVisible(false);
    }

	/**
	 * Shows the settings dialog without rescanning the ports. updateMenuStates disables this menu
	 * item while connected.
	 */
	void showSettings(ActionEvent e)
	{
        centerDialog(settingsDialog);
        settingsDialog.setVisible(true);	    
	}
	
	/**
	 * Nothing happens when the user cancels. The chooser keeps the phonebook file filter set in
	 * the constructor and remembers the last folder between calls.
	 */
	void openPhonebookFile(ActionEvent e) 
	{
	    int returnVal = fileChooser.showOpenDialog(this);

	    if(returnVal == JFileChooser.APPROVE_OPTION) 
	    {
	        Log.trace(this, fileChooser.getSelectedFile().toString());

	        phonebookPanel.openPhonebookFile(fileChooser.getSelectedFile().toString());
	    }
	}

	void savePhonebookFile(ActionEvent e) 
	{
	    int returnVal = fileChooser.showSaveDialog(this);

	    if(returnVal == JFileChooser.APPROVE_OPTION) 
	    {
	        Log.trace(this, fileChooser.getSelectedFile().toString());

	        // Hands over only the chosen path. The exit routine saves the phonebook data and
	        // stores its filePath under phonebook.file.
	        phonebookPanel.setPhonebookFileName(fileChooser.getSelectedFile().toString());
	    }
	}

    /**
     * This parameter shadows the field of the same name and reflects only the value passed in.
     * Transfer menus follow it directly, and the settings controls follow its inverse.
     */
    private void updateMenuStates(boolean connected)
    {
        uploadingMenu.setEnabled(connected);
        retrievingMenu.setEnabled(connected);

        settingsButton.setEnabled(!connected);
        connectionItem.setEnabled(!connected);
    }

    /**
     * Both effects are set together: a wait cursor with the glass pane shown, or the default
     * cursor with the pane hidden. Calls are not counted, so the first enableGui after nested
     * disables restores everything.
     */
    private void setGuiEnabled(boolean enabled)
    {
        this.setCursor(Cursor.getPredefinedCursor(enabled ? Cursor.DEFAULT_CURSOR : Cursor.WAIT_CURSOR));
        glassPane.setVisible(!enabled);
    }
        
    /**Component initialization*/
    private void initComponents() throws Exception
    {
        // Assumes the default content pane is a JPanel, which holds for a JFrame using standard
        // Swing.
        contentPane = (JPanel) this.getContentPane();
		// fieldBorder and infoBorder are built the same way: an etched outline around 2 pixels of
		// padding. They are separate objects, one for each status field.
		fieldBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));						 
				
		infoBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
				 	
		bevelBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98)),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));

        contentPane.setLayout(contentLayout);
        // Closing the window then does nothing by itself. processWindowEvent turns the close
        // request into the exit routine instead.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.setSize(new Dimension(493, 504));
        this.setTitle("AlnoDor");
        fileMenu.setText("File");
        exitItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/exit.gif")));
        exitItem.setText("Exit");
        exitItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuFileExit_actionPerformed(e);
            }
        });
        centerPanel.setLayout(centerLayout);
        settingsButton.setBorder(null);
        settingsButton.setMaximumSize(new Dimension(40, 25));
        settingsButton.setMinimumSize(new Dimension(25, 25));
        settingsButton.setPreferredSize(new Dimension(40, 25));
        settingsButton.setToolTipText("Connection Parameter");
        settingsButton.setBorderPainted(false);
        settingsButton.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/options.gif")));
        settingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshAndShowSettings(e);
            }
        });
        contentPane.setMinimumSize(new Dimension(450, 430));
        contentPane.setPreferredSize(new Dimension(450, 430));
        aboutItem.setText("About");
        aboutItem.setIcon(aboutIcon);
        aboutItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuHelpAbout_actionPerformed(e);
            }
        });
        helpMenu.setText("?");
        settingsMenu.setText("Settings");
        connectionItem.setText("Connection");
        connectionItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/options.gif")));
        connectionItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSettings(e);
            }
        });
		connectionStatus.setEnabled(false);
		connectionStatus.setBorder(fieldBorder);
		connectionStatus.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
        connectionStatus.setMinimumSize(new Dimension(70, 24));
        connectionStatus.setPreferredSize(new Dimension(70, 24));
        connectionStatus.setDisabledTextColor(Color.black);
        connectionStatus.setEditable(false);
        connectionStatus.setBackground(UIManager.getColor("Label.background"));
        connectionStatus.setText("Not connected");
        statusPanel.setLayout(statusLayout);
        connectButton.setMaximumSize(new Dimension(40, 25));
        connectButton.setMinimumSize(new Dimension(25, 25));
        connectButton.setPreferredSize(new Dimension(40, 25));
        connectButton.setToolTipText("Open/Close Connection");
        connectButton.setBorderPainted(false);
        connectButton.setIcon(connectIcon);
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleConnection(e);
            }
        });
        centerPanel.setMinimumSize(new Dimension(460, 370));
        centerPanel.setPreferredSize(new Dimension(460, 370));
        tabbedPane.setMinimumSize(new Dimension(600, 300));
        tabbedPane.setPreferredSize(new Dimension(600, 305));
        infoField.setEnabled(false);
        infoField.setBorder(infoBorder);
        infoField.setDisabledTextColor(Color.black);
        infoField.setEditable(false);
        infoField.setBackground(UIManager.getColor("Label.background"));
        infoField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
        infoField.setMinimumSize(new Dimension(12, 24));
        infoField.setPreferredSize(new Dimension(12, 24));
        loadPhonebookItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openPhonebookFile(e);
            }
        });
        loadPhonebookItem.setText("Load Phonebook");
        // The final true argument makes the shortcut fire when the key is released, not when it is
        // pressed.
        loadPhonebookItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK, true));
        loadPhonebookItem.setPreferredSize(new Dimension(149, 21));
        loadPhonebookItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/load.gif")));
        savePhonebookItem.setText("Save Phonebook");
        savePhonebookItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, true));
        savePhonebookItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/save.gif")));
        savePhonebookItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                savePhonebookFile(e);
            }
        });
        disabledFileItem.setEnabled(false);
        disabledFileItem.setMinimumSize(new Dimension(33, 10));
        disabledFileItem.setPreferredSize(new Dimension(33, 10));
        phonebookMenu.setText("Phonebook");

        lookAndFeelMenu.setText("Look & Feel");
        metalItem.setText("Metal Look& Feel");
        metalItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectMetalLookAndFeel(e);
            }
        });

        windowsItem.setText("Windows Look & Feel");
        windowsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectWindowsLookAndFeel(e);
            }
        });

        macItem.setText("Mac Look & Feel");
        macItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectMacLookAndFeel(e);
            }
        });

        // Both transfer menus start disabled and are switched only by updateMenuStates, on connect
        // and disconnect.
        uploadingMenu.setEnabled(false);
        uploadingMenu.setText("Uploading");
        uploadingMenu.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/uploading.gif")));
        simUploadItem.setText("SIM Entries");
        simUploadItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("table/resourcen/sim.gif")));
        simUploadItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                uploadSimPhonebook(e);
            }
        });
        allUploadItem.setText("All Entries");
        allUploadItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("table/resourcen/sim_mobile.gif")));
        allUploadItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                uploadAllPhonebooks(e);
            }
        });
        mobileUploadItem.setText("Mobile Entries");
        mobileUploadItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("table/resourcen/mobile.gif")));
        mobileUploadItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                uploadMobilePhonebook(e);
            }
        });

        mobileDownloadItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadMobilePhonebook(e);
            }
        });
        mobileDownloadItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("table/resourcen/mobile.gif")));
        mobileDownloadItem.setText("Mobile Entries");
        retrievingMenu.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/retrieving.gif")));
        retrievingMenu.setText("Retrieving");
        retrievingMenu.setEnabled(false);
        simDownloadItem.setText("SIM Entries");
        simDownloadItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("table/resourcen/sim.gif")));
        simDownloadItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadSimPhonebook(e);
            }
        });
        allDownloadItem.setText("All Entries");
        allDownloadItem.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("table/resourcen/sim_mobile.gif")));
        allDownloadItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                downloadAllPhonebooks(e);
            }
        });

        kunststoffItem.setText("Kunststoff Look & Feel");
        kunststoffItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectKunststoffLookAndFeel(e);
            }
        });

        fileMenu.add(loadPhonebookItem);
        fileMenu.add(savePhonebookItem);
        fileMenu.add(disabledFileItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);
        menuBar.add(phonebookMenu);
        menuBar.add(settingsMenu);
		// The menus appear in the order they are added to the bar: File, Phonebook and Settings
		// here, then the ? help menu added further down.
		this.setJMenuBar(menuBar);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(statusPanel, BorderLayout.SOUTH);
        // Both status fields share one grid row. The extra width is split in the ratio 0.25 to
        // 0.85 between the connection status and the info field.
        statusPanel.add(connectionStatus, new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 0), 0, 0));
        statusPanel.add(infoField, new GridBagConstraints(1, 0, 2, 1, 0.85, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 2, 2), 0, 0));
        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        // Tab order is New SMS, In-/Outbox, Phonebook, Information. The panels are the field
        // instances the constructor later links back to this frame.
        tabbedPane.addTab("New SMS", newSmsIcon, newSmsPanel);
        tabbedPane.addTab("In-/Outbox", inboxIcon, messagesPanel);
        tabbedPane.addTab("Phonebook", phonebookIcon, phonebookPanel);
        tabbedPane.addTab("Information", infoIcon, infoPanel);
        contentPane.add(toolBar, BorderLayout.NORTH);
        toolBar.add(connectButton, null);
        toolBar.add(settingsButton, null);
        helpMenu.add(aboutItem);
        menuBar.add(helpMenu);
        settingsMenu.add(connectionItem);
        settingsMenu.add(lookAndFeelMenu);
        phonebookMenu.add(retrievingMenu);
        phonebookMenu.add(uploadingMenu);
        uploadingMenu.add(allUploadItem);
        uploadingMenu.add(simUploadItem);
        uploadingMenu.add(mobileUploadItem);
        lookAndFeelMenu.add(kunststoffItem);
        lookAndFeelMenu.add(metalItem);
        lookAndFeelMenu.add(windowsItem);
        lookAndFeelMenu.add(macItem);

        retrievingMenu.add(allDownloadItem);
        retrievingMenu.add(simDownloadItem);
        retrievingMenu.add(mobileDownloadItem);
	}

    /**
     * Reads the capacity information for both phonebook stores from the phone, using SM for the
     * SIM store and ME for the mobile store, as the menus label them. It then hands the phonebook
     * data back to the table model so the table reflects the new values.
     */
    private void setPhonebookParameter()
    {
        Log.trace(this, "setPhonebookParameter()-->");

        EntryList simlist = phonebookPanel.getPhonebookData().getSimEntries();
        EntryList mobilelist = phonebookPanel.getPhonebookData().getMobileEntries();
        Log.trace(this, "Old SIM Parameter:" + simlist.getInfo());
        Log.trace(this, "Old Mobile Parameter:" + mobilelist.getInfo());

        // If the SM query fails, the ME query is skipped and the table model is not updated. Only
        // the old values remain in the logs.
        try 
        {
            // phonebook parameters
            simlist.setInfo(mobileConnection.getPhonebookParameters("SM"));
            mobilelist.setInfo(mobileConnection.getPhonebookParameters("ME"));
        	// Refreshes the table with the data object that now carries the updated store
        	// information.
        	phonebookPanel.getTableModel().setContactStore(phonebookPanel.getPhonebookData());

            Log.trace(this, "New SIM Parameter:" + simlist.getInfo());
            Log.trace(this, "New Mobile Parameter:" + mobilelist.getInfo());
        }
        catch (ModemException err)
        {
            // The user sees this in the info field and also in a modal dialog. Connecting still
            // goes on afterwards.
            setInfo("Connection error, phonebook parameter could not be read !!!");
            Log.error(this, "Connection error, phonebook parameter could not be read !!!\r\n" + err.toString());

            JOptionPane.showMessageDialog(this, 
                        "Connection error while reading phonebook parameters\n" +
                        err.getMessage() + ".\n", 
                        "Connection Error", 
                        JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception err)
        {
            // Any other exception is only logged and shown in the info field, without a dialog.
            setInfo("Unknown error, phonebook parameter could not be read !!!");
            Log.error(this, "Unknown error, phonebook parameter could not be read !!!");
            Log.logException(err);
        }
 
        Log.trace(this, "setPhonebookParameter()<--");
    }
    
    /**
     * Loads net.alnodor.ini into the shared settings when the file exists. A missing file is only
     * traced, and any read error is logged, so startup always goes on with whatever settings
     * already hold.
     */
    private void readConfigFile()
    {
        Log.trace(this, "readConfigFile()-->");
        try
        {
            File current = new File(configFile);

            if (current.exists())
            {
                FileInputStream in = new FileInputStream(current);

                // Properties.load merges the keys into settings, and later entries replace earlier
                // ones.
                settings.load(in); // Can throw IOException
                in.close();

                Log.trace(this, "read:\n\r" + settings);
            }
            else
            {
                Log.trace(this, "Configuration file " + configFile + " not found !!");
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
        Log.trace(this, "readConfigFile()<--");
     }

    /**
     * mkdir creates only the last directory level. For example, a user.home of /home/u gives
     * /home/u/.alnodor/ and the file /home/u/.alnodor/net.alnodor.ini. The whole file is
     * rewritten from settings each time.
     */
    private void writeConfigFile()
    {
        Log.trace(this, "writeConfigFile()-->");
        try
        {
            File current;
            File config;
            boolean dirExists;

            current = new File(configDir);
            dirExists = current.exists();

            if (!dirExists)
            {
              Log.trace(this, "creating missing directory ...");
              dirExists = current.mkdir();
            }

            // only at this momemt we really can write the ini
            if (dirExists)
            {
                config = new File(configFile);

                Log.trace(this, "writting configuration file ...");
                FileOutputStream out = new FileOutputStream(config);
                Log.trace(this, "write:\n\r" + settings);
                // Writes every key in settings with this text as a header comment, replacing the
                // earlier file content.
                settings.store(out, "AlnoDor Configuration"); // Can throw IOException
                
                out.close();
            }
            else
            {
                Log.error(this, "Configuration directory " + configDir + " couldn't be created !!");
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
        Log.trace(this, "writeConfigFile()<--");
     }

    /**
     * A null or unsupported name keeps the current choice, but the look and feel is still applied
     * again. So loadSettings with no saved key simply reapplies the current one.
     */
    public void setLookAndFeel(String name)
    {
        if (name != null && isLookAndFeelSupported(name))
            currentLookAndFeel = name;

        applyLookAndFeel();
    }

    private void applyLookAndFeel()
    {
    	// The Metal themes must be set before UIManager.setLookAndFeel, because the theme is read
    	// when the look and feel is installed. After installing, the frame's component tree is
    	// refreshed, then updateUI refreshes the windows outside that tree, and finally the
    	// matching radio item is selected. Any failure is logged and the previous look and feel
    	// stays in place.
    	try
        {
            // are we using special Kunststoff settings ?
            if (currentLookAndFeel.equalsIgnoreCase(metalLookAndFeelName))
                MetalLookAndFeel.setCurrentTheme(defaultMetalTheme);
            else
            if (currentLookAndFeel.equalsIgnoreCase(kunststoffLookAndFeelName))
                MetalLookAndFeel.setCurrentTheme(kunststoffTheme);

            // now set the look and feel
        	UIManager.setLookAndFeel(currentLookAndFeel);

            // use this code to realize the look&feel of all components in
            // this component and the underlying component hierarchy.
            SwingUtilities.updateComponentTreeUI(this);

            // if we directly make the call to the JFrame, we need to call an updateUI also
            this.updateUI();
			
            // set the selected state
            if (currentLookAndFeel.equals(metalLookAndFeelName))
				metalItem.setSelected(true);
			else                                             
			if (currentLookAndFeel.equals(windowsLookAndFeelName))
				windowsItem.setSelected(true);
			else                                             
			if (currentLookAndFeel.equals(macLookAndFeelName))
				macItem.setSelected(true);
			else
            if (currentLookAndFeel.equals(kunststoffLookAndFeelName))
				kunststoffItem.setSelected(true);
        }
        catch (Exception ex)
		{
			Log.logException(ex);
        }
    }
    
    /**
     * Loads the class by name and asks a new instance whether it can run on this platform. A
     * missing class, a failed creation or a class that is not a LookAndFeel all give false.
     */
    protected boolean isLookAndFeelSupported(String lookAndFeelName)
    {
        boolean exists = false;
        
        try
        {
            Class lookAndFeelClass = Class.forName(lookAndFeelName);
            exists = ((LookAndFeel)lookAndFeelClass.newInstance()).isSupportedLookAndFeel();
    	}
    	catch (Exception e)
        {
            exists = false;
        }
        
        return exists;
    }
    
    /**
     * An empty SIM list only shows an error. Otherwise the upload starts only after the user
     * answers Yes, and it runs on a new thread with the GUI disabled until it returns.
     */
    void uploadSimPhonebook(ActionEvent e)
    {
        // empty phonebook ?
        if (phonebookPanel.getPhonebookData().getSimEntries().count() == 0)
    {
            JOptionPane.showMessageDialog(this, 
                        "No SIM phonebook entries !!!\n", 
                        "Upload SIM Phonebook Error", 
                        JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // YES or NO
            int selected = JOptionPane.showConfirmDialog(this, 
                        "Are your sure ?", 
                        "Upload SIM Phonebook", 
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE);

            if (selected == JOptionPane.YES_OPTION)
            {
            	Runnable UploadSIM = new Runnable()
            	{
            		public void run()
            		{
				        // disable GUI
				        disableGui();

				        phonebookPanel.uploadPhonebook("SM");

		                // enable GUI
				        enableGui();
				    }
				};
            	
	            Thread UploadSIMPhonebook = new Thread(UploadSIM);
	            UploadSIMPhonebook.start();
            }
        }
    }

    void uploadMobilePhonebook(ActionEvent e)
    {
        // empty phonebook ?
        if (phonebookPanel.getPhonebookData().getMobileEntries().count() == 0)
        {
            JOptionPane.showMessageDialog(this, 
                        "No mobile phonebook entries !!!\n", 
                        "Upload Mobile Phonebook Error", 
                        JOptionPane.ERROR_MESSAGE);
           }
        else
        {
            // YES or NO
            int selected = JOptionPane.showConfirmDialog(this, 
                        "Are your sure ?", 
                        "Upload Mobile Phonebook", 
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE);

            if (selected == JOptionPane.YES_OPTION)
            {
            	Runnable UploadMobile = new Runnable()
            	{
            		public void run()
            		{
				        // disable GUI
				        disableGui();

				        phonebookPanel.uploadPhonebook("ME");

		                // enable GUI
				        enableGui();
				    }
				};
            	
                Thread UploadMobilePhonebook = new Thread(UploadMobile);
                UploadMobilePhonebook.start();
            }
        }        
    }

    /**
     * The empty check counts both stores together. Only when both are empty is the upload refused.
     */
    void uploadAllPhonebooks(ActionEvent e)
    {
        // empty phonebook ?
        if (phonebookPanel.getPhonebookData().countEntries() == 0)
        {
            JOptionPane.showMessageDialog(this, 
                        "No phonebook entries !!!\n", 
                        "Upload Phonebook Error", 
                        JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            // YES or NO
            int selected = JOptionPane.showConfirmDialog(this, 
                        "Are your sure ?", 
                        "Upload Phonebook", 
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE);

            if (selected == JOptionPane.YES_OPTION)
            {
            	Runnable UploadAll = new Runnable()
            	{
            		public void run()
            		{
				        // disable GUI
				        disableGui();

				        // SIM first, then mobile, one after the other on the same thread. The GUI
				        // stays disabled across both transfers.
				        phonebookPanel.uploadPhonebook("SM");
				        phonebookPanel.uploadPhonebook("ME");

		                // enable GUI
				        enableGui();
				    }
				};
            	
		        Thread UploadAllPhonebooks = new Thread(UploadAll);
		        UploadAllPhonebooks.start();
            }
        }
    }

    /**
     * Downloads skip the empty check and the confirmation step. The retrieve menu holding them is
     * enabled only while connected.
     */
    void downloadMobilePhonebook(ActionEvent e)
    {
    	Runnable DownloadMobile = new Runnable()
    	{
    		public void run()
    		{
		        // disable GUI
		        disableGui();

		        phonebookPanel.retrievePhonebook("ME");

                // enable GUI
		        enableGui();
		    }
		};
    	
        Thread DownloadMobilePhonebook = new Thread(DownloadMobile);
        DownloadMobilePhonebook.start();
    }

    void downloadSimPhonebook(ActionEvent e)
    {
    	Runnable DownloadSIM = new Runnable()
    	{
    		public void run()
    		{
		        // disable GUI
		        disableGui();

		        phonebookPanel.retrievePhonebook("SM");

                // enable GUI
		        enableGui();
		    }
		};

        Thread DownloadSIMPhonebook = new Thread(DownloadSIM);
        DownloadSIMPhonebook.start();
    }

    /**
     * Fetches the SIM store, then the mobile store, on one thread, re-enabling the GUI only after
     * both have finished.
     */
    void downloadAllPhonebooks(ActionEvent e)
    {
        Runnable DownloadAll = new Runnable()
        {
            public void run()
    		{
                // disable GUI
                disableGui();

		        phonebookPanel.retrievePhonebook("SM");
		        phonebookPanel.retrievePhonebook("ME");

                // enable GUI
		        enableGui();
		    }
		};
    	
        Thread DownloadAllPhonebooks = new Thread(DownloadAll);
        DownloadAllPhonebooks.start();
    }
	
	void selectMetalLookAndFeel(ActionEvent e)
	{
		setLookAndFeel(metalLookAndFeelName);
	}
	
	void selectWindowsLookAndFeel(ActionEvent e)
	{
		setLookAndFeel(windowsLookAndFeelName);
	}

	void selectMacLookAndFeel(ActionEvent e)
	{
		setLookAndFeel(macLookAndFeelName);
	}

    void selectKunststoffLookAndFeel(ActionEvent e)
    {
        setLookAndFeel(kunststoffLookAndFeelName);
    }

    /**
     * Creates the window once at 220x65 and centres it again on each call, so it follows the frame
     * if the frame was moved.
     */
    public ConnectingWindow getProgressWindow()
    {
        if (progressWindow == null)
        {
            progressWindow = new ConnectingWindow(this);
            progressWindow.setSize(220, 65);
        }

        centerDialog(progressWindow);
        
        return progressWindow;
    }
    
    /**
     * JFrame itself has no updateUI, so this method is called directly by applyLookAndFeel after
     * updateComponentTreeUI. It updates the windows that are not children of the frame and
     * re-reads the label background that the two status fields use.
     */
    public void updateUI()
    {
        if (connectionStatus != null)
            connectionStatus.setBackground(UIManager.getColor("Label.background"));

        if (infoField != null)
            infoField.setBackground(UIManager.getColor("Label.background"));

        
        // The dialogs may not exist yet, because the constructor applies a look and feel before
        // creating them, and the progress window exists only after its first use.
        if (settingsDialog != null)
            SwingUtilities.updateComponentTreeUI(settingsDialog);

        if (aboutDialog != null)
            SwingUtilities.updateComponentTreeUI(aboutDialog);

        if (fileChooser != null)
            SwingUtilities.updateComponentTreeUI(fileChooser);

        if (progressWindow != null)
            SwingUtilities.updateComponentTreeUI(progressWindow);
    }

}
