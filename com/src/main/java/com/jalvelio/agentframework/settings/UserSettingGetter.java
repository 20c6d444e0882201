/*
 * Read-only binding of one UserSetting to one UserSettings instance: each get asks
 * UserSetting.getValue for the value as the result class fixed at construction.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.util.invoke.constructs.Getter;

public class UserSettingGetter<T> implements Getter<T> {

	private final UserSetting userSetting;
	private final UserSettings userSettings;
	private final Class<T> resultType;

	public UserSettingGetter(UserSetting userSetting, Class<T> resultClass, UserSettings userSettings) {
		this.userSetting = userSetting;
		this.userSettings = userSettings;
		this.resultType = resultClass;
	}

	@Override
	public T get() {
		return userSetting.getValue(userSettings, resultType);
	}
}
