/*
 * Checks Log's level filtering and where its lines go. Standard out and err are swapped for
 * in-memory streams and restored in finally, so a failed step cannot leave them redirected for
 * later tests. At REPORT, reports and errors print but traces do not, and level 7 reads back as
 * OFF, after which nothing prints. With file output on, traces and exception text reach debug.log
 * in the working directory.
 */
package net.alnodor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class LogTest {

  @Test
  public void levelsAreCumulativeAndFileOutputGoesToDebugLog() throws Exception {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    // Autoflush makes each line reach the byte arrays before they are read.
    System.setOut(new PrintStream(printed, true));
    System.setErr(new PrintStream(errors, true));
    try {
      Log.setLevel(Log.REPORT);
      Log.trace(this, "a trace");
      Log.report(this, "a report");
      Log.error(this, "an error");
      Log.setLevel(7);
      assertEquals(Log.OFF, Log.getLevel());
      Log.error(this, "not logged");
      Log.logException(new Exception("not logged either"));
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    // Each line ends with the class name, "]", the level in parentheses and the message.
    assertTrue(printed.toString().endsWith(" LogTest] (REPORT): a report" + System.lineSeparator()));
    assertFalse(printed.toString().contains("trace"));
    assertTrue(errors.toString().endsWith(" LogTest] (ERROR): an error" + System.lineSeparator()));

    Log.setLevel(Log.TRACE);
    Log.setFileOutput(true);
    Log.trace(this, "into the file");
    Log.logException(new Exception("boom"));
    // File output and level are turned back off so that other tests log nothing.
    Log.setFileOutput(false);
    Log.setLevel(Log.OFF);
    String file = new String(Files.readAllBytes(new File("debug.log").toPath()), "UTF-8");
    assertTrue(file, file.contains(" LogTest] (TRACE): into the file"));
    assertTrue(file, file.contains("java.lang.Exception: boom"));
  }
}
