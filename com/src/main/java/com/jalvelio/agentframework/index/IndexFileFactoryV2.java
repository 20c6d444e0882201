/*
 * Reads and writes the version-2 index format. The record layout matches V1 except that the
 * extra-data length takes two bytes. writeEntry emits fields in exactly the order readEntry
 * consumes them, and writeTerminator writes a record that readEntry parses as a TYPE_EOF entry
 * with all-zero fields. Backup sets are not stored: reading yields only the default set, and
 * writing them does nothing.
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

public class IndexFileFactoryV2 implements IndexFileFactoryI {
    private static final int NAME_HASHLEN = 16;
    private static final int CONTENT_HASHLEN = 16;
    private static final int MAX_PATH_LEN = 16384;

    @Override
    public BackupSetId[] readBackupSets(DataInputStream in) throws IOException {
        // Consumes no bytes, matching writeBackupSets writing none.
        return new BackupSetId[]{BackupSetIdUtils.getDefaultInstance()};
    }

    /**
     * Writes nothing, so a V2 header holds only the magic number and version byte.
     */
    @Override
    public void writeBackupSets(DataOutputStream dout, BackupSetId[] backupSets) throws IOException {
        //do nothing in V2
    }

    @Override
    public IndexRowEntryI readEntry(DataInputStream in) throws IOException {
        byte nameHash[] = new byte[NAME_HASHLEN];
        in.readFully(nameHash, 0, NAME_HASHLEN);
        byte type = (byte) (in.read() & 0xff);
        IndexRowEntry entry = new IndexRowEntry(type);
        entry.setCRC(in.readInt());

        entry.setNameHashType(IndexRowEntryHashType.HASH_TYPE_MD5);
        entry.setNameHash(nameHash);
        byte hashbuf[] = new byte[CONTENT_HASHLEN];
        in.readFully(hashbuf, 0, CONTENT_HASHLEN);
        entry.setHash(hashbuf);
        entry.setCompressedPayloadSize(in.readLong());
        entry.setUncompressedPayloadSize(in.readLong());
        entry.setDate(in.readLong() * 1000L);

        entry.setBackupSetKey(BackupSetKey.createFromMask(1L));

        // Unsigned two-byte length, 0 to 65535.
        int extralen = in.readUnsignedShort();
        int namelen = in.readUnsignedShort();
        // Checked before allocating, so a corrupt length cannot force a large buffer.
        if (namelen > MAX_PATH_LEN) {
            throw new IOException("invalid name length ( > max path len)" + namelen);
        }
        byte namebuf[] = new byte[namelen];
        in.readFully(namebuf, 0, namebuf.length);
        entry.setName(new String(namebuf, 0, namebuf.length, "UTF-8"));

        if (extralen > 0) {
            byte[] extradata = new byte[extralen];
            in.readFully(extradata, 0, extradata.length);
            entry.setExtra(ExtraData.fromBytes(extradata));
        }

        switch (type) {
            case IndexRowEntryType.TYPE_FULL:
            case IndexRowEntryType.TYPE_REST:
            case IndexRowEntryType.TYPE_EOF:
            case IndexRowEntryType.TYPE_DIR:
                break;
            case IndexRowEntryType.TYPE_PATCH:
                entry.setOldHash(new byte[CONTENT_HASHLEN]);
                in.readFully(entry.getOldHash(), 0, CONTENT_HASHLEN);
                entry.setResultSize(in.readLong());
                break;
            default:
                throw new IOException("corrupt entry type:" + type);
        }

        DatabaseConverter.updateIndexedSize(entry,-1L);
        DatabaseConverter.updateVolumeId(entry);
        return entry;
    }

    /**
     * Writes an entry to the specified datastream in a non versioned
     * format.
     *
     * @param entry index file entry to write
     * @param out   DataOutputStream to write to
     * @throws java.io.IOException
     */
    @SuppressWarnings("deprecation")
    @Override
    public void writeEntry(DataOutputStream out, IndexRowEntryI entry) throws IOException {
        // Exactly 16 bytes are written. A shorter array makes the write throw
        // IndexOutOfBoundsException.
        out.write(entry.getNameHash(), 0, NAME_HASHLEN);
        out.write(entry.getType());
        out.writeInt(entry.getCRC());
        out.write(entry.getDataHash(), 0, CONTENT_HASHLEN);
        // Only payload-bearing types store real sizes. For TYPE_DIR and other types two zero longs
        // are written, so they read back with sizes of 0.
        if (entry.getType() == IndexRowEntryType.TYPE_PATCH
                || entry.getType() == IndexRowEntryType.TYPE_FULL
                || entry.getType() == IndexRowEntryType.TYPE_REST) {
            out.writeLong(entry.getCompressedPayloadSize());
            out.writeLong(entry.getUncompressedPayloadSize());
        } else {
            out.writeLong(0L);	//no payload
            out.writeLong(0L);	//no payload
        }
        // Integer division drops the sub-second part, e.g. 1500 ms is stored as 1 and read back as
        // 1000.
        out.writeLong(entry.getDate() / 1000L);	//ms -> seconds
        // An absent extra value is written as length 0, and no extra bytes follow.
        byte extrabytes[] = entry.getExtra().isPresent() ? entry.getExtra().getData() : null;
        if (extrabytes != null) {
            out.writeShort(extrabytes.length);
        } else {
            out.writeShort(0);
        }
        // The length is the UTF-8 byte count, not the character count: "é" counts as 2. readEntry
        // rejects names over 16384 bytes.
        byte namebytes[] = entry.getName().getBytes("UTF-8");
        out.writeShort(namebytes.length);
        out.write(namebytes, 0, namebytes.length);
        // The extra bytes follow the name, the same order readEntry reads them in.
        if (extrabytes != null) {
            out.write(extrabytes, 0, extrabytes.length);
        }
        // This trailer is written only for TYPE_PATCH, mirroring the switch in readEntry.
        if (entry.getType() == IndexRowEntryType.TYPE_PATCH) {
            out.write(entry.getOldHash(), 0, CONTENT_HASHLEN);
            out.writeLong(entry.getResultSize());
        }
    }

    @Override
    public void writeTerminator(DataOutputStream out) throws IOException {
        // The terminator is 16 zero hash bytes, the EOF type byte, then 48 zeros. That is 4 CRC +
        // 16 content hash + 3×8 for the two sizes and the date + 2 extra length + 2 name length,
        // which readEntry parses as an EOF entry with an empty name and no extra data.
        for (int i = 0; i < NAME_HASHLEN; i++) {
            out.write(0);
        }
        out.write(IndexRowEntryType.TYPE_EOF);
        for (int i = 0; i < CONTENT_HASHLEN * 3; i++) {
            out.write(0);
        }
    }
}
