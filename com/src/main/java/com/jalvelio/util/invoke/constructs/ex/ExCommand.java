package com.jalvelio.util.invoke.constructs.ex;

/**
 * Represents a command, which has the functional equivalent of a
 * {@code void execute() throws Exception} (like the {@link Runnable java.lang.Runnable.run()}-method) to be executed.<br/>
 * These commands have a side-effect, since they do not return anything and have no arguments.
 * <br/>
 * See:
 *
 * <ul>
 * <li>{@link ExCommand}: Represents a functional equivalent of the {@link java.lang.Runnable} + {@code throws Exception}</li>
 * <li>{@link com.jalvelio.util.invoke.constructs.Command}: Represents essentially the same as the {@link java.lang.Runnable}</li>
 * <li>{@link Proc}: Represents a functional equivalent of {@code void proc(List<Object> arguments) throws Exception}</li>
 * <li>{@link com.jalvelio.util.invoke.constructs.Operation}: Represents a functional equivalent of {@code void proc(T input)} (no exceptions)</li>
 * <li>{@link ExExpression}: Represents an expression (a computation) that returns an object of type {@code T}</li>
 * </ul>
 */
public interface ExCommand {
    /**
     * Runs the side effect. Any exception propagates unchanged to the caller. ForEach and
     * ProcInvocation pass on whatever their operation or procedure throws, without wrapping it.
     */
    void execute() throws Exception;
}
