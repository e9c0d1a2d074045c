/*
 * Decodes a hex PDU string, as listed by a phone, into sender or destination address, timestamp
 * and text. The constructor runs parse at once, which reads the fields in their fixed PDU order
 * through a cursor into the raw string. Reading and decoding failures come out as one
 * PduException. The text is decoded as 7-bit packed, 8-bit or UCS2 depending on the data coding
 * octet.
 */
package net.alnodor.pdu;

import java.text.SimpleDateFormat;
import java.util.Date;
import net.alnodor.log.Log;

public class SmsPdu extends GsmCodec
{
	private String userData;
	private Date timestamp;
	private String address;
	private String smscNumber;
	private String pduType;
	private String dataCoding;
	private String validityPeriod;
	private String pid;
	private boolean isSubmit;

	/**
	 * position is the next unread hex character in rawPdu; readOctets is the only code that moves
	 * it forward.
	 */
	private StringBuffer rawPdu;
	private int position;

	/**
	 * The object is only usable if parse succeeds; otherwise the constructor throws PduException.
	 */
	public SmsPdu(String smsPdu) throws PduException
	{
		rawPdu = new StringBuffer(smsPdu);
		parse();
	}

	public String getUserData()
	{
		return userData;
	}
	public Date getTimestamp()
	{
		return timestamp;
	}
	public String getAddress()
	{
		return address;
	}
	public String toString()
	{
		return "Number:" + getAddress()
			+ "\nTimestamp:" + getTimestamp()
			+ "\nText:" + getUserData();
	}

	private String hexToBitString(String strHex)
	{
		StringBuffer strBits = new StringBuffer();
		StringBuffer octet = new StringBuffer(strHex);
		StringBuffer sevenBit = new StringBuffer();

		final int l = octet.length();
		for (int offset = 0; offset < l; offset += 2)
		{
			// Each octet's 8 bits are reversed so the least significant bit comes first: "C8"
			// (11001000) becomes 00010011.
			sevenBit.append(padLeft(Integer.toBinaryString(Integer.parseInt(octet.substring(offset, offset + 2), 16)), 8)).reverse();
			strBits.append(sevenBit);
			sevenBit.setLength(0);
		}
		return strBits.toString();
	}

	/**
	 * Takes udl septets of 7 bits from the LSB-first bit string and reverses each back. For "C834"
	 * the bits are 0001001100101100; the first 7 give 1001000 (72), the next 7 give 1101001 (105).
	 */
	private String decodeGsm7(String strHex, int udl)
	{
		String bitString = hexToBitString(strHex);
		StringBuffer bits = new StringBuffer(bitString);
		StringBuffer message = new StringBuffer();
		StringBuffer septet = new StringBuffer();

		int iBits = udl * 7;
		int offset = 0;

		try
		{
			while (offset < iBits)
			{
				septet.append(bits.substring(offset, offset + 7));
				message.append(decodeCode(Integer.parseInt(septet.reverse().toString(), 2)));
				septet.setLength(0);
				offset += 7;
			}
		}
		catch (Exception e)
		{
			// If the hex runs out before udl septets, the error is logged and the text decoded so
			// far is returned.
			Log.error(this, e.toString());
		}
		return message.toString();
	}

	/**
	 * Reads udl octets as text of one character an octet (8-bit data), or two (UCS2).
	 */
	private String decodeOctets(String strHex, int udl, int octetsPerChar)
	{
		StringBuffer message = new StringBuffer();
		int charLength = octetsPerChar * 2;
		// udl counts octets, so udl*2 hex characters are read. For UCS2 with udl 4, "00480069"
		// gives chars 0x48 and 0x69; a trailing half character is dropped.
		for (int offset = 0; offset + charLength <= udl * 2; offset += charLength)
		{
			message.append((char) Integer.parseInt(strHex.substring(offset, offset + charLength), 16));
		}
		return message.toString();
	}

