/*
 * Replacement for javax.comm.SerialPortEventListener of the Java Communications API, which no
 * registry serves.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
  void serialEvent(SerialPortEvent event);
}
