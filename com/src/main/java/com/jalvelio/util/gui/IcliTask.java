/*
 * Runs one icli command through the Manager singleton and reports progress on the task dialog
 * output. The command string is formatted once, at construction. execute logs the preamble and
 * runs the command, and fails if the output contains "Error:". Otherwise it can log the formatted
 * output lines and then logs the success text.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.gui.tasks.TaskDialog;
import com.jalvelio.util.icli.Results;

public class IcliTask implements TaskDialog.Task {
	private String icliCmd;
	private String preamble;
	private String okResult;
	private boolean logIcliResult;
	private String result;

	public IcliTask(String preamble, String okResult, boolean logIcliResult, String cmdFmt, Object... args) {
		icliCmd = String.format(cmdFmt, args);
		this.preamble = preamble;
		this.okResult = okResult;
		this.logIcliResult = logIcliResult;
	}

	@Override
	public void execute(TaskDialog.TaskDialogOutput o) throws Exception {
		o.log(preamble);
		result = Manager.getInstance().icli(icliCmd);
		if(result.contains("Error:")) throw new Exception(result);
		if(logIcliResult) {
			for(String s : Results.formatIcli(result)) o.log(s);
		}
		o.log(okResult);
	}

	/**
	 * Raw command output; null until execute has run.
	 */
	public String getResult() {
		return result;
	}
}
