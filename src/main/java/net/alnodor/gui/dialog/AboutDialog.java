/*
 * Shows a fixed-size About dialog with a logo, the version, the VM version and two link-styled
 * buttons that open a web page and a mail link in an external program. initComponents builds the
 * whole panel tree once from the constructor. Mouse enter and exit handlers swap each link's label
 * between plain and underlined HTML made from shared start and end tags. The OK button and the
 * window-close event both hide the dialog. Four presses on a small spot of the logo hide it and
 * open a separate window that the owner frame centres.
 */
package net.alnodor.gui.dialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.alnodor.gui.SMSGuiFrame;
import net.alnodor.gui.beans.ColorButton;
import net.alnodor.log.Log;

public class AboutDialog extends JDialog implements ActionListener 
{
	JPanel mainPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JButton okButton = new ColorButton();
	BorderLayout mainLayout;
	GridLayout infoLayout;
	JPanel infoPanel;
	JPanel logoPanel;
	BorderLayout logoPanelLayout;
	JLabel versionLabel;
	JLabel logoLabel;
	JLabel freewareLabel;
	JLabel copyrightLabel;
	JLabel vmVersionLabel;
	JButton websiteButton;
	JButton mailButton;
	
	/**
	 * Public constant shown in the version label.
	 */
	public static final String m_strVersion = "Version 2.01";
	/**
	 * Read from the "browser" system property; on the first non-Windows openUrl without it, a
	 * default command is stored here and kept for later calls.
	 */
	private String browserCommand;
	private final String osName;
	private final String vmVersion;
	private final String websiteUrl;
	private final String mailtoUrl;
	private final String htmlStartTag;
	private final String htmlEndTag;

	/**
	 * Each label pair differs only by the <u> wrapper, so entering and leaving a button toggles
	 * the underline while the text stays the same.
	 */
	private final String mailtoLabelHtml;
	private final String mailtoLabelHtmlUnderlined;
	private final String websiteLabelHtml;
	private final String websiteLabelHtmlUnderlined;
	/**
	 * Assigned only when initComponents succeeds; onLogoPressed casts it to SMSGuiFrame to centre
	 * the hidden window.
	 */
	private Frame owner;
	FlowLayout southLayout;
	

	public AboutDialog(Frame frame) 
	{
		super(frame);
		browserCommand = System.getProperty("browser");
		osName = System.getProperty("os.name");
		vmVersion = System.getProperty("java.vm.version");
		websiteUrl = "http://www.textmessenger.example";
		mailtoUrl = "mailto:info@textmessenger.example";
		htmlStartTag = "<html><center><font size='-1' color=blue face='Arial'><b>";
		
		owner = null;
		southLayout = new FlowLayout();
		
		htmlEndTag = "</b></font></center></html>";
		mailtoLabelHtml = htmlStartTag+ mailtoUrl +htmlEndTag;
		mailtoLabelHtmlUnderlined = htmlStartTag + "<u>" + mailtoUrl +"</u>"+htmlEndTag;
		websiteLabelHtml = htmlStartTag+ websiteUrl  + htmlEndTag;
		websiteLabelHtmlUnderlined = htmlStartTag+ "<u>" + websiteUrl  + "</u>" +htmlEndTag;
		
		// Makes processWindowEvent receive window events even though no WindowListener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try 
		{
			initComponents();
			
			// Reached only when initComponents did not throw.
			owner = frame;
		} 
		catch (Exception exception) 
		{
			Log.logException(exception);
		}
		
		// Runs even when initComponents failed, so the dialog is packed with whatever was built.
		pack();
	}

	/**
	 * The dialog is registered as an ActionListener only on okButton; the link buttons use their
	 * own anonymous listeners.
	 */
	public void actionPerformed(ActionEvent evt) 
	{
		if(evt.getSource()== okButton)
		{
			closeDialog();
		}
	}

	/**
	 * After the hide, the super call still applies the DISPOSE_ON_CLOSE set in initComponents, so
	 * a closed dialog is also disposed.
	 */
	protected void processWindowEvent(WindowEvent evt) 
	{
		if(evt.getID() == WindowEvent.WINDOW_CLOSING)
		{
			closeDialog();
		}
	
		//	Super verwenden, um Listener zu behandeln
		super.processWindowEvent(evt);
	}

	/**
	 * Only hides, so the same instance can be shown again with its components intact.
	 */
	void closeDialog()
	{
		this.setVisible(false);
	}
	
	void onWebsiteClick(ActionEvent evt) 
	{
		openUrl(websiteUrl);
	}
	
	void onWebsiteEntered(MouseEvent event) 
	{
		websiteButton.setText(websiteLabelHtmlUnderlined);
	}
	
	void onWebsiteExited(MouseEvent event) 
	{
		websiteButton.setText(websiteLabelHtml);
	}
		
	/**
	 * Hands the URL to the OS URL handler on Windows, and otherwise to browserCommand. Any failure
	 * and a null os.name are only logged; the user sees nothing.
	 */
	void openUrl(String url) 
	{
		try 
		{
			if(osName != null)
			{
				if (osName.startsWith("Windows")) 
				{
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " +  url);
				}
				else
				{
					if(browserCommand == null)
					{
						browserCommand = "netscape";
					}
					
					// Runtime.exec(String) splits this line on whitespace, so the command may
					// carry its own arguments before the URL.
					Runtime.getRuntime().exec(browserCommand + " " + url);
				}
			}
			else
			{
				Log.error(this, "OS Name Property is null !!!" );
			}			
		} 
		catch (Exception e) 
		{
			Log.logException(e);
		}
	}
	
