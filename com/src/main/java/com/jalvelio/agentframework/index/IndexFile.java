package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.backupsets.BackupSetIdUtils;
import com.jalvelio.agentframework.index.fileconv.IndexFileI;
import com.jalvelio.agentframework.index.fileconv.IndexFileWriterI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;
import com.jalvelio.agentframework.index.shared.IndexRowEntryType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Class for reading and writing index files, and to manipulate them in
 * general.
 *
 */

public class IndexFile implements IndexFileI {
    public static final int MAGIC = 8828222;	// magic number identifying index files
    public static final int VER = 4;
    private static final IndexFileFactoryI factoryV1 = new IndexFileFactoryV1();
    private static final IndexFileFactoryI factoryV2 = new IndexFileFactoryV2();
    private static final IndexFileFactoryI factoryV4 = new IndexFileFactoryV4();
    private static final IndexFileFactoryI factories[];

    static {
        // Indexed by the version byte read after the magic number. Versions 0 and 1 are read with
        // the V1 layout, 2 with V2, and 3 and 4 with V4. The array length of 5 makes 4 the highest
        // readable version.
        factories = new IndexFileFactoryI[]{factoryV1, factoryV1, factoryV2, factoryV4, factoryV4};
    }

    /**
     * Must stay below the static block, because static initializers run in textual order and
     * factories is null until that block runs. VER must also stay below factories.length, or class
     * initialization fails.
     */
    private static final IndexFileFactoryI defaultFactory = factories[VER];
    /**
     * Both hash comparisons read exactly this many bytes, so every name hash given to them needs
     * at least 16 bytes.
     */
    private static final int HASHLEN = 16;        // hash length, in bytes.
    /**
     * Shared by all instances. Each lookup overwrites its name or name hash before searching, so
     * it only serves as a search probe and is never returned.
     */
    private static final IndexRowEntry dummyEntry = new IndexRowEntry((byte) 3);        //used for binary searching

    //our comparators
    private static final IndexFile.NameComparator nameComp = new IndexFile.NameComparator();
    private static final IndexFile.HashComparator hashComp = new IndexFile.HashComparator();

    private ArrayList<IndexRowEntryI> entryList;        //index entries
    private BackupSetId activeBackupSet;
    private BackupSetId backupSets[];
    private boolean nameSorted = false;            //whether the index file is name sorted
    private boolean hashSorted = false;            //whether the index file is hash sorted

    public IndexFile() {
        entryList = new ArrayList<>();
    }

    @Override
    public BackupSetId[] getBackupSetList() {
        // Never returns null. An empty array stands in for an unset list.
        return backupSets != null ? backupSets : new BackupSetId[0];
    }

    @Override
    public void setBackupSetList(BackupSetId backupSets[]) {
        // Assigned before validation, so a rejected null or empty array is still left in the field
        // when the exception is thrown.
        this.backupSets = backupSets;
        if (backupSets == null || backupSets.length == 0) {
            throw new IllegalArgumentException("Backup sets is required");
        } else {
            // Sorts the caller's array in place. The binary search below depends on this sorted
            // order.
            Arrays.sort(this.backupSets);
            if (Arrays.binarySearch(this.backupSets, BackupSetIdUtils.getDefaultInstance()) < 0) {
                throw new IllegalArgumentException("Default backup sets must be in list of backup sets");
            }
        }
    }

    @Override
    public BackupSetId getActiveBackupSet() {
        BackupSetId result = activeBackupSet;
        BackupSetId tmp[];
        if (result != null) {
            return result;
        } else {
            tmp = backupSets;
            // Fallback order: the explicitly set active set, then the first listed set, then the
            // default instance.
            return tmp != null && tmp.length > 0 ? tmp[0] : BackupSetIdUtils.getDefaultInstance();
        }
    }

    @Override
    public void setActiveBackupSet(BackupSetId activeBackupSet) {
        this.activeBackupSet = activeBackupSet;
    }

    /**
     * Loads an index file from disk, sort it by name if required as well.
     *
     * @param file the file to read from
     * @param sortByName    whether the entries should be sorted by name after loading
     * @throws IOException
     */

    @Override
    public void load(File file, boolean sortByName) throws IOException {
        // Passes true so the stream opened here is closed once the terminator has been read.
        load(new BufferedInputStream(new FileInputStream(file)), true, sortByName);
    }

    /**
     * Reads an index file from disk, sort it by name if required as well.
     *
     * @param filename the file to read from
     * @param sortByName    whether the entries should be sorted by name after loading
     * @throws IOException
     */

    @Override
    public void load(String filename, boolean sortByName) throws IOException {
        load(new File(filename), sortByName);
    }

    public static IndexFileFactoryI getIndexFileFactory(int version) throws IOException {
        // Only versions 0 to factories.length - 1 are accepted. For example, 5 throws.
        if (version < 0 || version >= factories.length) {
            throw new IOException("index file version not supported (" + version + ")");
        } else {
            return factories[version];
        }
    }

