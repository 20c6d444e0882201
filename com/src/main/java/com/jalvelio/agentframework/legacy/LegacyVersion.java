package com.jalvelio.agentframework.legacy;

/**
 * <p>
 * A symbolic definition of the major releases of the product.
 * </p>
 * 
 * 
 */
public enum LegacyVersion {
	/**
	 * Declaration order sets ordinal() and compareTo, so new releases go at the end to keep that
	 * order.
	 */
	V4, V4_4, V5, V5_1, V6_0_2;
}
