package com.jalvelio.agentframework.index.shared;

import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.MetaData;

/**
 * A single row entry of the index.
 */
public interface IndexRowEntryI {

    /**
     * A byte from IndexRowEntryType.
     */
    byte getType();

    void setType(byte type);

    int getVolumeId();

    void setVolumeId(int volumeId);

    long getFrn();

    void setFrn(long frn);

    long getUsn();

    void setUsn(long usn);

    BackupSetKey getBackupSetKey();

    void setBackupSetKey(BackupSetKey backupSetKey);

    long getIndexedSize();

    void setIndexedSize(long indexedSize);

    /**
     * @return name in string form
     * This is the real name (not name hash)
     */
    String getName();

    /**
     * @return the crc32 value of the entry
     */
    int getCRC();

    void setCRC(int crcValue);

    String getHashAsHex();

    /**
     * @param name the real name (not name hash)
     */
    void setName(String name);

    /**
     * Hash bytes of the name, read together with getNameHashType; not the readable name.
     */
    byte[] getNameHash();

    byte getNameHashType();

    void setNameHash(byte[] nameHash);

    /**
     * @param nameHashAlg the name hash type
     */
    void setNameHashType(byte nameHashAlg);

    // meta, fattr

    ExtraData getExtra();

    MetaData getMeta();

    void setMeta(MetaData meta);

    void setExtra(ExtraData extra);

    void setExtra(byte[] buf, int fattr);

    void setExtra(byte marker, byte[] buf, int fattr);

    /**
     * checks by meta info in ExtraData
     *
     * @return true, if attributes was available after indexing
     */
    boolean hasExtraOfTypeAttributes();

    /**
     * checks by the file attributes in ExtraData
     *
     * @return true, if the entry was encrypted on disk
     */
    boolean isEncryptedEntry();

    // sizes

    /**
     * @return size of payload in Archive before additional compression which occured on stream creation
     */
    long getCompressedPayloadSize();

    /**
     * @return size of payload in Archive after removeal of additional compression which occured on stream creation
     */    
    long getUncompressedPayloadSize();

    long getAssetSize();

    long getResultSize();

    byte[] getDataHash();

    /**
     * A byte from IndexRowEntryHashType, which describes getDataHash.
     */
    byte getHashType();

    long getDate();

    byte[] getOldHash();

    byte getOldHashType();

    long getOldAssetSize();

    /**
     * Prefer getNameHashAsHex, which returns a String.
     */
    @Deprecated
    char[] getHexNameHash();

    String getNameHashAsHex();

    int getOriginalCRC();

    /**
     * Sets the value read back by getOriginalCRC.
     */
    void setOrginalCRC(int oldcrc);

    /**
     * set size of payload in Archive before additional compression occured on stream creation
     *
     * @param compressedPayloadSize
     */
    void setCompressedPayloadSize(long compressedPayloadSize);

    void setHash(byte[] dataHash);

    void setHashType(byte dataHashAlg);

    /**
     * set size of payload in Archive after removal of additional compression occured on stream creation
     *
     * @param uncompressedPayloadSize
     */
    void setUncompressedPayloadSize(long uncompressedPayloadSize);

    /**
     * set old asset size
     * size of data (the asset referenced by file).
     *
     * @param assetSize
     */
    void setOldAssetSize(long assetSize);

    void setResultSize(long assetSize);

    void setDate(long date);

    void setOldHash(byte[] oldHash);

    void setOldHashType(byte type);

    /**
     * A byte from IndexRowEntryPatchType.
     */
    void setPatchType(byte patchAlg);

    byte getPatchType();

    boolean isMandatoryPatchFile();

    void setMandatoryPatchFile(boolean isMandatoryPatchFile);
}
