/*
 * Stand-in for the GSM phone or modem, a device that is not rebuilt here. It serves the AT
 * commands that net.alnodor.modem.ModemDevice sends on one end of a pseudo-terminal pair made by
 * socat, like a phone with echo on: every answer comes from the state loaded from a plain state
 * file (see stubs/modem-state.txt for the format) and changed only by the commands.
 * Usage: java -cp target/alnodor.jar standin.StandInModem <device> <state file>
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInModem {
  private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yy/MM/dd,HH:mm:ss");

  /** One SMS storage: capacity and the stored PDUs (hex, with SMSC part) by index. */
  static class SmsStorage {
    int capacity;
    TreeMap<Integer, String[]> messages = new TreeMap<>(); // index -> {state, pdu}
  }

  /** One phonebook: slot range, length limits and the entries by index. */
  static class Book {
    int first, last, numberLength, nameLength;
    TreeMap<Integer, String[]> entries = new TreeMap<>(); // index -> {number, type, name}
  }

  private final Map<String, String> device = new LinkedHashMap<>();
  private final Map<String, SmsStorage> storages = new LinkedHashMap<>();
  private final Map<String, Book> books = new LinkedHashMap<>();
  private LocalDateTime clock = LocalDateTime.now();
  private long clockSetAt = System.currentTimeMillis();
  private String smsStorage;
  private String book;
  private int messageReference = 0;
  private final PrintStream log;

  public StandInModem(String stateFile, PrintStream log) throws IOException {
    this.log = log;
    try (BufferedReader in = new BufferedReader(new FileReader(stateFile, StandardCharsets.ISO_8859_1))) {
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
          continue;
        String[] w = line.split("\\s+", 6);
        switch (w[0]) {
          case "device":
            String[] value = line.split("\\s+", 3);
            device.put(w[1], value.length > 2 ? value[2] : "");
            break;
          case "clock":
            clock = LocalDateTime.parse(w[1], CLOCK);
            break;
          case "smsstorage":
            SmsStorage s = new SmsStorage();
            s.capacity = Integer.parseInt(w[2]);
            storages.put(w[1], s);
            break;
          case "sms":
            storages.get(w[1]).messages.put(Integer.valueOf(w[2]), new String[] {w[3], w[4]});
            break;
          case "phonebook":
            Book b = new Book();
            b.first = Integer.parseInt(w[2]);
            b.last = Integer.parseInt(w[3]);
            b.numberLength = Integer.parseInt(w[4]);
            b.nameLength = Integer.parseInt(w[5]);
            books.put(w[1], b);
            break;
          case "entry":
            books.get(w[1]).entries.put(Integer.valueOf(w[2]), new String[] {w[4], w[3], w.length > 5 ? w[5] : ""});
            break;
          default:
            throw new IOException("Unknown state line: " + line);
        }
      }
    }
    smsStorage = storages.keySet().iterator().next();
    book = books.keySet().iterator().next();
  }

  public static void main(String[] args) throws IOException {
    StandInModem modem = new StandInModem(args[1], System.out);
    FileInputStream in = new FileInputStream(args[0]);
    FileOutputStream out = new FileOutputStream(args[0]);
    try {
      modem.serve(in, out);
    } catch (IOException closed) { // socat has stopped, so the pseudo-terminal is gone: end quietly
    }
  }

  /**
   * Reads command lines ended by CR (a LF is skipped), echoes each one and writes its answer.
   * After a "> " prompt the PDU runs up to Ctrl-Z; ESC cancels it.
   */
  public void serve(InputStream in, OutputStream out) throws IOException {
    StringBuilder line = new StringBuilder();
    String pending = null; // AT+CMGS or AT+CMGW command waiting for its PDU
    int c;
    while ((c = in.read()) != -1) {
      if (pending != null) {
        if (c == 0x1a || c == 0x1b) {
          String pdu = line.toString().trim();
          line.setLength(0);
          String answer = c == 0x1b ? "\r\nOK\r\n" : answer(submit(pending, pdu));
          pending = null;
          write(out, pdu + answer);
        } else {
          line.append((char) c);
        }
      } else if (c == '\r') {
        String command = line.toString().trim();
        line.setLength(0);
        if (command.length() == 0)
          continue;
        if (command.matches("(?i)AT\\+CMG[SW]=\\d+")) {
          pending = command;
          write(out, command + "\r\r\n> ");
        } else {
          write(out, command + "\r" + answer(execute(command)));
        }
      } else if (c != '\n') {
        line.append((char) c);
      }
    }
  }

  private static void write(OutputStream out, String text) throws IOException {
    out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    out.flush();
  }

  /** null stands for ERROR, "" for a plain OK, anything else for data lines followed by OK. */
  private static String answer(String data) {
    if (data == null)
      return "\r\nERROR\r\n";
    if (data.startsWith("+CME ERROR") || data.startsWith("+CMS ERROR"))
      return "\r\n" + data + "\r\n";
    return (data.length() == 0 ? "" : "\r\n" + data + "\r\n") + "\r\nOK\r\n";
  }

  String execute(String command) {
    Matcher m;
    String upper = command.toUpperCase();
    switch (upper) {
      case "AT":
      case "AT+CMGF=0":
      case "AT+CSCS=\"GSM\"":
      case "AT+CMMS=1":
        return "";
      case "AT+CGMI":
        return device.get("manufacturer");
      case "AT+CGMM":
        return device.get("model");
      case "AT+CGSN":
        return device.get("imei");
      case "AT+CIMI":
        return device.get("imsi");
      case "AT+CGMR":
        return device.get("revision");
      case "AT+COPS?": // no operator: not registered, the mode alone
        return "+COPS: 0" + (device.get("operator").isEmpty() ? "" : ",0,\"" + device.get("operator") + "\"");
      case "AT+CSQ":
        return "+CSQ: " + device.get("signal") + ",99";
      case "AT+CBC":
        return "+CBC: 0," + device.get("battery");
      case "AT+CSCA?":
        String sca = device.get("sca");
        return "+CSCA: \"" + sca + "\"," + (sca.startsWith("+") ? 145 : 129);
      case "AT+CCLK?":
        return "+CCLK: \"" + clock.plusSeconds((System.currentTimeMillis() - clockSetAt) / 1000).format(CLOCK) + "\"";
      case "AT+CMGF=?":
        return "+CMGF: (0)";
      case "AT+CSCS=?":
        return "+CSCS: (\"GSM\")";
      case "AT+CPMS=?":
        String list = "(\"" + String.join("\",\"", storages.keySet()) + "\")";
        return "+CPMS: " + list + "," + list + "," + list;
      case "AT+CPMS?":
        String counts = "\"" + smsStorage + "\"," + storages.get(smsStorage).messages.size() + "," + storages.get(smsStorage).capacity;
        return "+CPMS: " + counts + "," + counts + "," + counts;
      case "AT+CPBS=?":
        return "+CPBS: (\"" + String.join("\",\"", books.keySet()) + "\")";
      case "AT+CPBR=?":
        Book b = books.get(book);
        return "+CPBR: (" + b.first + "-" + b.last + ")," + b.numberLength + "," + b.nameLength;
    }
    if ((m = Pattern.compile("AT\\+CCLK=\"(\\d\\d/\\d\\d/\\d\\d,\\d\\d:\\d\\d:\\d\\d)([+-]\\d\\d)?\"").matcher(upper)).matches()) {
      clock = LocalDateTime.parse(m.group(1), CLOCK);
      clockSetAt = System.currentTimeMillis();
      return "";
    }
    if ((m = Pattern.compile("AT\\+CPMS=\"(\\w+)\"").matcher(upper)).matches()) {
      if (!storages.containsKey(m.group(1)))
        return "+CMS ERROR: 302";
      smsStorage = m.group(1);
      SmsStorage s = storages.get(smsStorage);
      String counts = s.messages.size() + "," + s.capacity;
      return "+CPMS: " + counts + "," + counts + "," + counts;
    }
    if ((m = Pattern.compile("AT\\+CMGL=([0-4])").matcher(upper)).matches()) {
      StringBuilder reply = new StringBuilder();
      for (Map.Entry<Integer, String[]> e : storages.get(smsStorage).messages.entrySet()) {
        String[] msg = e.getValue();
        if (!m.group(1).equals("4") && !m.group(1).equals(msg[0]))
          continue;
        if (reply.length() > 0)
          reply.append("\r\n");
        reply.append("+CMGL: ").append(e.getKey()).append(',').append(msg[0]).append(",,")
            .append(tpduLength(msg[1])).append("\r\n").append(msg[1]);
        // a listed unread message counts as read from now on
        if (msg[0].equals("0"))
          msg[0] = "1";
      }
      return reply.toString();
    }
    if ((m = Pattern.compile("AT\\+CMGD=(\\d+)").matcher(upper)).matches())
      return storages.get(smsStorage).messages.remove(Integer.valueOf(m.group(1))) == null ? "+CMS ERROR: 321" : "";
    if ((m = Pattern.compile("AT\\+CMSS=(\\d+)").matcher(upper)).matches()) {
      String[] msg = storages.get(smsStorage).messages.get(Integer.valueOf(m.group(1)));
      if (msg == null)
        return "+CMS ERROR: 321";
      msg[0] = "3";
      log.println("SENT " + msg[1]);
      return "+CMSS: " + (++messageReference % 256);
    }
    if ((m = Pattern.compile("AT\\+CPBS=\"(\\w+)\"").matcher(upper)).matches()) {
      if (!books.containsKey(m.group(1)))
        return "+CME ERROR: 3";
      book = m.group(1);
      return "";
    }
    if ((m = Pattern.compile("AT\\+CPBR=(\\d+)").matcher(upper)).matches()) {
      Book b = books.get(book);
      int index = Integer.parseInt(m.group(1));
      if (index < b.first || index > b.last)
        return "+CME ERROR: 21";
      String[] e = b.entries.get(index);
      return e == null ? "" : "+CPBR: " + index + ",\"" + e[0] + "\"," + e[1] + ",\"" + e[2] + "\"";
    }
    // the name keeps its case and its bytes as sent
    if ((m = Pattern.compile("AT\\+CPBW=(\\d*)(?:,\"([+\\d]*)\",(\\d+),\"(.*)\")?").matcher(command)).matches())
      return writeEntry(m.group(1), m.group(2), m.group(3), m.group(4));
    return null;
  }

  private String writeEntry(String slot, String number, String type, String name) {
    Book b = books.get(book);
    int index = b.first;
    if (slot.length() > 0)
      index = Integer.parseInt(slot);
    else
      while (index <= b.last && b.entries.containsKey(index))
        index++;
    if (index < b.first || index > b.last)
      return slot.length() > 0 ? "+CME ERROR: 21" : "+CME ERROR: 20";
    if (number == null) {
      b.entries.remove(index);
      return "";
    }
    if (number.length() > b.numberLength)
      return "+CME ERROR: 26";
    if (name.length() > b.nameLength)
      return "+CME ERROR: 24";
    b.entries.put(index, new String[] {number, type, name});
    return "";
  }

  /**
   * AT+CMGS sends the PDU and prints it; AT+CMGW stores it in the selected storage as unsent.
   * The length given must be the PDU's length in octets without the SMSC part.
   */
  String submit(String command, String pdu) {
    int length = Integer.parseInt(command.substring(command.indexOf('=') + 1));
    if (!pdu.matches("([0-9A-Fa-f]{2})+") || tpduLength(pdu) != length)
      return "+CMS ERROR: 304";
    if (command.toUpperCase().startsWith("AT+CMGS")) {
      log.println("SENT " + pdu);
      return "+CMGS: " + (++messageReference % 256);
    }
    SmsStorage s = storages.get(smsStorage);
    if (s.messages.size() >= s.capacity)
      return "+CMS ERROR: 322";
    int index = 1;
    while (s.messages.containsKey(index))
      index++;
    s.messages.put(index, new String[] {"2", pdu});
    return "+CMGW: " + index;
  }

  private static int tpduLength(String pdu) {
    return pdu.length() / 2 - 1 - Integer.parseInt(pdu.substring(0, 2), 16);
  }
}
