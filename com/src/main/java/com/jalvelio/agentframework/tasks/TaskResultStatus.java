/*
 * Five outcome values a finished task result can carry.
 */
package com.jalvelio.agentframework.tasks;

//Result statuses
public enum TaskResultStatus {
	SUCCESS,
	FAILED,
	ERRORS,
	WARNINGS,
	EMPTY
}
