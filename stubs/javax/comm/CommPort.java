/*
 * Replacement for javax.comm.CommPort of the Java Communications API, which no registry serves.
 * Only the members AlnoDor calls; SerialPort implements them with jSerialComm.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {
  public abstract InputStream getInputStream() throws IOException;

  public abstract OutputStream getOutputStream() throws IOException;

  public abstract void close();
}
