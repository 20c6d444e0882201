/*
 * Pairs each account setting with a fixed property key string, which getPropertyCode returns. The
 * keys mix case styles, and Properties keys are case-sensitive, so they must be used exactly as
 * written.
 */
package com.jalvelio.agentframework.account;

public enum AccountSetting {
	KEY("skey"),
	PASSWORD("spass"),
	ACCOUNT_GUID("AccountGUID"),
	ACCOUNT_NAME("suser"),
	LAN("lan"),
	DIAL("dial"),
	USER_STATUS("userstatus"),
	DISPLAY_ADVERT("displayadvert"),
	USE_DIALUP("Dialup"),
	DIALUP_USER("user"),
	DIALUP_PASS("pass"),
	ALLOW_OFFLINE_AS("AllowOfflineAS"),
	OFFLINE_INFO("offlineInfo");

	private final String propertyCode;

	private AccountSetting(String accountSetting) {
		propertyCode = accountSetting;
	}

	public String getPropertyCode() {
		return propertyCode;
	}
}
