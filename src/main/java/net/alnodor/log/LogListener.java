package net.alnodor.log;

/**
 *	This interface has methods to set different log options.
 *
 *
 */
public interface LogListener{

	/**
	 *	Enable or disable report logging.
	 */
	public void setReportLevel(int level);

	/**
	 *	Enable or disable trace logging.
	 */
	public void setTraceLevel(int level);

	/**
	 *	Enable or disable error logging.
	 */
	public void setErrorLevel(int level);

	/**
	 *	Redirect the log entries to a file.
	 */
	public void setOutputFile(String filename);

}
