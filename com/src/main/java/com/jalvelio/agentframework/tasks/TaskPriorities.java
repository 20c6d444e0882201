package com.jalvelio.agentframework.tasks;

/**
 * Lower numbers mean higher priority, as the comment below states.
 */
public class TaskPriorities {
	// The priority order is highest to lowest (0 is highest)
	public final static int PRIORITY_HIGHEST = 0;

	public final static int PRIORITY_RESTORE = PRIORITY_HIGHEST + 1;
	public final static int PRIORITY_BACKUP  = PRIORITY_HIGHEST + 2;
	public final static int PRIORITY_HEALTH  = PRIORITY_HIGHEST + 3;
	public final static int PRIORITY_UPDATE  = PRIORITY_HIGHEST + 4;

	/**
	 * Values 5 to 998 are unused, so new levels fit between UPDATE and LOWEST.
	 */
	public final static int PRIORITY_LOWEST = 999;
}
