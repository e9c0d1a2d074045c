/*
 * Drives a mobile phone over a serial line with AT commands, reading device data, SMS storages and
 * messages, phonebook entries and the clock. Most operations follow one pattern: clear the shared
 * response buffer, write a command, block until the expected token (OK or the SMS prompt) arrives,
 * read the accumulated reply, then clear the buffer again. Because every method shares that one
 * buffer inherited from SerialConnection, a step that skips a clear or a wait lets one command's
 * reply leak into the next. openMobileConnection must run first, since it opens the port and
 * switches the phone to PDU mode and the GSM character set. SMS calls depend on the storage last
 * chosen through setSMSMemoryType, and phonebook calls on the storage chosen through
 * selectPhonebookStorage.
 */
package net.alnodor.modem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import net.alnodor.log.Log;
import net.alnodor.log.LogListener;
import net.alnodor.pdu.MemoryStorage;
import net.alnodor.pdu.MessageBox;
import net.alnodor.pdu.SmsMessage;
import net.alnodor.pdu.StorageList;
import net.alnodor.phonebook.EntryList;
import net.alnodor.phonebook.PhonebookEntry;
import net.alnodor.phonebook.PhonebookException;
import net.alnodor.phonebook.PhonebookInfo;

public class ModemDevice extends SerialConnection implements AtCommands
{
    /**
     * Set to true only after the port is open and both mode commands have been answered with OK,
     * and set back to false on close; isReady requires it together with the serial layer's own
     * isConnected.
     */
    private boolean connected = false;
    /**
     * Updated only after the phone acknowledges the CPMS command, so a failed switch keeps the
     * previous name; it stays null until the first switch and is the label
     * getSMSMemoryTypeParameters gives the storage it queries.
     */
    private String memoryType; //actual memory type for sms storage
    /**
     * Two-digit year, then date and time separated by a comma; setDate writes this form and
     * getDate parses it back.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Storage names are sent quoted inside both the CPBS phonebook and the CPMS message-storage
     * commands.
     */
    public final static String SIM_STORAGE = "SM";
    public final static String MOBILE_STORAGE = "ME";

    public ModemDevice( SerialSettings settings )
    {
        super(settings);
        dateFormat = new SimpleDateFormat("yy/MM/dd,HH:mm:ss");
    }

