/*
 * Drives one serial port through javax.comm for a modem. open() looks up the port named in the
 * settings, opens it, applies the line parameters, takes its streams and registers this object for
 * port events, and only then marks the connection as up. Outgoing text goes out through writeAsync
 * on a fresh thread. Incoming bytes arrive on the port's event thread in serialEvent and are
 * appended to one shared response buffer, which waitForResponse polls and getResponse reads. The
 * port and its identifier are static, so every instance works on whichever port was opened last.
 */
package net.alnodor.modem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import net.alnodor.log.Log;

public class SerialConnection implements SerialPortEventListener {
    /**
     * Written by the port's event thread and read by callers on other threads; StringBuffer's
     * synchronized methods keep each append and read consistent.
     */
    private StringBuffer       responseBuffer;
    /**
     * Set true only at the very end of open() and cleared by close(); writeAsync refuses to send
     * while it is false.
     */
    private boolean            connected;
    private SerialSettings     config;
    private OutputStream       output;
    private InputStream        input;
    private DataInputStream    dataInput;
    private PrintStream        writer;
    /**
     * Static, so shared by all instances: opening a second connection replaces the port the first
     * one uses.
     */
    static  CommPortIdentifier portId;
    static  SerialPort         port;

    public  SerialConnection(SerialSettings config){
        this.config    = config;
        responseBuffer = new StringBuffer();
        connected      = false;
    }

    //Getters
    public SerialSettings getConfig(){
        return config;
    }

    /**
     * Requires open() to have set port. If the port rejects the parameter set, the settings are
     * rolled back to the values the port had before the call, so config keeps matching the port,
     * and a ModemException is raised.
     */
    public void applyParams() throws ModemException{
        int oldBaudRate = port.getBaudRate();
        int oldDataBits = port.getDataBits();
        int oldStopBits = port.getStopBits();
        int oldParity   = port.getParity();

        port.getFlowControlMode();

        try {
            port.setSerialPortParams(config.getBaudRate(), config.getDataBits(),
                                     config.getStopBits(), config.getParity());
        } catch (UnsupportedCommOperationException e){
            config.setBaudRate(oldBaudRate);
            config.setDataBits(oldDataBits);
            config.setStopBits(oldStopBits);
            config.setParity(oldParity);
            Log.error(this, e.toString());
            throw new ModemException("Unsupported parameter");
        }

        try {
            // The inbound and outbound flow-control flags are combined with a bitwise OR into the
            // single mode value the port takes.
            port.setFlowControlMode(config.getFlowControlIn() | config.getFlowControlOut());
        } catch (UnsupportedCommOperationException e){
            Log.error(this, e.toString());
            throw new ModemException("Unsupported flow control");
        }
    }

    public boolean isConnected(){
        return connected;
    }

    /**
     * Each stage turns its failure into a ModemException; once the port is open, a failure in
     * applying parameters, or an IOException while getting the streams, closes it again before the
     * exception propagates.
     */
    public void open() throws ModemException{
        try {
            portId = CommPortIdentifier.getPortIdentifier(config.getPort());
        } catch (NoSuchPortException e){
            throw new ModemException(e.getMessage());
        } catch (Exception e) {
            Log.error(this, e.toString());
            throw new ModemException(e.getMessage());
        }

        try{
            // "AlnoDor" is the owner name given to the port. The call waits up to 10000 ms for
            // the port to be released.
            port = (SerialPort) portId.open("AlnoDor", 10000);
        } catch(PortInUseException e){
            Log.error(this, e.toString());
            throw new ModemException(e.getMessage());
        } catch (Exception e) {
            Log.logException(e);
            throw new ModemException(e.getMessage());
        }

        try{
            applyParams();
        } catch(ModemException e){
            port.close();
            Log.error(this, e.toString());
            throw e;
        }

        try{
            output = port.getOutputStream();
            input  = port.getInputStream();
            writer = new PrintStream(output);
        } catch (IOException e) {
            port.close();
            Log.error(this, e.toString());
            throw new ModemException("Error opening i/o streams");
        } catch (Exception e) {
            Log.logException(e);
            throw new ModemException(e.getMessage());
        }

        // Registration comes after the streams exist because serialEvent reads from input as soon
        // as data arrives.
        registerListener();

        connected = true;
    }

