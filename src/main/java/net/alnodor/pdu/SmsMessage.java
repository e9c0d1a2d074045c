package net.alnodor.pdu;

import java.util.Date;

public class SmsMessage {
    private String   text;
    private String   number;
    private Date     date;
    private String   dateText;
    private Integer  index;
    private int      type;
    private String   tag;
    private String   serviceCentre;

    /**
     * All parsing is done by SmsPdu. If it throws, no field is set. scn is stored as given, not
     * read from the PDU.
     */
    public SmsMessage(int messageType, int messageIndex, String scn, String pduString) throws PduException{
        SmsPdu pdu = new SmsPdu(pduString);

        serviceCentre = scn;
        text          = pdu.getUserData();
        number        = pdu.getAddress();
        date          = pdu.getTimestamp();

        // A PDU without a timestamp gets a placeholder text, while date stays null.
        if(date != null)
            dateText = formatDate(date);
        else
            dateText = "< not available >";

        index = new Integer(messageIndex);
        type  = messageType;
        tag   = "";
    }

    public String getText2(){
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

    public Integer getIndex(){
        return index;
    }

    public int getType(){
        return type;
    }

    public void setTag(String newTag){
        // Null is stored as "", so tag is never null and toString can call equals on it.
        if(newTag != null)
            tag = newTag;
        else
            tag = "";
    }

    public String getTag(){
        return tag;
    }

    public String getServiceCentre(){
        return serviceCentre;
    }

    public String toString(){
        String separator = "\r\n--------------------------------------------------------------------------\r\n";
        // The tag is shown in brackets only when it is non-empty.
        String tt        = getTag().equals("") ? "" : " [" + getTag() + "] ";
        String meta      = "Number: " + getNumber() + tt + " - Date: " + getDateText();

        return separator + meta + separator + getText2();
    }

    /**
     * Date and time use the default locale and default styles, joined by one space.
     */
    public static String formatDate(Date date){
        return java.text.DateFormat.getDateInstance().format(date) + " "
                + java.text.DateFormat.getTimeInstance().format(date);

    }
}
