/*
 * Checks that SubmitPdu builds SMS-SUBMIT hex octet by octet and that SmsPdu decodes it back to
 * the same address and text, covering header flags, septet packing, number prefixes and the
 * 160-character limit.
 */
package net.alnodor.pdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SubmitPduTest {

  @Test
  public void roundTripWithStatusReportValidityAndFlash() throws Exception {
    // The first octet 0x31 is 0x01 (SMS-SUBMIT) plus 0x10 (relative validity) plus 0x20 (status
    // report); F0 is the flash coding and A7 is the validity that was passed in.
    String pdu = new SubmitPdu("Hello", "+15550101", 0xA7, true, true).toString();
    // SMSC, first octet (status report, relative validity, SMS-SUBMIT), MR, DA, PID, DCS, VP
    assertTrue(pdu, pdu.startsWith("00" + "31" + "00" + "0891" + "51551010" + "00" + "F0" + "A7"));
    SmsPdu decoded = new SmsPdu(pdu);
    assertEquals("+15550101", decoded.getAddress());
    assertEquals("Hello", decoded.getUserData());

    pdu = new SubmitPdu("Hello", "+15550101", -1, false, false).toString();
    // A validity of -1 drops both the validity bit and the VP octet, so the user data length 05
    // follows the coding octet directly.
    assertTrue(pdu, pdu.startsWith("00" + "01" + "00" + "0891" + "51551010" + "00" + "00" + "05"));
    assertEquals("Hello", new SmsPdu(pdu).getUserData());
  }

  @Test
  public void sevenBitPackingAndGsmCharacters() throws Exception {
    assertTrue(new SubmitPdu("hellohello", "1").toString().endsWith("0A" + "E8329BFD4697D9EC37"));
    assertTrue("LF is septet 0x0A", new SubmitPdu("a\nb", "1").toString().endsWith("03" + "618518"));
    String pdu = new SubmitPdu("@£$ äöü ΑΒ €\u4e2d", "1").toString();
    // Greek Alpha and Beta come back as Latin A and B, and a character with no GSM equivalent
    // comes back as '?'.
    assertEquals("@£$ äöü AB €?", new SmsPdu(pdu).getUserData());
  }

  @Test
  public void numberPrefixesAndOddLengths() throws Exception {
    String[][] numbers = {
        {"+1555010", "0791" + "515510F0", "+1555010"},
        {"0015550101", "0891" + "51551010", "+15550101"},
        {"5550104", "0781" + "550501F4", "5550104"}};
    for (String[] n : numbers) {
      String pdu = new SubmitPdu("x", n[0]).toString();
      // Offset 6 skips the SMSC, first-octet and MR octets; a 00 prefix becomes type 91, and an
      // odd digit count is padded with F.
      assertEquals(n[0], n[1], pdu.substring(6, 6 + n[1].length()));
      assertEquals(n[2], new SmsPdu(pdu).getAddress());
    }
  }

  @Test
  public void userDataHoldsAtMost160Characters() throws Exception {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 160; i++)
      text.append((char) ('a' + i % 26));
    String pdu = new SubmitPdu(text.toString(), "1").toString();
    // 160 septets pack into 140 octets, which is 280 hex digits, and these must follow the length
    // octet A0.
    assertTrue(pdu.endsWith("A0" + pdu.substring(pdu.length() - 280)));
    assertEquals(text.toString(), new SmsPdu(pdu).getUserData());
    try {
      new SubmitPdu(text + "b", "1").toString();
      fail("161 characters");
    } catch (IllegalArgumentException expected) {
    }
  }
}
