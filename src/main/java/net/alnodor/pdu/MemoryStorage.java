package net.alnodor.pdu;

import java.util.StringTokenizer;

/**
 * Memory states holds total message count and number of stored messages in a SIM or phone
 * storage, e.g.:	+CPMS: (("SM","ME"),("SM","ME"),("SM","ME"))
 *                    Name,Count,Total
 *                +CPMS: "SM",0,50
 *                +CPMS: "ME",10,50
 *                +CPMS: "SM",0,50
 */
public class MemoryStorage
{
	public static final String SIM_STORAGE = "SM";
	public static final String PHONE_STORAGE = "ME";
	public static final String ALL_STORAGE = "ALL";

	private String name;
	private int maxMessages;
	private int storedMessages;

	/**
	 * counts looks like "SM",10,50: the first token is skipped, then come the stored count and
	 * the maximum.
	 */
	public MemoryStorage(String name, String counts)
	{
		this.name = name;
		parseCounts(counts);
	}

	public String getName()
	{
		return this.name;
	}
	public int getMaxMessages()
	{
		return this.maxMessages;
	}

	public int getStoredMessages()
	{
		return this.storedMessages;
	}

	/**
	 * The name is used as the key in StorageList.
	 */
	public String toString()
	{
		return name;
	}

	public String describe()
	{
		return "StorageTyp: " + name
			+ "\nStoredMessages: " + storedMessages
			+ "\nMaxMessageStorage: " + maxMessages;
	}

	private void parseCounts(String counts)
	{
		StringTokenizer tokenizer = new StringTokenizer(counts, ",");
		// Fewer than three tokens throws NoSuchElementException, and a non-numeric count throws
		// NumberFormatException.
		tokenizer.nextToken();
		this.storedMessages = Integer.parseInt(tokenizer.nextToken().trim());
		this.maxMessages = Integer.parseInt(tokenizer.nextToken().trim());
	}
}
