/*
 * Reads, writes, deletes and uploads phonebook entries through ModemDevice against StandInPhone,
 * checking that changes to the SIM book leave the mobile book as it was.
 */
package net.alnodor.modem;

import static net.alnodor.phonebook.PhonebookTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import net.alnodor.StandInPhone;
import net.alnodor.phonebook.EntryList;
import net.alnodor.phonebook.PhonebookEntry;

import org.junit.Test;

public class PhonebookModemTest {

  @Test
  public void retrieveWriteDeleteAndUpload() throws Exception {
    try (StandInPhone phone = new StandInPhone()) {
      ModemDevice modem = phone.connect();
      EntryList sim = modem.getSIMPhonebook(null);
      // Slot range, longest number and longest name; the 14 is what rejects the twenty-character
      // name below.
      assertEquals("(1-4),20,14", sim.getInfo().toTypeString());
      // Each entry shows index, number, type and name; the number with "+" has type 145, the other
      // 129.
      assertEquals("[1,\"+15550101\",145,\"Anna Smith\", 3,\"5550104\",129,\"Office, Front\"]", sim.toString());
      EntryList mobile = modem.getMobilePhonebook(null);
      assertEquals(PhonebookEntry.STORAGE_MOBILE, mobile.findByIndex(2).getStorage());
      assertEquals(18, mobile.findByIndex(2).getNameMaxLength());

      PhonebookEntry carol = entry(PhonebookEntry.STORAGE_SIM, 2, "+15550103", "Carol White");
      modem.writePhonebookEntry(carol);
      // A written entry reads back identical; after a delete, reading the slot gives null.
      assertEquals(carol.toString(), modem.readPhonebookEntry(carol).toString());
      modem.deletePhonebookEntry(sim.findByIndex(1));
      assertNull(modem.readPhonebookEntry(sim.findByIndex(1)));
      try {
        // the phone takes names of 14 characters at most
        modem.writePhonebookEntry(entry(PhonebookEntry.STORAGE_SIM, 4, "1", "Name Of Twenty Chars"));
        fail();
      } catch (ModemException expected) {
      }

      EntryList upload = new EntryList(sim.getInfo());
      upload.addEntry(entry(PhonebookEntry.STORAGE_SIM, 4, "0015550105", "Dave Brown"));
      // Uploading to "SM" replaces the whole SIM book: Carol at 2 and the entry at 3 are gone, and
      // only Dave at 4 remains.
      modem.uploadPhonebook("SM", upload, null);
      assertEquals("[4,\"0015550105\",129,\"Dave Brown\"]", modem.getSIMPhonebook(null).toString());
      assertEquals(mobile.toString(), modem.getMobilePhonebook(null).toString());
      modem.closeMobileConnection();
    }
  }
}
