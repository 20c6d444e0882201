/*
 * Write-only binding of one UserSetting to one UserSettings instance: set hands the value directly
 * to UserSetting.setValue on that instance.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.util.invoke.constructs.Setter;

public class UserSettingSetter<T> implements Setter<T> {

	private final UserSetting userSetting;
	private final UserSettings userSettings;
	private final Class<T> setType;

	public UserSettingSetter(UserSetting userSetting, Class<T> setClass, UserSettings userSettings) {
		this.userSetting = userSetting;
		this.userSettings = userSettings;
		this.setType = setClass;
	}

	@Override
	public void set(T value) {
		userSetting.setValue(userSettings, value);
	}
}
