/*
 * Replacement for javax.comm.CommPortIdentifier of the Java Communications API, which no registry
 * serves. It holds only the members AlnoDor calls and hands the work on to jSerialComm.
 */
package javax.comm;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The ports are the device paths named in the system property "javax.comm.ports", separated by the
 * path separator (jSerialComm does not list pseudo-terminals), then jSerialComm's serial ports.
 */
public class CommPortIdentifier {
  public static final int PORT_SERIAL = 1;

  /** Names of the ports this program has open; a second open of one of them is refused. */
  static final Set openPorts = new HashSet();

  private final String name;

  private CommPortIdentifier(String name) {
    this.name = name;
  }

  public static Enumeration getPortIdentifiers() {
    Vector identifiers = new Vector();
    for (Object name : portNames())
      identifiers.add(new CommPortIdentifier((String) name));
    return identifiers.elements();
  }

  public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
    if (name == null || !portNames().contains(name))
      throw new NoSuchPortException("No such port: " + name);
    return new CommPortIdentifier(name);
  }

  public String getName() {
    return name;
  }

  public int getPortType() {
    return PORT_SERIAL;
  }

  /**
   * jSerialComm opens at once, so the timeout is not used. A port already open here, or one the
   * system refuses, gives PortInUseException.
   */
  public CommPort open(String appName, int timeout) throws PortInUseException {
    synchronized (openPorts) {
      if (openPorts.contains(name))
        throw new PortInUseException("Port " + name + " is in use");
      com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
      if (!port.openPort())
        throw new PortInUseException("Port " + name + " could not be opened (error " + port.getLastErrorCode() + ")");
      openPorts.add(name);
      return new SerialPort(name, port);
    }
  }

  private static List portNames() {
    List names = new ArrayList();
    String extra = System.getProperty("javax.comm.ports");
    if (extra != null) {
      for (String path : extra.split(File.pathSeparator))
        if (path.length() > 0)
          names.add(path);
    }
    for (com.fazecast.jSerialComm.SerialPort port : com.fazecast.jSerialComm.SerialPort.getCommPorts())
      if (!names.contains(port.getSystemPortPath()))
        names.add(port.getSystemPortPath());
    return names;
  }
}