	void onLogoPressed(MouseEvent event) 
	{
		// Every press point is traced, which helps locate the small spot tested below.
		Log.trace(this, event.getPoint().toString());
		// four clicks on a small spot of the logo open a hidden window
		if(event.getX() > 186 && event.getX() < 193 && event.getY() > 37 && event.getY() < 43 && event.getClickCount() == 4)
		{
			this.setVisible(false);
			
			// The window gets a fixed 440 by 190 size before the owner centres it.
			ImageButtonWindow imageButtonWindow = new ImageButtonWindow();
			imageButtonWindow.setSize(440, 190);
			((SMSGuiFrame)this.owner).centerDialog(imageButtonWindow);
			
			imageButtonWindow.setVisible(true);
		}
	}
	void onMailClick(ActionEvent event)
	{
		openUrl(mailtoUrl);
	}
	
	void onMailEntered(MouseEvent event) 
	{
		mailButton.setText(mailtoLabelHtmlUnderlined);
	}
	
	void onMailExited(MouseEvent event) 
	{
		mailButton.setText(mailtoLabelHtml);
	}

	/**
	 * Called once from the constructor; any exception from it is logged there.
	 */
	private void initComponents() throws Exception
	{
		this.setTitle("About");
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		mainLayout = new BorderLayout();
		mainPanel.setLayout(mainLayout);
		okButton.setText("Ok");
		okButton.addActionListener(this);
		
		
		mainPanel.setBackground(Color.white);
		infoLayout = new GridLayout();
		// With the default column count of 0, six rows give one column, one cell per info
		// component in the order they are added below.
		infoLayout.setRows(6);
		infoLayout.setVgap(5);
		infoPanel = new JPanel();
		infoPanel.setLayout(infoLayout);
		logoPanel = new JPanel();
		logoPanelLayout = new BorderLayout();
		logoPanel.setLayout(logoPanelLayout);
		versionLabel = new JLabel();
		versionLabel.setBackground(Color.white);
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		versionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		versionLabel.setText(m_strVersion);
		logoLabel = new JLabel();
		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The logo image is resolved relative to SMSGuiFrame's package, not this one.
		logoLabel.setIcon(new ImageIcon(SMSGuiFrame.class.getResource("resourcen/alnodor_logo.jpg")));
		// Presses are used, not clicks; getClickCount counts presses within the platform's
		// multi-click interval.
		logoLabel.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent event)
				{
					onLogoPressed(event);
				}
			});
		
		logoPanel.setBackground(Color.white);
		buttonPanel.setBackground(Color.white);
		buttonPanel.setLayout(southLayout);
		infoPanel.setBackground(Color.white);
		freewareLabel = new JLabel();
		// GridLayout makes every cell as big as its largest child's preferred size, so these tiny
		// sizes do not shrink the label's row.
		freewareLabel.setPreferredSize(new Dimension(20, 0));
		freewareLabel.setHorizontalAlignment(SwingConstants.CENTER);
		freewareLabel.setText("Freeware");
		freewareLabel.setMinimumSize(new Dimension(20, 0));
		freewareLabel.setMaximumSize(new Dimension(20, 0));
		copyrightLabel = new JLabel();
		copyrightLabel.setText("Copyright (c) 2002 by Example Soft");
		copyrightLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		vmVersionLabel = new JLabel();
		vmVersionLabel.setPreferredSize(new Dimension(20, 0));
		vmVersionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		vmVersionLabel.setText("VM Version: " + vmVersion);
		vmVersionLabel.setMinimumSize(new Dimension(20, 0));
		vmVersionLabel.setMaximumSize(new Dimension(20, 0));
		websiteButton = new JButton();
		websiteButton.setBackground(Color.white);
		// Without border, fill and focus painting, the button looks like plain link text over the
		// white panel.
		websiteButton.setBorder(null);
		websiteButton.setBorderPainted(false);
		websiteButton.setContentAreaFilled(false);
		websiteButton.setFocusPainted(false);
		websiteButton.setRolloverEnabled(true);
		websiteButton.setText(websiteLabelHtml);
		websiteButton.addMouseListener(new MouseAdapter() 
			{
				public void mouseEntered(MouseEvent event)
				{
					onWebsiteEntered(event);
				}
				public void mouseExited(MouseEvent event)
				{
					onWebsiteExited(event);
				}
			});
		
		websiteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					onWebsiteClick(event);
				}
			});
			
		
		mailButton = new JButton();
		mailButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					onMailClick(event);
				}
			});
		

		mailButton.addMouseListener(new MouseAdapter() 
			{
				public void mouseEntered(MouseEvent event)
				{
					onMailEntered(event);
				}
				public void mouseExited(MouseEvent event)
				{
					onMailExited(event);
				}
			});
		
		mailButton.setText(mailtoLabelHtml);
		mailButton.setRolloverEnabled(true);
		mailButton.setFocusPainted(false);
		mailButton.setContentAreaFilled(false);
		mailButton.setBorderPainted(false);
		mailButton.setBorder(null);
		mailButton.setBackground(Color.white);
		
		// Adds 7 pixels above and below the OK button row.
		southLayout.setVgap(7);
		// Nesting is: mainPanel fills the content pane; logoPanel fills mainPanel with the logo
		// north and the info grid in the centre; the button panel sits south.
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(logoPanel, BorderLayout.CENTER);
		logoPanel.add(infoPanel, BorderLayout.CENTER);
		infoPanel.add(versionLabel, null);
		infoPanel.add(copyrightLabel, null);
		infoPanel.add(freewareLabel, null);
		infoPanel.add(vmVersionLabel, null);
		infoPanel.add(mailButton, null);
		infoPanel.add(websiteButton, null);
		logoPanel.add(logoLabel, BorderLayout.NORTH);
		buttonPanel.add(okButton, null);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	}
}
