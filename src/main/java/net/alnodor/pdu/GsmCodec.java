/*
 * Converts between Java text and the 7-bit GSM character codes held in gsmTable. The constructor
 * loads the table into two static maps: the first 128 rows, one per code, form the decoder, while
 * every row, including later rows that reuse codes for look-alike characters, forms the encoder.
 * textToBytes turns each character into one code carried in a String, decodeBytes reverses that,
 * and filterToGsm chains the two so a character without a code comes back as "?". The protected
 * helpers reorder character pairs, left-pad with zeros and format hex bytes.
 */
package net.alnodor.pdu;

import java.util.HashMap;

public class GsmCodec {
  /**
   * Decoder map from Integer code to one-character String. Static, yet filled only by the
   * constructor, so it stays empty until a GsmCodec is created; later instances put the same pairs
   * again and leave the content unchanged.
   */
  private static HashMap codeToChar = new HashMap();
  /**
   * Encoder map from one-character String to Integer code; several keys can share one code, which
   * is how the later rows of gsmTable join it.
   */
  private static HashMap charToCode = new HashMap();

  // fiddle to handle greek chars which
  // lowercase range from alpha to omega
  private static final Character greekLowerStart = new Character('\u03b1');
  private static final Character greekLowerEnd   = new Character('\u03c9');

