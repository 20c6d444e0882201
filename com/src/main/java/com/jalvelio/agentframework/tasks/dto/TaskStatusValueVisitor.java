/*
 * Each TaskStatusValue subclass's accept method calls the visit overload that matches its own
 * class.
 */
package com.jalvelio.agentframework.tasks.dto;

public interface TaskStatusValueVisitor {

    void visit(TaskStatusQueued queuedTask);

    void visit(TaskStatusActive activeTask);

    void visit(TaskStatusCompleted completedTask);
}
