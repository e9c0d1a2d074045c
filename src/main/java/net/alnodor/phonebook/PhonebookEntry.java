package net.alnodor.phonebook;

import java.io.Serializable;
import java.util.StringTokenizer;

import net.alnodor.log.Log;
import net.alnodor.pdu.GsmCodec;

/**
 * Phonebook entry implementation for the AT command AT+CPBR.
 *
 */
public class PhonebookEntry
    implements Serializable,Cloneable {

  private int index;
  private String number;
  private String name;
  private int storage;
  /**
   * Number type: 145 (international) when the number starts with "+", otherwise 129.
   */
  private int type;

  /**
   * The limits only truncate what getName and getNumber return; the fields keep the full text. A
   * limit of 0 or less disables truncation.
   */
  private int nameMaxLength;
  private int numberMaxLength;

  public static final int STORAGE_SIM = 0;
  public static final int STORAGE_MOBILE = 1;
  private static GsmCodec gsmCharset = new GsmCodec();

  /**
   * Constructor from CPBR Entry.
   * <p>
   * The CPBR entry is a result from "AT+CPBR".
   *
   * @param cpbrEntry
   */
  public PhonebookEntry(String cpbrEntry) throws PhonebookException {
    this(cpbrEntry, 20, 20, false);
  }

  /**
   * Creates an entry from a line entry.
   *
   * @param lineEntry PhonebookEntry.toCsvLine() or CPBR entry
   * @param csv whether the line is a CSV line
   * @throws PhonebookException if the entry has wrong format.
   */
  public PhonebookEntry(String lineEntry, boolean csv) throws PhonebookException {
    this(lineEntry, 20, 20, csv);
  }

  /**
   * Constructor from CPBR Entry.
   * <p>
   * The CPBR entry is a result from "AT+CPBR".
   *
   * @param cpbrEntry
   */
  public PhonebookEntry(String cpbrEntry, int nameMaxLength, int numberMaxLength) throws PhonebookException {
    this(cpbrEntry, nameMaxLength, numberMaxLength, false);
  }

  /**
   * The type stays 0 until setNumber is called. Index 0 is omitted by toString and toCsvLine.
   */
  public PhonebookEntry() {
    this.number = "";
    this.name = "";
    this.nameMaxLength = 20;
    this.numberMaxLength = 20;
    this.storage = PhonebookEntry.STORAGE_SIM; // default SIM
  }

  /**
   * Creates an entry from line entry.
   *
   * @throws PhonebookException
   */
  public PhonebookEntry(String cpbrOrCsvEntry, int nameMaxLength, int numberMaxLength, boolean csv) throws PhonebookException {
    this.nameMaxLength = nameMaxLength;
    this.numberMaxLength = numberMaxLength;

    if (csv) {
      parseCsv(cpbrOrCsvEntry);
    }
    else {
      parseCpbr(cpbrOrCsvEntry);
    }
  }

  /**
   * @param numberMaxLength The numberMaxLength to set.
   */
  public void setNumberMaxLength(int numberMaxLength) {
    this.numberMaxLength = numberMaxLength;
  }

  /**
   * @param nameMaxLength The nameMaxLength to set.
   */
  public void setNameMaxLength(int nameMaxLength) {
    this.nameMaxLength = nameMaxLength;
  }

  /**
   * Sets the number and updates the type value.
   *
   * @param number The number to set.
   */
  public void setNumber(String number) {
    // setName does not change the type; only the number decides it.
    this.number = number;
    updateType();
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @param index The index to set.
   */
  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * @param storage The storage to set.
   */
  public void setStorage(int storage) {
    this.storage = storage;
  }

  /**
   * @return Returns the index.
   */
  public int getIndex() {
    return index;
  }

  /**
   * @return Returns the number.
   */
  public String getNumber() {
    String s = number;
    // Example: with numberMaxLength 16, a 20-character number returns its first 16 characters.
    if (numberMaxLength > 0 && number.length() > numberMaxLength) {
      s = number.substring(0, numberMaxLength);
    }
    return s;
  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    String s = name;
    if (nameMaxLength > 0 && name.length() > nameMaxLength) {
      s = name.substring(0, nameMaxLength);
    }
    return s;
  }

  public int getNumberMaxLength() {
    return numberMaxLength;
  }

  /**
   * @return Returns the nameMaxLength.
   */
  public int getNameMaxLength() {
    return nameMaxLength;
  }

  /**
   * @return Returns the type.
   */
  public int getType() {
    return type;
  }

  /**
   * @return Returns the storage.
   */
  public int getStorage() {
    return storage;
  }

  /**
   * Creates a copy of this entry.
   */
  public PhonebookEntry copy() {
    // The class implements Cloneable, so the clone is a shallow copy. Should cloning fail, the
    // exception is logged and null is returned.
    PhonebookEntry result = null;
    try {
      result = (PhonebookEntry) clone();
    }
    catch (Exception e) {
      Log.logException(e);
    }

    return result;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Layout: index,"number",type,"name", with the name passed through GsmCodec.textToBytes. An
    // index of 0 or less is left empty, and the line then starts with a comma.
    String sIndex = index > 0 ? index + "" : "";
    return sIndex + ",\"" + getNumber() + "\"," + getType() + ",\"" + encodeName(getName()) + "\"";
  }

  /**
   * Readable form for messages to the user, one field a line.
   */
  public String toDisplayString() {
    return "Index: " + index + "\nNumber: " + getNumber() + "\nName: " + getName();
  }

  /**
   * Outputs line for DAT file.
   */
  public String toCsvLine() {
    String sIndex = index > 0 ? index + "" : "";
    // Writes the untruncated fields without quotes. The name is last because parseCsv takes the
    // rest of the line as the name, which keeps any commas in it.
    return sIndex + "," + number + "," + name;
  }

  private void updateType() {
    if (number.startsWith("+")) {
      type = 145;
    }
    else {
      type = 129;
    }
  }

  private String decodeName(String hexString) {
    return gsmCharset.decodeBytes(hexString);
  }

  private String encodeName(String text) {
    return gsmCharset.textToBytes(text);
  }

  private void parseCpbr(String cpbrLine) throws PhonebookException {
    try {
      String prefix = "+CPBR:";

      // Without the prefix, cutIndex is prefix.length() - 1.
      int cutIndex = cpbrLine.indexOf(prefix) + prefix.length();

      // The entry ends at the last double quote, which drops trailing text after the name.
      int endEntryIndex = cpbrLine.lastIndexOf("\"");

      if (cutIndex < prefix.length() || endEntryIndex <= 0) {
        throw new PhonebookException("Phonebook entry is empty !");
      }

      String trimmed = cpbrLine.substring(cutIndex, endEntryIndex + 1);

      Log.trace(this, trimmed);

      StringTokenizer st = new StringTokenizer(trimmed, ",");

      // Expected order: index, "number", type, "name". Any missing token or bad number surfaces as
      // a PhonebookException.
      index = Integer.parseInt(st.nextToken().trim());

      number = stripQuotes(st.nextToken());

      type = Integer.parseInt(st.nextToken().trim());

      String nameToken = st.nextToken();

      // a name containing commas was split; take it up to its closing quote
      if (nameToken.lastIndexOf('\"') == 0) {
        int tmpIndex = trimmed.indexOf(nameToken);
        nameToken = trimmed.substring(tmpIndex, trimmed.indexOf('\"', tmpIndex + 1) + 1);
      }

      // The raw token is decoded first; quotes are stripped from the decoded text.
      name = stripQuotes(decodeName(nameToken));
    }
    catch (Exception e) {
      throw new PhonebookException(e.toString());
    }
  }

  /**
   * Reads index,number,name as written by toCsvLine, where an index of 0 is left empty.
   */
  private void parseCsv(String line) throws PhonebookException {
    try {
      String[] fields = line.split(",", 3);

      index = (fields[0].trim().length() == 0) ? 0 : Integer.parseInt(fields[0].trim());

      number = fields[1].trim();

      // The name runs from after the second comma to the end of the line, so commas inside it are
      // kept; leading blanks are dropped.
      name = fields[2].replaceFirst("^\\s+", "");

      // The type is not stored in the CSV line, so it is derived from the number.
      updateType();
    }
    catch (Exception e) {
      throw new PhonebookException(e.toString());
    }
  }

  /**
   * Every double quote, including inner ones, becomes a space; then the ends are trimmed.
   */
  private String stripQuotes(String s) {
    return s.replace('"', ' ').trim();
  }

  public static void main(String[] args) {
    String entry = "+CPBR: 1,\"+15550100\",145,\"Jane Doe\"";
    try {
      PhonebookEntry e = new PhonebookEntry(entry, 18, 18);
      System.out.println(e.toString());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
