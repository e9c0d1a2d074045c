package net.alnodor.gui.beans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.ListModel;

import net.alnodor.log.Log;

/**
 * History combo box.<br>
 * So one can simply type characters to complete the last entries.
 * The history of entries can be saved to and loaded from a file.
 */

public class HistoryComboBox extends JComboBox {
  /**
   * Mirrors the combo items and is used for the duplicate check; the combo holds the newest entry
   * at index 0.
   */
  private ArrayList history;
  public static final int MAX_ITEMS = 15;

  public HistoryComboBox() {
    setEditable(true);
    // The listener attaches to the editor present now, so a subclass that replaces the editor has
    // to add its own.
    new AutoCompleteListener(this);
    history = new ArrayList();
  }

  /**
   * Adds an entry to the history list.<br>
   * If an item is already existent, it is not inserted again.
   * @param entry The entry to add.
   */

  public void addHistoryEntry(String entry) {
    // A duplicate is ignored and not moved to the top.
    if (!history.contains(entry)) {
      insertItemAt(entry, 0);
      history.add(entry);
    }
    // With a limit of 15, the 16th distinct entry removes the last combo item from both the combo
    // and the history.
    if (getItemCount() > MAX_ITEMS) {
      history.remove(getItemAt(getItemCount() - 1));
      removeItemAt(getItemCount() - 1);
    }
  }

  /**
   * Loads the history drop down table from a file.
   * @param fileName The history file to load.
   */

  public void loadHistory(String fileName) {
    try {

      // Cleared before reading, so a missing file leaves an empty history.
      if (getItemCount() > 0) { // Clear
        removeAllItems();
      }
      history.clear();
      File f = new File(fileName);
      if (!f.exists()) {
        return;
      }

      FileInputStream fin = new FileInputStream(f);
      ObjectInput s = new ObjectInputStream(fin);
      final Object o = s.readObject();
      // Content that is not an ArrayList is ignored. A non String element throws and is logged,
      // keeping the entries added before it.
      if (o instanceof ArrayList) {
        final ArrayList a = (ArrayList)o;
        for (int i = a.size() - 1; i >= 0; i--) {
          // Each entry goes through addHistoryEntry, so duplicates are dropped and the 15 item
          // limit applies. The file holds the newest first and each entry goes on top, so the
          // last one is added first.
          addHistoryEntry((String)a.get(i));
        }
      }
      s.close();
      fin.close();
    }
    catch (Exception e) {
      Log.logException(e);
    }
  }

  /**
   * Stores the history drop down table in a file.
   * @param fileName The file where the history table should be stored.
   */

  public void saveHistory(String fileName) {
    try {
      final ListModel l = getModel();
      final ArrayList a = new ArrayList();
      // An empty combo writes nothing and leaves any existing file unchanged.
      if (l == null || getItemCount() == 0) {
        return;
      }
      // Written in model order, index 0 first.
      for (int i = 0; i < l.getSize(); i++) {
        a.add(l.getElementAt(i));
      }
      FileOutputStream fout = new FileOutputStream(fileName);
      ObjectOutput s = new ObjectOutputStream(fout);
      s.writeObject(a);
      s.flush();
      s.close();
      fout.close();
    }
    catch (Exception e) {
      Log.logException(e);
    }
  }
}
