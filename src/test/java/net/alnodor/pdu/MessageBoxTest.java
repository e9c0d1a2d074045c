/*
 * Checks MessageBox parsing of a +CMGL=4 listing, sender lookup in a Phonebook, appending to text
 * files and ordering by MessageComparator, plus SmsPdu decoding of validity fields, UCS2 text and
 * timestamps. Each test that uses REPLY parses it afresh, and the PDU constants carry the senders,
 * numbers and texts the assertions expect.
 */
package net.alnodor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;

import org.junit.Test;

public class MessageBoxTest {
  static final String FROM_ANNA =
      "0591515500000408915155101000006221519003000017CD72999E769F41EDB7BD4C06D1DFA0180C146EBB00";
  static final String FROM_BOB_NATIONAL =
      "0591515500000408815155102000006221611154020013C3309B0D6A9741E2F0780D82B3CBE17919";
  static final String TO_BOB = "0001000891515510200000094F37A89D07DDC379";

  /** A +CMGL=4 reply as the phone sends it: received (0, 1) and stored (2, 3) messages. */
  static final String REPLY = "AT+CMGL=4\r\r\n"
      + "+CMGL: 1,1,,39\r\n" + FROM_ANNA + "\r\n"
      + "+CMGL: 2,2,,19\r\n" + TO_BOB + "\r\n"
      + "+CMGL: 3,0,,4\r\n0591ZZ\r\n"
      + "+CMGL: 5,3,,19\r\n" + TO_BOB + "\r\n"
      + "+CMGL: 7,0,,35\r\n" + FROM_BOB_NATIONAL + "\r\n\r\nOK\r\n";

  @Test
  public void parsePdusSplitsInboxAndOutboxAndSkipsBrokenPdus() {
    MessageBox box = new MessageBox();
    box.parsePdus(REPLY, "SM");
    // Five listed entries give four messages: the one at index 3, "0591ZZ", is not hex and is
    // skipped. States 0 and 1 go to the inbox (indexes 1 and 7), 2 and 3 to the outbox (indexes 2
    // and 5).
    assertEquals(4, box.getAllMessages().size());
    assertEquals(2, box.getInbox().size());
    assertEquals(2, box.getOutbox().size());
    SmsMessage anna = (SmsMessage) box.getInbox().get(0);
    // the storage index and the +CMGL state, as the table, filter and delete read them
    assertEquals(1, anna.getIndex());
    assertEquals(1, anna.getStatus().intValue());
    assertEquals("SM", anna.getStorage());
    assertEquals("+15550101", anna.getNumber());
    assertEquals("Meeting moved to 10 am.", anna.getText());
    // The outbox keeps listing order, so its entry 1 is index 5, which holds TO_BOB again.
    SmsMessage sent = (SmsMessage) box.getOutbox().get(1);
    assertEquals(5, sent.getIndex());
    assertEquals(3, sent.getStatus().intValue());
    assertEquals("On my way", sent.getText());
    assertEquals("< not available >", sent.getDateText());
  }

  @Test
  public void resolveSendersMatchesPlusAndDoubleZeroNumbers() {
    Phonebook book = new Phonebook();
    PhonebookEntry anna = new PhonebookEntry();
    // Anna is stored with "00" while her message comes from "+15550101", so the lookup must treat
    // the two prefixes alike.
    anna.setNumber("0015550101");
    anna.setName("Anna Smith");
    book.addEntry(anna);
    PhonebookEntry bob = new PhonebookEntry();
    bob.setNumber("+15550102");
    bob.setName("Bob Jones");
    bob.setStorage(PhonebookEntry.STORAGE_MOBILE);
    book.addEntry(bob);
    MessageBox box = new MessageBox();
    box.parsePdus(REPLY, "SM");
    box.resolveSenders(book);
    String tags = "";
    for (Object m : box.getAllMessages())
      tags += ((SmsMessage) m).getTag() + ";";
    // the outbox messages go to Bob, and the national sender number is his too
    assertEquals("Anna Smith;Bob Jones;Bob Jones;Bob Jones;", tags);
    // An empty book clears the earlier tag rather than keeping it.
    box.resolveSenders(new Phonebook());
    assertEquals("", ((SmsMessage) box.getAllMessages().get(0)).getTag());
  }

