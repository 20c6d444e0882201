package com.jalvelio.util;

/**
 * Contains the methods required by version.
 */
public interface VersionI {
	int getBuild();
	int getMaintenance();
	int getMajor();
	int getMinor();
	/**
	 * Product identifier, which Version never leaves null.
	 */
	String getProduct();
}