	/**
	 * Reads 7 swapped octets: 12 digits yyMMddHHmmss plus 2 time zone digits. It stores the parsed
	 * Date in timestamp and returns it as dd.MM.yyyy HH:mm:ss; on a parse failure it returns the
	 * digits without the zone.
	 */
	private String parseTimestamp(String strTimestamp)
	{
		Log.trace(this, strTimestamp);
		strTimestamp = unswapDigits(strTimestamp);

		//Timezone:
		String timezone = strTimestamp.substring(12, 14);
		strTimestamp = strTimestamp.substring(0, strTimestamp.length() - 2);
		Log.trace(this, strTimestamp);
		try
		{
			timestamp = (new SimpleDateFormat("yyMMddHHmmss")).parse(strTimestamp);
			strTimestamp = (new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")).format(timestamp);
			Log.trace(this, strTimestamp);
		}
		catch (Exception e)
		{
			Log.error(this, e.toString());
		}
		return strTimestamp;
	}

	/**
	 * The input starts with the type-of-address octet followed by the address digits.
	 */
	private String decodeAddress(String strHex)
	{
		if (strHex.equals(""))
		{
			return "";
		}
		String strTOA = strHex.substring(0, 2);
		strHex = unswapDigits(strHex.substring(2, strHex.length()));
		// A pad F after the first digit means an odd digit count, and the last character is
		// removed.
		if (strHex.indexOf("F") > 0)
		{
			strHex = strHex.substring(0, strHex.length() - 1);
		}
		// Type-of-number bits 6..4 equal to 1 mark an international number: TOA "91" gives (0x91
		// >> 4) & 7 = 1 and a leading "+".
		if (((Integer.parseInt(strTOA, 16) >> 4) & 7) == 1)
		{
			strHex = "+" + strHex;
		}
		return strHex;
	}

	/**
	 * 143 gives (144*5)/60 = 12 hours, 167 gives 12 + 24/2 = 24 hours, 168 gives 2 days and 197
	 * gives 5 weeks.
	 */
	private String decodeValidity(String strHex)
	{
		String validity = "";

		int val = Integer.parseInt(strHex, 16);
		// Up to 143 the steps are 5 minutes, up to 167 half hours after 12 hours; whole hours shown.
		if (val >= 0 && val < 144)
		{
			val = (val + 1) * 5 / 60;
			validity = val + " hours";
		}
		else if (val > 143 && val < 168)
		{
			val = 12 + (val - 143) / 2;
			validity = val + " hours";
		}
		else if (val > 167 && val < 197)
		{
			validity = (val - 166) + " days";
		}
		else if (val > 196 && val < 256)
		{
			validity = (val - 192) + " weeks";
		}
		return validity;
	}

	/**
	 * length is in hex characters, not octets. Reading past the end throws, and parse turns that
	 * into PduException.
	 */
	private String readOctets(int length)
	{
		String hex = rawPdu.substring(position, position + length);
		position += length;
		return hex;
	}

	private String readOctet()
	{
		return readOctets(2);
	}

	/**
	 * Each read depends on the lengths read before it, so the order of steps must match the PDU
	 * layout.
	 */
	private void parse() throws PduException
	{
		try
		{
			/*
			 * SMSC Information
			 */
			int smscNumberLength = Integer.parseInt(readOctet(), 16);
			Log.trace(this, "SMSCNumberLen:" + smscNumberLength);

			// The SMSC length counts octets including the type-of-address octet, which
			// decodeAddress strips; length 0 reads nothing and gives "".
			this.smscNumber = decodeAddress(readOctets((smscNumberLength * 2)));
			Log.trace(this, "SMSCNumber:" + smscNumber);

			/*
			 * First octet (PDU type)
			 */
			this.pduType = readOctet();
			Log.trace(this, "PDUType:" + pduType);

			/*
			 * |7|6|5|4|3|2|1|0 --> Bits
			 * |x|x				--> TP-MTI
			 */
			int iMTI = Integer.parseInt(this.pduType, 16) & 3;
			Log.trace(this, "iMTI:" + iMTI);

			// MTI 1 marks a submitted message, which carries a message reference octet and an
			// optional validity period instead of a service centre timestamp.
			this.isSubmit = (iMTI == 1);

			if (isSubmit)
			{
				String tpmr = readOctet();
				Log.trace(this, "TP:" + tpmr);
			}
			/*
			 * Originating Address or Destination Address, OA/DA
			 */
			//Address:
			int adLength = Integer.parseInt(readOctet(), 16);

			Log.trace(this, "OALength:" + adLength);

			String typeOfAddress = readOctet();
			Log.trace(this, "TypeOfAddress:" + typeOfAddress);

			// The address length counts digits, so 11 digits are read as 12 hex characters
			// including the F pad.
			if ((adLength % 2) != 0)
			{
				adLength++;
			}
			String addressDigits = readOctets(adLength);

			this.address = decodeAddress(typeOfAddress + addressDigits);
			Log.trace(this, "Address:" + address);

			this.pid = readOctet();
			Log.trace(this, "PID:" + pid);

			this.dataCoding = readOctet();
			Log.trace(this, "DCS:" + dataCoding);

			if (isSubmit)
			{
				/*
				 * |7|6|5|4|3|2|1|0 --> Bits
				 * | | |x|x		--> TP-VPF
				 */
				int iVpf = (Integer.parseInt(pduType, 16) >> 3) & 3;
				Log.trace(this, "iVPF:" + iVpf);
				String vp = "";
				// VPF 2 means one relative octet and 3 a 7-octet absolute time; other values read
				// no validity field.
				if (iVpf == 2)//validity
				{
					vp = decodeValidity(readOctet());
				}
				else if (iVpf == 3)//timestamp
				{
					// parseTimestamp also sets timestamp, so a submitted message with absolute
					// validity reports that time as its timestamp.
					vp = readOctets(14);
					validityPeriod = parseTimestamp(vp);
				}
				Log.trace(this, "VP:" + vp);
			}
			else
			{
				//TP-SCTS
				validityPeriod = parseTimestamp(readOctets(14));
			}

			//TP-UD
			int udLength = Integer.parseInt(readOctet(), 16);
			Log.trace(this, "UDLength:" + udLength);
			//UDhex:
			String udHex = rawPdu.substring(position, rawPdu.length());
			Log.trace(this, "UDHex:" + udHex);
			//UserData Text: the alphabet is in bits 3..2 of the general data coding groups (bits
			// 7..6 = 00 or 01), 1 for 8-bit data and 2 for UCS2, and in bit 2 of group 1111, 1 for
			// 8-bit data. Any other coding is read as 7-bit.
			int dcs = Integer.parseInt(dataCoding, 16);
			// DCS 0x00 gives 0 (7-bit), 0x04 gives 1, 0x08 gives 2, 0xF4 gives 1 and 0xF0 gives 0.
			int alphabet = ((dcs & 0x80) == 0) ? (dcs >> 2) & 3 : ((dcs & 0xF0) == 0xF0) ? (dcs >> 2) & 1 : 0;
			if (alphabet == 1 || alphabet == 2)
			{
				// For these, the UD length counts octets, not septets.
				this.userData = decodeOctets(udHex, udLength, alphabet);
			}
			else
			{
				this.userData = decodeGsm7(udHex, udLength);
			}
			Log.trace(this, "UserData:" + userData);

		}
		catch (Exception e)
		{

			// Any failure, including reading past the end, is rethrown with the raw PDU in the
			// message.
			throw new PduException("SMSPDU:" + rawPdu.toString() + "\n" + e);
		}
	}
}