  @Test
  public void saveMessagesAppendsToInAndOutFiles() throws Exception {
    MessageBox box = new MessageBox();
    box.parsePdus(REPLY, "SM");
    File dir = Files.createTempDirectory("messages").toFile();
    String name = dir + "/box";
    // Saving twice appends: the inbox file gets two "Saving Time" headers and the outbox file four
    // copies of "On my way", two per save.
    box.saveMessages(name);
    box.saveMessages(name);
    String in = new String(Files.readAllBytes(new File(name + "_in.txt").toPath()), "UTF-8");
    String out = new String(Files.readAllBytes(new File(name + "_out.txt").toPath()), "UTF-8");
    assertEquals(2, in.split("Saving Time").length - 1);
    // the inbox is written by date, oldest first
    assertTrue(in.indexOf("Meeting moved") < in.indexOf("Call me back"));
    assertEquals(4, out.split("On my way").length - 1);
    assertTrue(out.contains("Number: +15550102 - Date: < not available >"));

    // An empty box writes no file; the directory still holds only the two files above.
    new MessageBox().saveMessages(dir + "/empty");
    assertEquals(2, dir.list().length);
  }

  @Test
  public void validityFieldsAndTimestamps() throws Exception {
    // relative validity (one octet) and none: the text after it still decodes
    assertEquals("Relative", new SmsPdu("0011000891515510100000A708D2323B4C4FDBCB").getUserData());
    assertEquals("On my way", new SmsPdu(TO_BOB).getUserData());
    // a received text in UCS2 (data coding 08), two octets a character
    assertEquals("Grüße €", new SmsPdu("059151550000040891515510100008622151900300000E"
        + "0047007200FC00DF0065002020AC").getUserData());
    // absolute validity (seven octets) becomes the timestamp
    SmsPdu absolute = new SmsPdu("0019000891515510100000622113329595000841F1FCCDAED3CB");
    assertEquals("Absolute", absolute.getUserData());
    // SimpleDateFormat reads this in the default time zone, so the expected Date is local time.
    assertEquals(new java.text.SimpleDateFormat("yyMMddHHmmss").parse("261231235959"), absolute.getTimestamp());
    // a service centre time stamp that is no date leaves the date out
    SmsMessage noDate = new SmsMessage(1, 1, "SM",
        "059151550000040891515510100000FFFFFFFFFFFFFF07CE37881CA69701");
    assertEquals("No date", noDate.getText());
    assertEquals("< not available >", noDate.getDateText());
  }

  @Test
  public void messageComparatorOrders() {
    MessageBox box = new MessageBox();
    box.parsePdus(REPLY, "SM");
    List all = box.getAllMessages();
    String[] expected = {
        "0 true:Call me back please;Meeting moved to 10 am.;On my way;On my way;",
        "1 true:On my way;On my way;Meeting moved to 10 am.;Call me back please;",
        "1 false:Call me back please;Meeting moved to 10 am.;On my way;On my way;",
        "2 true:Meeting moved to 10 am.;On my way;On my way;Call me back please;",
        "3 false:On my way;On my way;Meeting moved to 10 am.;Call me back please;",
        "9 true:Meeting moved to 10 am.;On my way;On my way;Call me back please;"};
    for (String e : expected) {
      // The leading digit is the field, and "true" in the text means ascending.
      int field = e.charAt(0) - '0';
      boolean ascending = e.contains("true");
      // Case 1 shows descending is the exact reverse of ascending, and field 9 keeps the field-2
      // order it starts from.
      Collections.sort(all, new MessageComparator(field, ascending));
      String texts = field + " " + ascending + ":";
      for (Object m : all)
        texts += ((SmsMessage) m).getText() + ";";
      assertEquals(e, texts);
      // Collections.sort is stable, so resetting to the field-2 order makes every case start from
      // the same list.
      Collections.sort(all, new MessageComparator(2, true));
      Collections.sort(all, new MessageComparator(2, true));
    }
  }
}
