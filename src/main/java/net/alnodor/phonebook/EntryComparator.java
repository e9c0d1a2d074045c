/*
 * Orders PhonebookEntry objects by one field chosen at construction: 0 storage, 1 name, 2 number,
 * 3 index; EntryList sorts by index this way before Phonebook saves. Any other field code, or an
 * argument that is not an entry, compares as equal.
 */
package net.alnodor.phonebook;

import java.util.Comparator;

/**
 * Compares Phonebook Entries.
 *
 */
public class EntryComparator
    implements Comparator {

  protected int sortField;
  protected boolean ascending;

  /**
   * Creates a comparator.
   *
   * @param sortField  Entry field to compare
   * @param ascending  Sort direction
   */
  public EntryComparator(int sortField, boolean ascending) {
    this.sortField = sortField;
    this.ascending = ascending;
  }

  /**
   * Compares Phonebook Entries.
   */
  public int compare(Object o1, Object o2) {
    if (o1 instanceof PhonebookEntry && o2 instanceof PhonebookEntry) {
      PhonebookEntry e1 = (PhonebookEntry) o1;
      PhonebookEntry e2 = (PhonebookEntry) o2;
      int result = 0;
      switch (sortField) {
        case 0: {
          int s1 = e1.getStorage();
          int s2 = e2.getStorage();
          // Explicit three-way comparison rather than subtraction, which can overflow for large
          // opposite-signed values.
          result = s1 < s2 ? -1 : (s1 > s2 ? 1 : 0);
          break;
        }
        // Name
        case 1: {
          result = e1.getName().compareTo(e2.getName());
          break;
        }
        case 2: {
          result = e1.getNumber().compareTo(e2.getNumber());
          break;
        }
        // Index
        case 3: {
          int i1 = e1.getIndex();
          int i2 = e2.getIndex();
          result = i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
          break;
        }
      }

      // Descending order just flips the sign of the ascending result.
      return ascending ? result : -result;
    }
    return 0;
  }

  public boolean equals(Object obj) {
    if (obj instanceof EntryComparator) {
      EntryComparator other = (EntryComparator) obj;
      return other.sortField == sortField && other.ascending == ascending;
    }
    return false;
  }
}
