package com.jalvelio.backup5.updater.activity;

/**
 * Runs an activity after handing it the install dir and itself, so an activity can run nested
 * activities the same way.
 */
public interface ActivityExecutor {

	<T extends AbstractUpdaterActivity> T performActivity(T updateActivity);
}
