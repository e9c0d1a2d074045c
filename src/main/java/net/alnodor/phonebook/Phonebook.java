/*
 * Keeps a phone's contacts in two EntryLists, one for SIM and one for the handset, and stores them
 * in a UTF-8 text file. Entries are routed to a list by their own storage value (PhonebookEntry
 * constants 0 and 1). storageMode uses this class's separate codes 0, 1 and 2 to decide what
 * getAllEntries, countEntries and newEntry cover. saveTo writes each non-empty list as a header
 * line with its PhonebookInfo type string followed by index-sorted CSV lines, and load reads that
 * layout back, replacing both lists. filePath tracks the file last loaded or successfully saved,
 * and save writes to it.
 */
package net.alnodor.phonebook;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.alnodor.log.Log;

public class Phonebook {

  private EntryList mobileEntries = new EntryList();
  private EntryList simEntries = new EntryList();
  public static final int STORAGE_ALL = 0;
  public static final int STORAGE_SIM = 1;
  public static final int STORAGE_MOBILE = 2;
  private int storageMode = STORAGE_ALL;

  /**
   * Resolved once at class load from the user's home directory.
   */
  private static String defaultPath = System.getProperty("user.home") + System.getProperty("file.separator") + "phonebook.dat";
  public String filePath = defaultPath;

  public Phonebook() {

  }

  /**
   * @param simEntries The simEntries to set.
   */
  public void setSimEntries(EntryList simEntries) {
    this.simEntries = simEntries;
  }

  /**
   * @param mobileEntries The mobileEntries to set.
   */
  public void setMobileEntries(EntryList mobileEntries) {
    this.mobileEntries = mobileEntries;
  }

  /**
   * @param storageMode The storageMode to set.
   */
  public void setStorageMode(int storageMode) {
    this.storageMode = storageMode;
  }

  /**
   * @return Returns the simEntries.
   */
  public EntryList getSimEntries() {
    return simEntries;
  }

  /**
   * @return Returns the mobileEntries.
   */
  public EntryList getMobileEntries() {
    return mobileEntries;
  }

  /**
   * @return Returns the storageMode.
   */
  public int getStorageMode() {
    return storageMode;
  }

  /**
   * @return All entries of the current storage mode as List.
   *
   */
  public List getAllEntries() {
    // Returns a new list, so adding to or removing from it leaves the stored lists unchanged; an
    // unknown mode yields an empty list.
    List all = new ArrayList();
    switch (storageMode) {
      case Phonebook.STORAGE_SIM:
        all.addAll(simEntries.getEntries());
        break;
      case Phonebook.STORAGE_MOBILE:
        all.addAll(mobileEntries.getEntries());
        break;
      case Phonebook.STORAGE_ALL:
        all.addAll(simEntries.getEntries());
        all.addAll(mobileEntries.getEntries());
    }

    return all;
  }

  /**
   * Count total entries.
   */
  public int countEntries() {
    int count = 0;
    switch (storageMode) {
      case Phonebook.STORAGE_SIM:
        count = getSimEntries().count();
        break;
      case Phonebook.STORAGE_MOBILE:
        count = getMobileEntries().count();
        break;
      case Phonebook.STORAGE_ALL:
        count = getSimEntries().count() + getMobileEntries().count();
    }

    return count;
  }

  /**
   * Returns the phonebook infos for SIM and MOBILE.
   */
  public List getInfos() {
    // Always SIM info first, then mobile.
    List infos = new ArrayList();
    infos.add(simEntries.getInfo());
    infos.add(mobileEntries.getInfo());
    return infos;
  }

  /**
   * Saves phonebook to the current file path.
   *
   */
  public void save() {
    saveTo(filePath);
  }

  /**
   * Adds one Entry to the Phonebook.
   */
  public void addEntry(PhonebookEntry e) {
    // Storage values other than the two PhonebookEntry constants are dropped silently; adding also
    // applies the target list's length limits to the entry.
    switch (e.getStorage()) {
      case PhonebookEntry.STORAGE_SIM:
        simEntries.addEntry(e);
        break;
      case PhonebookEntry.STORAGE_MOBILE:
        mobileEntries.addEntry(e);
        break;
    }
  }

