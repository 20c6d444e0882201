/*
 * Reads and writes a binary index file: a backup-set table, then a stream of entry records ended
 * by a one-byte terminator. readBackupSets and writeBackupSets handle the table. readEntry and
 * writeEntry mirror each other field by field, and writeTerminator emits the bare type byte that
 * readEntry returns as an EOF entry. Hashes go through readHash and writeHash, which look up a
 * byte length by hash type code in HASH_TYPE_LENGTH. Multi-byte numbers use the big-endian Data
 * stream encoding, so reader and writer must keep the same field order.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;
import com.jalvelio.agentframework.index.shared.BackupSetKey;
import com.jalvelio.agentframework.index.shared.IndexRowEntryHashType;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryType;
import com.jalvelio.agentframework.indexing.DatabaseConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class IndexFileFactoryV4 implements IndexFileFactoryI 
{
	private static Logger log4j = Logger.getLogger(IndexFileFactoryV4.class);

    private final static int NO_HASH_LENGTH   = 0;
    private final static int MD5_HASH_LENGTH  = 16;
    private final static int SHA256_HASH_LENGTH = 32;
    /**
     * Upper bound for the name length read in readEntry; a larger value is treated as corrupt
     * input.
     */
    private final static int MAX_PATH_LEN     = 16384;

    /**
     * Indexed by hash type code: 0 has no hash, 1 a 16-byte hash, 2 a 32-byte hash. Code 3 is not
     * in the table: readHash handles it separately and writeHash rejects it.
     */
    private final static int[] HASH_TYPE_LENGTH = new int[] { NO_HASH_LENGTH, MD5_HASH_LENGTH, SHA256_HASH_LENGTH };

	@Override
	public BackupSetId[] readBackupSets(DataInputStream in) throws IOException 
	{
		// Table layout: a count byte (0 to 255), then for each set an id byte, the GUID as two
		// longs, a name length byte and that many name bytes.
		final int count = in.readUnsignedByte();
		BackupSetId[] result = new BackupSetId[count];

		for (int i = 0; i < count; ++i)
        {
            final int id = in.readUnsignedByte();
            final long guidHigh = in.readLong();
            final long guidLow = in.readLong();
            final UUID guid = new UUID(guidHigh, guidLow);

            final int len = in.readUnsignedByte();
            String name = null;
            // A zero length leaves name null, which is how writeBackupSets encodes a null name.
            if (len > 0)
            {
                byte[] buffer = new byte[len];
                IOUtils.read(in, buffer);
                // Decoded with the platform default charset, the same charset writeBackupSets
                // encodes with.
                name = new String(buffer);
            }
            result[i] = new BackupSetId(guid, id, name);
        }

		// An empty table is read as a one-element array holding the default backup set, so callers
		// never get an empty array.
		return result.length == 0 ?
			new BackupSetId[] {BackupSetIdUtils.getDefaultInstance()} :
			result;
	}

	@Override
	public void writeBackupSets(DataOutputStream dout, BackupSetId[] backupSets) throws IOException {
		// Both checks run before any byte is written, so a rejected call leaves the stream
		// untouched.
		if(backupSets == null || backupSets.length==0) {
            throw new IllegalArgumentException("Backup sets is required");
        }
		
		boolean hasDefault = false;
		for (BackupSetId bsid: backupSets ) {
			if (bsid.isDefaultBackupSet()) {
				hasDefault = true;
				break;
			}
		}			
        if (!hasDefault) {
            throw new IllegalArgumentException("Default backup sets must be in list of backup sets");
        }

        dout.writeByte((byte) backupSets.length);
        for (BackupSetId set: backupSets)
        {
            dout.writeByte(set.getNumber());
            dout.writeLong(set.getGUID().getMostSignificantBits());
            dout.writeLong(set.getGUID().getLeastSignificantBits());

            String name = set.getName();
            if (name != null) {
                byte[] bytes = name.getBytes();
                // The name byte length is stored in one byte. A null name is written as length 0
                // and comes back as null.
                // Names longer than 255 bytes are cut to 255 bytes.
                final int len = Math.min(bytes.length, 255);
                dout.writeByte(len);
                dout.write(bytes, 0, len);
            }
            else {
                dout.writeByte(0);
            }
        }
	}

	/**
	 * Returns null for length zero instead of an empty array, which lets readEntry turn
	 * zero-length extra and meta blocks into absent values. readFully throws EOFException if the
	 * stream ends before length bytes arrive.
	 */
	protected byte[] readBytes(DataInputStream in, int length) throws IOException 
	{
        if (length == 0)
        {
            return null;
        }

        byte[] result = new byte[length];
        in.readFully(result);
        return result;
    }

	/**
	 * Null for length zero; otherwise exactly length bytes, decoded as UTF-8.
	 */
	protected String readText(DataInputStream in, int length, String encoding) throws IOException 
	{
		if (length == 0) {
            return null;
        }
        byte[] nameBytes = new byte[length];
        in.readFully(nameBytes, 0, length);
        return new String(nameBytes, 0, length, "UTF-8");
    }
	
	/**
	 * Type 0 returns null without reading; types 1 and 2 read 16 and 32 bytes. Callers that pass
	 * type 3 rewrite the stored type to SHA256 afterwards, since only the 32-byte part is kept.
	 */
	protected byte[] readHash(DataInputStream in, byte hashType) throws IOException 
	{
        if (hashType < 0 || hashType > 3)
        {
            throw new IOException("Content hash type (" + hashType + ") is not supported");
        }

        // combined hash: the MD5 part is skipped, the SHA256 part is returned
        if (hashType == 3)
        {
            readBytes(in, MD5_HASH_LENGTH);
            return readBytes(in, SHA256_HASH_LENGTH);
        }

        int len = HASH_TYPE_LENGTH[hashType];
        if (len <= 0)
        {
            return null;
        }

        return readBytes(in, len);
    }

    /**
     * Writes only the hash bytes, never the type; callers write the type byte first. Type 0 writes
     * nothing, which matches readHash returning null for type 0.
     */
    protected void writeHash(DataOutputStream out, byte hashType, byte[] hash) throws IOException 
    {
        if (hashType < 0 || hashType >= HASH_TYPE_LENGTH.length) {
            throw new IOException("Content hash type (" + hashType + ") is not supported");
        }

        // get the expected length of hash, no hash if <= 0
        int length = HASH_TYPE_LENGTH[hashType];
        if (length <= 0) { 
        	return; 
        }

        // A missing hash in a typed slot is written as zeros to keep the record length the reader
        // expects. For example, type 1 with a null hash writes 16 zero bytes, and these read back
        // as 16 zero bytes, not null.
        if(hash == null || hash.length == 0) {
            hash = new byte[length];
        }

        // Any other length mismatch throws, e.g. a 32-byte hash under type 1.
        if(hash.length != length) {
            throw new IOException("Hash value has different size than expected: Expected="+length
                    + ", Actual=" + hash.length);
        }
        out.write(hash, 0, length);
    }

    /**
     * Reads one record in the order writeEntry writes it. When the type is EOF it returns at once
     * and reads nothing more, which matches the single byte writeTerminator produces.
     */
    @Override
	public IndexRowEntryI readEntry(DataInputStream in) throws IOException 
	{
        final byte type = (byte) (in.read() & 0xFF);
        if(log4j.isDebugEnabled()) {
        	log4j.debug("entry type = " + type);
        }

        final IndexRowEntry entry = new IndexRowEntry(type);
        if (entry.getType() == IndexRowEntryType.TYPE_EOF)
        {
            return entry;
        }

        // this was the backup set number; unused
        in.readUnsignedByte(); 

        entry.setBackupSetKey(BackupSetKey.createFromMask(in.readLong()));
        // Dates are stored in seconds and held in milliseconds, so a stored 1700 becomes 1700000.
        // writeEntry divides by 1000, so 1500 ms is written as 1 and reads back as 1000.
        entry.setDate(in.readLong() * 1000);
        entry.setFrn(in.readLong());
        entry.setNameHashType(in.readByte());
        entry.setNameHash(readHash(in, entry.getNameHashType()));
        
        // a combined hash was read as its SHA256 part
        if(entry.getNameHashType() == 3) {
            entry.setNameHashType(IndexRowEntryHashType.HASH_TYPE_SHA256);
        }

        // The name length is an unsigned short; values above MAX_PATH_LEN are rejected before any
        // buffer is allocated.
        final int namelen = in.readUnsignedShort();
        if (namelen > MAX_PATH_LEN)
        {
            throw new IOException("invalid name length ( > max path len)" + namelen);
        }

        // A zero length gives a null name.
        entry.setName(readText(in, namelen, "UTF-8"));

        final int extralen = in.readUnsignedShort();
        // A zero extra length passes null to ExtraData.fromBytes; a zero meta length below gives
        // MetaData's empty instance.
        entry.setExtra(ExtraData.fromBytes(readBytes(in, extralen)));

        final int metalen = in.readUnsignedShort();
        entry.setMeta(MetaData.fromBytes(readBytes(in, metalen)));
        
        
        // FULL, PATCH and REST records carry a data hash, both payload sizes and a CRC. EOF, DIR
        // and INLINE carry nothing more, and any other type is treated as corruption.
        switch (type)
        {
            case IndexRowEntryType.TYPE_FULL:
            case IndexRowEntryType.TYPE_PATCH:
            case IndexRowEntryType.TYPE_REST:
                entry.setHashType(in.readByte());
                entry.setHash(readHash(in, entry.getHashType()));
                if(entry.getHashType() == 3) {
                    entry.setHashType(IndexRowEntryHashType.HASH_TYPE_SHA256);
                }
                entry.setUncompressedPayloadSize(in.readLong());
                entry.setCompressedPayloadSize(in.readLong());
                entry.setCRC(in.readInt());
                break;

            case IndexRowEntryType.TYPE_EOF:
            case IndexRowEntryType.TYPE_DIR:
            case IndexRowEntryType.TYPE_INLINE:
                // nothing
                break;

            default:
                throw new IOException("corrupt entry type:" + type);
        }

        // PATCH records end with the old hash, old asset size and result size, after the common
        // payload fields.
        if (type == IndexRowEntryType.TYPE_PATCH) {
            entry.setOldHashType(in.readByte());
            entry.setOldHash(readHash(in, entry.getOldHashType()));
            if(entry.getOldHashType() == 3) {
                entry.setOldHashType(IndexRowEntryHashType.HASH_TYPE_SHA256);
            }
            entry.setOldAssetSize(in.readLong());
            entry.setResultSize(in.readLong());
        }

        DatabaseConverter.updateIndexedSize(entry, -1);
        DatabaseConverter.updateVolumeId(entry);

        return entry;

    } 

    /**
     * Writes fields in the order readEntry reads them. The entry needs a non-null name and backup
     * set key. For FULL, PATCH and REST entries it may set the entry's hash type as a side effect.
     */
    @Override
	public void writeEntry(DataOutputStream out, IndexRowEntryI entry) throws IOException 
    {
        out.write(entry.getType());
        out.writeByte(1); // this was the backup set number; unused

        out.writeLong(entry.getBackupSetKey().getMask());
        out.writeLong(entry.getDate() / 1000);
        out.writeLong(entry.getFrn());

        out.writeByte(entry.getNameHashType());
        writeHash(out, entry.getNameHashType(), entry.getNameHash());

        byte[] name = entry.getName().getBytes("UTF-8");

        // Absent extra or meta data is written as length 0, which readEntry reads back through its
        // zero-length path.
        byte[] extra = entry.getExtra().isPresent() ? entry.getExtra().getData() : null;

        byte[] meta = entry.getMeta().isPresent() ? entry.getMeta().getData() : null;

        out.writeShort(name.length);
        out.write(name, 0, name.length);
        out.writeShort(extra != null ? extra.length : 0);
        if (extra != null) {
        	out.write(extra, 0, extra.length);
        }
        out.writeShort(meta != null ? meta.length : 0);
        if (meta != null) {
        	out.write(meta, 0, meta.length);
        }

        switch (entry.getType())
        {
            case IndexRowEntryType.TYPE_FULL:
            case IndexRowEntryType.TYPE_PATCH:
            case IndexRowEntryType.TYPE_REST:
                // Make sure we write the hashtype accurately
                if (entry.getHashType() == IndexRowEntryHashType.HASH_TYPE_NONE)
                {
                    // A hash that is present but has no stated type gets one from its length: 16
                    // bytes means MD5, any other length SHA256. This changes the caller's entry,
                    // and writeHash then checks the length against the chosen type.
                    final byte[] h = entry.getDataHash();
                    if ( h != null ) {
                        if(h.length == 16) {
                            entry.setHashType(IndexRowEntryHashType.HASH_TYPE_MD5);
                        }
                        else {
                            entry.setHashType(IndexRowEntryHashType.HASH_TYPE_SHA256);
                        }
                    }
                }
                out.writeByte(entry.getHashType());
                writeHash(out, entry.getHashType(), entry.getDataHash());
                out.writeLong(entry.getUncompressedPayloadSize());
                out.writeLong(entry.getCompressedPayloadSize());
                out.writeInt(entry.getCRC());
                break;

            case IndexRowEntryType.TYPE_EOF:
            case IndexRowEntryType.TYPE_DIR:
            case IndexRowEntryType.TYPE_INLINE:
                // nothing
                break;

            default:
                throw new IOException("corrupt entry type:" + entry.getType());
        }  

        if (entry.getType() == IndexRowEntryType.TYPE_PATCH)
        {
            out.writeByte(entry.getOldHashType());
            writeHash(out, entry.getOldHashType(), entry.getOldHash());
            out.writeLong(entry.getOldAssetSize());
            out.writeLong(entry.getResultSize());
        }
    }

    /**
     * Writes only the type byte; readEntry stops reading after it.
     */
    @Override
	public void writeTerminator(DataOutputStream out) throws IOException 
    {
        out.write(IndexRowEntryType.TYPE_EOF);
    }
}