    /**
     * Sends the host's current time, formatted with dateFormat and wrapped in quotes, as the CCLK
     * set command; the buffer is emptied before writing so that older reply text is not mixed into
     * this exchange.
     */
    public void setDate() throws ModemException
    {
        Log.trace(this,"setDate()-->");
        clearResponse();
        String temp = dateFormat.format(new Date());
        String command = CCLK_SET + QUOTE + temp + QUOTE + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"setDate()<--");
    }

    /**
     * The CPMS command is written without clearing the buffer first; callers in this class reach
     * it after a prior clear.
     */
    public void setSMSMemoryType( String memoryType ) throws ModemException
    {
        Log.trace(this,"setSMSMemoryType()-->");
        String command = CPMS_SET
                         + QUOTE + memoryType + QUOTE
                         + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        this.memoryType = memoryType;
        clearResponse();
        Log.trace(this,"setSMSMemoryType()<--");
    }

    /**
     * Takes the data line through extractData and keeps its first field after the colon: for a
     * line +CSCA: "+100",145 the quotes become spaces, trimming and splitting on the comma gives
     * "+100 ", and the final trim gives "+100". If there is no colon, for example when extractData
     * returned "???", the line is returned unchanged.
     */
    public String getSCA() throws ModemException
    {
        Log.trace(this,"getSCA()-->");
        clearResponse();
        writeAsync( CSCA_QUERY + CRLF );
        waitForResponse( OK );
        String response = extractData( getResponse() );
        String result = response;
        int keyIndex = response.indexOf(":");
        if( keyIndex != -1 )
        {
            String value = response.substring
            ( keyIndex + 1, response.length() );
            value = value.replace('"',' ').trim();
            StringTokenizer valueTokenizer = new StringTokenizer( value, "," );
            result = valueTokenizer.nextToken();
            result = result.trim();
        }
        clearResponse();
        Log.trace(this,"getSCA()<--");
        return result;
    }

    /**
     * True only when the serial port reports connected and openMobileConnection has completed its
     * setup commands.
     */
    public boolean isReady()
    {
        return isConnected() && connected;
    }

    /**
     * Reads every slot of SIM phonebook storage through getPhonebook; the listener, if not null,
     * receives the slot count and progress.
     */
    public EntryList getSIMPhonebook( LogListener logListener ) throws ModemException
    {
        Log.trace(this,"getSIMPhonebook()-->");
        EntryList result = getPhonebook( SIM_STORAGE, logListener );
        Log.trace(this,"getSIMPhonebook()<--");
        return result;
    }

    /**
     * Same as the SIM read, but for phone memory.
     */
    public EntryList getMobilePhonebook( LogListener logListener ) throws ModemException
    {
        Log.trace(this,"getMobilePhonebook()-->");
        EntryList result = getPhonebook( MOBILE_STORAGE,logListener );
        Log.trace(this,"getMobilePhonebook()<--");
        return result;
    }

    /**
     * Selects the storage, then sends the CPBR test command and hands the whole raw reply to
     * PhonebookInfo, which supplies the index range and the name and number length limits. No
     * clear is needed before the write because selectPhonebookStorage empties the buffer when it
     * finishes.
     */
    public PhonebookInfo getPhonebookParameters( String storage ) throws ModemException
    {
        Log.trace(this,"getPhonebookParameters(" + storage + ")-->");
        selectPhonebookStorage( storage );
        String command = CPBR_TEST;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        PhonebookInfo typeData = new PhonebookInfo(getResponse());
        clearResponse();
        Log.trace(this,"getPhonebookParameters(" + storage + ")<--");
        return typeData;
    }

    /**
     * Queries the model; like the other single-line identity queries below, it returns
     * extractData's middle line, or "???" when the reply does not split into exactly three lines.
     */
    public String getMobileType() throws ModemException
    {
        Log.trace(this,"getMobileTyp()-->");
        String result;
        clearResponse();
        String command = CGMM_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        result = extractData( getResponse() );
        clearResponse();
        Log.trace(this,"getMobileTyp()<--");
        return result;
    }

    /**
     * Manufacturer query, same three-line rule as getMobileType.
     */
    public String getMobileManufacturer() throws ModemException
    {
        Log.trace(this,"getMobileManufacturer()-->");
        String result;
        clearResponse();
        String command = CGMI_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        result = extractData( getResponse() );
        clearResponse();
        Log.trace(this,"getMobileManufacturer()<--");
        return result;
    }

    /**
     * Serial number query, same three-line rule as getMobileType.
     */
    public String getMobileSerialNumber() throws ModemException
    {
        Log.trace(this,"getMobileSerialNumber()-->");
        String result;
        clearResponse();
        String command = CGSN_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        result = extractData( getResponse() );
        clearResponse();
        Log.trace(this,"getMobileSerialNumber()<--");
        return result;
    }

    /**
     * Revision query, same three-line rule as getMobileType.
     */
    public String getMobileRevision() throws ModemException
    {
        Log.trace(this,"getMobileRevision()-->");
        String result;
        clearResponse();
        String command = CGMR_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        result = extractData( getResponse() );
        clearResponse();
        Log.trace(this,"getMobileRevision()<--");
        return result;
    }

    /**
     * IMSI query, same three-line rule as getMobileType.
     */
    public String getIMSI() throws ModemException
    {
        Log.trace(this,"getIMSI()-->");
        String result;
        clearResponse();
        String command = CIMI_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        result = extractData( getResponse() );
        clearResponse();
        Log.trace(this,"getIMSI()<--");
        return result;
    }

    /**
     * Returns the second comma-separated field of the data line, untrimmed: +CBC: 0,80 splits into
     * "+CBC: 0" and "80", giving "80". A "???" from extractData is passed through.
     */
    public String getBatteryInfo() throws ModemException
    {
        Log.trace(this,"getBatteryInfo()-->");
        clearResponse();
        String command = CBC_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        String response = extractData( getResponse() );
        String result = response;
        if( !response.equals("???") )
        {
            StringTokenizer valueTokenizer = new StringTokenizer( response, "," );
            valueTokenizer.nextToken();
            result = valueTokenizer.nextToken();
        }
        clearResponse();
        Log.trace(this,"getBatteryInfo()<--");
        return result;
    }

    /**
     * Returns the operator name from the third field of the COPS reply; a reply with too few
     * fields, or an unusable one, gives "???".
     */
    public String getOperator() throws ModemException
    {
        Log.trace(this,"getOperator()-->");
        clearResponse();
        String command = COPS_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        String response = extractData( getResponse() );
        String result = response;
        // Mode and format are skipped and the quotes around the third field become spaces, trimmed
        // on return; e.g. "+COPS: 0,0,\"ABC\"" gives "ABC". A phone that is not registered
        // answers the mode alone, e.g. "+COPS: 0", which gives "???".
        if( !response.equals("???") )
        {
            StringTokenizer valueTokenizer = new StringTokenizer( response, "," );
            result = "???";
            if( valueTokenizer.countTokens() > 2 )
            {
                valueTokenizer.nextToken(); //skip mode
                valueTokenizer.nextToken(); //skip format
                result = valueTokenizer.nextToken().replace('"',' ');
            }
        }
        clearResponse();
        Log.trace(this,"getOperator()<--");
        return result.trim();
    }

    /**
     * Keeps the first field after the colon: +CSQ: 20,99 gives "20". Without a colon the data line
     * is returned as is.
     */
    public String getSignalQuality() throws ModemException
    {
        Log.trace(this,"getSignalQuality()-->");
        clearResponse();
        String command = CSQ_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        String response = extractData( getResponse() );
        String result = response;
        int keyIndex = response.indexOf(":");
        if( keyIndex != -1 )
        {
            String value = response.substring( ( keyIndex + 1 ), response.length() );
            StringTokenizer valueTokenizer = new StringTokenizer( value, "," );
            result = valueTokenizer.nextToken();
            result = result.trim();
        }
        clearResponse();
        Log.trace(this,"getSignalQuality<--");
        return result;
    }

    /**
     * The data line is uppercased, and the text after the colon has its quotes turned into spaces
     * before being parsed with dateFormat and reformatted by SmsMessage.formatDate.
     * SimpleDateFormat.parse stops once the pattern is satisfied, so trailing text such as a time
     * zone suffix is ignored. On a ParseException the error is logged and the unparsed,
     * quote-stripped text is returned trimmed.
     */
    public String getDate() throws ModemException
    {
        Log.trace(this,"getDate()-->");
        clearResponse();
        String command = CCLK_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        String data = extractData(getResponse()).toUpperCase();
        String result = data;
        int keyIndex = data.indexOf(":");
        if( keyIndex != -1 )
        {
            String value = data.substring
            ( keyIndex + 1, data.length() );
            value = value.replace('"',' ');
            result = value;
            try
            {
                Date date = dateFormat.parse( value.trim() );
                result = SmsMessage.formatDate( date );
            }
            catch( ParseException px )
            {
                Log.error(this,px.toString());
            }
        }
        clearResponse();
        Log.trace(this,"getDate()<--");
        return result.trim();
    }

    /**
     * Builds the storage list first, which already switches through every storage. It then selects
     * each storage in turn, lists its messages with CMGL and lets MessageBox parse the raw PDU
     * reply, tagging each message with the storage name. The last storage in the list remains
     * selected afterwards.
     */
    public MessageBox getMessages() throws ModemException
    {
        Log.trace(this,"getMessages()-->");
        StorageList storageList = getSMSParameters();
        MessageBox result = new MessageBox();
        String messagesData;
        result.setStorageList( storageList );
        List memories = storageList.getStorages();
        for( int i = 0; i < memories.size(); i++ )
        {
            MemoryStorage nextMemory = (MemoryStorage)memories.get(i);
            setSMSMemoryType( nextMemory.getName() );
            String command = CMGL_LIST;
            writeAsync(command + CRLF);
            waitForResponse( OK );
            messagesData = getResponse();
            result.parsePdus( messagesData, nextMemory.getName() );
            clearResponse();
        }
        Log.trace(this,"getMessages()<--");
        return result;
    }

    /**
     * The CPMS test reply gives StorageList its storage type names. For each name the storage is
     * selected and then queried, and the order matters because getSMSMemoryTypeParameters labels
     * its result with the memoryType field that setSMSMemoryType has just set. The buffer is
     * cleared after the test reply is read so the loop's commands start empty.
     */
    public StorageList getSMSParameters() throws ModemException
    {
        Log.trace(this,"getSMSParameters()-->");
        String command = CPMS_TEST;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        String dataString = getResponse();
        StorageList result = new StorageList( dataString );
        clearResponse();
        List storages = result.getStorageTypes();
        for( int i = 0; i < storages.size(); i++ )
        {
           String next = (String)storages.get(i);
           setSMSMemoryType( next );
           result.addStorage( getSMSMemoryTypeParameters() );
        }
        Log.trace(this,"getSMSParameters()<--");
        return result;
    }

    /**
     * The entry's own string form is appended to the CPBW command; any storage flag other than SIM
     * is written to phone memory.
     */
    public void writePhonebookEntry( PhonebookEntry entry ) throws ModemException
    {
        Log.trace(this,"writePhonebookEntry()-->");
        if( entry.getStorage() == PhonebookEntry.STORAGE_SIM )
        {
            selectPhonebookStorage( SIM_STORAGE );
        }
        else
        {
            selectPhonebookStorage( MOBILE_STORAGE );
        }
        writePhonebookRecord( entry.toString() );
        Log.trace(this,"writePhonebookEntry()<--");
    }

    /**
     * Deletes by sending the entry's index alone to CPBW, through the private overload of the same
     * name that takes an int.
     */
    public void deletePhonebookEntry( PhonebookEntry entry ) throws ModemException
    {
        Log.trace(this,"deletePhonebookEntry()-->");
        if( entry.getStorage() == PhonebookEntry.STORAGE_SIM )
        {
            selectPhonebookStorage( SIM_STORAGE );
        }
        else
        {
            selectPhonebookStorage( MOBILE_STORAGE );
        }
        deletePhonebookEntry( entry.getIndex() );
        Log.trace(this,"deletePhonebookEntry()<--");
    }

    /**
     * Selects the storage, then overwrites every slot in the list's index range, emptying slots
     * the list has no entry for.
     */
    public void uploadPhonebook( String storage, EntryList list, LogListener logListener ) throws ModemException
    {
        Log.trace(this,"uploadPhonebook(" + storage + ")-->");
        selectPhonebookStorage( storage );
        uploadPhonebookEntries(list,logListener);
        Log.trace(this,"uploadPhonebook(" + storage + ")<--");
    }

    /**
     * Returns a fresh entry read from the device at the given entry's index, or null when the
     * reply cannot be parsed as an entry.
     */
    public PhonebookEntry readPhonebookEntry( PhonebookEntry entry ) throws ModemException
    {
        Log.trace(this,"readPhonebookEntry()-->");
        if( entry.getStorage() == PhonebookEntry.STORAGE_SIM )
        {
            selectPhonebookStorage( SIM_STORAGE );
        }
        else
        {
            selectPhonebookStorage( MOBILE_STORAGE );
        }
        PhonebookEntry result = readPhonebookEntryAt( entry.getIndex() );
        Log.trace(this,"readPhonebookEntry()<--");
        return result;
    }

    /**
     * The order is fixed: the port must be open before PDU mode and the GSM character set can be
     * set, and connected becomes true only if all three steps succeed; an exception leaves it
     * false.
     */
    public void openMobileConnection() throws ModemException
    {
        Log.trace(this,"openMobileConnection()-->");
        open();
        setSMSPDUMode();
        setGSMCharacterSet();
        connected = true;
        Log.trace(this,"openMobileConnection()<--");
    }

    /**
     * The flag is cleared after close, whatever state the setup had reached.
     */
    public void closeMobileConnection()
    {
        Log.trace(this,"closeMobileConnection()-->");
        close();
        connected = false;
        Log.trace(this,"closeMobileConnection()<--");
    }

    /**
     * Forces SIM message storage, writes the PDU with CMGW and returns the storage index parsed
     * from the reply, or -1 if the reply has no colon.
     */
    public int saveSMS(String data) throws ModemException
    {
        Log.trace(this,"saveSMS()-->");
        setSMSMemoryType(SIM_STORAGE);
        int result = commonSMSAction(CMGW_WRITE,data);
        Log.trace(this,"saveSMS()<--");
        return result;
    }

    /**
     * Sends the PDU directly with CMGS; the index parsed from the reply is discarded.
     */
    public void sendSMS(String data) throws ModemException
    {
        Log.trace(this,"sendSMS()-->");
        commonSMSAction(CMGS_SEND,data);
        Log.trace(this,"sendSMS()<--");
    }

    /**
     * Any exception from the CMMS exchange is logged and swallowed, and the buffer is cleared in
     * both cases so later commands start empty.
     */
    public void enableMultipleSMSSending()
    {
        Log.trace(this,"enableMultipleSMSSending-->");
        try
        {
            writeAsync(CMMS_SET + CRLF);
            waitForResponse( OK );
        }
        catch( Exception m )
        {
            Log.logException(m);
        }
        clearResponse();
        Log.trace(this,"enableMultipleSMSSending<--");
    }

    /**
     * Sends a message already stored in the currently selected SMS storage, by its index, with
     * CMSS.
     */
    public void sendSMSFromStorage(int storageNumber) throws ModemException
    {
        Log.trace(this,"sendSMSFromStorage(" + storageNumber + ")-->");
        String command= CMSS_SEND + storageNumber + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"sendSMSFromStorage(" + storageNumber + ")<--");
    }

    /**
     * Deletes by index with CMGD; under the AT command standard the index refers to the SMS
     * storage currently selected.
     */
    public void deleteMessage(int storageNumber) throws ModemException
    {
        Log.trace(this,"deleteMessage(" + storageNumber + ")-->");
        String command= CMGD_DELETE + storageNumber + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"deleteMessage(" + storageNumber + ")<--");
    }

    /**
     * Each test command sits in its own try block so that a failure in one does not stop the
     * others; failures are only traced, and the replies are cleared without being read here.
     */
    public void showDebugInformations()
    {
        Log.trace(this,"showDebugInformations()-->");
        try
        {
            showAvailableSMSPDUModes();
        }
        catch( ModemException cex )
        {
            Log.trace(this,cex.toString());
        }
        try
        {
            showAvailablePhonebookStorages();
        }
        catch( ModemException cex )
        {
            Log.trace(this,cex.toString());
        }
        try
        {
            showAvailableCharacterSets();
        }
        catch( ModemException cex )
        {
            Log.trace(this,cex.toString());
        }
        Log.trace(this,"showDebugInformations()<--");
    }

    /**
     * Switches the message format to PDU, the form that getMessages, saveSMS and sendSMS exchange.
     */
    private void setSMSPDUMode() throws ModemException
    {
        Log.trace(this,"setSMSPDUMode()-->");
        String command = CMGF_PDU;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"setSMSPDUMode()<--");
    }

    /**
     * Selects the GSM character set by appending GSM_CHARSET_NAME directly to the CSCS command.
     */
    private void setGSMCharacterSet() throws ModemException
    {
        Log.trace(this,"setGSMCharacterSet()-->");
        String command = CSCS_SET + GSM_CHARSET_NAME;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"setGSMCharacterSet()<--");
    }

    /**
     * Sends the CPMS query and pairs its raw reply with memoryType, so it gives a correct label
     * only right after setSMSMemoryType has selected that storage.
     */
    private MemoryStorage getSMSMemoryTypeParameters() throws  ModemException
    {
        Log.trace(this,"getSMSMemoryTypeParameters()-->");
        String command = CPMS_QUERY;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        MemoryStorage result = new MemoryStorage
        ( memoryType, getResponse() );
        clearResponse();
        Log.trace(this,"getSMSMemoryTypeParameters()<--");
        return result;
    }

    /**
     * Reads each slot from the first index through the last index inclusive with its own CPBR
     * command; for example, a range of 1 to 250 issues 250 reads. The progress maximum is the last
     * index, not the number of slots. Slots whose reply does not parse come back null and are
     * skipped, and each kept entry receives the storage's length limits and a storage flag.
     */
    private EntryList getPhonebook( String storage, LogListener logListener ) throws ModemException
    {
        Log.trace(this,"getPhonebook(" + storage + ")-->");
        PhonebookInfo typeData = getPhonebookParameters(storage);
        int first = typeData.getFirstIndex();
        int last = typeData.getLastIndex();
        int maxNameLength = typeData.getMaxNameLength();
        int maxNumberLength = typeData.getMaxNumberLength();
        int count = last;
        EntryList result = new EntryList(typeData);
        if( logListener != null )
        {
            logListener.setMaximum( count );
        }
        for( int i = first; i < ( count + 1 ); i++ )
        {
            if( logListener != null )
            {
                logListener.setProgress( i );
            }
            PhonebookEntry entry = readPhonebookEntryAt( i );
            if( entry != null )
            {
                entry.setNameMaxLength( maxNameLength );
                entry.setNumberMaxLength( maxNumberLength );
                // Any storage other than SIM means phone memory, the same mapping the write, read
                // and delete methods use.
                if( storage.equals( SIM_STORAGE ) )
                {
                    entry.setStorage( PhonebookEntry.STORAGE_SIM );
                }
                else
                {
                    entry.setStorage( PhonebookEntry.STORAGE_MOBILE );
                }
                result.addEntry( entry );
            }
        }
        Log.trace(this,"getPhonebook(" + storage + ")<--");
        return result;
    }

    /**
     * Splits on CR and LF characters, so runs of line endings produce no empty tokens. A reply
     * that splits into exactly three tokens, such as a header line, a data line and OK, yields the
     * second one; any other count, including multi-line data, logs the raw reply and yields "???".
     */
    private String extractData( String data ) throws ModemException
    {
        Log.trace(this,"extractData()-->");
        String result = "???";
        StringTokenizer tokenizer = new StringTokenizer( data, "\r\n" );
        if( tokenizer.countTokens() == 3 )
        {
            tokenizer.nextToken(); //skip first one
            result = tokenizer.nextToken(); //get second one!
        }
        else
        {
            Log.error(this,"Mobile Response Data: " + data );
        }
        Log.trace(this,"extractData()<--");
        return result;
    }

    /**
     * The parameter receives the full entry string, not just an index, and it is appended to CPBW
     * exactly as given.
     */
    private void writePhonebookRecord( String index ) throws ModemException
    {
        Log.trace(this,"writePhonebookEntry()-->");
        String command = CPBW_WRITE + index + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"writePhonebookEntry()<--");
    }

    /**
     * A CPBW command carrying only the index and no number or name fields.
     */
    private void deletePhonebookEntry( int index ) throws ModemException
    {
        Log.trace(this,"deletePhonebookEntry(" + index + ")-->");
        String command = CPBW_WRITE + index + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"deletePhonebookEntry(" + index + ")<--");
    }

    /**
     * Clears the buffer both before and after the CPBS command, so the caller's next command
     * starts with an empty buffer.
     */
    private void selectPhonebookStorage( String type ) throws ModemException
    {
        Log.trace(this,"selectPhonebookStorage(" + type + ")-->");
        clearResponse();
        String command = CPBS_SET
        + QUOTE + type + QUOTE
        + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"selectPhonebookStorage(" + type + ")<--");
    }

    /**
     * Walks the whole index range from the list's PhonebookInfo inclusively: an index with an
     * entry is written with the list's length limits applied, and an index without one is deleted.
     * The device storage therefore ends up matching the list slot for slot.
     */
    private void uploadPhonebookEntries( EntryList list, LogListener logListener ) throws ModemException
    {
        Log.trace(this,"uploadPhonebook()-->" );
        String oneResponse = null;
        PhonebookEntry entry = null;
        int first = list.getInfo().getFirstIndex();
        int last = list.getInfo().getLastIndex();
        int i = first;
        int count = last;
        if( logListener != null )
        {
            logListener.setMaximum( count );
        }
        for( ; i < ( count + 1 ); i++ )
        {
            if( logListener != null )
            {
                logListener.setProgress( i );
            }
            // The assignment and the null test happen in one step; entry keeps the last found
            // entry across iterations but is reassigned on every pass.
            if( ( entry = list.findByIndex(i) ) != null )
            {
                entry.setNameMaxLength( list.getInfo().getMaxNameLength() );
                entry.setNumberMaxLength( list.getInfo().getMaxNumberLength() );
                writePhonebookRecord( entry.toString() );
            }
            else
            {
                deletePhonebookEntry( i );
            }
        }
        Log.trace(this,"uploadPhonebook()<--");
    }

    /**
     * Only a PhonebookException from parsing is turned into a null result, for example an empty
     * slot; a ModemException from the exchange itself propagates to the caller.
     */
    private PhonebookEntry readPhonebookEntryAt( int index ) throws ModemException
    {
        Log.trace(this,"readPhonebookEntry(" + index + ")-->");
        PhonebookEntry result = null;
        String data = null;
        String command =  CPBR_READ + index + CRLF;
        writeAsync( command );
        waitForResponse( OK );
        data = getResponse();
        try
        {
            result = new PhonebookEntry( data );
        }
        catch( PhonebookException pex )
        {
            Log.trace(this,pex.toString());
        }
        clearResponse();
        Log.trace(this,"readPhonebookEntry(" + index + ")<--");
        return result;
    }

    /**
     * The length sent with the command is half the hex string's length less one; for example, a
     * 46-character PDU gives 22. The PDU is written only after the prompt arrives and is
     * terminated by CTRL_Z. The final reply is read before clearing so that its storage index can
     * be extracted.
     */
    private int commonSMSAction( String action, String data ) throws  ModemException
    {
        Log.trace(this,"commonSMSAction()-->");
        int length = (data.length()/2) - 1;
        clearResponse();
        writeAsync( action + length + CRLF );
        waitForResponse( PROMPT );
        clearResponse();
        writeAsync( data + CTRL_Z );
        waitForResponse( OK );
        String response = getResponse();
        clearResponse();
        Log.trace(this,"commonSMSAction()<--");
        return extractStorageIndex(response);
    }

    /**
     * Parses the text between the first colon and the next CRLF after it: +CMGW: 12 followed by a
     * line ending gives 12. A reply with no colon gives -1, and a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int extractStorageIndex( String response )
    {
        Log.trace(this,"extractStorageIndex()-->");
        int result = -1;
        int keyIndex = response.indexOf(":");
        if( keyIndex != -1 )
        {
            String value = response.substring(( keyIndex + 1 ),
                                              response.indexOf("\r\n",keyIndex));
            Log.trace(this,"Storage Index:" + value.trim() );
            result = Integer.parseInt(value.trim());
        }
        Log.trace(this,"extractStorageIndex()<--");
        return result;
    }

    /**
     * Sends the CMGF test command and discards the reply.
     */
    private void showAvailableSMSPDUModes() throws ModemException
    {
        Log.trace(this,"showAvailableSMSPDUModes()-->");
        String command = CMGF_TEST;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"showAvailableSMSPDUModes()<--");
    }

    /**
     * Sends the CSCS test command and discards the reply.
     */
    private void showAvailableCharacterSets() throws ModemException
    {
        Log.trace(this,"showAvailableCharacterSets()-->");
        String command = CSCS_TEST;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"showAvailableCharacterSets()<--");
    }

    /**
     * Sends the CPBS test command and discards the reply.
     */
    private void showAvailablePhonebookStorages() throws ModemException
    {
        Log.trace(this,"showAvailablePhonebookStorages()-->");
        String command = CPBS_TEST;
        writeAsync( command + CRLF );
        waitForResponse( OK );
        clearResponse();
        Log.trace(this,"showAvailablePhonebookStorages()<--");
    }
}