  /**
   * Removes one Entry from the Phonebook.
   */
  public void removeEntry(PhonebookEntry e) {
    // Removal matches by equals, which PhonebookEntry does not override, so only the same object
    // is removed; trying both lists means the caller need not know where it is.
    mobileEntries.removeEntry(e);
    simEntries.removeEntry(e);
  }

  /**
   * Replaces an existing entry.
   */
  public void replaceEntry(PhonebookEntry existing, PhonebookEntry replacement) {
    removeEntry(existing);
    addEntry(replacement);
  }

  /**
   * Move Entry to the other storage memory.
   *
   * @param e The entry to move.
   */
  public void moveEntry(PhonebookEntry e) {
    // The caller sets the entry's storage to the destination first; the entry moves only when it
    // currently sits in the other list. Example: an entry in simEntries with storage set to
    // STORAGE_MOBILE is moved to mobileEntries; an entry already matching its list stays put.
    int newStorage = e.getStorage();

    boolean sim = simEntries.contains(e);
    boolean mobile = mobileEntries.contains(e);

    if (sim && newStorage == PhonebookEntry.STORAGE_MOBILE) {
      simEntries.removeEntry(e);
      mobileEntries.addEntry(e);
    }
    else if (mobile && newStorage == PhonebookEntry.STORAGE_SIM) {
      simEntries.addEntry(e);
      mobileEntries.removeEntry(e);
    }
  }

  /**
   * Creates a new PhonebookEntry. Current storage dependent.
   */
  public PhonebookEntry newEntry() {
    PhonebookEntry e = new PhonebookEntry();

    PhonebookInfo info = null;
    // STORAGE_ALL and unknown modes fall into the default branch, giving a SIM entry limited by
    // the SIM info.
    switch (storageMode) {
      default:
      case STORAGE_SIM:
        info = simEntries.getInfo();
        break;
      case STORAGE_MOBILE:
        info = mobileEntries.getInfo();
        e.setStorage(PhonebookEntry.STORAGE_MOBILE);
        break;
    }

    e.setNameMaxLength(info.getMaxNameLength());
    e.setNumberMaxLength(info.getMaxNumberLength());

    return e;
  }

