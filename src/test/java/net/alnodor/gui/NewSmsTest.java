/*
 * Exercises the new message panel on a connected frame: send button states, splitting a long text
 * into three parts with a one-week validity, saving drafts, and save-and-send into the phone's
 * storage. It also covers running out of storage for a multi-part message and picking recipients
 * from the phonebook dialog. onEdt runs a task on the event thread and waits for it, text builds
 * repeatable message texts, and pressButton clicks a button in the open phonebook picker.
 */
package net.alnodor.gui;

import static net.alnodor.StandInPhone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.alnodor.Dialogs;
import net.alnodor.StandInPhone;
import net.alnodor.pdu.MessageBox;
import net.alnodor.pdu.SmsMessage;
import net.alnodor.pdu.SmsPdu;

import org.junit.Test;

public class NewSmsTest {

  /**
   * invokeAndWait returns only after the task has run, so reads after the call see its effect;
   * calling it from the event thread itself throws an Error.
   */
  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static String text(int length) {
    // Cycles a to z, so length 28 gives the alphabet followed by "ab", and every slice of the text
    // can be predicted.
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < length; i++)
      b.append((char) ('a' + i % 26));
    return b.toString();
  }

  @Test
  public void sendInThreePartsAndButtonStates() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("OK")) {
      SMSGuiFrame frame = Frames.connected(phone);
      NewSMSPanel sms = frame.newSmsPanel;
      assertFalse("no recipient", sms.sendButton.isEnabled());
      // clicked as a user does: the box takes the focus, and stays ticked after the warning
      onEdt(() -> frame.setVisible(true));
      // Robot sends native mouse events, so this test needs a screen on which the frame is
      // actually shown.
      Robot robot = new Robot();
      robot.waitForIdle(); // the frame is on the screen
      Point box = sms.multipleCheckBox.getLocationOnScreen();
      robot.mouseMove(box.x + 8, box.y + 3);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      // Ticking the multi-part box raises a warning, which is answered with OK.
      dialogs.await("Warning Message");
      // An empty task lets any events that follow the warning run before the box's state is read.
      onEdt(() -> { });
      assertTrue(sms.multipleCheckBox.isSelected());
      final String message = text(350);
      onEdt(() -> {
        sms.validityCheckBox.setSelected(true);
        sms.validityCombo.setSelectedItem("1 week");
        sms.messageArea.setText(message);
        sms.jCbPhone.setSelectedItem("+15550101");
      });
      // 350 characters at 160 per part need 3 parts (160 + 160 + 30); the name reads ? because the
      // number matches no phonebook entry.
      assertEquals("350", sms.charCountLabel.getText());
      assertEquals("3", sms.partsCountLabel.getText());
      assertEquals("?", sms.recipientNameLabel.getText());
      assertTrue(sms.sendButton.isEnabled());
      sms.onSendClicked(null);
      dialogs.await("Information Message: Message has been sent successfully");

      List<String> pdus = phone.sentPdus();
      assertEquals(3, pdus.size());
      // The end of each part within the text: characters 0 to 160, 160 to 320 and 320 to 350.
      int[] ends = {160, 320, 350};
      for (int i = 0; i < 3; i++) {
        SmsPdu pdu = new SmsPdu(pdus.get(i));
        assertEquals("+15550101", pdu.getAddress());
        // A fixed slice of each PDU string is compared, so the check depends on the fields before
        // it keeping the same length.
        assertEquals("validity 7 days", "AD", pdus.get(i).substring(22, 24));
        assertEquals(message.substring(i * 160, ends[i]), pdu.getUserData());
      }

      onEdt(() -> {
        sms.multipleCheckBox.setSelected(false);
        sms.messageArea.setText(message);
      });
      // With multi-part off, setting the same 350 characters leaves only 160 in the area.
      assertEquals(160, sms.messageArea.getText().length());
      Frames.disconnect(frame);
      // After disconnecting, the send and save buttons are disabled again.
      assertFalse("disconnected", sms.sendButton.isEnabled());
      assertFalse(sms.saveButton.isEnabled());
    }
  }

  @Test
  public void saveThenSaveAndSendFromStorage() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("OK")) {
      SMSGuiFrame frame = Frames.connected(phone);
      NewSMSPanel sms = frame.newSmsPanel;
      onEdt(() -> {
        sms.messageArea.setText("Draft only");
        sms.jCbPhone.setSelectedItem("+15550102");
      });
      // Save stores the message on the phone without sending it; Dialogs closes the information
      // dialog that follows.
      sms.onSaveClicked(null);
      dialogs.await("Information Message: Message has been saved successfully");
      // Cleared so that the list holds only the dialogs from save-and-send.
      dialogs.seen.clear();
      onEdt(() -> sms.messageArea.setText("Stored then sent"));
      sms.onSaveSendClicked(null);
      dialogs.await("Information Message: Message has been sent successfully");
      waitUntil(() -> Frames.idle(frame));

      // Only the save-and-send text was transmitted; the plain save sent nothing.
      assertEquals(1, phone.sentPdus().size());
      assertEquals("Stored then sent", new SmsPdu(phone.sentPdus().get(0)).getUserData());
      MessageBox box = frame.mobileConnection.getMessages();
      String states = "";
      // Collects SM outbox entries to +15550102 as index:status:text. On my way is already at
      // index 2, the draft takes 3 and the sent message 4, with status 3 instead of the unsent
      // entries' 2.
      for (Object o : box.getOutbox()) {
        SmsMessage m = (SmsMessage) o;
        if (m.getStorage().equals("SM") && m.getNumber().equals("+15550102"))
          states += m.getIndex() + ":" + m.getStatus() + ":" + m.getText() + ";";
      }
      assertEquals("2:2:On my way;3:2:Draft only;4:3:Stored then sent;", states);

      // the storage takes one more part only: a message whose parts are not all stored is not sent
      onEdt(() -> sms.multipleCheckBox.setSelected(true));
      dialogs.await("Warning Message");
      // 200 characters make two parts (160 + 40); the error names part 2 of 2, and the count of
      // SENT lines stays at 1.
      onEdt(() -> sms.messageArea.setText(text(200)));
      sms.onSaveSendClicked(null);
      dialogs.await("Connection Error: Connection error while saving message part ( 2 / 2 )");
      waitUntil(() -> Frames.idle(frame));
      assertEquals(1, phone.sentPdus().size());
      Frames.disconnect(frame);
    }
  }

  @Test
  public void phonebookPickerAndRecipientNames() throws Exception {
    try (StandInPhone phone = new StandInPhone(); Dialogs dialogs = new Dialogs("OK")) {
      SMSGuiFrame frame = Frames.connected(phone);
      NewSMSPanel sms = frame.newSmsPanel;
      // the phonebook is empty, so the picker reads it from the phone first
      sms.onPhonebookClicked(null);
      waitUntil(() -> sms.phonebookDialog != null && sms.phonebookDialog.isShowing());
      // Reading from the phone fills the phonebook panel with its three entries before the picker
      // shows them.
      assertEquals(3, frame.phonebookPanel.getPhonebookData().countEntries());
      // Column 1 of the picker's table holds the name.
      Frames.selectRow(Dialogs.find(sms.phonebookDialog.getContentPane(), JTable.class), 1, "Bob Jones");
      pressButton(sms, "Ok");
      waitUntil(() -> "Bob Jones".equals(sms.recipientNameLabel.getText()));
      assertEquals("+15550102", sms.jCbPhone.getSelectedItem());

      sms.onPhonebookClicked(null);
      waitUntil(() -> sms.phonebookDialog.isShowing());
      // Cancel must leave the earlier recipient and name in place.
      pressButton(sms, "Cancel");
      waitUntil(() -> !sms.phonebookDialog.isShowing());
      // A short pause gives any late update from the picker time to arrive before the unchanged
      // fields are checked.
      Thread.sleep(300);
      assertEquals("+15550102", sms.jCbPhone.getSelectedItem());
      assertEquals("Bob Jones", sms.recipientNameLabel.getText());

      // A name is found for 0015550101, so the lookup matches the 00 form of an international
      // number; 5559999 matches no entry and shows ?.
      onEdt(() -> sms.jCbPhone.setSelectedItem("0015550101"));
      assertEquals("Anna Smith", sms.recipientNameLabel.getText());
      onEdt(() -> sms.jCbPhone.setSelectedItem("5559999"));
      assertEquals("?", sms.recipientNameLabel.getText());
      Frames.disconnect(frame);
    }
  }

  static void pressButton(NewSMSPanel sms, String text) throws Exception {
    // Dialogs.press clicks through invokeAndWait, so the button's action has run by the time this
    // returns.
    Dialogs.press(sms.phonebookDialog.getContentPane(), text);
  }
}
