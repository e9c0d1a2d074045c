package net.alnodor.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.alnodor.gui.AlnoDor;

public class SplashWindow extends JWindow 
{
	/**
	 * Default delay in milliseconds, replaced by the constructor argument before the window is
	 * shown.
	 */
	int displayMillis = 5000;

	JPanel contentPanel = new JPanel();
	GridLayout rootLayout = new GridLayout();
	BorderLayout panelLayout = new BorderLayout();
	JLabel imageLabel = new JLabel();
	JLabel copyrightLabel = new JLabel();
	Color textColor = new Color(24, 65, 168);

	public SplashWindow(int i) 
	{
		super((Frame) null);
		try 
		{
			buildLayout();
			pack();
			// Set before showSplash, which copies it into a final local for the timer thread.
			displayMillis = i;
			showSplash();
		} 
		catch (Exception exception) 
		{
			exception.printStackTrace();
		}
	}

	private void showSplash() 
	{
		// Centres on the content panel's preferred size. On a 1024-pixel-wide screen, a panel 400
		// pixels wide gets x = 512 - 200 = 312.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension preferredSize = contentPanel.getPreferredSize();
		setLocation(screenSize.width / 2 - preferredSize.width / 2,
				screenSize.height / 2 - preferredSize.height / 2);
		// A press closes the window early; the timer thread keeps running regardless.
		addMouseListener(new MouseAdapter() 
			{
				public void mousePressed(MouseEvent mouseevent) 
				{
					setVisible(false);
					dispose();
				}
			});
		
		// Anonymous classes can only capture final locals, so the delay is copied here.
		final int pause = displayMillis;
		final Runnable closerRunner = new Runnable() 
		{
			public void run() {
				setVisible(false);
				dispose();
			}
		};
		Runnable waitRunner = new Runnable() 
		{
			public void run() 
			{
				try 
				{
					Thread.sleep(pause);
					// Swing components are touched only on the event dispatch thread, and
					// invokeAndWait blocks this thread until the close has run. An interrupted
					// sleep or a failed close is printed, and the window then stays open.
					SwingUtilities.invokeAndWait(closerRunner);
				} 
				catch (Exception exception) 
				{
					exception.printStackTrace();
				}
			}
		};
		// Shown before the thread starts, so the delay counts from when the window appears.
		setVisible(true);
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}

	private void buildLayout() throws Exception 
	{
		getContentPane().setLayout(rootLayout);
		contentPanel.setLayout(panelLayout);
		contentPanel.setBackground(Color.white);
		contentPanel.setBorder(BorderFactory.createEtchedBorder());
		imageLabel.setPreferredSize(new Dimension(400, 215));
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		// The image is resolved relative to AlnoDor's package.
		imageLabel.setIcon(new ImageIcon(AlnoDor.class.getResource("resourcen/splash.jpg")));
		imageLabel.setIconTextGap(0);
		imageLabel.setBackground(Color.white);
		imageLabel.setForeground(textColor);
		imageLabel.setOpaque(true);
		imageLabel.setText("Version 2.01");
		// The version text goes under the image.
		imageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		copyrightLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		copyrightLabel.setForeground(textColor);
		copyrightLabel.setPreferredSize(new Dimension(148, 20));
		copyrightLabel.setText("Copyright (c) 2002 by Example Soft");
		contentPanel.add(imageLabel, BorderLayout.CENTER);
		contentPanel.add(copyrightLabel, BorderLayout.SOUTH);
		getContentPane().add(contentPanel, null);
	}
}
