package net.alnodor.gui;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import net.alnodor.gui.dialog.DebugPropertiesDialog;
import net.alnodor.gui.dialog.SplashWindow;
import net.alnodor.log.Log;

public class AlnoDor {

  boolean packFrame = true;
  SMSGuiFrame frame;

  /**Konstruktor*/
  public AlnoDor() throws Throwable {

	new SplashWindow(5000);
  	frame = new SMSGuiFrame();


	//Validate frames that have preset sizes
	//Pack frames that have useful preferred size info,
	//e.g. from their layout
	if (packFrame) {
	  frame.pack();
	}
	else {
	  frame.validate();
	}


	//Settings

	String TempWidth = SMSGuiFrame.settings.getProperty("application.width");
	String TempHeight = SMSGuiFrame.settings.getProperty("application.height");

	int width = 500;
	int height = 520;

	try{
		// Defaults apply unless both properties are set; if only the height fails to parse, the
		// parsed width stays.
		if (TempWidth!=null && TempHeight!=null){
			width = Integer.parseInt(TempWidth);
			height = Integer.parseInt(TempHeight);
		}
	}
	catch(NumberFormatException ne) {
		Log.error(this, ne.toString());
	}

	frame.setSize(width, height);


	//Center the window
  	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	// Clamping only affects the position: a 500x520 frame on a 1024x768 screen is placed at
	// (262,124).
	if (frameSize.height > scrSize.height) {
	  frameSize.height = scrSize.height;
	}
	if (frameSize.width > scrSize.width) {
	  frameSize.width = scrSize.width;
	}
	frame.setLocation((scrSize.width - frameSize.width) / 2, (scrSize.height - frameSize.height) / 2);


	// Icon
	frame.setIconImage(Toolkit.getDefaultToolkit().createImage(SMSGuiFrame.class.getResource("resourcen/smsicon.gif")));

	//Register the debug hotkey
	installDebugHotkey();

	//Display it...
	frame.setVisible(true);
  }

	private void installDebugHotkey(){

		AWTEventListener awe = new AWTEventListener(){
			DebugPropertiesDialog debugDialog = new DebugPropertiesDialog();
			boolean consuming = false;
		    public void eventDispatched(AWTEvent event) {
			    // The cast relies on the listener being registered for key events only.
			    KeyEvent e = (KeyEvent) event;
				// Alt+Shift+D opens the debug dialog; key events are swallowed while it is shown
				if(!consuming){
					if(e.getKeyChar()=='D' && e.isAltDown() && e.isShiftDown()){
						// The flag is cleared as soon as setVisible returns.
						consuming=true;
						debugDialog.setSize(220,200);
						frame.centerDialog(debugDialog);
						debugDialog.setVisible(true);
						e.consume();
						consuming=false;
					}
				}
				else
					e.consume();

		    }
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(awe,AWTEvent.KEY_EVENT_MASK);

	}


	/**
	 * Erzeugt ein Objekt der Klasse AlnoDor.
	 * @param args String[]
	 */
	public static void main(String[] args) {

		try{
			// Set before file output so a failure to open debug.log is still printed.
			Log.setLevel(Log.ERROR);
			Log.setFileOutput(true);
		}
		catch(Throwable t){
			Log.logException(t);
		}
		try {
	      new AlnoDor();
	    }
	    catch(Throwable t) {
	      Log.logException(t);
	    }
	}

}
