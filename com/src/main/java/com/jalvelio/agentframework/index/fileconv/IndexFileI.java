/*
 * Declares an in-memory index of IndexRowEntryI rows together with a list of backup set ids, one
 * of which is marked active, that can be loaded from and saved to a file, a named file or a
 * stream. Rows can be added, iterated, counted, cleared and sorted by name, looked up by name or
 * by byte-array key, and removed by key.
 */
package com.jalvelio.agentframework.index.fileconv;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.index.shared.IndexRowEntryI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public interface IndexFileI {

   BackupSetId[] getBackupSetList();

   void setBackupSetList(BackupSetId[] backupSets);

   BackupSetId getActiveBackupSet();

   void setActiveBackupSet(BackupSetId backupSet);

   void load(File file, boolean option) throws IOException, FileNotFoundException;

   void load(String fileName, boolean option) throws IOException, FileNotFoundException;

   /**
    * The stream form of load takes two boolean flags where the file and file-name forms take one.
    */
   void load(InputStream in, boolean option, boolean option2) throws IOException;

   void save(File file) throws IOException;

   void save(String fileName) throws IOException;

   void save(OutputStream out) throws IOException;

   void sortByName();

   void save(OutputStream out, boolean option) throws IOException;

   Iterator<IndexRowEntryI> iterator();

   void clear();

   void addEntry(IndexRowEntryI entry);

   IndexRowEntryI getEntry(String name);

   IndexRowEntryI removeEntry(byte[] key);

   IndexRowEntryI getEntry(byte[] key);

   int getNumEntries();
}
