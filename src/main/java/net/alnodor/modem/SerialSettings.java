/*
 * Holds serial port parameters as integer codes and mirrors their text form into a Properties
 * object under the connection.* keys. The Properties constructor reads those keys and routes each
 * one through the String setters, which parse the text into codes and write the text back. The int
 * setters and both flow-control setters change only the field. The *String getters turn codes back
 * into the text the String setters accept, falling back to a default for unknown codes.
 */
package net.alnodor.modem;

import java.util.Properties;

public class SerialSettings {

  private String port;
  private int baudRate;
  private int flowControlIn;
  private int flowControlOut;
  private int dataBits;
  private int stopBits;
  private int parity;
  private Properties properties;

  public SerialSettings() {
    // Defaults: empty port, 9600 baud, no flow control, 8 data bits, 1 stop bit, no parity (code
    // 0).
    this("", 9600, 0, 0, 8, 1, 0);
  }

  public SerialSettings(Properties properties) {
    this.properties = properties;
    // Keys that are absent leave their field at the Java default (null port, zero for the
    // numbers); flow control is never read from the properties.
    String port = properties.getProperty("connection.port");
    if (port != null)
      setPort(port);

    String baudRate = properties.getProperty("connection.baudrate");
    if (baudRate != null)
      setBaudRate(baudRate);

    String dataBits = properties.getProperty("connection.databits");
    if (dataBits != null)
      setDataBits(dataBits);

    String stopBits = properties.getProperty("connection.stopbits");
    if (stopBits != null)
      setStopBits(stopBits);

    String parity = properties.getProperty("connection.parity");
    if (parity != null)
      setParity(parity);
  }

  public SerialSettings(String port, int baudRate, int flowControlIn, int flowControlOut, int dataBits, int stopBits, int parity) {
    this.properties = new Properties();
    this.port = port;
    this.baudRate = baudRate;
    this.flowControlIn = flowControlIn;
    this.flowControlOut = flowControlOut;
    this.dataBits = dataBits;
    this.stopBits = stopBits;
    this.parity = parity;
  }

  public void setPort(String port) {
    this.port = port;
    if (port != null)
      properties.setProperty("connection.port", port);
  }

  public void setBaudRate(int baudRate) {
    this.baudRate = baudRate;
  }

  public void setBaudRate(String baudRate) {
    // A non-numeric value throws NumberFormatException before the property is touched.
    this.baudRate = Integer.parseInt(baudRate);
    properties.setProperty("connection.baudrate", baudRate);
  }

  public void setFlowControlIn(int flowControlIn) {
    this.flowControlIn = flowControlIn;
  }

  public void setFlowControlIn(String flowControlIn) {
    this.flowControlIn = parseFlowControl(flowControlIn);
  }

  public void setFlowControlOut(int flowControlOut) {
    this.flowControlOut = flowControlOut;
  }

  public void setFlowControlOut(String flowControlOut) {
    this.flowControlOut = parseFlowControl(flowControlOut);
  }

  public void setDataBits(int dataBits) {
    this.dataBits = dataBits;
  }

  /**
   * Text other than 5 to 8 leaves dataBits as it was but is still written to the properties.
   */
  public void setDataBits(String s) {
    if (s.equals("5")) {
      this.dataBits = 5;
    }
    if (s.equals("6")) {
      this.dataBits = 6;
    }
    if (s.equals("7")) {
      this.dataBits = 7;
    }
    if (s.equals("8")) {
      this.dataBits = 8;
    }

    properties.setProperty("connection.databits", s + "");
  }

  public void setStopBits(int stopBits) {
    this.stopBits = stopBits;
  }

  /**
   * Accepted texts are "1", "1.5" and "2"; anything else keeps the old value but is still written
   * to the properties.
   */
  public void setStopBits(String s) {
    if (s.equals("1")) {
      this.stopBits = 1;
    }
    // 1.5 stop bits are stored as 3
    if (s.equals("1.5")) {
      this.stopBits = 3;
    }
    if (s.equals("2")) {
      this.stopBits = 2;
    }

    properties.setProperty("connection.stopbits", s + "");
  }

  public void setParity(int parity) {
    this.parity = parity;
  }

  /**
   * Matching ignores case; unrecognised text changes neither the field nor the properties. Codes:
   * None 0, Odd 1, Even 2.
   */
  public void setParity(String s) {
    if (s.equalsIgnoreCase("None")) {
      this.parity = 0;
      properties.setProperty("connection.parity", s);
    }

    if (s.equalsIgnoreCase("Even")) {
      this.parity = 2;
      properties.setProperty("connection.parity", s);
    }

    if (s.equalsIgnoreCase("Odd")) {
      this.parity = 1;
      properties.setProperty("connection.parity", s);
    }
  }

  public String getPort() {
    return port;
  }

  public int getBaudRate() {
    return baudRate;
  }

  public String getBaudRateString() {
    return Integer.toString(baudRate);
  }

  public int getFlowControlIn() {
    return flowControlIn;
  }

  public String getFlowControlInString() {
    return flowControlName(flowControlIn);
  }

  public int getFlowControlOut() {
    return flowControlOut;
  }

  public String getFlowControlOutString() {
    return flowControlName(flowControlOut);
  }

  public int getDataBits() {
    return dataBits;
  }

  public String getDataBitsString() {
    // Unknown codes are reported as "8", the same value the default constructor uses.
    switch (dataBits) {
      case 5:
        return "5";
      case 6:
        return "6";
      case 7:
        return "7";
      case 8:
        return "8";
    }

    return "8";
  }

  public int getStopBits() {
    return stopBits;
  }

  public String getStopBitsString() {
    switch (stopBits) {
      case 1:
        return "1";
      case 2:
        return "2";
      case 3:
        return "1.5";
    }

    return "1";
  }

  public int getParity() {
    return parity;
  }

  public String getParityString() {
    switch (parity) {
      case 0:
        return "None";
      case 1:
        return "Odd";
      case 2:
        return "Even";
    }

    return "None";
  }

  /**
   * The codes 1, 2, 4 and 8 are distinct single bits, so a combined value such as 3 has no name
   * here and comes back as "None".
   */
  String flowControlName(int value) {
    switch (value) {
      case 0:
        return "None";
      case 8:
        return "Xon/Xoff Out";
      case 4:
        return "Xon/Xoff In";
      case 1:
        return "RTS/CTS In";
      case 2:
        return "RTS/CTS Out";
    }

    return "None";
  }

  /**
   * Inverse of flowControlName; matching is exact and case-sensitive, so "none" or any unknown
   * text yields 0.
   */
  private int parseFlowControl(String flow) {
    if (flow.equals("None"))
      return 0;
    if (flow.equals("Xon/Xoff Out"))
      return 8;
    if (flow.equals("Xon/Xoff In"))
      return 4;
    if (flow.equals("RTS/CTS In"))
      return 1;
    if (flow.equals("RTS/CTS Out"))
      return 2;

    return 0;
  }
}
