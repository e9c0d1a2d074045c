package net.alnodor.pdu;

/**
 * Builds an SMS-SUBMIT PDU as a hex string, returned by toString.
 */
public class SubmitPdu extends GsmCodec
{
	public static String DATA_CODING_7BIT = "00";
	public static String DATA_CODING_FLASH = "F0";
	public static String DATA_CODING_CLASS2 = "F6";

	private String text, destination;
	private int validity;
	private boolean statusReport, flash;

	public SubmitPdu(String txt, String dest)
	{
		this(txt, dest, -1, false, false);
	}

	public SubmitPdu(String txt, String dest, boolean statusReport)
	{
		this(txt, dest, -1, statusReport, false);
	}

	public SubmitPdu(String txt, String dest, int validity, boolean statusReport, boolean flash)
	{
		this.text = txt;
		this.destination = dest;
		this.validity = validity;
		this.statusReport = statusReport;
		this.flash = flash;
	}

	public String toString()
	{
		StringBuffer str = new StringBuffer();
		// Field order is fixed by the PDU layout: SMSC length, first octet, MR, DA, PID, DCS, VP,
		// UD.
		str.append(encodeSmscLength()).append(encodeFirstOctet()).append(encodeMessageReference());
		str.append(encodeAddress(destination));
		str.append(encodeProtocolId()).append(encodeDataCoding());

		str.append(encodeValidity());

		return str.append(encodeUserData(text)).toString();
	}

	/**
	 * Each character becomes 7 bits, least significant bit first, and the result is zero-padded to
	 * whole octets. For example, 3 characters give 21 bits padded to 24.
	 */
	public StringBuffer encodeSeptets(String txt)
	{
		StringBuffer strBits = new StringBuffer();//string of bits
		StringBuffer tmp = new StringBuffer();

		for (int offset = 0; offset < txt.length(); offset++)
		{
			int x = encodeChar(txt.charAt(offset));
			tmp.append(padLeft(Integer.toBinaryString(x), 7));

			strBits.append(tmp.reverse());
			tmp.setLength(0);
		}

		while (strBits.length() % 8 != 0)
		{
			strBits.append("0");
		}

		return strBits;
	}

	private String encodeUserData(String txt)
	{
		// More than 160 characters do not fit in one PDU; the caller splits the text first.
		if (txt.length() > 160)
		{
			throw new IllegalArgumentException("More than 160 characters in one SMS");
		}

		StringBuffer strBits = encodeSeptets(txt);
		StringBuffer strSeptet = new StringBuffer();
		StringBuffer strHex = new StringBuffer();

		String strHex_1, strHex_2;

		for (int offset = 0; offset < strBits.length(); offset += 8)
		{
			//swap digits:
			strSeptet = new StringBuffer(strBits.substring(offset, offset + 8)).reverse();

			strHex_1 = strSeptet.substring(0, 4);
			strHex_2 = strSeptet.substring(4, 8);

			strHex.append(Integer.toHexString(Integer.parseInt(strHex_1, 2)).toUpperCase());
			strHex.append(Integer.toHexString(Integer.parseInt(strHex_2, 2)).toUpperCase());
		}
		//UserData Length plus userData
		String strUserDataLength = toHexByte(txt.length());
		StringBuffer strUserData = new StringBuffer();
		strUserData.append(strUserDataLength);

		strUserData.append(strHex);
		return strUserData.toString();
	}

	private String encodeAddress(String phoneNumber)
	{
		StringBuffer tmp = new StringBuffer();
		// TOA international,else unknown
		int toaInt;

		if (phoneNumber == null)
		{
			// A null number encodes as zero length with type 81.
			return "0081";
		}

		if (phoneNumber.startsWith("+"))
		{
			toaInt = 0x5B;
			phoneNumber = phoneNumber.substring(1);
		}
		else if (phoneNumber.startsWith("00"))
		{
			toaInt = 0x5B;
			phoneNumber = phoneNumber.substring(2);
		}
		else
		{
			//unknown number type
			toaInt = 81;
		}
		// The length is the digit count after the prefix is stripped. For example, "4912345" gives
		// "07" and is padded to "4912345F".
		int npLen = phoneNumber.length();

		String number = toHexByte(npLen);

		if ((npLen % 2) != 0)
		{
			//PhoneNumber Length is uneven add "F"
			phoneNumber = phoneNumber + "F";
		}

		// toaInt is appended in decimal, so 0x5B writes "91" and 81 writes "81".
		tmp.append(number).append(toaInt);
		tmp.append(unswapDigits(phoneNumber));
		return tmp.toString();
	}

	/**
	 * For example, no status report and no validity give 00000001, which is "01". A status
	 * report with validity gives 00110001, which is "31".
	 */
	private String encodeFirstOctet()
	{
		// Status Report REQUEST YES NO
		String SRR = statusReport ? "1" : "0";

		// ValidityPeriod Off  / relative
		String VPF = validity < 0 ? "00" : "10";

		// Bits 7..0: RP, UDHI, SRR, VPF, RD, MTI (01=SMS SUBMIT)
		String strBits = "00" + SRR + VPF + "0" + "01";

		return toHexByte(Integer.parseInt(strBits, 2));
	}

	private String encodeMessageReference()
	{
		// TP MR Value
		return "00";
	}

	private String encodeProtocolId()
	{
		//normal SMS-No interworking (GSM 3.40 9.2.3.9)
		return "00";
	}

	/**
	 * Only the DCS octet changes. encodeUserData packs septets either way.
	 */
	private String encodeDataCoding()
	{
		if (flash)
		{
			//class 0 (flash) message
			return DATA_CODING_FLASH;
		}
		else
		{
			//7bit data
			return DATA_CODING_7BIT;
		}
	}

	private String encodeValidity()
	{
		// A negative validity omits the field, which matches VPF 00 in the first octet.
		if (validity < 0)
		{
			return "";
		}

		// the validity is written as the raw relative TP-VP value
		return toHexByte(validity);
	}

	private String encodeSmscLength()
	{
		// 0: no SMSC address, the one stored on the SIM is used
		return "00";
	}
}
