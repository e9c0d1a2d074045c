/*
 * Runs ModemDevice against StandInPhone: the device queries, a clock set and read back, a port
 * that does not exist, and answers that are errors or carry no data. Each test closes the modem
 * connection itself before try-with-resources closes the phone.
 */
package net.alnodor.modem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.Properties;

import net.alnodor.StandInPhone;
import net.alnodor.pdu.SmsMessage;

import org.junit.Test;

public class ModemDeviceTest {

  @Test
  public void connectAndQueryTheDevice() throws Exception {
    try (StandInPhone phone = new StandInPhone()) {
      ModemDevice modem = phone.connect();
      assertTrue(modem.isReady());
      assertEquals("EM-6310", modem.getMobileType());
      assertEquals("Example Mobile", modem.getMobileManufacturer());
      assertEquals("310150123456789", modem.getIMSI());
      assertEquals("490154203237518", modem.getMobileSerialNumber());
      assertEquals("V 5.22", modem.getMobileRevision());
      assertEquals("Example Net", modem.getOperator());
      assertEquals("20", modem.getSignalQuality());
      assertEquals("+15550000", modem.getSCA());
      assertEquals("85", modem.getBatteryInfo());
      modem.closeMobileConnection();
      assertFalse(modem.isReady());
    }
  }

  @Test
  public void clockIsSetAndReadBack() throws Exception {
    // The argument has the form of a clock state line; starting the clock far from now means only
    // a working setDate can make getDate match the present.
    try (StandInPhone phone = new StandInPhone("clock 01/01/01,00:00:00")) {
      ModemDevice modem = phone.connect();
      long before = System.currentTimeMillis();
      modem.setDate();
      String date = modem.getDate();
      assertTrue(date, shownBetween(date, before, System.currentTimeMillis()));
      modem.closeMobileConnection();
    }
  }

  /** True when the date, as the program shows it, lies between the two times (to the second). */
  public static boolean shownBetween(String date, long from, long to) {
    // Tries each whole second from one before the start up to the end, e.g. from 10500 ms to 12200
    // ms it checks seconds 9 to 12, each in SmsMessage.formatDate form.
    for (long s = from / 1000 - 1; s <= to / 1000; s++)
      if (date.equals(SmsMessage.formatDate(new Date(s * 1000))))
        return true;
    return false;
  }

  @Test
  public void aMissingPortGivesModemException() {
    // Both ways of naming the port, a connection.port property and setPort on default settings,
    // must end in ModemException when opened.
    Properties settings = new Properties();
    settings.setProperty("connection.port", "/dev/alnodor-no-such-port");
    try {
      new ModemDevice(new SerialSettings(settings)).openMobileConnection();
      fail();
    } catch (ModemException expected) {
    }
    SerialSettings defaults = new SerialSettings();
    defaults.setPort("/dev/alnodor-no-such-port");
    try {
      new ModemDevice(defaults).openMobileConnection();
      fail();
    } catch (ModemException expected) {
    }
  }

  @Test
  public void anErrorAnswerGivesModemExceptionAndEmptyDataGivesQuestionMarks() throws Exception {
    // Both lines give a key with no value; the assertions show the empty operator and revision as
    // "???".
    try (StandInPhone phone = new StandInPhone("device revision", "device operator")) {
      ModemDevice modem = phone.connect();
      assertEquals("not registered", "???", modem.getOperator());
      try {
        // The error answer to "XX" surfaces as ModemException with this message, and the revision
        // query after it still gets through.
        modem.getPhonebookParameters("XX");
        fail();
      } catch (ModemException expected) {
        assertEquals("Error Response !!!", expected.getMessage());
      }
      assertEquals("???", modem.getMobileRevision());
      modem.closeMobileConnection();
    }
  }
}
