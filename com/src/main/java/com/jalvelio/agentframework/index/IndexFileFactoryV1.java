/*
 * Reads the version-1 index format and turns each record into an IndexRowEntry. Every write method
 * throws, so this format can only be used as input. The stream holds no backup-set list, so every
 * file maps to the default backup set alone. readEntry reads fields in a fixed order: name hash,
 * type, CRC, content hash, sizes, date, then extra length, name, extra bytes and, for patches
 * only, a trailer.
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

public class IndexFileFactoryV1 implements IndexFileFactoryI {
    private static final int NAME_HASHLEN = 16;
    private static final int CONTENT_HASHLEN = 16;
    /**
     * Upper bound on the name's byte length; larger values are rejected before any buffer is
     * allocated.
     */
    private static final int MAX_PATH_LEN = 16384;

    @Override
    public BackupSetId[] readBackupSets(DataInputStream in) throws IOException {
        // Reads no bytes from the stream; the entry data starts right after the version byte.
        return new BackupSetId[]{BackupSetIdUtils.getDefaultInstance()};
    }

    @Override
    public void writeBackupSets(DataOutputStream dout, BackupSetId[] backupSets) throws IOException {
        // Writing throws for each part of the format, so a V1 file can never be produced.
        throw new IOException("writing index files for version 1 index file is not supported");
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
        // Dates are stored in seconds and kept in milliseconds, e.g. 1700 on disk becomes 1700000.
        entry.setDate(in.readLong() * 1000L);

        // Every V1 entry gets the key built from mask 1L, matching the single default backup set.
        entry.setBackupSetKey(BackupSetKey.createFromMask(1L));

        // Here the extra length is a single byte (0 to 255), unlike the two-byte field in V2. Its
        // bytes come after the name, not before it.
        int extralen = in.read();
        int namelen = in.readUnsignedShort();
        if (namelen > MAX_PATH_LEN) {
            throw new IOException("invalid name length ( > max path len)" + namelen);
        }
        byte namebuf[] = new byte[namelen];
        in.readFully(namebuf, 0, namebuf.length);
        entry.setName(new String(namebuf, 0, namebuf.length, "UTF-8"));

        if (extralen > 0) {
            byte extradata[] = new byte[extralen];
            in.readFully(extradata, 0, extradata.length);
            entry.setExtra(ExtraData.fromBytes(extradata));
        }

        // TYPE_EOF is accepted like a normal type, so the terminator parses as an ordinary entry.
        // Only TYPE_PATCH carries a 16-byte old hash and a result size. Any other type throws as
        // corruption.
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


        // These calls run only after every field, including the patch trailer, has been set.
        DatabaseConverter.updateIndexedSize(entry,-1L);
        DatabaseConverter.updateVolumeId(entry);
        return entry;
    }

    @Override
    public void writeEntry(DataOutputStream out, IndexRowEntryI entry) throws IOException {
        throw new IOException("writing index files for version 1 index file is not supported");
    }


    @Override
    public void writeTerminator(DataOutputStream out) throws IOException {
        throw new IOException("writing index files for version 1 index file is not supported");
    }
}
