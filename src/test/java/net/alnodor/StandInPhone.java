/*
 * Starts a socat process that links two pseudo-terminals: the port end for the program under test,
 * and a modem end that StandInModem serves on a daemon thread, writing its log into an in-memory
 * buffer. The constructor builds the modem's state file from the phone-state.txt resource plus any
 * extra lines, and publishes the port through the javax.comm.ports system property. settings and
 * connect build a ModemDevice on that port, sentPdus reads the SENT lines from the log, and close
 * stops socat and removes the temporary directory. Tests create it in try-with-resources, so close
 * runs after each one.
 */
package net.alnodor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import net.alnodor.modem.ModemDevice;
import net.alnodor.modem.ModemException;
import net.alnodor.modem.SerialSettings;
import standin.StandInModem;

/**
 * Test helper: a socat pseudo-terminal pair with the stand-in modem serving one end, loaded with
 * src/test/resources/phone-state.txt plus the given extra state lines (later lines win).
 */
public class StandInPhone implements Closeable {
  public final String port;
  private final File dir;
  private final Process socat;
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();

  public StandInPhone(String... extraState) throws Exception {
    dir = Files.createTempDirectory("phone").toFile();
    port = dir + "/phone";
    final String modemEnd = dir + "/modem";
    socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + modemEnd)
        .inheritIO().start();
    // Polls every 50 ms, at most 100 times (about 5 seconds), until socat has created both links;
    // if they never appear, the constructor carries on without an error.
    for (int i = 0; i < 100 && !(new File(port).exists() && new File(modemEnd).exists()); i++)
      Thread.sleep(50);
    File state = new File(dir, "state.txt");
    try (InputStream in = getClass().getResourceAsStream("/phone-state.txt")) {
      // ISO-8859-1 maps each byte to one char and back, so the resource's bytes pass through
      // unchanged; the extra lines follow the file's own, and each ends with a newline.
      Files.write(state.toPath(), (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
          + String.join("\n", extraState) + "\n").getBytes(StandardCharsets.ISO_8859_1));
    }
    // The autoflushing PrintStream sends the modem's log into output, which sentPdus scans later.
    final StandInModem modem = new StandInModem(state.getPath(), new PrintStream(output, true));
    Thread server = new Thread(() -> {
      try {
        // serve blocks while it reads the modem end, so it runs on its own thread and the
        // constructor can return.
        modem.serve(new FileInputStream(modemEnd), new FileOutputStream(modemEnd));
      } catch (Exception e) {
        // the pty pair is gone
      }
    });
    // A daemon thread, so a serve call that is still blocked does not keep the JVM running after
    // the tests.
    server.setDaemon(true);
    server.start();
    // The property is set for the whole JVM, and close does not clear it, so the next StandInPhone
    // overwrites it.
    System.setProperty("javax.comm.ports", port);
  }

  /** Connection settings as the settings dialog leaves them, for this phone's port. */
  public Properties settings() {
    Properties p = new Properties();
    p.setProperty("connection.port", port);
    p.setProperty("connection.baudrate", "9600");
    p.setProperty("connection.databits", "8");
    p.setProperty("connection.stopbits", "1");
    p.setProperty("connection.parity", "None");
    return p;
  }

  public ModemDevice connect() throws ModemException {
    // Each call opens a new connection on the same port.
    ModemDevice modem = new ModemDevice(new SerialSettings(settings()));
    modem.openMobileConnection();
    return modem;
  }

  /** The PDUs the phone has sent, oldest first. */
  public List<String> sentPdus() {
    List<String> pdus = new ArrayList<>();
    // Scans the whole log written so far; substring(5) drops the "SENT " prefix, and trim removes
    // trailing whitespace.
    for (String line : output.toString().split("\n"))
      if (line.startsWith("SENT "))
        pdus.add(line.substring(5).trim());
    return pdus;
  }

  /** Waits up to 60 seconds for a job running on its own thread. */
  public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // 600 tries of 100 ms give the 60 seconds. The condition is checked once more after the loop,
    // so a success on the last try still passes.
    for (int i = 0; i < 600 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
    if (!condition.getAsBoolean())
      throw new AssertionError("timed out");
  }

  public void close() {
    socat.destroy();
    // dir.delete only succeeds on an empty directory, so state.txt and any links left behind are
    // deleted first.
    for (File f : dir.listFiles())
      f.delete();
    dir.delete();
  }
}
