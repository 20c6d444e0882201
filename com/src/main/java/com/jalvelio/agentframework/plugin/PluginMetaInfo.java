package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.Empty;
import com.jalvelio.util.exceptions.ArgumentNullException;

/**
 * Immutable apart from the plug-in reference, which is resolved lazily.
 */
public final class PluginMetaInfo {

	private final int buildNumber;
	private final String description;
	private final String fullName;
	private final String uid;
	private final int majorVersion;
	private final int minorVersion;
	private final String shortName;
	private final String toStringVal;
	private Plugin pluginReference = null;

	/**
	 * Initializes a new instance of PluginMetaInfo. A trailing " Plugin" or
	 * " Plug-in" is stripped from the short and full names.
	 *
	 * @param shortName
	 * A short name for the plug-in.
	 * @param fullName
	 * The name.
	 * @param description
	 * The plug-in description.
	 * @param uid
	 * The plug-in UID.
	 * @param majorVersion
	 * The major part of the plug-in version.
	 * @param minorVersion
	 * The minor part of the plug-in version.
	 * @param buildNumber
	 * The build number.
	 */
	public PluginMetaInfo(
		String shortName,
		String fullName,
		String description,
		String uid,
		int majorVersion,
		int minorVersion,
		int buildNumber
	) {
		// shortName and uid must not be null. fullName and description must not be empty.
		if (shortName == null) {
			throw new ArgumentNullException("shortName");
		}
		if (fullName.length() == 0) {
			throw new IllegalArgumentException("fullName");
		}
		if (description.length() == 0) {
			throw new IllegalArgumentException("description");
		}
		if (uid == null) {
			throw new ArgumentNullException("uid");
		}

		// Each suffix is stripped at most once, and " Plugin" is checked before " Plug-in". "Foo
		// Plug-in Plugin" becomes "Foo", but "Foo Plugin Plug-in" becomes "Foo Plugin".
		if (shortName.endsWith(" Plugin")) {
			shortName = shortName.substring(0, shortName.lastIndexOf(" Plugin"));
		}
		if (fullName.endsWith(" Plugin")) {
			fullName = fullName.substring(0, fullName.lastIndexOf(" Plugin"));
		}
		if (shortName.endsWith(" Plug-in")) {
			shortName = shortName.substring(0, shortName.lastIndexOf(" Plug-in"));
		}
		if (fullName.endsWith(" Plug-in")) {
			fullName = fullName.substring(0, fullName.lastIndexOf(" Plug-in"));
		}

		// These checks run only with assertions enabled. Otherwise negative numbers are accepted.
		assert majorVersion >= 0 : "Invalid major version number";
		assert minorVersion >= 0 : "Invalid minor version number";
		assert buildNumber >= 0 : "Invalid build number";

		this.shortName = shortName;
		this.fullName = fullName;
		this.uid = uid;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.buildNumber = buildNumber;
		this.description = description == null ? Empty.getString() : description;
		// Built once from the stripped full name. For example, "Foo" with 2, 1 and 7 gives "Foo",
		// the Shortcuts.$S("Plugin") text, then "2.1.7".
		this.toStringVal = fullName + ' ' + Shortcuts.$S("Plugin") + ' ' + majorVersion + "." + minorVersion + "." + buildNumber;
	}

	/**
	 * Gets the build number.
	 *
	 * @return
	 * The build number.
	 */
	public int getBuildNumber() {
		return buildNumber;
	}

	/**
	 * Gets the description.
	 *
	 * @return
	 * The description.
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Gets the full name.
	 *
	 * @return
	 * Name of the plug-in.
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * Gets the UID which was specified when the MetaInfo object was created.
	 *
	 * @return
	 * The plug-in UID.
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Gets the major version.
	 *
	 * @return
	 * Major version number.
	 */
	public int getMajorVersion() {
		return majorVersion;
	}

	/**
	 * Gets the minor version.
	 *
	 * @return
	 * Minor version number.
	 */
	public int getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Gets the string containing major and minor version numbers.
	 *
	 * @return
	 * Version string.
	 */
	public String getVersionString() {
		// The build number is left out, so 2.1.7 gives "2.1".
		return majorVersion + "." + minorVersion;
	}

	public Plugin getPlugin() {
		// The plug-in is looked up by uid from the Manager's context on first use. A null result
		// is not cached, so the lookup repeats until a plug-in is found.
		if (pluginReference == null) {
			synchronized (this) {
				if (pluginReference == null) {
					pluginReference = Manager.getInstance().getContext().getPluginById(uid);
				}
			}
		}
		return pluginReference;
	}

	public String getShortName() {
		return shortName;
	}

	@Override
	public final String toString() {
		return toStringVal;
	}

}