    /**
     * Reads an index file from the specified inputstream.
     * The entries are sorted by name only if requested.
     *
     * @param rawIn  inputStream to read the file from
     * @param closeInput if the input stream should be closed.
     * @param sortByName    whether the entries should be sorted by name after loading
     * @throws IOException
     */

    @Override
    public synchronized void load(InputStream rawIn, boolean closeInput, boolean sortByName) throws IOException {
        DataInputStream in = new DataInputStream(rawIn);
        int magic = in.readInt();
        if (magic != MAGIC) {
            throw new IOException("not a valid index file, or corrupted file");
        }
        // Reads one unsigned byte. At end of stream it returns -1, which getIndexFileFactory
        // rejects as unsupported.
        int ver = in.read();
        //support older versions
        IndexFileFactoryI factory = getIndexFileFactory(ver);
        // Replaces the backup set list, but entries are appended to the existing list. Call
        // clear() first to load a file on its own.
        backupSets = factory.readBackupSets(in);
        IndexRowEntryI entry;
        //read entries until we find the terminator
        for (; ; ) {
            entry = factory.readEntry(in);
            // Type 3 marks the terminator. It is never added to the list.
            if (entry.getType() == IndexRowEntryType.TYPE_EOF) {
                if (closeInput) {
                    in.close();
                }
                if (sortByName) {
                    sortByName();
                }
                return;
            } else {
                entryList.add(entry);
                nameSorted = false;
                hashSorted = false;
            }
        }
    }

    @Override
    public void save(File file) throws IOException {
        save(new BufferedOutputStream(new FileOutputStream(file)));
    }

    @Override
    public void save(String filename) throws IOException {
        save(new File(filename));
    }

    @Override
    public void save(OutputStream out) throws IOException {
        save(out, true);
    }

    @Override
    public synchronized void sortByName() {
        if (!nameSorted) {
            // The two flags record which order the list is currently in. Sorting by name always
            // invalidates hash order.
            Collections.sort(entryList, nameComp);
            nameSorted = true;
            hashSorted = false;
        }
    }

    /**
     * Save index file to the specified outputstream
     *
     * @param out  OutputStream to write to
     * @param closeOutput whether the outputstream should be closed
     * @throws IOException
     */

    @Override
    public synchronized void save(OutputStream out, boolean closeOutput) throws IOException {
        // Always re-sorts before writing, so files are written in name-hash order whatever the
        // current flags say. Later hash lookups can then skip sorting.
        Collections.sort(entryList, hashComp);
        nameSorted = false;
        hashSorted = true;

        DataOutputStream dout = new DataOutputStream(out);
        // writeHeader reorders backupSets in place so that the active set comes first.
        writeHeader(dout, getActiveBackupSet(), backupSets);

        for (IndexRowEntryI entry : entryList) {
            defaultFactory.writeEntry(dout, entry);
        }
        // Readers stop at the terminator, so it must follow the last entry.
        defaultFactory.writeTerminator(dout);

        if (closeOutput) {
            out.close();
        }
    }

    //reads an index file from the stream and passes its header and entries to the writer

    public static void save(InputStream rawIn, boolean closeInput, IndexFileWriterI writer) throws IOException {
        DataInputStream in = new DataInputStream(rawIn);
        int magic = in.readInt();
        if (magic != MAGIC) {
            throw new IOException("not a valid index file, or corrupted file");
        }
        int ver = in.read();
        //support older versions
        IndexFileFactoryI factory = getIndexFileFactory(ver);
        BackupSetId backupSets[] = factory.readBackupSets(in);
        // Element 0 is taken as the active set because writeHeader sorts the active set to the
        // front.
        writer.writeHeader(backupSets[0], backupSets);

        IndexRowEntryI entry;
        //read entries until we find the terminator
        for (; ; ) {
            entry = factory.readEntry(in);
            if (entry.getType() == IndexRowEntryType.TYPE_EOF) {
                if (closeInput) {
                    in.close();
                }
                return;
            } else {
                writer.writeEntry(entry);
            }
        }
    }

    public static void writeHeader(DataOutputStream dout, BackupSetId activeBackupSet, BackupSetId allBackupSets[]) throws IOException {
        dout.writeInt(MAGIC);        //write magic
        // Written as one byte, matching the single-byte read in load.
        dout.write(VER);        //write file version
        if (allBackupSets != null) {
            // Sorts the caller's array in place. A null array is passed to the factory unchanged.
            Arrays.sort(allBackupSets, new IndexFile.ActiveBackupSetComparator(activeBackupSet));
        }
        defaultFactory.writeBackupSets(dout, allBackupSets);
    }

    /**
     * Writes an entry to the specified datastream in a non versioned
     * format.
     *
     * @param entry index file entry to write
     * @param out DataOutputStream to write to
     * @throws IOException
     */

    public static void writeEntryToStream(IndexRowEntryI entry, DataOutputStream out) throws IOException {
        // Uses the current version's entry layout with no header, so the reader must know which
        // version to pass to readEntryFromStream.
        defaultFactory.writeEntry(out, entry);
    }

    /**
     * Reads a index file entry stored in nonversioned format.
     *
     * @param version where the entry is stored in
     * @param in      DataInputStream to read from
     * @return an IndexRowEntryI representing the entry
     * @throws IOException
     */

