/*
 * Holds one index record in memory: type, name and name hash, backup set key, date, payload sizes,
 * CRCs, data and old hashes, extra and meta data, and patch and volume details. Most fields have
 * plain setters and getters. The uncompressed and indexed sizes use a negative sentinel and throw
 * until they are set. Helpers inspect the extra data for an attributes block and its encrypted
 * flag. Equality and hash code rely only on type, name, date, CRC and the two payload sizes.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.shared.BackupSetKey;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryType;
import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.nio.ByteBuffer;
import java.util.Date;

public class IndexRowEntry implements Cloneable, IndexRowEntryI 
{
	private byte type;
    private byte nameHashType;
    private byte hashType;
    private byte oldHashType;
    private byte[] nameHash;
    private String name;
    private int CRC;
    private int oldCRC;
    private BackupSetKey backupSetKey;
    private byte[] hash;
    /**
     * Starts at -1, meaning unset: getIndexedSize throws while it is negative, and setIndexedSize
     * refuses negatives.
     */
    private long indexedSize = -1;
    private long resultSize;
    private long compSize;
    /**
     * -1 marks unset: setUncompressedPayloadSize rejects it, and getUncompressedPayloadSize throws
     * while it holds.
     */
    private long uncompSize = -1;
    private long oldAssetSize;
    /**
     * Milliseconds, as toString passes it to new Date; the V4 factory stores it in seconds.
     */
    private long date;
    private byte[] oldHash;
    /**
     * These start as the shared empty instances. Every setter either refuses null or builds a
     * value from an array, so these fields are never null.
     */
    private ExtraData extra = ExtraData.empty();
    private MetaData meta = MetaData.empty();    
    private long usn;
    private long frn;

    // This must not be serialized to the index file
    private int volumeId;    
    
    // Patch info
    private byte patchType;
    private boolean mandatoryPatchFile = false;

    /**
     * Leaves the type and all hash types at 0.
     */
    public IndexRowEntry() {
    }

    /**
     * The name hash type starts at 1, which the V4 factory treats as a 16-byte hash.
     */
    public IndexRowEntry(byte type)
    {
        this.type = type;
        this.nameHashType = 1;
    }

    public void setNameHashType(final byte hashType)
    {
        this.nameHashType = hashType;
    }

    public void setHashType(final byte hashType)
    {
        this.hashType = hashType;
    }

    public void setOldHashType(final byte hashType)
    {
        this.oldHashType = hashType;
    }

    public byte getNameHashType()
    {
        return nameHashType;
    }

    public byte getHashType()
    {
        return hashType;
    }

    public byte getOldHashType()
    {
        return oldHashType;
    }

    public void setHash(byte[] buf)
    {
        hash = buf;
    }

    public byte[] getDataHash()
    {
        return hash;
    }

    public byte[] getOldHash()
    {
        return oldHash;
    }

    public void setOldHash(byte[] value)
    {
        oldHash = value;
    }

    public ExtraData getExtra()
    {
        return extra;
    }

    public MetaData getMeta()
    {
        return meta;
    }

    /**
     * Builds a block of len+1 bytes with the type in front, so type 1 with bytes b0..b3 gives [1,
     * b0, b1, b2, b3]. aExtraData must hold at least len bytes.
     */
    public void setExtra(byte type, byte[] aExtraData, int len)
    {
        byte[] extra = new byte[len + 1];
        extra[0] = type;
        System.arraycopy(aExtraData, 0, extra, 1, len);
        this.extra = ExtraData.fromBytes(extra);
    }

    /**
     * Copies the first len bytes; len 0 resets to the empty instance instead of storing a
     * zero-length block.
     */
    public void setExtra(byte[] aExtraData, int len)
    {
        if (len == 0)
        {
            this.extra = ExtraData.empty();
            return;
        }

        byte[] extra = new byte[len];
        System.arraycopy(aExtraData, 0, extra, 0, len);
        this.extra = ExtraData.fromBytes(extra);
    }

    public void setExtra(ExtraData extra)
    {
        if (extra == null) throw new ArgumentNullException("extra");
        this.extra = extra;
    }

    public void setMeta(MetaData meta)
    {
        if (meta == null) throw new ArgumentNullException("meta");
        this.meta = meta;
    }

    public byte getType()
    {
        return type;
    }

    public void setType(byte value)
    {
        type = value;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public byte[] getNameHash()
    {
        return nameHash;
    }

    /**
     * Two hex characters per byte, so a 16-byte hash gives 32 chars; nameHash must be set.
     */
    public char[] getHexNameHash()
    {
        char[] hexNameHash = new char[nameHash.length * 2];
        HexConvert.BinToHex(nameHash, hexNameHash);
        return hexNameHash;
    }

    public void setNameHash(byte[] hash)
    {
        nameHash = hash;
    }

    public BackupSetKey getBackupSetKey()
    {
        return backupSetKey;
    }

    public void setBackupSetKey(BackupSetKey key)
    {
        this.backupSetKey = key;
    }

    public void setCompressedPayloadSize(long size)
    {
        compSize = size;
    }

    public long getCompressedPayloadSize()
    {
        return compSize;
    }

    public void setUncompressedPayloadSize(long size)
    {
    	if (size == -1) {
    		throw new IllegalArgumentException("size");
    	}
        uncompSize = size;
    }

    public long getUncompressedPayloadSize()
    {
        if (uncompSize == -1) {
        	throw new IllegalStateException("not yet initialized");
        }
        return uncompSize;
    }

    /**
     * PATCH entries report the result size and all others the uncompressed size. The field is read
     * directly, so this returns -1 instead of throwing when the size was never set.
     */
    public long getAssetSize()
    {
        if (this.type == IndexRowEntryType.TYPE_PATCH)
        {
            return resultSize;
        }
        return uncompSize;
    }

    public long getResultSize()
    {
        return resultSize;
    }

    public void setResultSize(long size)
    {
        resultSize = size;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public long getDate()
    {
        return date;
    }

    public int getCRC()
    {
        return CRC;
    }

    public void setCRC(int crc)
    {
        CRC = crc;
    }

    public int getOriginalCRC()
    {
        return oldCRC;
    }

    public void setOrginalCRC(int crc)
    {
        oldCRC = crc;
    }

    /**
     * True when the extra data starts with type byte 1, the same marker that isEncryptedEntry
     * checks.
     */
    public boolean hasExtraOfTypeAttributes()
    {
        byte[] data = extra.isPresent() ? extra.getData() : null;
        return (data != null && data.length > 0 && data[0] == 1);
    }

    public long getIndexedSize()
    {
        if (indexedSize < 0) {
        	throw new IllegalStateException("not yet initialized");
        }
        return indexedSize;
    }

    public void setIndexedSize(long size)
    {
        if (size < 0) {
        	throw new IllegalArgumentException("size");
        }
        indexedSize = size;
    }

    public long getOldAssetSize()
    {
        return oldAssetSize;
    }

    public void setOldAssetSize(long size)
    {
        oldAssetSize = size;
    }

    public long getUsn()
    {
        return usn;
    }

    public void setUsn(long usn)
    {
        this.usn = usn;
    }
	
    public long getFrn()
    {
        return frn;
    }

    public void setFrn(long frn)
    {
        this.frn = frn;
    }
	
    /**
     * Reads the four bytes after the marker as a big-endian int, the ByteBuffer default. Bytes 01
     * 00 00 40 00 give 0x4000, so that entry counts as encrypted. A block with marker 1 needs at
     * least five bytes, or getInt throws IndexOutOfBoundsException.
     */
    public final boolean isEncryptedEntry()
    {
        byte[] data = extra.isPresent() ? extra.getData() : null;
        if (data == null || data.length == 0) return false;
        if (data[0] == 0x01)
        {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int attrib = buffer.getInt(1);
            // encrypted file attribute
            if ((attrib & 0x4000) != 0)
            {
                return true;
            }
        }

        return false;
    }

	/**
	 * Compares only type, name, date, CRC and both payload sizes; hashes, key and patch fields are
	 * ignored. This entry's name must be non-null.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof IndexRowEntry)) {
			return false;
		}

		final IndexRowEntry r2 = (IndexRowEntry)obj;

		if (this.type != r2.type) {
			return false;
		}
		if (!this.name.equals(r2.name)) {
			return false;
		}
		if (this.date != r2.date) {
			return false;
		}
		if (this.CRC != r2.CRC) {
			return false;
		}
		if (this.uncompSize != r2.uncompSize) {
			return false;
		}
		if (this.compSize != r2.compSize) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Sums the fields that equals compares in a long and keeps the low 32 bits, so equal
		// entries get equal codes.
		long hc = this.name.hashCode()
				+ this.type
				+ this.date 
				+ this.CRC 
				+ this.uncompSize 
				+ this.compSize;
		return (int)hc;
	}

	/**
	 * Copies the three hash arrays but shares extra, meta, name and backupSetKey with the source.
	 * The copy is built through the constructor, not Object.clone.
	 */
	public Object clone() throws CloneNotSupportedException 
	{
		IndexRowEntry entry = new IndexRowEntry(this.type);

        entry.nameHashType = this.nameHashType;
        entry.hashType = this.hashType;
        entry.oldHashType = this.oldHashType;

        entry.nameHash = nameHash != null ? nameHash.clone() : null;
        entry.hash = hash != null ? hash.clone() : null;
        entry.oldHash = oldHash != null ? oldHash.clone() : null;
        entry.extra = extra;
        entry.meta = meta;

        entry.CRC = CRC;
        entry.oldCRC = oldCRC;
        entry.compSize = compSize;
        entry.uncompSize = uncompSize;
        entry.resultSize = resultSize;
        entry.date = date;
        entry.name = name;
        entry.usn = usn;
        entry.frn = frn;
		entry.volumeId = volumeId;
		entry.indexedSize = indexedSize;
		entry.backupSetKey = backupSetKey;
		entry.oldAssetSize = oldAssetSize;
		entry.patchType = patchType;
		entry.mandatoryPatchFile = mandatoryPatchFile;

		return entry;

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder()
		.append("name: ").append(name) 
		.append("\ntype: ").append(type)
		.append("\ncompSize:").append(compSize)
		.append(" uncompSize:").append(uncompSize) 
		.append("\nindexSize: ").append(indexedSize)
		.append("\nresultSize: ").append(resultSize)
		.append("\nhash: ").append(getHashAsHex())
		.append("\nDate: ").append(new Date(date))
		.append("\nnameHash: ").append(getNameHashAsHex())
		.append("\noldHash: ").append(oldHash)
		.append("\nCRC: ").append(CRC)
		.append("\noldCRC: ").append(oldCRC)
		.append("\nvolumeId: ").append(volumeId);
		return sb.toString();
	}

	
	public String getHashAsHex(){
		return HexConvert.binToHex(hash);
	}
	public String getOldHashAsHex(){
		return HexConvert.binToHex(oldHash);
	}
	public String getNameHashAsHex(){
		return HexConvert.binToHex(nameHash);
	}
    public int getVolumeId() {
        return volumeId;
    }
    
    public void setVolumeId(int id) {
        this.volumeId = id;
    }

    public void setPatchType(byte patchType)
    {
        this.patchType = patchType;
    }

    public byte getPatchType()
    {
        return patchType;
    }
    
    @Override 
    public boolean isMandatoryPatchFile() {
        return mandatoryPatchFile;
    }
    
    @Override
    public void setMandatoryPatchFile(boolean mandatoryPatchFile) {
        this.mandatoryPatchFile = mandatoryPatchFile;
    }

}
