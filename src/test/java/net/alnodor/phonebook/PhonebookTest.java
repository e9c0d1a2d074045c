/*
 * Exercises the phonebook model: a Phonebook holds a SIM list and a mobile list, each with a
 * PhonebookInfo giving its index range and length limits, and PhonebookEntry parses +CPBR replies
 * and CSV lines. The sample book built here feeds the save/load, free-index and lookup tests, and
 * its limits are what cut names after loading.
 */
package net.alnodor.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PhonebookTest {

  public static PhonebookEntry entry(int storage, int index, String number, String name) {
    PhonebookEntry e = new PhonebookEntry();
    e.setStorage(storage);
    e.setIndex(index);
    e.setNumber(number);
    e.setName(name);
    return e;
  }

  static Phonebook sample() {
    Phonebook book = new Phonebook();
    // An info string reads as index range, maximum number length and maximum name length, so SIM
    // here is slots 1-3 with limits 20 and 10.
    book.getSimEntries().setInfo(new PhonebookInfo("(1-3),20,10"));
    book.getMobileEntries().setInfo(new PhonebookInfo("(1-5),40,18"));
    book.addEntry(entry(PhonebookEntry.STORAGE_SIM, 2, "0015550101", "Anna Smith"));
    book.addEntry(entry(PhonebookEntry.STORAGE_SIM, 1, "5550104", "Office, Front Desk"));
    book.addEntry(entry(PhonebookEntry.STORAGE_MOBILE, 4, "+15550102", "Bob Jones"));
    return book;
  }

  @Test
  public void saveAndLoadRoundTripKeepsTheOldFile() throws Exception {
    File dir = Files.createTempDirectory("book").toFile();
    String path = dir + "/book.dat";
    // The second save finds the file left by the first, and that older file is kept under the same
    // name with ~ appended.
    sample().saveTo(path);
    sample().saveTo(path);
    assertTrue(new File(path + "~").exists());
    Phonebook loaded = new Phonebook();
    loaded.load(path);
    assertEquals(path, loaded.filePath);
    assertEquals("(1-3),20,10", loaded.getSimEntries().getInfo().toTypeString());
    assertEquals("(1-5),40,18", loaded.getMobileEntries().getInfo().toTypeString());
    // Entries are listed in index order even though 2 was added first; names come out cut to the
    // SIM limit of 10, and numbers without + get type 129.
    assertEquals("[1,\"5550104\",129,\"Office, Fr\", 2,\"0015550101\",129,\"Anna Smith\"]",
        loaded.getSimEntries().toString());
    // The CSV line keeps the full name, so the limit only shapes what getName and toString return.
    assertEquals("1,5550104,Office, Front Desk", loaded.getSimEntries().findByIndex(1).toCsvLine());
    assertEquals(PhonebookEntry.STORAGE_MOBILE, loaded.getMobileEntries().findByIndex(4).getStorage());
    assertEquals(145, loaded.getMobileEntries().findByIndex(4).getType());

    // an empty phonebook writes nothing and keeps the file
    new Phonebook().saveTo(path);
    loaded.load(path);
    assertEquals(3, loaded.countEntries());
    // A file that does not exist loads as an empty book rather than throwing.
    loaded.load(dir + "/missing.dat");
    assertEquals(0, loaded.countEntries());
  }

  @Test
  public void cpbrAndCsvLinesParse() throws Exception {
    PhonebookEntry e = new PhonebookEntry("AT+CPBR=3\r\r\n+CPBR: 3,\"+15550101\",145,\"Doe, Jane\"\r\n\r\nOK\r\n");
    assertEquals(3, e.getIndex());
    assertEquals("+15550101", e.getNumber());
    assertEquals(145, e.getType());
    assertEquals("Doe, Jane", e.getName());
    // These are rejected: a reply with no +CPBR line, a non-numeric index, and a line missing its
    // type and name.
    String[] bad = {"AT+CPBR=5\r\r\nOK\r\n", "+CPBR: x,\"1\",129,\"A\"", "+CPBR: 1,\"1\""};
    for (String line : bad) {
      try {
        new PhonebookEntry(line);
        fail(line);
      } catch (PhonebookException expected) {
      }
    }
    // The boolean form reads the index, then the number, then everything left as the name, commas
    // included; the type follows from the number, giving 129 here.
    PhonebookEntry csv = new PhonebookEntry("7,0015550102,Jones, Bob", true);
    assertEquals(7, csv.getIndex());
    assertEquals("Jones, Bob", csv.getName());
    assertEquals(129, csv.getType());
    // toCsvLine leaves an index of 0 empty
    csv = new PhonebookEntry(",+15550102,Bob", true);
    assertEquals(0, csv.getIndex());
    assertEquals("+15550102", csv.getNumber());
    assertEquals("Bob", csv.getName());
    try {
      new PhonebookEntry("x,1,A", true);
      fail();
    } catch (PhonebookException expected) {
    }
  }

  @Test
  public void limitsTruncateNameAndNumber() throws Exception {
    // The limits cut the number and name only on reading; toString writes index 0 as empty and
    // type 145 for the + number, while toCsvLine ignores the limits. A limit of 0 means no limit.
    PhonebookEntry e = entry(0, 0, "+123456789012", "Alexander Hamilton");
    e.setNameMaxLength(9);
    e.setNumberMaxLength(6);
    assertEquals("Alexander", e.getName());
    assertEquals("+12345", e.getNumber());
    assertEquals(",\"+12345\",145,\"Alexander\"", e.toString());
    assertEquals(",+123456789012,Alexander Hamilton", e.toCsvLine());
    e.setNameMaxLength(0);
    assertEquals("Alexander Hamilton", e.getName());
  }

  @Test
  public void freeIndexesAndNamesByNumber() {
    Phonebook book = sample();
    // SIM slots 1-3 hold 1 and 2, so 3 is free; mobile slots 1-5 hold only 4, so 1 is free. A full
    // range or an unknown storage gives -1.
    assertEquals(3, book.findFreeIndex(PhonebookEntry.STORAGE_SIM));
    assertEquals(1, book.findFreeIndex(PhonebookEntry.STORAGE_MOBILE));
    book.addEntry(entry(PhonebookEntry.STORAGE_SIM, 3, "1", "Full"));
    assertEquals(-1, book.findFreeIndex(PhonebookEntry.STORAGE_SIM));
    assertEquals(-1, book.findFreeIndex(7));
    // Lookup matches numbers across the + and 00 forms, and a number stored nowhere gives null.
    assertEquals("Anna Smith", book.findNameByNumber("+15550101"));
    assertEquals("Bob Jones", book.findNameByNumber("0015550102"));
    assertNull(book.findNameByNumber("15550103"));
    // SIM entries come first
    book.addEntry(entry(PhonebookEntry.STORAGE_MOBILE, 2, "+15550101", "Anna Mobile"));
    assertEquals("Anna Smith", book.findNameByNumber("15550101"));
  }

  @Test
  public void phonebookInfoParses() {
    PhonebookInfo info = new PhonebookInfo("AT+CPBR=?\r\r\n+CPBR: (1-250),40,18\r\n\r\nOK\r\n");
    assertEquals(1, info.getFirstIndex());
    assertEquals(250, info.getLastIndex());
    assertEquals(40, info.getMaxNumberLength());
    assertEquals(18, info.getMaxNameLength());
    // Text before the parenthesis is skipped, and toTypeString returns only the range and the
    // limits.
    assertEquals("(5-9),20,14", new PhonebookInfo("MOBILE: (5-9),20,14").toTypeString());
    // A missing field, a comma in place of the range dash, and an error reply each throw some
    // RuntimeException.
    for (String bad : new String[] {"(1-250),40", "(1,250),40,18", "+CME ERROR: 3"}) {
      try {
        new PhonebookInfo(bad);
        fail(bad);
      } catch (RuntimeException expected) {
      }
    }
    assertFalse(new PhonebookInfo().getLastIndex() > 0);
  }
}