    public static IndexRowEntryI readEntryFromStream(int version, DataInputStream in) throws IOException {
        // Same bounds as getIndexFileFactory.
        if (version < 0 || version >= factories.length) {
            throw new IOException("index file version not supported (" + version + ")");
        } else {
            return factories[version].readEntry(in);
        }
    }

    public static void writeTerminator(DataOutputStream out) throws IOException {
        defaultFactory.writeTerminator(out);
    }

    @Override
    public Iterator<IndexRowEntryI> iterator() {
        return entryList.iterator();
    }

    /**
     * Clears the internal entry table, making it ready for another set of
     * entries.
     */
    @Override
    public void clear() {
        entryList.clear();
        // Releases the list's spare capacity after a large index has been cleared.
        entryList.trimToSize();        //release unused capacity
        nameSorted = false;
        hashSorted = false;
    }

    /**
     * Adds an entry to the internal table.
     *
     * @param entry the entry to add
     */
    @Override
    public void addEntry(IndexRowEntryI entry) {
        entryList.add(entry);
        // Any addition invalidates both sort orders.
        nameSorted = false;
        hashSorted = false;
    }

    /**
     * Get an entry by name, null if nonexistent, sorts by name if necessary.
     *
     * @param name name of the entry to find
     * @return The entry or null if cannot be found
     */

    @Override
    public IndexRowEntryI getEntry(String name) {
        // Sorts by name, which drops hash order. Mixing name and hash lookups therefore re-sorts
        // the list on each switch.
        sortByName();
        int idx;
        synchronized (dummyEntry) {
            dummyEntry.setName(name);
            // A negative result means the name is absent. If several entries share a name, any one of
            // them may be returned.
            idx = Collections.binarySearch(entryList, dummyEntry, nameComp);
        }
        if (idx < 0) {
            return null;        //not found
        }
        return entryList.get(idx);
    }

    /**
     * Gets the entry, and removes it from the index
     *
     * @param namehash file's namehash
     * @return The entry or null if nonexistent
     */

    @Override
    public IndexRowEntryI removeEntry(byte[] namehash) {
        if (!hashSorted) {
            Collections.sort(entryList, hashComp);
            hashSorted = true;
            nameSorted = false;
        }
        int idx;
        synchronized (dummyEntry) {
            dummyEntry.setNameHash(namehash);
            // Removing from a sorted list keeps it sorted, so the flags are left unchanged.
            idx = Collections.binarySearch(entryList, dummyEntry, hashComp);
        }
        if (idx < 0) {
            return null;        //not found
        }
        return entryList.remove(idx);
    }

    /**
     * Gets the entry from the hashcode of its name. If the index file is not
     * hash sorted at the moment, it will be.
     *
     * @param namehash hashcode of the file's name
     * @return The entry or null if not found.
     */

    @Override
    public IndexRowEntryI getEntry(byte[] namehash) {
        if (!hashSorted) {
            Collections.sort(entryList, hashComp);
            hashSorted = true;
            nameSorted = false;
        }
        int idx;
        synchronized (dummyEntry) {
            dummyEntry.setNameHash(namehash);
            idx = Collections.binarySearch(entryList, dummyEntry, hashComp);
        }
        if (idx < 0) {
            return null;        //not found
        }
        return entryList.get(idx);
    }

    @Override
    public int getNumEntries() {
        return entryList.size();
    }

    private static final class HashComparator implements Comparator<IndexRowEntryI> {
        @Override
        public final int compare(IndexRowEntryI entry1, IndexRowEntryI entry2) {
            byte hash1[] = entry1.getNameHash();
            byte hash2[] = entry2.getNameHash();
            for (int i = 0; i < HASHLEN; i++) {
                // Compares bytes as unsigned values. For example, 0x80 (signed -128) sorts after
                // 0x7f.
                if ((hash1[i] & 0xff) > (hash2[i] & 0xff)) {
                    return 1;
                } else if ((hash1[i] & 0xff) < (hash2[i] & 0xff)) {
                    return -1;
                }
            }
            return 0;        //they are equal
        }
    }

    private static final class NameComparator implements Comparator<IndexRowEntryI> {
        @Override
        public final int compare(IndexRowEntryI entry1, IndexRowEntryI entry2) {
            // Case-sensitive String order. A null name throws NullPointerException.
            return entry1.getName().compareTo(entry2.getName());
        }
    }

    private static final class ActiveBackupSetComparator implements Comparator<BackupSetId> {
        private final BackupSetId activeBackupSet;

        public ActiveBackupSetComparator(BackupSetId activeBackupSet) {
            this.activeBackupSet = activeBackupSet;
        }

        @Override
        public int compare(BackupSetId o1, BackupSetId o2) {
            // Puts the active set first and the rest in natural order. If the active set is absent
            // or null, this is plain natural order.
            if (activeBackupSet != null) {
                if (o1.equals(activeBackupSet)) {
                    return -1;
                } else if (o2.equals(activeBackupSet)) {
                    return 1;
                }
            }
            return o1.compareTo(o2);
        }
    }
}
