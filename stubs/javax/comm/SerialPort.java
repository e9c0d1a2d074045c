/*
 * Replacement for javax.comm.SerialPort of the Java Communications API, which no registry serves.
 * Only the members AlnoDor calls, each handed on to a jSerialComm port.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * Parameters use the javax.comm codes: stop bits 1, 2 and 3 (for 1.5), parity 0 none, 1 odd,
 * 2 even, 3 mark, 4 space, flow control bits 1 RTS/CTS in, 2 RTS/CTS out, 4 Xon/Xoff in, 8
 * Xon/Xoff out.
 */
public class SerialPort extends CommPort {
  private final String name;
  private final com.fazecast.jSerialComm.SerialPort port;
  private SerialPortEventListener listener;

  SerialPort(String name, com.fazecast.jSerialComm.SerialPort port) {
    this.name = name;
    this.port = port;
    // reads wait for at least one byte, as javax.comm streams do
    port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
  }

  public int getBaudRate() {
    return port.getBaudRate();
  }

  public int getDataBits() {
    return port.getNumDataBits();
  }

  public int getStopBits() {
    switch (port.getNumStopBits()) {
      case com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS:
        return 2;
      case com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS:
        return 3;
      default:
        return 1;
    }
  }

  public int getParity() {
    return port.getParity();
  }

  public int getFlowControlMode() {
    int settings = port.getFlowControlSettings();
    int mode = 0;
    if ((settings & com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED) != 0) mode |= 1;
    if ((settings & com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED) != 0) mode |= 2;
    if ((settings & com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED) != 0) mode |= 4;
    if ((settings & com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED) != 0) mode |= 8;
    return mode;
  }

  public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
      throws UnsupportedCommOperationException {
    int stop;
    switch (stopBits) {
      case 1:
        stop = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
        break;
      case 2:
        stop = com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS;
        break;
      case 3:
        stop = com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS;
        break;
      default:
        throw new UnsupportedCommOperationException("Unsupported stop bits: " + stopBits);
    }
    if (baudRate <= 0 || dataBits < 5 || dataBits > 8 || parity < 0 || parity > 4
        || !port.setComPortParameters(baudRate, dataBits, stop, parity))
      throw new UnsupportedCommOperationException("Unsupported parameters: " + baudRate + ","
          + dataBits + "," + stopBits + "," + parity);
  }

  public void setFlowControlMode(int mode) throws UnsupportedCommOperationException {
    if ((mode & ~15) != 0)
      throw new UnsupportedCommOperationException("Unsupported flow control: " + mode);
    int settings = 0;
    if ((mode & 1) != 0) settings |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED;
    if ((mode & 2) != 0) settings |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED;
    if ((mode & 4) != 0) settings |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
    if ((mode & 8) != 0) settings |= com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
    if (!port.setFlowControl(settings))
      throw new UnsupportedCommOperationException("Unsupported flow control: " + mode);
  }

  public InputStream getInputStream() throws IOException {
    return port.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return port.getOutputStream();
  }

  /**
   * Only DATA_AVAILABLE ever reaches this listener in this stub, since notifyOnDataAvailable is
   * its only notify method; javax.comm also delivers line events such as CTS or DSR once their
   * notifyOn methods are enabled.
   */
  public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
    if (listener != null)
      throw new TooManyListenersException();
    listener = l;
  }

  /**
   * Turns jSerialComm's data-available events into DATA_AVAILABLE events for the one listener.
   */
  public void notifyOnDataAvailable(boolean enable) {
    port.removeDataListener();
    if (enable) {
      port.addDataListener(new SerialPortDataListener() {
        public int getListeningEvents() {
          return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
        }

        public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event) {
          if (listener != null)
            listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
        }
      });
    }
  }

  public void close() {
    port.removeDataListener();
    port.closePort();
    listener = null;
    synchronized (CommPortIdentifier.openPorts) {
      CommPortIdentifier.openPorts.remove(name);
    }
  }
}
