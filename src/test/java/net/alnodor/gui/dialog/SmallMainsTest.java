package net.alnodor.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import net.alnodor.StandInPhone;
import net.alnodor.gui.StartTest;
import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;
import net.alnodor.phonebook.PhonebookInfo;

import org.junit.Test;

public class SmallMainsTest {

  @Test
  public void smallMainsRun() throws Exception {
    Files.write(new File("test2.dat").toPath(), "SIM: (1-4),20,14\n1,+15550101,Anna\n".getBytes("UTF-8"));
    int[] debugWidth = new int[1];
    new Thread(() -> { // the debug dialog is modal: read its width, then close it
      try {
        StandInPhone.waitUntil(() -> StartTest.debugDialog() != null);
        DebugPropertiesDialog dialog = StartTest.debugDialog();
        debugWidth[0] = dialog.getWidth();
        SwingUtilities.invokeLater(() -> dialog.setVisible(false));
      } catch (InterruptedException e) {
      }
    }).start();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Phonebook.main(null);
      PhonebookInfo.main(null);
      PhonebookEntry.main(null);
      DebugPropertiesDialog.main(null);
      ImageButtonWindow.main(null);
    } finally {
      System.setOut(out);
    }
    String s = printed.toString();
    assertTrue(s, s.contains("SIM Entries: \n[1,\"+15550101\",145,\"Anna\"]"));
    assertTrue(s, s.contains("First Index: 1\nLast Index: 150\nMaxNameLength: 20\nMaxNumberLength: 16"));
    assertTrue(s, s.contains("1,\"+15550100\",145,\"Jane Doe\""));
    assertTrue(new File("test2.dat~").exists());
    assertEquals(220, debugWidth[0]);
    ImageButtonWindow window = AboutDialogTest.hiddenWindow();
    assertEquals(450, window.getWidth());
    SwingUtilities.invokeAndWait(window.firstButton::doClick);
    assertFalse(window.isShowing());
  }
}
