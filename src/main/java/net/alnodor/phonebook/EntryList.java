package net.alnodor.phonebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Entries of one storage plus its limits. Entries added here, or present when setInfo is called,
 * take on these name and number limits.
 */
public class EntryList {

  private ArrayList entries = new ArrayList();
  private PhonebookInfo info;

  public EntryList() {
    this.info = new PhonebookInfo();
  }

  public EntryList(PhonebookInfo info) {
    this.info = info;
  }

  /**
   * Finds entry according to its index.
   *
   * @return entry or <code>null</code> if not found.
   */
  public PhonebookEntry findByIndex(int index) {
    // Returns the first match; indexes are not kept unique.
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      PhonebookEntry e = (PhonebookEntry) iter.next();
      if (e.getIndex() == index) {
        return e;
      }
    }
    return null;
  }

  /**
   * Count entries.
   */
  public int count() {
    return entries.size();
  }

  /**
   * @return Returns the entries.
   */
  public List getEntries() {
    // Returns the live backing list, not a copy.
    return entries;
  }

  /**
   * Sorted List by Index.
   */
  public List getSortedEntries() {
    // Sorts the backing list in place by ascending index, which also changes what getEntries
    // returns.
    Collections.sort(entries, new EntryComparator(3, true));
    return entries;
  }

  /**
   * @return Returns the info.
   */
  public PhonebookInfo getInfo() {
    return info;
  }

  /**
   * @param info The info to set.
   */
  public void setInfo(PhonebookInfo info) {
    this.info = info;
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      PhonebookEntry e = (PhonebookEntry) iter.next();
      e.setNameMaxLength(getInfo().getMaxNameLength());
      e.setNumberMaxLength(getInfo().getMaxNumberLength());
    }
  }

  public void addEntry(PhonebookEntry e) {
    e.setNameMaxLength(getInfo().getMaxNameLength());
    e.setNumberMaxLength(getInfo().getMaxNumberLength());
    entries.add(e);
  }

  public void removeEntry(PhonebookEntry e) {
    // PhonebookEntry does not override equals, so remove and contains match by object identity.
    entries.remove(e);
  }

  /**
   * Checks if index exist in this list..
   */
  public boolean hasIndex(int index) {
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      PhonebookEntry e = (PhonebookEntry) iter.next();
      if (e.getIndex() == index) {
        return true;
      }
    }

    return false;
  }

  public boolean contains(PhonebookEntry e) {
    return entries.contains(e);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return entries.toString();
  }

  /**
   * Search for a name according to number.
   *
   * Search normalized numbers, i.e. without a leading "+" or "00".
   *
   * @return found name or <code>null</code> if not found.
   */
  public String findNameByNumber(String number) {
    // Compares the truncated numbers after normalizing both sides. The first match wins.
    String foundName = null;
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      PhonebookEntry e = (PhonebookEntry) iter.next();
      String other = e.getNumber();
      String otherNormalized = normalizeNumber(other);
      String otherNormalized2 = normalizeNumber(number);

      if (otherNormalized.equals(otherNormalized2)) {
        foundName = e.getName();
        break;
      }
    }

    return foundName;
  }

  /**
   * Clears the entries.
   */
  public void clear() {
    entries.clear();
    // The limits reset to zero, which disables truncation for entries added later.
    info = new PhonebookInfo();
  }

  /**
   * Normalize phone numbers by removing a leading "+" or "00"
   * international prefix.
   */
  private String normalizeNumber(String number) {
    // Example: "+15550100" and "0015550100" both become "15550100".
    if (number.startsWith("+")) {
      return number.substring(1, number.length());
    }
    else if (number.startsWith("00")) {
      return number.substring(2, number.length());
    }
    return number;
  }
}
