/*
 * Parses a "+CPMS:" reply into the storage names it offers, keeping only the SIM and phone names
 * once each in order of first appearance. MemoryStorage entries are added later by name through
 * addStorage, which also keeps a running total of stored messages.
 */
package net.alnodor.pdu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class StorageList implements Serializable
{
	private List storageTypes;
	private HashMap storageMap;
	/**
	 * Sum of stored counts over every addStorage call.
	 */
	private int totalMessages;

	public StorageList(String strData)
	{
		storageTypes = new ArrayList();
		storageMap = new HashMap();

		parseStorageList(strData);
	}

	public void addStorage(MemoryStorage storage)
	{
		storageMap.put(storage.toString(), storage);
		// Adds the storage's stored messages to the total on every call, even when the same name
		// replaces an earlier map entry.
		totalMessages += storage.getStoredMessages();
	}

	public MemoryStorage getStorage(String stype)
	{
		return (MemoryStorage) storageMap.get(stype);
	}

	public List getStorages()
	{
		// Returns a new list of the map values, unlike getStorageTypes, which returns the internal
		// list.
		return new ArrayList(storageMap.values());
	}

	public List getStorageTypes()
	{
		return this.storageTypes;
	}

	public int getTotalMessages()
	{
		return this.totalMessages;
	}

	private void parseStorageList(String strList)
	{
		int pos = strList.indexOf("+CPMS:");
		int len = "+CPMS:".length();

		int pos2 = strList.indexOf("\r\n", pos + len);
		// If either the header or a line end after it is missing, the whole input is parsed.
		if (pos > -1 && pos2 > -1)
		{
			strList = strList.substring(pos + len, pos2);
		}
		StringTokenizer tokenizer = new StringTokenizer(strList, ")");

		while (tokenizer.hasMoreTokens())
		{
			// For (("SM","ME"),("SM","ME"),("SM","ME")) each piece between ')' becomes
			// space-separated names such as "SM ME", giving the list [SM, ME].
			addStorageType(tokenizer.nextToken().replace('"', ' ').replace('(', ' ').replace(',', ' '));
		}
	}

	private void addStorageType(String strStorage)
	{
		strStorage = strStorage.trim();
		StringTokenizer tokenizer = new StringTokenizer(strStorage, " ");
		while (tokenizer.hasMoreTokens())
		{
			strStorage = tokenizer.nextToken().trim();
			// The duplicate check is case-sensitive while the name match ignores case.
			if (!storageTypes.contains(strStorage) && (strStorage.equalsIgnoreCase(MemoryStorage.SIM_STORAGE) || strStorage.equalsIgnoreCase(MemoryStorage.PHONE_STORAGE)))
			{
				storageTypes.add(strStorage);
			}
		}
	}
}
