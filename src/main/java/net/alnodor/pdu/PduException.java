package net.alnodor.pdu;

/**
 * This class provides a generic exception for PDU coding
 * and decoding errors.
 */
public class PduException extends Exception
{
	/**
	 * SmsPdu puts the raw PDU and the cause into this text.
	 */
	public PduException(String text)
	{
		super(text);
	}
}
