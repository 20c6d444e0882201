package com.jalvelio.agentframework.tasks;

/*
 * Task state
 */
public enum TaskState {
	/**
	 * Constants follow the lifecycle order, so ordinal() rises as a task moves on.
	 */
	READY,      /* The task is waiting to be executed */
	RUNNING,    /* The task is in the process of executing */
	DONE        /* The task has completed */
}
