/*
 * Orders SmsMessage objects for Collections.sort by one field chosen at construction, either
 * ascending or reversed. Objects that are not SmsMessage compare equal to everything.
 */
package net.alnodor.pdu;

import java.util.Comparator;
import java.util.Date;

/**
 * This class compares two SmsMessage objects.
 *
 */
public class MessageComparator implements Comparator
{
	/**
	 * 0 sorts by status, 1 by date, 2 by sender and 3 by text. Any other value makes all messages
	 * compare equal.
	 */
	protected int sortField;
	protected boolean ascending;

	public MessageComparator(int sortType, boolean ascending)
	{
		this.sortField = sortType;
		this.ascending = ascending;
	}

	public int compare(Object o1, Object o2)
	{
		if (o1 instanceof SmsMessage && o2 instanceof SmsMessage)
		{
			SmsMessage msg1 = (SmsMessage) o1;
			SmsMessage msg2 = (SmsMessage) o2;

			int result = 0;
			Date date1, date2;

			switch (sortField)
			{
				case 0://status
					int i1 = msg1.getStatus();
					int i2 = msg2.getStatus();

					// Compares the ints directly instead of subtracting them, so no overflow can
					// flip the sign.
					result = (i1 < i2) ? -1 : (i1 > i2) ? 1 : 0;
					break;
				case 1://date
					date1 = msg1.getDate();
					date2 = msg2.getDate();

					// A message without a date sorts before one with a date, and two undated
					// messages compare equal.
					if (date1 != null && date2 == null)
					{
						result = 1;
					}
					else if (date1 == null && date2 != null)
					{
						result = -1;
					}
					else if (date1 != null && date2 != null)
					{
						result = date1.compareTo(date2);
					}
					break;
				case 2://sender
					result = msg1.getNumber().compareTo(msg2.getNumber());
					break;
				case 3://text
					result = msg1.getText().compareTo(msg2.getText());
					break;
			}

			// Negating after the switch reverses every field, including the null-date ordering.
			if (!ascending)
			{
				result = -result;
			}
			return result;
		}
		return 0;
	}

	/**
	 * Two comparators are equal when both the field and the direction match.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof MessageComparator)
		{
			MessageComparator comparator = (MessageComparator) obj;
			return comparator.sortField == this.sortField && comparator.ascending == this.ascending;
		}
		return false;
	}
}
