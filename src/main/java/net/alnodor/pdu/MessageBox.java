/*
 * Collects SMS messages read from a phone's "+CMGL:" list reply and sorts them into inbox and
 * outbox by status. parsePdus splits the reply into lines, builds an SmsMessage from each header
 * line and the PDU line after it, and hands it to addMessage, which files it by status.
 * saveMessages later sorts copies of both boxes and appends them to two UTF-8 text files, while
 * resolveSenders fills each message tag from a phonebook. The storage list is set separately and
 * only kept here.
 */
package net.alnodor.pdu;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import net.alnodor.log.Log;
import net.alnodor.phonebook.Phonebook;

public class MessageBox
{
	/**
	 * Every added message goes into allMessages, and into at most one of inbox and outbox; the
	 * getters return these lists themselves, so changes made by callers are seen here.
	 */
	private ArrayList inbox;
	private ArrayList outbox;
	private ArrayList allMessages;
	private StorageList storageList;

	public static String MESSAGES_DIR = "messages";
	private static String IN_FILE_SUFFIX = "_in.txt";
	private static String OUT_FILE_SUFFIX = "_out.txt";

	public MessageBox()
	{
		inbox = new ArrayList();
		outbox = new ArrayList();
		allMessages = new ArrayList();
	}

	/**
	 * Parses the reply with an empty storage name for every message.
	 */
	public MessageBox(String smsPdus)
	{
		this();
		this.parsePdus(smsPdus, "");
	}

	public List getAllMessages()
	{
		return this.allMessages;
	}

	public List getInbox()
	{
		return inbox;
	}

	public List getOutbox()
	{
		return outbox;
	}

	public void addMessage(SmsMessage message)
	{
		int status = message.getStatus();

		// A status below 2 goes to inbox and 2 or 3 to outbox. Any other value is kept only in
		// allMessages.
		if (status < 2)
		{
			inbox.add(message);
		}
		else if (status < 4)
		{
			outbox.add(message);
		}
		allMessages.add(message);
	}

	/**
	 * The inbox is sorted by date and the outbox by number, both ascending, so the two files come
	 * out in different orders.
	 */
	public void saveMessages(String fileName)
	{
		//sort a copy of list, because we don't want to change order of origin
		List inboxSorted = (List) inbox.clone();
		List outboxSorted = (List) outbox.clone();

		// 1 = by date, 2 = by number
		Collections.sort(inboxSorted, new MessageComparator(1, true));
		Collections.sort(outboxSorted, new MessageComparator(2, true));

		writeMessages(fileName + IN_FILE_SUFFIX, inboxSorted);
		writeMessages(fileName + OUT_FILE_SUFFIX, outboxSorted);
	}

	private void writeMessages(String fileName, List list)
	{
		try
		{
			// An empty box creates no file and writes no header.
			if (list.size() > 0)
			{
				// The file is opened in append mode, so each save adds a block under a new time
				// header after earlier ones.
				PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true), "UTF-8")));

				writer.println("");
				writer.println("################## Saving Time: " + SmsMessage.formatDate(new Date()) + " ######################");

				Iterator iter = list.iterator();
				while (iter.hasNext())
				{
					SmsMessage message = (SmsMessage) iter.next();

					writer.println(message.toString());
					writer.println("");
					writer.println("");
				}
				writer.close();
			}
			else
			{
				Log.trace(this, "No messages to save.");
			}
		}
		catch (Exception e)
		{
			Log.error(this, e.toString());
		}
	}

	/**
	 * Resolve the  given sender numbers to names from the phonebook,
	 * if available. We use the message tag for this
	 */
	public void resolveSenders(Phonebook phonebook)
	{
		Iterator iterator = this.allMessages.iterator();
		while (iterator.hasNext())
		{
			SmsMessage message = (SmsMessage) iterator.next();
			// Runs over all messages, outbox included, and overwrites each tag with whatever the
			// phonebook lookup returns.
			message.setTag(phonebook.findNameByNumber(message.getNumber()));
		}
	}

	/**
	 * A header such as "+CMGL: 2,0,,128" gives index 2 from between the colon and the first comma
	 * and status 0 from between the first two commas. The token after it is taken as the PDU.
	 * Lines without "+CMGL:" are skipped.
	 */
	public void parsePdus(String replyString, String storage)
	{
		Log.trace(this, "parseSMSPDUs(" + replyString + "," + storage + ")-->");
		SmsMessage message;
		int strectokenizer;
		StringTokenizer tokenizer = new StringTokenizer(replyString, "\r\n");

		String strNo;
		String strIndex;
		String strOktet;
		String strState;

		while (tokenizer.hasMoreTokens())
		{
			strNo = tokenizer.nextToken();

			strectokenizer = strNo.indexOf("+CMGL:");
			if (strectokenizer > -1)
			{
				try
				{
					strectokenizer = strNo.indexOf(",");
					int pos1 = strectokenizer;
					strectokenizer = strNo.indexOf(",", strectokenizer + 1);
					int pos2 = strectokenizer;
					strectokenizer = strNo.indexOf(",", strectokenizer + 1);
					//Index:
					strIndex = strNo.substring(strNo.indexOf(":") + 1, pos1).trim();
					Log.trace(this, "strIndex:" + strIndex);
					int iIndex = Integer.parseInt(strIndex);
					//State:
					strState = strNo.substring(pos1 + 1, pos2);
					Log.trace(this, "strState:" + strState);
					int iState = Integer.parseInt(strState);

					//Next line -> the PDU: +CMGL: 2,0,,128
					strOktet = tokenizer.nextToken();
					message = new SmsMessage(iIndex, iState, storage, strOktet);
					addMessage(message);
				}
				catch (Exception e)
				{
					// A bad header or PDU only drops that message. If the failure happens before
					// the PDU line is read, that line is then read as an ordinary line and
					// skipped.
					Log.error(this, e.toString());
				}
			}
		}
		Log.trace(this, "parseSMSPDUs()<--");
	}

	public void setStorageList(StorageList list)
	{
		this.storageList = list;
	}

	public StorageList getStorageList()
	{
		// Without a list set, each call returns a new empty StorageList that is not stored.
		return (this.storageList != null) ? this.storageList : new StorageList("");
	}
}
