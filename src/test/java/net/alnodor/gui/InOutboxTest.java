package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;
import static net.alnodor.gui.NewSmsTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import net.alnodor.Dialogs;
import net.alnodor.StandInPhone;
import net.alnodor.gui.dialog.NewSMSDialog;
import net.alnodor.pdu.SmsMessage;
import net.alnodor.pdu.SmsPdu;
import net.alnodor.phonebook.PhonebookEntry;

import org.junit.Test;

public class InOutboxTest {

  /** Loads a phonebook file with Anna in the SIM's slot 1, then gets the messages. */
  static MessagePanel loaded(SMSGuiFrame frame) throws Exception {
    File book = File.createTempFile("book", ".dat");
    Files.write(book.toPath(), "SIM: (1-4),20,14\n1,+15550101,Anna Smith\n".getBytes("UTF-8"));
    frame.phonebookPanel.openPhonebookFile(book.getPath());
    MessagePanel box = frame.messagesPanel;
    box.onGetClicked(null);
    // Get runs as a modem job, so the wait lasts until the count label reads 3 / 3 and the glass
    // pane is hidden again.
    waitUntil(() -> box.countValueLabel.getText().equals("3 / 3") && Frames.idle(frame));
    return box;
  }

  static String column(MessagePanel box, int column) {
    // Joins one column's cells from top to bottom, each followed by ";", so the order a sort
    // leaves can be checked as one string.
    String values = "";
    for (int row = 0; row < box.smsTable.getRowCount(); row++)
      values += box.smsTable.getValueAt(row, column) + ";";
    return values;
  }

  static void select(MessagePanel box, String text) throws Exception {
    // Column 3 holds the message text. After the row is selected, handleKeyPressed(null) runs on
    // the event thread as a key on the table would, and the detail and reply-button checks that
    // follow rely on it.
    Frames.selectRow(box.smsTable, 3, text);
    onEdt(() -> box.handleKeyPressed(null));
  }

  static void clickHeader(MessagePanel box, int column) throws Exception {
    onEdt(() -> {
      JTableHeader header = box.smsTable.getTableHeader();
      Rectangle r = header.getHeaderRect(column);
      // Only a press and a release are dispatched, 5 pixels inside the header cell; the assertions
      // after each call show that this pair toggles the sort.
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
        header.dispatchEvent(new MouseEvent(header, id, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
    });
  }

  @Test
  public void getFilterDetailSortAndDelete() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("Yes")) {
      SMSGuiFrame frame = Frames.connected(phone);
      // before the first Get the filter radios have nothing to filter
      onEdt(() -> {
        frame.messagesPanel.incomingRadio.doClick();
        frame.messagesPanel.allRadio.doClick();
      });
      MessagePanel box = loaded(frame);
      // ALL comes first, then the two storages the messages were read from.
      assertEquals(3, box.storageCombo.getItemCount());
      assertEquals("ALL", box.storageCombo.getItemAt(0));
      assertEquals("SM", box.storageCombo.getItemAt(1));
      assertEquals("ME", box.storageCombo.getItemAt(2));
      // The first click sorts column 3 in ascending order; column 2 shows the sender, with Anna's
      // number replaced by her phonebook name.
      clickHeader(box, 3);
      assertEquals("Call me back please;Meeting moved to 10 am.;On my way;", column(box, 3));
      assertEquals("+15550102;Anna Smith;+15550102;", column(box, 2));
      // A second click on the same header reverses the order.
      clickHeader(box, 3);
      assertEquals("On my way;Meeting moved to 10 am.;Call me back please;", column(box, 3));

      onEdt(() -> box.incomingRadio.doClick());
      assertEquals("2 / 3", box.countValueLabel.getText());
      // The label reads matching / total in the selected storage: incoming and SM together leave 1
      // of the 2 SM messages.
      onEdt(() -> box.storageCombo.setSelectedItem("SM"));
      assertEquals("1 / 2", box.countValueLabel.getText());
      onEdt(() -> box.outgoingRadio.doClick());
      assertEquals("On my way;", column(box, 3));
      onEdt(() -> {
        box.allRadio.doClick();
        box.storageCombo.setSelectedItem("ALL");
      });
      assertEquals("3 / 3", box.countValueLabel.getText());

      select(box, "Call me back please");
      assertEquals("Call me back please", box.messageDetail.messageArea.getText());
      assertEquals("Reply", box.replyButton.getText());
      // Delete asks for confirmation, and the "Yes" answer lets it go ahead; the test then checks
      // both the table and the connection's message list.
      box.onDeleteClicked(null);
      dialogs.await("Deleting SMS");
      waitUntil(() -> box.smsTable.getRowCount() == 2 && Frames.idle(frame));
      assertEquals("On my way;Meeting moved to 10 am.;", column(box, 3));
      List left = frame.mobileConnection.getMessages().getAllMessages();
      assertEquals(2, left.size());
      for (Object m : left)
        assertFalse(((SmsMessage) m).getText().equals("Call me back please"));
      Frames.disconnect(frame);
    }
  }

