/*
 * Wraps a ResourceBundle so a lookup of a missing key never throws MissingResourceException.
 */
package com.jalvelio.agentframework.locale;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * MessageBundle over a ResourceBundle. A key the bundle does not hold comes back as the key
 * itself, so callers always get a text to show.
 */
public class MessageBundleImpl implements MessageBundle {

	private final ResourceBundle bundle;

	public MessageBundleImpl(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public String getString(String key) {
		try {
			// Only MissingResourceException is caught; a null key, or a null bundle, still ends in
			// a NullPointerException.
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
