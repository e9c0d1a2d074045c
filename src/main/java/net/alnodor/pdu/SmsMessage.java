/*
 * Holds one SMS read from storage: the constructor parses the PDU through SmsPdu and copies out
 * the text, sender number and timestamp, which stay fixed afterwards. Only the tag can change
 * later, and it is never null. toString shows the number, any tag and the date between separator
 * lines, followed by the text.
 */
package net.alnodor.pdu;

import java.util.Date;

public class SmsMessage {
    private String   text;
    private String   number;
    private Date     date;
    private String   dateText;
    private Integer  status;
    private int      index;
    private String   tag;
    private String   storage;

    /**
     * All parsing is done by SmsPdu. If it throws, no field is set. index is the message's slot in
     * storage, status its +CMGL state; both are stored as given, not read from the PDU.
     */
    public SmsMessage(int index, int status, String storage, String pduString) throws PduException{
        SmsPdu pdu = new SmsPdu(pduString);

        this.storage = storage;
        text          = pdu.getUserData();
        number        = pdu.getAddress();
        date          = pdu.getTimestamp();

        // A PDU without a timestamp gets a placeholder text, so getDateText never returns null
        // while getDate may.
        if(date != null)
            dateText = formatDate(date);
        else
            dateText = "< not available >";

        this.status = new Integer(status);
        this.index  = index;
        tag   = "";
    }

    public String getText(){
        return text;
    }

    public Date getDate(){
        return date;
    }

    public String getDateText(){
        return dateText;
    }

    public String getNumber(){
        return number;
    }

    public Integer getStatus(){
        return status;
    }

    public int getIndex(){
        return index;
    }

    public void setTag(String newTag){
        if(newTag != null)
            tag = newTag;
        else
            tag = "";
    }

    public String getTag(){
        return tag;
    }

    public String getStorage(){
        return storage;
    }

    /**
     * An empty tag adds nothing; a tag "x" shows as " [x] " after the number.
     */
    public String toString(){
        String separator = "\r\n--------------------------------------------------------------------------\r\n";
        String tt        = getTag().equals("") ? "" : " [" + getTag() + "] ";
        String meta      = "Number: " + getNumber() + tt + " - Date: " + getDateText();

        return separator + meta + separator + getText();
    }

    /**
     * Uses the default locale's date and time styles, so the output changes with the JVM's locale.
     */
    public static String formatDate(Date date){
        return java.text.DateFormat.getDateInstance().format(date) + " "
                + java.text.DateFormat.getTimeInstance().format(date);

    }
}