  /**
   * Saves the Phonebook to a file.
   */
  public void saveTo(String filename) {
    try {
      File f = new File(filename);

      // With both lists empty nothing is written, not even the backup rename, and filePath stays
      // unchanged.
      if (simEntries.count() > 0 || mobileEntries.count() > 0) {
        if (f.exists()) {
          // Any earlier backup is deleted so the current file can be renamed to name~ before the
          // new one is written.
          File old = new File(filename + "~");
          old.delete();
          f.renameTo(old);
        }

        PrintWriter out = new PrintWriter(
            new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8")));

        out.println("# UTF-8");
        out.println("# PhonebookType: (1_Pos-Last_Pos), Max_Number_Length, Max_Name_Length");
        out.println("# Position,Number,Name");

        if (simEntries.count() > 0) {
          PhonebookInfo simInfo = simEntries.getInfo();
          out.println("SIM: " + simInfo.toTypeString());

          // getSortedEntries sorts the stored list in place, so saving also reorders the list seen
          // by callers.
          List entries = simEntries.getSortedEntries();
          for (Iterator iter = entries.iterator(); iter.hasNext();) {
            PhonebookEntry e = (PhonebookEntry) iter.next();
            String line = e.toCsvLine();
            out.println(line);
          }
        }

        if (mobileEntries.count() > 0) {
          PhonebookInfo mobileInfo = mobileEntries.getInfo();
          out.println("MOBILE: " + mobileInfo.toTypeString());

          List entries = mobileEntries.getSortedEntries();
          for (Iterator iter = entries.iterator(); iter.hasNext();) {
            PhonebookEntry e = (PhonebookEntry) iter.next();
            String line = e.toCsvLine();
            out.println(line);
          }
        }

        out.close();
        // PrintWriter keeps write errors to itself; a failed save leaves filePath as it was.
        if (out.checkError())
          throw new IOException("Write error: " + filename);

        filePath = filename;
      }
    }
    catch (Exception e) {
      // Failures, including the write error above, are only logged; the caller can tell the save
      // failed only because filePath did not change.
      Log.error(this, e.toString());
    }
  }

  /**
   * Loads a Phonebook file.
   */
  public void load(String path) {
    boolean insideSimSection = false;
    boolean insideMobileSection = false;

    // The current lists are emptied in place, so references obtained earlier through the getters
    // see them empty; each section header then swaps in a new EntryList built from its type
    // string.
    mobileEntries.clear();
    simEntries.clear();

    try {
      File f = new File(path);
      if (f.exists() && f.length() > 0) {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));

        String nextLine = "";
        while ((nextLine = in.readLine()) != null) {
          // Headers are found anywhere in the line, not only at its start, so any line containing
          // "MOBILE: " or "SIM: " starts a section.
          if (nextLine.indexOf("MOBILE: ") > -1) {
            PhonebookInfo info = new PhonebookInfo(nextLine);
            mobileEntries = new EntryList(info);
            insideSimSection = false;
            insideMobileSection = true;
            continue;
          }

          if (nextLine.indexOf("SIM: ") > -1) {
            PhonebookInfo info = new PhonebookInfo(nextLine);
            simEntries = new EntryList(info);
            insideSimSection = true;
            insideMobileSection = false;
            continue;
          }

          if (nextLine.startsWith("#") || nextLine.startsWith("?") || nextLine.startsWith("/*") || nextLine.startsWith("//")) {
            continue;
          }

          // parse
          try {
            // Lines before any section header are parsed but kept nowhere.
            PhonebookEntry entry = new PhonebookEntry(nextLine, true);
            if (insideSimSection) {
              entry.setStorage(PhonebookEntry.STORAGE_SIM);
              simEntries.addEntry(entry);
            }
            else if (insideMobileSection) {
              entry.setStorage(PhonebookEntry.STORAGE_MOBILE);
              mobileEntries.addEntry(entry);
            }
          }
          catch (PhonebookException pe) {
            // A bad line is logged and skipped; the rest of the file still loads.
            Log.error(this, "Parsing Error !!! (" + nextLine + ")");
          }
        }
        in.close();
      }
    }
    catch (Exception e) {
      Log.error(this, "Loading Error: " + e.toString());
    }

    // Set even when the file is missing, empty or failed to read, so a later save writes to this
    // path.
    filePath = path;
  }

  /**
   * Advanced name looking by phone number.
   */
  public String findNameByNumber(String number) {
    // SIM entries win when both lists hold the number.
    String name = simEntries.findNameByNumber(number);
    if (name == null) {
      name = mobileEntries.findNameByNumber(number);
    }

    return name;
  }

  /**
   * Try to find a free index in one of the phonebooks.
   *
   * @return a free index or -1 if none.
   */
  public int findFreeIndex(int storageType) {
    int freeIndex = -1;
    EntryList list = null;
    // Takes PhonebookEntry storage constants, not the storage-mode codes; any other value returns
    // -1.
    switch (storageType) {
      case PhonebookEntry.STORAGE_SIM:
        list = simEntries;
        break;
      case PhonebookEntry.STORAGE_MOBILE:
        list = mobileEntries;
        break;
    }

    if (list != null) {
      int firstIndex = list.getInfo().getFirstIndex();
      int lastIndex = list.getInfo().getLastIndex();

      // Scans the inclusive range from the list's info. Example: with range (1-150) and indexes 1,
      // 2 and 4 used, the result is 3.
      for (int i = firstIndex; i < lastIndex + 1; i++) {
        if (!list.hasIndex(i)) {
          freeIndex = i;
          break;
        }
      }
    }

    return freeIndex;
  }

  public static void main(String[] args) {
    Phonebook book = new Phonebook();
    book.load("test2.dat");

    System.out.println("SIM Entries: \n" + book.simEntries);
    System.out.println("Mobile Entries: \n" + book.mobileEntries);

    book.saveTo("test2.dat");

    System.out.println("All:\n" + book.getAllEntries());
  }
}
