package com.jalvelio.agentframework.indexing;

import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.IndexRowEntry;
import com.jalvelio.agentframework.index.MetaData;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryType;
import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * IndexRowEntryI HAS TO BE IGNORED when considering the compatibility of the
 * index because it is only a readin rowentry (used for querying) This is also
 * the reason this is in its own class and its NOT a ctor
 */

public class DatabaseConverter {
	private static final Logger log = Logger.getLogger(DatabaseConverter.class);

	/**
	 * The row needs at least 13 columns. Columns 8 and 10 are the only ones checked for null; a
	 * null in a numeric column makes its parse throw NumberFormatException.
	 */
	public final IndexRowEntryI fromRow(String[] row) {
		// Column 1 is the entry type, a signed byte (-128..127). updateIndexedSize later acts only
		// on types 0, 1 and 2.
		IndexRowEntry entry = new IndexRowEntry(Byte.parseByte(row[1]));

		entry.setName(PathUtils.decodeString(row[0]));
		entry.setUncompressedPayloadSize(Long.parseLong(row[2]));
		entry.setCompressedPayloadSize(Long.parseLong(row[3]));
		entry.setResultSize(Long.parseLong(row[4]));
		// Stored seconds become milliseconds, e.g. 1234 becomes 1234000.
		entry.setDate(Long.parseLong(row[5]) * 1000);

		entry.setHash(HexConvert.hexToBin(row[6]));
		entry.setCRC(Integer.parseInt(row[7]));

		if (row[8] != null)
			entry.setExtra(ExtraData.parseHex(row[8]));

		entry.setNameHash(HexConvert.hexToBin(row[9]));

		if (row[10] != null)
			entry.setOldHash(HexConvert.hexToBin(row[10]));

		entry.setMeta(MetaData.parseHex(row[11]));

		// this must be the last call to set extra data!
		DatabaseConverter.updateIndexedSize(entry, Long.parseLong(row[12]));

		return entry;
	}

	/**
	 * An indexedSize of -1 means it must be derived: from the attributes extra data when present,
	 * else from the asset size. Any other value is stored as given.
	 */
	public static void updateIndexedSize(IndexRowEntryI entry, long indexedSize) {
		// only types 0, 1 and 2 carry an indexed size
		if (entry.getType() != IndexRowEntryType.TYPE_FULL
				&& entry.getType() != IndexRowEntryType.TYPE_PATCH
				&& entry.getType() != IndexRowEntryType.TYPE_REST)
			return;

		// get packed Size
		if (indexedSize == -1) {
			if (entry.hasExtraOfTypeAttributes()) {
				ByteBuffer buffer = ByteBuffer
						.wrap(entry.getExtra().getData());

				// skip the first byte, which should contain File attributes
				// now we have the indexed filesize
				indexedSize = buffer.getLong(1 + 4);
			} else {
				indexedSize = entry.getAssetSize();
			}
		}

		entry.setIndexedSize(indexedSize);
	}

	/**
	 * @param entry
	 *            the entry which its volume ID should be updated
	 */
	public static void updateVolumeId(IndexRowEntry entry) {
		// A null entry or name throws ArgumentNullException. A name shorter than 2 chars, or
		// without ':' at index 1, leaves the volume id untouched.
		if (entry == null)
			throw new ArgumentNullException("entry");

		String path = entry.getName();

		if (path == null)
			throw new ArgumentNullException("entry.name");

		// what is the minimum lenght of a valid path?
		// we're gonna assume that path may never be shorter than 2 here
		// i.e. we assume things like: b:\
		if (path.length() < 2)
			return;

		// is this a tmp path?
		if (path.charAt(1) != ':')
			return;

		// ok, we'll assume this IS a NTFS path which we know the volume id
		// for, i.e. c:\test.txt

		// we DON'T handle unmounted vols for unices here
		int id = path.toUpperCase().charAt(0) - 65 + 1;

		// The drive letter maps to 1..26: 'c' is uppercased to 'C', and 67 - 65 + 1 = 3. A
		// non-letter such as '1' gives -15 and '[' gives 27, and both throw.
		if (id <= 0)
			throw new IllegalArgumentException("Unknown volume id: " + id);
		else if (id > 26)
			throw new IllegalArgumentException("Unknown volume id: " + id);
		else
			entry.setVolumeId(id);
	}

}
