package com.jalvelio.agentframework.schedule;

import java.util.Date;

/** 
 * Base interface for a schedule definition
 *
 * @param <D> Stream & user-dialog type
 */
public interface ScheduleI<D> {
	/** The time period in minutes relative to current agent time, that value of getNextInstance might return,
	 * before it's switched over to being after the current time. */
	public static final int HISTORIC_NEXT_TIME_MINUTES = 5; 
	
	/**
	 * Parses the schedule definition from user settings
	 */
	public D parseUserSettings();
	
	/** Parses the specified definition */
	public D parse(String definition);
	
	/** Serializes / streams the schedule data to a string, that can Subsequently be passed to {@link #parse(String)} */
	public String stream(D definition);
	
	/** Enables / disables this schedule definition */
	public void setEnabled(D definition, boolean enabled);
	
	/** Returns <code>true</code> is this schedule is enabled */
	public boolean isEnabled(D definition);
	
	/** Determines next scheduled run-time
	 * @param after times between the scheduled and the previous agent time will be considered valid 
	 * @return null if no scheduled time exists
	 */
	public Date getNextInstance(D definition, Date after);
	
	/**
	 * Gets the last scheduled time before <code>before</code>.
	 * @param before The time to search before
	 * @return The last scheduled time
	 */
	public Date getLastScheduleBefore(D definition, Date before);
}
