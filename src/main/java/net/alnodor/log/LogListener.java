package net.alnodor.log;

/**
 *	Receives the progress of a long modem job: its name, its range and how far it has got.
 *
 *
 */
public interface LogListener{

	/**
	 *	The step reached so far.
	 */
	public void setProgress(int value);

	/**
	 *	The last step.
	 */
	public void setMaximum(int maximum);

	/**
	 *	The first step.
	 */
	public void setMinimum(int minimum);

	/**
	 *	The name of the job.
	 */
	public void setTaskName(String taskName);

}