    /**
     * Returns as soon as the thread starts, before any byte is written; two quick calls run on
     * separate threads, so their order on the line is not fixed.
     */
    public void writeAsync(final String strMessage) throws ModemException{
        if(isConnected()){
            Runnable run = new Runnable(){
                public void run(){
                    Log.trace(this, ">>>" + strMessage);
                    writer.print(strMessage);
                    writer.flush();
                }
            };

            Thread t = new Thread(run);
            t.start();
        } else
            throw new ModemException("Not Connected !!!");
    }

    /**
     * Without this, waitForResponse would still find text left over from an earlier reply, since
     * the buffer keeps everything received.
     */
    public void clearResponse(){
        Log.trace(this, "flushResponseBuffer()-->");
        responseBuffer.setLength(0);
        Log.trace(this, "flushResponseBuffer()<--");
    }

    /**
     * Polls every 250 ms for up to 50 rounds, about 12.5 seconds. The expected text is checked
     * before "ERROR", so a buffer holding both counts as success. Example: if the text appears
     * during the third sleep, the loop breaks with timeWaited at 2 and the method returns; if it
     * never appears, the counter reaches 50 and a timeout is thrown. An interrupt is only logged
     * and ends the wait without an exception.
     */
    public void waitForResponse(String expected) throws ModemException{
        int timeWaited = 0;
        try {
          do{
              Thread.sleep(250);
              String text = responseBuffer.toString();
              if(text.indexOf(expected) >= 0){
                Log.trace(this, "Response:'" + expected + "' found");
                break;
              } else if(text.indexOf("ERROR") >= 0){
                throw new ModemException("Error Response !!!");
              }
          } while (++timeWaited < 50);
        } catch (InterruptedException e) {
          Log.error(this, e.toString());
        }

        if(timeWaited == 50){
          throw new ModemException("Response Timeout !!!");
        }
    }

    /**
     * Does nothing unless open() completed. Streams and port are closed only when port, writer and
     * input are all set; the connected flag is cleared either way.
     */
    public void close(){
        if(connected == false)return;

        if(port != null){
            if(writer != null){
                if(input != null){
                    try {
                        input.close();
                        output.close();
                    } catch (IOException e) {
                        Log.error(this, e.toString());
                    }
                    port.close();
                }
            }
        }
        connected = false;
    }

    /**
     * A TooManyListenersException is logged, not thrown. Data-available notification is switched
     * on afterwards so DATA_AVAILABLE events reach serialEvent.
     */
    public void registerListener(){
        try{
            port.addEventListener(this);
        } catch (TooManyListenersException e) {
            Log.error(this, e.toString());
        }

        port.notifyOnDataAvailable(true);
    }

    /**
     * Runs on the port's event thread. Only DATA_AVAILABLE changes state; the other event types
     * are only traced.
     */
    public void serialEvent(SerialPortEvent ev){
        switch (ev.getEventType()) {
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                Log.trace(this, "OUTPUT_BUFFER_EMPTY");
                break;
            case SerialPortEvent.CTS:
                Log.trace(this, "CTS");
                break;
            case SerialPortEvent.DSR:
                Log.trace(this, "RI");
                break;
            case SerialPortEvent.RI:
                Log.trace(this, "RI");
                break;
            case SerialPortEvent.CD:
                Log.trace(this, "CD");
                break;
            case SerialPortEvent.OE:
                Log.trace(this, "OE");
                break;
            case SerialPortEvent.PE:
                Log.trace(this, "RE");
                break;
            case SerialPortEvent.FE:
                Log.trace(this, "RI");
                break;
            case SerialPortEvent.BI:
                Log.trace(this, "BI");
                break;
            case SerialPortEvent.DATA_AVAILABLE:
                byte[] readBuffer = new byte[20240];
                int numBytes = 0;
                try {
                    // Reads chunks of up to 20240 bytes until none are left. Each chunk is turned
                    // into text with the platform's default charset and appended, so a reply split
                    // across several events builds up in the buffer.
                    while (input.available() > 0){
                        numBytes = input.read(readBuffer);
                        responseBuffer.append(new String(readBuffer, 0, numBytes));
                    }

                    Log.trace(this, "<<<" + responseBuffer);
                } catch (IOException e) {
                    Log.error(this, e.toString());
                }

                break;
            default :
        }
    }

    /**
     * Returns a snapshot of all text received since the last clearResponse.
     */
    public String getResponse(){
        return responseBuffer.toString();
    }
}
