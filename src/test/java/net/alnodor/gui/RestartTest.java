package net.alnodor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.alnodor.log.Log;

import org.junit.Test;

/** Exit and start again, each in a JVM of its own, as a user closes and restarts the program. */
public class RestartTest {

  static String run(File home, String step) throws Exception {
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home,
        RestartTest.class.getName(), step).redirectErrorStream(true).directory(home).start();
    String output = new String(p.getInputStream().readAllBytes(), "UTF-8");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(output, 0, p.exitValue());
    return output;
  }

  /**
   * The "show" step. Without a window manager, the answer to the start's pack can now and then
   * arrive between the program's setSize and setLocation, which then give the frame its packed
   * size (450x451) back; such a start is tried again, twice at most.
   */
  static String show(File home) throws Exception {
    String shown = run(home, "show");
    for (int i = 0; i < 2 && shown.contains("size 450x451 "); i++)
      shown = run(home, "show");
    return shown;
  }

  /** "change" changes the settings and closes the window; "show" prints what the start restored. */
  public static void main(String[] args) throws Throwable {
    Log.setLevel(Log.ERROR);
    final SMSGuiFrame frame = new AlnoDor().frame;
    // the window system answers each resize of the start (pack, then the stored size) later;
    // let those answers arrive before the size is changed or read
    new Robot().waitForIdle();
    if (args[0].equals("change")) {
      SwingUtilities.invokeAndWait(() -> {
        frame.setSize(640, 560);
        frame.selectMetalLookAndFeel(null);
        frame.messagesPanel.splitPane.setDividerLocation(160);
        frame.newSmsPanel.jCbPhone.addHistoryEntry("+15550101");
        frame.newSmsPanel.jCbPhone.addHistoryEntry("+15550102"); // the newest, on top again at the start
        frame.phonebookPanel.openPhonebookFile(System.getProperty("user.home") + "/book.dat");
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      });
      Thread.sleep(30000);
    } else {
      System.out.println("size " + frame.getWidth() + "x" + frame.getHeight()
          + " divider " + frame.messagesPanel.splitPane.getDividerLocation()
          + " column " + frame.messagesPanel.smsTable.getColumnModel().getColumn(2).getPreferredWidth()
          + " laf " + UIManager.getLookAndFeel().getClass().getSimpleName()
          + " history " + frame.newSmsPanel.jCbPhone.getItemAt(0)
          + " phonebook " + frame.phonebookPanel.fileNameLabel.getText()
          + " entries " + frame.phonebookPanel.getPhonebookData().countEntries());
      System.exit(0);
    }
  }

  @Test
  public void settingsWrittenAtExitComeBackAtStart() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    Files.write(new File(home, "book.dat").toPath(), "SIM: (1-4),20,14\n1,+15550101,Anna\n".getBytes("UTF-8"));
    run(home, "change");
    String ini = new String(Files.readAllBytes(new File(home, ".alnodor/net.alnodor.ini").toPath()), "ISO-8859-1");
    assertTrue(ini, ini.contains("application.look&Feel=javax.swing.plaf.metal.MetalLookAndFeel"));
    assertTrue(new File(home, ".alnodor/history").exists());
    String column = ini.replaceAll("(?s).*table.sms.column.width.2=(\\d+).*", "$1");
    String shown = show(home);
    assertTrue(shown, shown.contains("size 640x560 divider 160 column " + column + " laf MetalLookAndFeel history +15550102 phonebook "
        + home + "/book.dat entries 1"));
  }

  @Test
  public void badNumbersInTheSettingsKeepTheDefaults() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    new File(home, ".alnodor").mkdir();
    Files.write(new File(home, ".alnodor/net.alnodor.ini").toPath(),
        ("application.width=wide\napplication.height=600\napplication.divider=low\n"
            + "table.sms.column.width.2=x\napplication.look&Feel=no.such.LookAndFeel\n").getBytes("ISO-8859-1"));
    String shown = show(home);
    assertTrue(shown, shown.contains("size 500x520 divider 140 column 75 laf KunststoffLookAndFeel"));
    assertTrue(shown, shown.contains("NumberFormatException: For input string: \"wide\""));
    assertTrue(shown, shown.contains("NumberFormatException: For input string: \"low\""));
  }
}
