/*
 * Repeats a Command while a Condition holds, testing before each pass, as an ExCommand.
 */
package com.jalvelio.util.invoke.constructs.ex;

import com.jalvelio.util.invoke.constructs.Command;

public class WhileLoop implements ExCommand {

	private final Condition condition;
	
	private final Command command;
	
	public WhileLoop(Condition condition, Command command) {
		this.condition = condition;
		this.command = command;
	}
	
	public void execute() throws Exception {
		// If the condition is false at the start, the command never runs; if it never turns false,
		// the loop does not end.
		while (condition.evaluate()) {
			command.execute();
		}
	}
	
	public Command getCommand() {
		return command;
	}
	
	public Condition getCondition() {
		return condition;
	}
}
