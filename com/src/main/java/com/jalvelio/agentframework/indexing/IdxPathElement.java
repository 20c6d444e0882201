/*
 * Holds one element of an index path as an immutable value with a compact text form.
 * encodeAsString writes two hex digits for the element format, then eight Base64 characters for
 * five packed bytes (entity type, type-specific format, the two flags, node level), then the
 * URL-encoded suid. valueOf parses that form back. stackRootTop splits a file path into parsed
 * elements, and buildPathString joins encoded elements into one string.
 */
package com.jalvelio.agentframework.indexing;

import com.jalvelio.util.convert.Base64;
import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Stack;

/**
 * Immutable class representing a Index Path Element
 * 
 */
public final class IdxPathElement {
	private final byte elementFormat; // must be comb pathname encoding
										// 0
	private final byte entityType;
	private final byte entityTypeSpecificFormat;
	private final boolean leafType;
	private final boolean canHaveLeafTypeChildren;
	private final byte entityNodeLevel;
	private final String entitySuid;

	private IdxPathElement(byte elementFormat, byte entityType,
			byte entityTypeSpecificFormat, boolean leafType,
			boolean canHaveLeafTypeChildren, byte entityNodeLevel,
			String entitySuid) {
		this.elementFormat = elementFormat;
		this.entitySuid = entitySuid;
		this.entityType = entityType;
		this.entityTypeSpecificFormat = entityTypeSpecificFormat;
		this.leafType = leafType;
		this.canHaveLeafTypeChildren = canHaveLeafTypeChildren;
		this.entityNodeLevel = entityNodeLevel;
	}

	/**
	 * Method for creating a new IdxPathElement
	 * 
	 * @param entityType
	 * @param leafType
	 * @param canHaveLeafTypeChildren
	 * @param entityNodeLevel
	 * @param entitySuid
	 * @return
	 */
	public static IdxPathElement create(byte entityType, boolean leafType,
			boolean canHaveLeafTypeChildren, byte entityNodeLevel,
			String entitySuid) {

		// Both the element format and the type-specific format are fixed at 0 here; only valueOf
		// can produce other values, since the constructor is private.
		return new IdxPathElement((byte) 0, entityType, (byte) 0, leafType,
				canHaveLeafTypeChildren, entityNodeLevel, entitySuid);
	}

	/**
	 * @return the elementFormat
	 */
	public byte getElementFormat() {
		return elementFormat;
	}

	/**
	 * @return the entityType
	 */
	public byte getEntityType() {
		return entityType;
	}

	/**
	 * @return the entitySuid
	 */
	public String getEntitySuid() {
		return entitySuid;
	}

	/**
	 * @return the entityTypeSpecificFormat
	 */
	public byte getEntityTypeSpecificFormat() {
		return entityTypeSpecificFormat;
	}

	/**
	 * @return the leafType
	 */
	public boolean isLeafType() {
		return leafType;
	}

	/**
	 * @return the canHaveLeafTypeChildren
	 */
	public boolean isCanHaveLeafTypeChildren() {
		return canHaveLeafTypeChildren;
	}

	/**
	 * @return the entityNodeLevel
	 */
	public byte getEntityNodeLevel() {
		return entityNodeLevel;
	}

	/**
	 * Pushes the last name first and then each parent's name, so the root-most element ends on top
	 * and pops come out root first. Every name goes through valueOf, so each must already be an
	 * encoded element or an IllegalArgumentException is thrown.
	 */
	public final static Stack<IdxPathElement> stackRootTop(String path) {
		Stack<IdxPathElement> stack = new Stack<IdxPathElement>();
		File f = new File(path);
		String lastPathElementName;

		lastPathElementName = f.getName();
		stack.push(valueOf(lastPathElementName));

		f = f.getParentFile();

		while (f != null) {
			String name;

			name = f.getName();
			stack.push(valueOf(name));

			f = f.getParentFile();
		}

		return stack;
	}

	/**
	 * Encodes each element in list order and hands the strings to concat with a backslash.
	 */
	public final static String buildPathString(List<IdxPathElement> rootToLast) {
		return Itq.from(rootToLast).select(
				new Transform<IdxPathElement, String>() {
					@Override
					public String transform(IdxPathElement input) {
						return input.encodeAsString();
					}
				}).concat("\\").toString();
	}

	/**
	 * Factory method for creating pathes
	 * 
	 * @param pathElementAsString
	 * @return
	 */
	public final static IdxPathElement valueOf(String pathElementAsString) {
		// Needs at least 11 characters: 2 hex digits, 8 Base64 characters and at least one
		// character of suid.
		if (StringUtils.hasText(pathElementAsString)
				&& pathElementAsString.length() >= 2 + 8 + 1) {

			IdxPathElement res;

			try {
				byte[] elementFormat = HexConvert.hexToBin(pathElementAsString
						.substring(0, 2));
				// Eight Base64 characters decode to the five bytes that encodeAsString packed; '-'
				// is turned back into '/' to undo the swap made there.
				byte[] b = Base64.decode(pathElementAsString.substring(2, 10)
						.replace('-', '/').getBytes());

				// The flags are true only for a byte of exactly 1, matching the 1 or 0 that
				// encodeAsString writes.
				res = new IdxPathElement(elementFormat[0], b[0], b[1],
						b[2] == 1, b[3] == 1, b[4], StringUtils
								.urlDecode(pathElementAsString.substring(10)));
			} catch (Exception e) {
				// Any decoding failure, such as bad hex, bad Base64 or a decoded array shorter
				// than five bytes, is reported with the whole input in the message.
				throw new IllegalArgumentException(
						"Invalid index path element format: "
								+ pathElementAsString);
			}

			return res;
		}

		throw new IllegalArgumentException(
				"Invalid index path element: Too short");
	}

	@Override
	public String toString() {
		return encodeAsString();
	}

	public String encodeAsString() {
		byte[] b = new byte[5];

		b[0] = entityType;
		b[1] = entityTypeSpecificFormat;
		b[2] = (byte) (leafType ? 1 : 0);
		b[3] = (byte) (canHaveLeafTypeChildren ? 1 : 0);
		b[4] = entityNodeLevel;

		// Base64 output may contain '/', which is replaced by '-' so the encoded element holds no
		// '/' for File to split on in stackRootTop.
		return HexConvert.binToHex(new byte[] { elementFormat })
				+ Base64.encode(b).replace('/', '-')
				+ StringUtils.urlEncode(entitySuid);
	}
}
