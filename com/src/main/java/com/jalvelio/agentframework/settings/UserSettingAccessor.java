/*
 * Binds one UserSetting to one UserSettings instance as an Accessor: get reads the value through
 * UserSetting.getValue as the result class given at construction, and set writes through
 * UserSetting.setValue.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.util.invoke.constructs.Accessor;

public class UserSettingAccessor<T> implements Accessor<T> {

	private final UserSetting userSetting;
	private final UserSettings userSettings;
	private final Class<T> resultType;

	public UserSettingAccessor(UserSetting userSetting, Class<T> resultClass, UserSettings userSettings) {
		this.userSetting = userSetting;
		this.userSettings = userSettings;
		this.resultType = resultClass;
	}

	@Override
	public T get() {
		return userSetting.getValue(userSettings, resultType);
	}

	@Override
	public void set(T value) {
		userSetting.setValue(userSettings, value);
	}
}
