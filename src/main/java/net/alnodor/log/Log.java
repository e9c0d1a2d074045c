/*
 * Keeps one shared, static logging state: a level, a flag for file output and the writer for the
 * file. The level works as a threshold, OFF < ERROR < REPORT < TRACE: each call logs only if the
 * level is at least its own. Every entry is stamped with the time and the caller's simple class
 * name. Entries go to debug.log when file output is on, and otherwise to the console.
 */
package net.alnodor.log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class Log
{

	public static final int OFF = 0;
	public static final int ERROR = 1;
	public static final int REPORT = 2;
	public static final int TRACE = 3;

	private static PrintWriter writer = null;
	private static boolean fileOutput = false;
	/**
	 * Starts at OFF, so nothing is logged until setLevel raises it.
	 */
	private static int level = OFF;

	public static final void setFileOutput(boolean enabled){

		fileOutput = enabled;
		if(fileOutput){
			try {
				// Passing false truncates debug.log each time file output is turned on; the writer
				// stays open until setFileOutput(false).
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream("debug.log", false), "UTF-8")));
			} catch (Exception e) {
				// Falls back to the console, but logException prints only if the level is already
				// above OFF, so call setLevel first.
				fileOutput = false;
				logException(e);
			}
		}
		else {
			if(writer != null){
				writer.close();
				writer = null;
			}
		}

	}

	public static final void setLevel(int i){
		switch (i) {
			case Log.OFF:
				level = i;
				break;
			case Log.ERROR:
				level = i;
				break;
			case Log.REPORT:
				level = i;
				break;
			case Log.TRACE:
				level = i;
				break;
			// Any unknown value, such as 7, turns logging off rather than leaving the old level.
			default:
				level = Log.OFF;
				break;

		}
	}

	public static final boolean isFileOutput(){
		return fileOutput;
	}

	public static final int getLevel(){
		return level;
	}

	public static final void trace(Object o, String s){
		if(level == TRACE)
			logEntry(o.getClass().getName(), s, "(TRACE)");
	}

	public static final void report(Object o, String s){
		if(level == REPORT || level == TRACE)
			logEntry(o.getClass().getName(), s, "(REPORT)");
	}

	public static final void error(Object o, String s){
		// With no file output, errors go to System.err and other entries to System.out.
		if(level == ERROR || level == REPORT || level == TRACE)
			logEntryTo(o.getClass().getName(), s, "(ERROR)", true);
	}

	public static final void logException(Throwable o){
		if(level == ERROR || level == REPORT || level == TRACE){
			if(isFileOutput()){
				writer.print("["+timestamp()+"]: ");
				o.printStackTrace(writer);
				writer.flush();
			}
			else
				o.printStackTrace();
		}
	}

	private static final void logEntry(String s, String s1, String s2){

		logEntryTo(s, s1, s2, false);

	}

	private static final void logEntryTo(String s, String s1, String s2, boolean error){

		// Keeps the simple class name: "net.alnodor.gui.AlnoDor" becomes "AlnoDor"; without
		// a dot the whole name stays.
		s = s.substring(s.lastIndexOf(".")+1, s.length());
		s = "["+timestamp()+" "+s+"] "+s2+": "+s1;
		if(fileOutput){
			 writer.println(s);
			 writer.flush();
		}
		else if(error){
			System.err.println(s);
		}
		else{
			System.out.println(s);
		}

	}

	private static final String timestamp(){

		Date date = new Date();
		// Uses the default locale's date and time formats.
		String s = DateFormat.getDateInstance().format(date) + " " +  DateFormat.getTimeInstance().format(date);
		return s;

	}

}