  /**
   * Each row pairs an Integer code with a one-character String. Rows 0 to 127 must stay one per
   * code, because the constructor gives only the first 128 rows to the decoder; rows past that are
   * read by the encoder alone.
   */
  private static final Object[][] gsmTable = {
    {new Integer(0x00), new String("@"   )},
    {new Integer(0x01), new String("£"   )},
    {new Integer(0x02), new String("$"   )},
    {new Integer(0x03), new String("¥"   )},
    {new Integer(0x04), new String("è"   )},
    {new Integer(0x05), new String("é"   )},
    {new Integer(0x06), new String("ù"   )},
    {new Integer(0x07), new String("ì"   )},
    {new Integer(0x08), new String("ò"   )},
    {new Integer(0x09), new String("Ç"   )},
    {new Integer(0x0a), new String("\n"  )},
    {new Integer(0x0b), new String("Ø"   )},
    {new Integer(0x0c), new String("ø"   )},
    {new Integer(0x0d), new String("\r"  )},
    {new Integer(0x0e), new String("Å"   )},
    {new Integer(0x0f), new String("å"   )},
    {new Integer(0x10), new String("Δ"   )},
    {new Integer(0x11), new String("_"   )},
    {new Integer(0x12), new String("Φ"   )},
    {new Integer(0x13), new String("Γ"   )},
    {new Integer(0x14), new String("Λ"   )},
    {new Integer(0x15), new String("Ω"   )},
    {new Integer(0x16), new String("Π"   )},
    {new Integer(0x17), new String("Ψ"   )},
    {new Integer(0x18), new String("Σ"   )},
    {new Integer(0x19), new String("Θ"   )},
    {new Integer(0x1a), new String("Ξ"   )},
    {new Integer(0x1b), new String("€"   )},
    {new Integer(0x1c), new String("Æ"   )},
    {new Integer(0x1d), new String("æ"   )},
    {new Integer(0x1e), new String("ß"   )},
    {new Integer(0x1f), new String("É"   )},
    {new Integer(0x20), new String(" "   )},
    {new Integer(0x21), new String("!"   )},
    {new Integer(0x22), new String("\""  )},
    {new Integer(0x23), new String("#"   )},
    {new Integer(0x24), new String("¤"   )},
    {new Integer(0x25), new String("%"   )},
    {new Integer(0x26), new String("&"   )},
    {new Integer(0x27), new String("'"   )},
    {new Integer(0x28), new String("("   )},
    {new Integer(0x29), new String(")"   )},
    {new Integer(0x2a), new String("*"   )},
    {new Integer(0x2b), new String("+"   )},
    {new Integer(0x2c), new String(","   )},
    {new Integer(0x2d), new String("-"   )},
    {new Integer(0x2e), new String("."   )},
    {new Integer(0x2f), new String("/"   )},
    {new Integer(0x30), new String("0"   )},
    {new Integer(0x31), new String("1"   )},
    {new Integer(0x32), new String("2"   )},
    {new Integer(0x33), new String("3"   )},
    {new Integer(0x34), new String("4"   )},
    {new Integer(0x35), new String("5"   )},
    {new Integer(0x36), new String("6"   )},
    {new Integer(0x37), new String("7"   )},
    {new Integer(0x38), new String("8"   )},
    {new Integer(0x39), new String("9"   )},
    {new Integer(0x3a), new String(":"   )},
    {new Integer(0x3b), new String(";"   )},
    {new Integer(0x3c), new String("<"   )},
    {new Integer(0x3d), new String("="   )},
    {new Integer(0x3e), new String(">"   )},
    {new Integer(0x3f), new String("?"   )},
    {new Integer(0x40), new String("¡"   )},
    {new Integer(0x41), new String("A"   )},
    {new Integer(0x42), new String("B"   )},
    {new Integer(0x43), new String("C"   )},
    {new Integer(0x44), new String("D"   )},
    {new Integer(0x45), new String("E"   )},
    {new Integer(0x46), new String("F"   )},
    {new Integer(0x47), new String("G"   )},
    {new Integer(0x48), new String("H"   )},
    {new Integer(0x49), new String("I"   )},
    {new Integer(0x4a), new String("J"   )},
    {new Integer(0x4b), new String("K"   )},
    {new Integer(0x4c), new String("L"   )},
    {new Integer(0x4d), new String("M"   )},
    {new Integer(0x4e), new String("N"   )},
    {new Integer(0x4f), new String("O"   )},
    {new Integer(0x50), new String("P"   )},
    {new Integer(0x51), new String("Q"   )},
    {new Integer(0x52), new String("R"   )},
    {new Integer(0x53), new String("S"   )},
    {new Integer(0x54), new String("T"   )},
    {new Integer(0x55), new String("U"   )},
    {new Integer(0x56), new String("V"   )},
    {new Integer(0x57), new String("W"   )},
    {new Integer(0x58), new String("X"   )},
    {new Integer(0x59), new String("Y"   )},
    {new Integer(0x5a), new String("Z"   )},
    {new Integer(0x5b), new String("Ä"   )},
    {new Integer(0x5c), new String("Ö"   )},
    {new Integer(0x5d), new String("Ñ"   )},
    {new Integer(0x5e), new String("Ü"   )},
    {new Integer(0x5f), new String("§"   )},
    {new Integer(0x60), new String("¿"   )},
    {new Integer(0x61), new String("a"   )},
    {new Integer(0x62), new String("b"   )},
    {new Integer(0x63), new String("c"   )},
    {new Integer(0x64), new String("d"   )},
    {new Integer(0x65), new String("e"   )},
    {new Integer(0x66), new String("f"   )},
    {new Integer(0x67), new String("g"   )},
    {new Integer(0x68), new String("h"   )},
    {new Integer(0x69), new String("i"   )},
    {new Integer(0x6a), new String("j"   )},
    {new Integer(0x6b), new String("k"   )},
    {new Integer(0x6c), new String("l"   )},
    {new Integer(0x6d), new String("m"   )},
    {new Integer(0x6e), new String("n"   )},
    {new Integer(0x6f), new String("o"   )},
    {new Integer(0x70), new String("p"   )},
    {new Integer(0x71), new String("q"   )},
    {new Integer(0x72), new String("r"   )},
    {new Integer(0x73), new String("s"   )},
    {new Integer(0x74), new String("t"   )},
    {new Integer(0x75), new String("u"   )},
    {new Integer(0x76), new String("v"   )},
    {new Integer(0x77), new String("w"   )},
    {new Integer(0x78), new String("x"   )},
    {new Integer(0x79), new String("y"   )},
    {new Integer(0x7a), new String("z"   )},
    {new Integer(0x7b), new String("ä"   )},
    {new Integer(0x7c), new String("ö"   )},
    {new Integer(0x7d), new String("ñ"   )},
    {new Integer(0x7e), new String("ü"   )},
    {new Integer(0x7f), new String("à"   )},

    // greek capital characters which map to roman
    // (encoder only, they lie past the first 128 entries)
    {new Integer(0x41), new String("\u0391")},
    {new Integer(0x42), new String("\u0392")},
    {new Integer(0x45), new String("\u0395")},
    {new Integer(0x48), new String("\u0397")},
    {new Integer(0x49), new String("\u0399")},
    {new Integer(0x4b), new String("\u039a")},
    {new Integer(0x4d), new String("\u039c")},
    {new Integer(0x4e), new String("\u039d")},
    {new Integer(0x4f), new String("\u039f")},
    {new Integer(0x50), new String("\u03a1")},
    {new Integer(0x54), new String("\u03a4")},
    {new Integer(0x58), new String("\u03a7")},
    {new Integer(0x59), new String("\u03a5")},
    {new Integer(0x5a), new String("\u0396")},
  };

