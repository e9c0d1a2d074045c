/*
 * Replacement for javax.comm.NoSuchPortException of the Java Communications API, which no registry serves.
 */
package javax.comm;

public class NoSuchPortException extends Exception {
  public NoSuchPortException(String message) {
    super(message);
  }
}
