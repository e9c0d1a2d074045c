/*
 * Checks that ContactTableModel keeps its rows and its Phonebook store in step through add,
 * update, replace and remove, and that filters, name lookup and storage mode narrow the rows. The
 * rows helper folds the visible rows and both match counters into one string, so each assertion
 * fixes both at once.
 */
package net.alnodor.gui.table;

import static net.alnodor.phonebook.PhonebookTest.entry;
import static org.junit.Assert.assertEquals;

import net.alnodor.phonebook.Phonebook;
import net.alnodor.phonebook.PhonebookEntry;

import org.junit.Test;

public class ContactTableModelTest {

  /**
   * Gives columns 0 and 1 of each row, then both counters, e.g. "0 Anna;0 Bob;1 Carol; 2/1"; in
   * every assertion the first counter equals the rows with storage 0 and the second those with
   * storage 1.
   */
  static String rows(ContactTableModel model) {
    String s = "";
    for (int row = 0; row < model.getRowCount(); row++)
      s += model.getValueAt(row, 0) + " " + model.getValueAt(row, 1) + ";";
    return s + " " + model.simMatchCount + "/" + model.mobileMatchCount;
  }

  @Test
  public void addRemoveUpdateAndReplaceChangeTheStore() {
    ContactTableModel model = new ContactTableModel();
    Phonebook store = model.getContactStore();
    PhonebookEntry bob = entry(0, 2, "+15550102", "Bob");
    model.addContact(entry(0, 1, "+15550101", "Anna"));
    model.addContact(bob);
    model.addContact(entry(1, 1, "5550103", "Carol"));
    assertEquals("0 Anna;0 Bob;1 Carol; 2/1", rows(model));
    assertEquals(3, store.countEntries());

    bob.setStorage(1);
    // After the storage change on the same entry object, updateContact moves Bob over, so the
    // counters go from 2/1 to 1/2.
    model.updateContact(bob);
    assertEquals(1, store.getSimEntries().count());
    assertEquals("0 Anna;1 Bob;1 Carol; 1/2", rows(model));

    model.replaceContact(1, entry(0, 3, "+15550102", "Bobby"));
    assertEquals("0 Anna;0 Bobby;1 Carol; 2/1", rows(model));

    model.removeContact(model.getRow(2));
    assertEquals("0 Anna;0 Bobby; 2/0", rows(model));
    assertEquals(2, store.countEntries());
  }

  @Test
  public void filterFindAndStorageMode() {
    ContactTableModel model = new ContactTableModel();
    model.addContact(entry(0, 1, "+15550101", "anna"));
    model.addContact(entry(0, 2, "+15550102", "Bob"));
    model.addContact(entry(1, 1, "5550103", "Anton"));
    // With true, "an" matches both "anna" and "Anton"; with false only "anna". Below, "+1555"
    // matches the two numbers that start with it.
    model.setFilter("an", true);
    assertEquals("1 Anton;0 anna; 1/1", rows(model));
    model.setFilter("an", false);
    assertEquals("0 anna; 1/0", rows(model));
    model.setFilter("+1555", false);
    assertEquals("0 Bob;0 anna; 2/0", rows(model));
    model.setFilter("", true);
    assertEquals(1, model.findRow("b"));
    assertEquals(-1, model.findRow("z"));
    // After refresh only Anton, with storage 1, is left, giving counters 0/1.
    model.getContactStore().setStorageMode(2);
    model.refresh();
    assertEquals("1 Anton; 0/1", rows(model));
  }
}
