package net.alnodor.gui.dialog;

import static net.alnodor.StandInPhone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import net.alnodor.gui.SMSGuiFrame;

import org.junit.Test;

public class AboutDialogTest {

  static ImageButtonWindow hiddenWindow() {
    for (Window w : Window.getWindows())
      if (w instanceof ImageButtonWindow && w.isShowing())
        return (ImageButtonWindow) w;
    return null;
  }

  static void pressLogo(AboutDialog about, int clicks) throws Exception {
    SwingUtilities.invokeAndWait(() -> about.logoLabel.dispatchEvent(new MouseEvent(about.logoLabel,
        MouseEvent.MOUSE_PRESSED, 0, 0, 190, 40, clicks, false, MouseEvent.BUTTON1)));
  }

  @Test
  public void linksStartTheBrowserAndFourClicksOpenTheHiddenWindow() throws Exception {
    File dir = Files.createTempDirectory("browser").toFile();
    File browser = new File(dir, "browser.sh");
    File opened = new File(dir, "opened");
    Files.write(browser.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$@\" >> " + opened + "\n").getBytes("UTF-8"));
    browser.setExecutable(true);
    System.setProperty("browser", browser.getPath());
    SMSGuiFrame frame = new SMSGuiFrame();
    AboutDialog about = new AboutDialog(frame);
    assertEquals("Version 2.01", about.versionLabel.getText());
    about.onWebsiteClick(null);
    waitUntil(() -> opened.length() > 0);
    about.onMailClick(null);
    waitUntil(() -> opened.length() > 33);
    assertEquals("http://www.textmessenger.example\nmailto:info@textmessenger.example\n",
        new String(Files.readAllBytes(opened.toPath()), "UTF-8"));

    SwingUtilities.invokeAndWait(() -> about.setVisible(true));
    pressLogo(about, 3);
    assertEquals(null, hiddenWindow());
    pressLogo(about, 4);
    ImageButtonWindow hidden = hiddenWindow();
    assertFalse(about.isShowing());
    assertEquals(200, hidden.firstButton.getIcon().getIconWidth());
    assertEquals(200, hidden.secondButton.getIcon().getIconWidth());
    SwingUtilities.invokeAndWait(hidden.secondButton::doClick);
    assertFalse(hidden.isShowing());
    frame.dispose();
  }
}
