/*
 * Checked exception for modem failures, with or without a message.
 */
package net.alnodor.modem;

public class ModemException
  extends Exception {
  public ModemException(String s) {
    super(s);
  }

  public ModemException() {
    super();
  }
}
