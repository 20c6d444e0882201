/*
 * Serializable record of one index row chosen for restore, identified by its full path. Equality,
 * hash code and ordering all use fullPath only, so entries for the same path from different backup
 * dates count as equal. Instances come only from the two factories, which copy fields from an
 * IndexRowEntryI, either directly or through a SearchData that wraps one, and which precompute the
 * hex form of the name hash. asFdata and asSearchData turn an entry back into the lighter search
 * types.
 */
package com.jalvelio.agentframework.restore;

import com.jalvelio.agentframework.index.shared.Fdata;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.SearchData;
import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.exceptions.ArgumentNullException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public final class RestoreSetEntry
        implements Comparable<RestoreSetEntry>,
        Serializable {
    /**
     * Fixed so that serialized entries stay readable; changing it makes previously serialized
     * forms fail to deserialize.
     */
    private static final long serialVersionUID = 8080652134308023470L;
    private long lastModifiedTime;
    private long size;
    private String fullPath;
    private Date backupDate;
    private byte[] meta;
    private long assetSize;
    private long compressedPayloadSize;
    private boolean extraOfTypeAttributes;
    private boolean encryptedEntry;
    private byte[] extra;
    private byte type;
    private byte hashType;
    private byte[] dataHash;
    private byte[] nameHash;
    /**
     * Hex text of nameHash, two chars per byte, filled in by the factories.
     */
    private char[] nameHashHex;

    /**
     * Private so that the static factories are the only way to create an entry.
     */
    private RestoreSetEntry() {
    }

    public long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public long getSize() {
        return this.size;
    }

    public String getFullPath() {
        return this.fullPath;
    }

    public Date getBackupDate() {
        return this.backupDate;
    }

    public byte[] getMeta() {
        return this.meta;
    }

    public long getAssetSize() {
        return this.assetSize;
    }

    public long getCompressedPayloadSize() {
        return this.compressedPayloadSize;
    }

    public boolean isExtraOfTypeAttributes() {
        return this.extraOfTypeAttributes;
    }

    public boolean isEncryptedEntry() {
        return this.encryptedEntry;
    }

    public byte[] getExtra() {
        return this.extra;
    }

    public byte getType() {
        return this.type;
    }

    public byte getHashType() {
        return this.hashType;
    }

    public byte[] getDataHash() {
        return this.dataHash;
    }

    public byte[] getNameHash() {
        return this.nameHash;
    }

    /**
     * Returns the internal array itself, as the byte-array getters above do, so changes by the
     * caller alter this entry.
     */
    public char[] getnameHashHex() {
        return this.nameHashHex;
    }

    /**
     * Keeps only path, size and modification time; hashes, metadata and backup date are dropped.
     */
    public Fdata asFdata() {
        Fdata result = new Fdata();
        result.filepath = this.fullPath;
        result.size = this.size;
        result.time = this.lastModifiedTime;
        return result;
    }

    /**
     * Like asFdata, but also carries the backup date.
     */
    public SearchData asSearchData() {
        SearchData result = new SearchData();
        result.filepath = this.fullPath;
        result.size = this.size;
        result.time = this.lastModifiedTime;
        result.setBackupDate(this.getBackupDate());
        return result;
    }

    public static RestoreSetEntry fromIndexRowEntry(IndexRowEntryI entry) {
        if (entry == null) {
            throw new ArgumentNullException("eTimentry");
        }
        RestoreSetEntry r = new RestoreSetEntry();
        r.assetSize = entry.getAssetSize();
        // An index row carries no backup date, so it stays null here; only fromSearchData fills
        // it.
        r.backupDate = null;
        r.compressedPayloadSize = entry.getCompressedPayloadSize();
        r.dataHash = entry.getDataHash();
        r.encryptedEntry = entry.isEncryptedEntry();
        // An absent extra or meta block becomes a null field rather than an empty array.
        r.extra = entry.getExtra().isPresent() ? entry.getExtra().getData() : null;
        r.extraOfTypeAttributes = entry.hasExtraOfTypeAttributes();
        r.fullPath = entry.getName();
        r.hashType = entry.getHashType();
        r.nameHash = entry.getNameHash();
        // Sized at two chars per byte; a 16-byte name hash, for example, yields 32 hex chars.
        r.nameHashHex = new char[r.nameHash.length * 2];
        HexConvert.BinToHex(r.nameHash, r.nameHashHex);
        r.meta = entry.getMeta().isPresent() ? entry.getMeta().getData() : null;
        // In this path both size and assetSize come from getAssetSize, whereas fromSearchData
        // takes them from the SearchData.
        r.size = entry.getAssetSize();
        r.lastModifiedTime = entry.getDate();
        r.type = entry.getType();
        return r;
    }

    public static RestoreSetEntry fromSearchData(SearchData searchData) {
        if (searchData == null) {
            throw new ArgumentNullException("entry");
        }
        if (searchData.getIndexRowEntry() == null) {
            throw new IllegalArgumentException("Search data needs to have its IndexRowEntry property set to a non-null value");
        }
        RestoreSetEntry r = new RestoreSetEntry();
        IndexRowEntryI e = searchData.getIndexRowEntry();
        // Here assetSize comes from getSize() and size from the public size field, while hashes,
        // flags and type come from the wrapped index row.
        r.assetSize = searchData.getSize();
        r.backupDate = searchData.getBackupDate();
        r.compressedPayloadSize = e.getCompressedPayloadSize();
        r.dataHash = e.getDataHash();
        r.encryptedEntry = e.isEncryptedEntry();
        r.extra = e.getExtra().isPresent() ? e.getExtra().getData() : null;
        r.extraOfTypeAttributes = e.hasExtraOfTypeAttributes();
        r.fullPath = searchData.filepath;
        r.hashType = e.getHashType();
        r.meta = e.getMeta().isPresent() ? e.getMeta().getData() : null;
        r.nameHash = e.getNameHash();
        r.nameHashHex = new char[r.nameHash.length * 2];
        HexConvert.BinToHex(r.nameHash, r.nameHashHex);
        r.size = searchData.size;
        r.lastModifiedTime = searchData.time;
        r.type = e.getType();
        return r;
    }

    /**
     * Orders by the string order of fullPath. A null other sorts after this entry, and a missing
     * path on either side throws IllegalStateException.
     */
    @Override
    public int compareTo(RestoreSetEntry other) {
        if (other == null) {
            return -1;
        }
        if (this.fullPath == null || other.fullPath == null) {
            throw new IllegalStateException("The file path of a RestoreSetEntry should always be set.");
        }
        return this.fullPath.compareTo(other.fullPath);
    }

    /**
     * Hashes fullPath alone, matching equals; a null path gives 31 * 1 + 0 = 31.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + (this.fullPath == null ? 0 : this.fullPath.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        RestoreSetEntry other = (RestoreSetEntry)obj;
        if (this.fullPath == null ? other.fullPath != null : !this.fullPath.equals(other.fullPath)) {
            return false;
        }
        return true;
    }

    public String toString() {
        // dataHash is converted to hex for display, while nameHash is printed from its char array
        // through Arrays.toString, one char per element.
        char[] dataHashHex = new char[this.dataHash.length * 2];
        HexConvert.BinToHex(this.dataHash, dataHashHex);
        return "RestoreSetEntry [time=" + this.lastModifiedTime + ", size=" + this.size + ", filepath=" + this.fullPath + ", backupDate=" + this.backupDate + ", meta=" + Arrays.toString(this.meta) + ", assetSize=" + this.assetSize + ", compressedPayloadSize=" + this.compressedPayloadSize + ", extraOfTypeAttributes=" + this.extraOfTypeAttributes + ", encryptedEntry=" + this.encryptedEntry + ", extra=" + Arrays.toString(this.extra) + ", type=" + this.type + ", hashType=" + this.hashType + ", dataHash=" + new String(dataHashHex) + ", nameHash=" + Arrays.toString(this.nameHashHex) + "]";
    }
}
