/*
 * Holds the values EntryQuery.exec reads from one MFT entry. Fields it doesn't set keep Java
 * defaults (null, 0, false). `toString` lists every public field by reflection, one "name : value"
 * line each.
 */
package com.jalvelio.util.os.windows.ntfs.ana;

import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.windows.ntfs.MftEntry;
import com.jalvelio.util.os.windows.ntfs.MftRun;
import com.jalvelio.util.os.x86.DiskFragment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EntryQueryInfo {

	public MftEntry entry;

	public String fullpath;
	public String parentPath;
	public String name;
	public String ext;
	public String nameNoExt;
	public List<String> alternateFullPaths;
	public String pathMd5Hex;

	public boolean isDir;
	public boolean isMeta;
	public long frn;
	public long usn;
	public int mftIndex;

	public long parentFrn;
	/**
	 * Raw times are the largest timestamps found across attributes; the matching Date fields are
	 * derived from them only when positive.
	 */
	public long modifiedTime;
	public long createdTime;
	public Date modified;
	public Date created;

	public long mftModifiedTime;
	public Date mftModified;

	public long fileSizeBytes;

	public boolean isSymbolicLink;
	public int symbolicLinkTarget;
	public String symbolicLinkTargetPath;

	public int hardLinkCount;
	
	public List<String> alternateStreams;
	public int fragmentCount;
	public int runCount;
	public List<MftRun> runs;
	public List<DiskFragment> diskFragments;

	/**
	 * Unused bytes in the file's last cluster, as computed by EntryQuery.
	 */
	public int clusterWasteBytes;

	public boolean compressed;
	public boolean encrypted;
	public boolean sparse;
	public long allocatedSizeBytes;

	public InputStream inputStream;

	@Override
	public String toString() {
		Field[] f = this.getClass().getFields();
		List<String> l = Itq.from(f).select(new Transform<Field, String>() {

			@Override
			public String transform(Field input) {
				String s = "Err";
				try {
					// If a field can't be read, the error is printed and its value shows as "Err".
					s = String.valueOf(input.get(EntryQueryInfo.this));
				} catch (IllegalArgumentException e) {
					System.out.println(e);
				} catch (IllegalAccessException e) {
					System.out.println(e);
				}
				
				return String.format("%20s : %s", input.getName(), s);
			}
			
		}).toList();
		
		// Lines are sorted as whole strings. Because "%20s" pads names on the left with spaces,
		// shorter field names sort first.
		Collections.sort(l);
		return Itq.from(l).concat(System.getProperty("line.separator")).toString();
	}
}
