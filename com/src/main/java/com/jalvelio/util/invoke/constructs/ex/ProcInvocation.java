/*
 * Binds a Proc to a fixed argument list so it can run later as an ExCommand.
 */
package com.jalvelio.util.invoke.constructs.ex;

import java.util.List;

public class ProcInvocation implements ExCommand {

	private Proc proc;
	
	private List<Object> arguments;
	
	public ProcInvocation(Proc proc, List<Object> arguments) {
		this.proc = proc;
		this.arguments = arguments;
	}
	
	public List<Object> getArguments() {
		return arguments;
	}
	
	public Proc getProc() {
		return proc;
	}
	
	public void execute() throws Exception {
		// The same list instance is passed on every execute, so changes the Proc makes to it are
		// seen by later runs.
		proc.perform(arguments);
	}
	
}