  @Test
  public void replyEditAndAddNumberToPhonebook() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("OK")) {
      SMSGuiFrame frame = Frames.connected(phone);
      MessagePanel box = loaded(frame);

      select(box, "Meeting moved to 10 am.");
      // a double click: its press, release and click all count two
      Rectangle cell = box.smsTable.getCellRect(box.smsTable.getSelectedRow(), 3, true);
      // invokeLater keeps the test thread free to poll for the reply dialog while the event thread
      // handles the clicks.
      SwingUtilities.invokeLater(() -> {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
          box.smsTable.dispatchEvent(new MouseEvent(box.smsTable, id, 0, 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
      });
      waitUntil(() -> box.replyDialog != null && box.replyDialog.isShowing());
      NewSMSDialog replyDialog = box.replyDialog;
      NewSMSPanel reply = box.replyDialog.getSmsPanel();
      // A reply to Anna's message is addressed to her number and starts with an empty text.
      assertEquals("+15550101", reply.jCbPhone.getSelectedItem());
      assertEquals("", reply.messageArea.getText());
      onEdt(() -> reply.messageArea.setText("Fine with me"));
      // Sending runs as a modem job; the information dialog that Dialogs answers with OK marks its
      // end.
      reply.onSendClicked(null);
      dialogs.await("Information Message: Message has been sent successfully");
      // Decodes the first PDU the phone logged, to check its address and text.
      SmsPdu sent = new SmsPdu(phone.sentPdus().get(0));
      assertEquals("+15550101", sent.getAddress());
      assertEquals("Fine with me", sent.getUserData());
      onEdt(() -> box.replyDialog.setVisible(false));
      // An empty task queued after the hide lets any events the hide posted run before the checks
      // below.
      onEdt(() -> { });
      assertSame("one reply dialog for one double click", replyDialog, box.replyDialog);
      assertFalse(replyDialog.isShowing());

      select(box, "On my way");
      // For an outgoing message the button reads Edit, and it opens the dialog with the stored
      // text and recipient instead of an empty reply.
      assertEquals("Edit", box.replyButton.getText());
      onEdt(() -> box.onReplyClicked(null));
      assertEquals("On my way", box.replyDialog.getSmsPanel().messageArea.getText());
      assertEquals("+15550102", box.replyDialog.getSmsPanel().jCbPhone.getSelectedItem());
      onEdt(() -> box.replyDialog.setVisible(false));

      select(box, "Call me back please");
      // invokeLater keeps the test thread free to fill the entry dialog that this click opens.
      SwingUtilities.invokeLater(() -> box.onAddContactClicked(null));
      // Only the name is typed in; the number comes from the selected message, and -1 leaves the
      // location combo as it is.
      Frames.fillEntryDialog("Bob Jones", null, -1);
      waitUntil(() -> frame.phonebookPanel.getPhonebookData().countEntries() == 2 && Frames.idle(frame));
      PhonebookEntry added = frame.phonebookPanel.getTableModel().getRow(1);
      // the SIM's first slot is taken, so the entry goes to the next free one
      assertEquals(2, added.getIndex());
      assertEquals("2,\"+15550102\",145,\"Bob Jones\"", frame.mobileConnection.readPhonebookEntry(added).toString());
      // The selected message's row now carries the new contact's name.
      assertEquals("Bob Jones", box.smsTableModel.getRow(box.smsTable.getSelectedRow()).getTag());
      Frames.disconnect(frame);
    }
  }
}
