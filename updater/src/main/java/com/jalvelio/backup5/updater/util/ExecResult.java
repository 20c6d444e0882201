package com.jalvelio.backup5.updater.util;

/**
 * Immutable record of one finished command: its text, its captured output and its exit code.
 * toString puts the command, the exit code and the output on separate lines for logging.
 */
public class ExecResult
{
	@Override
	public String toString()
	{
		return command + "\nExit code = " + returnCode + "\n" + output; 
	}
	
	public ExecResult(String command, String output, int returnCode)
	{
		this.command = command;
		this.output = output;
		this.returnCode = returnCode;
	}
	
	public String getCommand()
	{
		return command;
	}
	
	public String getOutput()
	{
		return output;
	}

	public int getReturnCode()
	{
		return returnCode;
	}
	
	private final String command;
	private final String output;
	private final int returnCode;
}
