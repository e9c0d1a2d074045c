/*
 * Holds a phonebook's index range and its maximum number and name lengths, parsed from text of the
 * form "(first-last),numberLength,nameLength". toTypeString writes the same form back; Phonebook
 * uses it for section headers and reads it again through the String constructor.
 */
package net.alnodor.phonebook;

import java.io.Serializable;
import java.util.StringTokenizer;

public class PhonebookInfo
  implements Serializable {
  private int maxNumberLength;
  private int maxNameLength;
  private int firstIndex;
  private int lastIndex;

  public PhonebookInfo(String cpbsResponse) {
    parse(cpbsResponse);
  }

  public PhonebookInfo() {
    // Zero lengths mean PhonebookEntry applies no truncation, since its getters only cut when the
    // limit is above zero.
    maxNumberLength = 0;
    maxNameLength = 0;
    firstIndex = 0;
    lastIndex = 0;
  }

  public int getFirstIndex() {
    return firstIndex;
  }

  public int getLastIndex() {
    return lastIndex;
  }

  public int getMaxNumberLength() {
    return maxNumberLength;
  }

  public int getMaxNameLength() {
    return maxNameLength;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "First Index: " + firstIndex
        + "\nLast Index: " + lastIndex
        + "\nMaxNameLength: " + maxNameLength
        + "\nMaxNumberLength: " + maxNumberLength;
  }

  private void parse(String s) {
    StringTokenizer st = new StringTokenizer(s, ",");
    String indexRange = st.nextToken();
    // Anything before "(" is ignored, so a header like "SIM: (1-150),16,20" gives first 1, last
    // 150, number length 16, name length 20. Malformed text throws an unchecked exception.
    firstIndex = Integer.parseInt(indexRange.substring(indexRange.indexOf("(") + 1, indexRange.indexOf("-")));
    lastIndex = Integer.parseInt(indexRange.substring(indexRange.indexOf("-") + 1, indexRange.indexOf(")")));
    maxNumberLength = Integer.parseInt(st.nextToken().trim());
    String nameLen = st.nextToken();
    int index = nameLen.indexOf("\r\n");
    // The name-length token may carry a trailing CRLF, which is cut off before parsing.
    maxNameLength = Integer.parseInt(nameLen.substring(0, index > 0 ? index : nameLen.length()).trim());
  }

  public static void main(String[] args) {
    PhonebookInfo info = new PhonebookInfo("(1-150),16,20");
    System.out.println(info);
  }

  /**
   * Phonebook Type (SIM/MOBILE)
   */
  public String toTypeString() {
    return "(" + firstIndex + "-" + lastIndex + ")," + maxNumberLength + "," + maxNameLength;
  }
}
