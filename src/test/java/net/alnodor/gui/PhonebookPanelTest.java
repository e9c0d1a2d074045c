package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.alnodor.Dialogs;
import net.alnodor.StandInPhone;
import net.alnodor.phonebook.PhonebookEntry;

import org.junit.Test;

public class PhonebookPanelTest {

  static PhonebookEntry select(PhonebookPanel panel, String name) throws Exception {
    JTable table = panel.tablePanel.getPhoneTable();
    Frames.selectRow(table, 1, name);
    return panel.getTableModel().getRow(table.getSelectedRow());
  }

  /** "name storage:index" of every row, as the table shows them. */
  static String rows(PhonebookPanel panel) {
    String s = "";
    for (int row = 0; row < panel.getTableModel().getRowCount(); row++) {
      PhonebookEntry e = panel.getTableModel().getRow(row);
      s += e.getName() + " " + e.getStorage() + ":" + e.getIndex() + ";";
    }
    return s;
  }

  static void waitForRows(SMSGuiFrame frame, String expected) throws Exception {
    Frames.awaitJob(frame);
    assertEquals(expected, rows(frame.phonebookPanel));
  }

  @Test
  public void getNewEditCopyMoveDeleteAndMatchingError() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("Yes")) {
      SMSGuiFrame frame = Frames.connected(phone);
      PhonebookPanel panel = frame.phonebookPanel;
      panel.onGetClicked(null);
      waitForRows(frame, "Anna Smith 0:1;Bob Jones 1:2;Office, Front 0:3;");

      SwingUtilities.invokeLater(() -> panel.onNewClicked(null));
      Frames.fillEntryDialog("Carol White", "+15550103", 0);
      waitForRows(frame, "Anna Smith 0:1;Bob Jones 1:2;Carol White 0:2;Office, Front 0:3;");

      select(panel, "Anna Smith");
      // a double click: its press and click both count two
      JTable table = panel.tablePanel.getPhoneTable();
      Rectangle cell = table.getCellRect(table.getSelectedRow(), 1, true);
      SwingUtilities.invokeLater(() -> {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_CLICKED})
          table.dispatchEvent(new MouseEvent(table, id, 0, 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
      });
      Frames.fillEntryDialog("Anna Jones", null, 1);
      waitForRows(frame, "Anna Jones 1:1;Bob Jones 1:2;Carol White 0:2;Office, Front 0:3;");
      NewSmsTest.onEdt(() -> { });
      assertNull("one edit for one double click", Frames.entryDialog());

      select(panel, "Bob Jones");
      panel.onPopupAction(new ActionEvent(panel, 0, "Copy To SIM"));
      waitForRows(frame, "Anna Jones 1:1;Bob Jones 0:1;Bob Jones 1:2;Carol White 0:2;Office, Front 0:3;");
      select(panel, "Office, Front");
      panel.onPopupAction(new ActionEvent(panel, 0, "Move To Mobile"));
      waitForRows(frame, "Anna Jones 1:1;Bob Jones 0:1;Bob Jones 1:2;Carol White 0:2;Office, Front 1:3;");

      PhonebookEntry carol = select(panel, "Carol White");
      panel.onDeleteClicked(null);
      waitForRows(frame, "Anna Jones 1:1;Bob Jones 0:1;Bob Jones 1:2;Office, Front 1:3;");
      assertNull(frame.mobileConnection.readPhonebookEntry(carol));
      String mobile = frame.mobileConnection.getMobilePhonebook(null).toString();
      assertEquals("[1,\"+15550101\",145,\"Anna Jones\", 2,\"+15550102\",145,\"Bob Jones\", "
          + "3,\"5550104\",129,\"Office, Front\"]", mobile);
      assertEquals("[1,\"+15550102\",145,\"Bob Jones\"]", frame.mobileConnection.getSIMPhonebook(null).toString());

      // the table no longer matches the phone: nothing is deleted
      select(panel, "Anna Jones").setName("Anna Changed");
      panel.onDeleteClicked(null);
      Frames.awaitJob(frame);
      dialogs.await("Matching Error: Selected entry doesn't match with the mobile entry !!!\n"
          + "Selected Entry:\nIndex: 1\nNumber: +15550101\nName: Anna Changed\n"
          + "Mobile Entry:\nIndex: 1\nNumber: +15550101\nName: Anna Jones");
      assertEquals(mobile, frame.mobileConnection.getMobilePhonebook(null).toString());
      Frames.disconnect(frame);
    }
  }

  @Test
  public void uploadAsksAndWarnsWhenTheLengthsDiffer() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("Yes")) {
      SMSGuiFrame frame = Frames.connected(phone);
      File book = File.createTempFile("book", ".dat");
      Files.write(book.toPath(), "SIM: (1-4),20,10\n2,5550106,Eve\n".getBytes("UTF-8"));
      frame.phonebookPanel.openPhonebookFile(book.getPath());

      SwingUtilities.invokeLater(() -> frame.uploadMobilePhonebook(null));
      dialogs.await("Upload Mobile Phonebook Error: No mobile phonebook entries");

      SwingUtilities.invokeLater(() -> frame.uploadSimPhonebook(null));
      dialogs.await("Upload SIM Phonebook: Are your sure");
      dialogs.answer = "No";
      dialogs.await("SIM Phonebook Parameters Warning: Phonebook entry name length doesn't match !!\r\n"
          + "SIM Max Name Length : 14\r\nCurrent Max Name Length : 10");
      waitUntil(() -> Frames.idle(frame));
      assertEquals("[1,\"+15550101\",145,\"Anna Smith\", 3,\"5550104\",129,\"Office, Front\"]",
          frame.mobileConnection.getSIMPhonebook(null).toString());

      dialogs.answer = "Yes";
      dialogs.seen.clear();
      SwingUtilities.invokeLater(() -> frame.uploadSimPhonebook(null));
      dialogs.await("SIM Phonebook Parameters Warning");
      // the upload's end: the phone's limits are taken over, then the busy glass pane goes
      waitUntil(() -> frame.phonebookPanel.getPhonebookData().getSimEntries().getInfo().getMaxNameLength() == 14
          && Frames.idle(frame));
      assertEquals("[2,\"5550106\",129,\"Eve\"]", frame.mobileConnection.getSIMPhonebook(null).toString());
      Frames.disconnect(frame);
    }
  }
}