  /**
   * Because decoding uses only the first 128 rows, a code that also appears in a later row still
   * decodes to its first-row character.
   */
  public GsmCodec() {
    // set up the decoder and encoder tables
    for(int i = 0; i < gsmTable.length; i++) {
      // build the decoder table
      if(i < 128) {
        codeToChar.put(gsmTable[i][0], gsmTable[i][1]);
      }

      // build the encoder table
      charToCode.put(gsmTable[i][1], gsmTable[i][0]);
    }
  }

  /**
   * Looks the character up as a one-character String key in the encoder map, so characters from
   * the later rows count as well.
   */
  public boolean isGsmChar(char c) {
    return charToCode.containsKey(c + "");
  }

  public char toUpperIfGreek(char c) {
    // special utility routine to
    // fix up affected greek chars

    Character ch = new Character(c);
    if((ch.compareTo(greekLowerStart) >= 0)
       && (ch.compareTo(greekLowerEnd) <= 0)) {
      c = Character.toUpperCase(c);
    }
    return c;
  }

  /**
   * One output character per input character, so the length is kept.
   */
  public String toUpperGsm(String s) {
    // upper-case the lower case greek characters,
    // since only greek capitals are in the GSM table

    StringBuffer b = new StringBuffer();
    char[] c = s.toCharArray();
    for(int i = 0; i < c.length; i++) {
      b.append(toUpperIfGreek(c[i]));
    }

    return b.toString();
  }

  /**
   * Each byte of the default-charset encoding of s is taken as one code. Bytes made by textToBytes
   * are 0 to 127 and survive an ASCII-compatible default charset unchanged; a byte of 0x80 or
   * above is negative as a Java byte, finds no entry and becomes "?".
   */
  public String decodeBytes(String s) {
    // decode the GSM codes into a string

    byte[] b = s.getBytes();

    StringBuffer str = new StringBuffer();
    for(int i = 0; i < b.length; i++) {
      str.append(decodeCode(b[i]));
    }

    return str.toString();
  }

  /**
   * Any code without a decoder entry, including negative values and values of 128 or more, yields
   * "?".
   */
  public String decodeCode(int i) {
    String c = (String) codeToChar.get(new Integer(i));
    if(c == null) c = "?";
    return c;
  }

  /**
   * For any table row the result is at most 0x7f, so the cast to byte in textToBytes keeps it
   * intact.
   */
  public int encodeChar(char c) {
    // encode the character into code

    Integer i = (Integer) charToCode.get(c + "");
    if(i == null) {
      i = new Integer(0x3f); // question mark
    }
    return i.intValue();
  }

  /**
   * The result has one char per input char, each holding one code and built through the platform
   * default charset. Example: "A" followed by an unmapped character gives the codes 0x41 and 0x3f.
   */
  public String textToBytes(String s) {
    // encode the string for transmission

    byte[] b = new byte[s.length()];
    for(int i = 0; i < s.length(); i++) {
      b[i] = (byte) encodeChar(s.charAt(i));
    }
    return new String(b);
  }

  /**
   * Characters with a code come back as the decoder's character for that code, all others as "?".
   * Example: a Greek capital from the later rows encodes to a Latin letter's code and comes back
   * as that Latin letter. Lower-case Greek is not raised here, so toUpperGsm has to run first to
   * keep it.
   */
  public String filterToGsm(String s) {
    // filter out chars which aren't
    // translated by the Gsm codec

    return decodeBytes(textToBytes(s));
  }

  /**
   * Swaps each pair of neighbouring characters, e.g. "2143" becomes "1234". The length must be
   * even; an odd length throws StringIndexOutOfBoundsException on the last character.
   */
  protected String unswapDigits(String s) {
    StringBuffer b = new StringBuffer();

    for(int i = 0; i < s.length(); i += 2){
      char ch = s.charAt(i);
      b.append(s.charAt(i+1)).append(ch);
    }

    return b.toString();
  }

  /**
   * Prepends zeros until the length reaches i; a string already that long or longer is returned
   * unchanged. Example: padLeft("7", 3) gives "007".
   */
  protected String padLeft(String s, int i) {
    int l = s.length();

    StringBuffer b = new StringBuffer();
    while((l + b.length()) < i)
      b.append("0");

    return b.toString() + s;
  }

  /**
   * For 0 to 255 the result is two upper-case hex digits, e.g. 10 gives "0A" and 255 gives "FF";
   * larger values give more digits and negative ones give eight.
   */
  protected String toHexByte(int i) {
    String s = Integer.toHexString(i);
    if(s.length() == 1)s = "0" + s;
    return s.toUpperCase();
  }
}
