package net.alnodor.phonebook;

/**
 * Thrown when parsing of Phonebook entry fails.
 *
 */
public class PhonebookException
    extends Exception {

  /**
   * The message is often the toString() of the wrapped parse exception.
   */
  public PhonebookException(String message) {
    super(message);
  }

}
