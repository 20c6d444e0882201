/*
 * Turns a comma-separated list of field names into boolean flags, then fills an EntryQueryInfo
 * from one MFT entry with only the values those flags ask for. The constructor finds the class's
 * own boolean fields by reflection, so each boolean field name is a token the query string
 * accepts. `exec` walks the entry's attributes, and `populeateNames` derives the name parts. Full
 * paths come from PathElement.buildFullPath, which shares the `dirmap` cache with this object. The
 * cache and the MD5 digest stay alive across `exec` calls on the same query.
 */
package com.jalvelio.util.os.windows.ntfs.ana;

import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.os.windows.ntfs.Mft;
import com.jalvelio.util.os.windows.ntfs.MftAttribute;
import com.jalvelio.util.os.windows.ntfs.MftEntry;
import com.jalvelio.util.os.windows.ntfs.MftRun;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACFileName;
import com.jalvelio.util.os.windows.ntfs.attrcontent.MftACStandardInformation;
import com.jalvelio.util.os.x86.DiskFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EntryQuery {

	// @formatter:off
	private static Logger log4j = Logger.getLogger(EntryQuery.class);
	/**
	 * Maps MFT index to parent directory element and is passed to buildFullPath, so each directory
	 * is read from the MFT once per query. It exists only when a path-based value is requested.
	 */
	private Map<Integer, PathElement> dirmap;
	private Mft mft;
	/**
	 * Created only when `pathmd5hex` is set, and reset before each hash so results don't mix
	 * between entries.
	 */
	private MessageDigest md5PathHashDigest;
	
	/**
	 * Each boolean field below is a query flag named exactly like its query token, so adding or
	 * renaming any boolean field changes which tokens are accepted.
	 */
	private boolean frn;
	private boolean mftindex;
	private boolean fullpath;
	private boolean absolutepath;
	private boolean name;
	private boolean ext;
	private boolean namenoext;
	private boolean alternatefullpaths;
	private boolean parentpath;
	private boolean pathmd5hex;
	private boolean isdir;
	private boolean ismeta;
	
	private boolean modifiedtime;
	private boolean modified;
	private boolean createdtime;
	private boolean created;
	private boolean mftmodified;
	private boolean mftmodifiedtime;
	
	private boolean alternatestreams;
	private boolean filesize;
	private boolean size;
	private boolean hardlinkcount;
	private boolean fragments;
	private boolean clusterwaste;
	private boolean runs;
	// @formatter:on

	private static Field[] queryFields = null;
	
	public EntryQuery(Mft mft, String queryStr){
		
		// The boolean field list is built once and shared by every instance; `setAccessible` is
		// needed because the flags are private.
		if (queryFields == null) {
			queryFields =  Itq.from(EntryQuery.class.getDeclaredFields())
					.where(new Transform<Field, Boolean>() {

						@Override
						public Boolean transform(Field input) {
							return input.getType().equals(boolean.class);
						}
					}).toList().toArray(new Field[0]);
			
			for(Field f : queryFields) {
				f.setAccessible(true);
			}
		}
		
		// A null, blank or "*" query sets every flag. Otherwise tokens are trimmed and lower-cased
		// before matching, so "Name, EXT" sets `name` and `ext`.
		if(queryStr != null && !queryStr.trim().equals("*") && !queryStr.trim().equals("")) {
			String[] fields = Itq.from(queryStr.split(",")).select(new Transform<String, String>() {

				@Override
				public String transform(String input) {
					return input.trim().toLowerCase();
				}
			 }).toList().toArray(new String[0]);
			 
			for (String f : fields) {
				boolean found = false;
				for(Field qf : queryFields) {
					if(qf.getName().equals(f)) {
						try {
							qf.setBoolean(this, true);
							found = true;
						} catch (IllegalArgumentException e) {
							log4j.error("Illegal argument", e);
						} catch (IllegalAccessException e) {
							log4j.error("Illegal access", e);
						}
					}
				}
				// An unknown token aborts construction with an exception.
				if(!found) {
					throw new IllegalArgumentException("Illegal field name: " + f);
				}
			}
		} else {
			for(Field qf : queryFields) {
				try {
					qf.setBoolean(this, true);
				} catch (IllegalArgumentException e) {
					log4j.error("Illegal argument", e);
				} catch (IllegalAccessException e) {
					log4j.error("Illegal access", e);
				}
			}
		}
		
		// `size`/`filesize` and `absolutepath`/`fullpath` are aliases; asking for either one sets
		// both.
		if(size || filesize) {
			size = true;
			filesize = true;
		}
		
		if(absolutepath || fullpath) {
			absolutepath = true;
			fullpath = true;
		}
		
		// Parent path and path MD5 are both derived from the resolved full path, so they also need
		// the directory cache.
		if(fullpath || parentpath || pathmd5hex) {
			dirmap = new HashMap<Integer, PathElement>();	
		}

		if(pathmd5hex){
			try {
				md5PathHashDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		
		this.mft = mft;
	}
	
	/**
	 * Only this factory rejects a null `mft`; the public constructor accepts one unchecked.
	 */
	public static final EntryQuery compile(Mft mft, String queryStr) {
		if(mft == null) {
			throw new ArgumentNullException("mft");
		}
		return new EntryQuery(mft, queryStr);
	}
	
	public EntryQueryInfo exec(MftEntry e) throws IOException {
		EntryQueryInfo r = new EntryQueryInfo();
		r.entry = e;
		
		if(frn){
			r.frn = e.getFrn();
		}
		
		if(isdir){
			r.isDir = e.isDirectoryEntry();
		}
		
		if(mftindex) {
			r.mftIndex = e.entryNumber;
		}
		
		if (hardlinkcount) {
			r.hardLinkCount = e.hardLinkCount;
		}
		
		// Names come from the first $FILE_NAME that is not a DOS name. Until one is found, every
		// $FILE_NAME still feeds the timestamps. After it, further non-DOS names only add
		// alternate full paths.
		boolean namesPopulated = false;
		for (MftAttribute attr : e.attributes) {

			switch (attr.type) {
			case $FILE_NAME:
				if(!namesPopulated){
					MftACFileName fn = attr.getContent(MftACFileName.class);
					if (!fn.isDosName()) {
						populeateNames(r, fn);
						namesPopulated = true;
					}
					if (modified || modifiedtime) {
						// Times keep the largest value seen across $FILE_NAME and
						// $STANDARD_INFORMATION, starting from 0. For example, altered 100 in one
						// attribute and 150 in another gives 150.
						r.modifiedTime = Math.max(r.modifiedTime, fn.getFileAltered());
					}
					
					if (created || createdtime) {
						r.createdTime = Math.max(r.createdTime, fn.getFileCreation());
					}
					
					if (mftmodified || mftmodifiedtime) {
						r.mftModifiedTime = Math.max(r.mftModifiedTime, fn.getMftModified());
					}
				} else if(alternatefullpaths) {
					MftACFileName fn = attr.getContent(MftACFileName.class);
					if (!fn.isDosName()) {
						if(r.alternateFullPaths == null){
							r.alternateFullPaths = new LinkedList<String>();
						}
						
						PathElement el = new PathElement();
						el.name = fn.name();
						// The parent directory reference is cast to int to use it as an MFT index
						// for path lookup.
						el.parentIndex = (int) (fn.qwFileReferenceToParentDirectory & 0xffffffff);
						
						r.alternateFullPaths.add(el.buildFullPath(mft, dirmap));
					}
				}
				break;
			case $STANDARD_INFORMATION:
				MftACStandardInformation si = attr.getContent(MftACStandardInformation.class);

				if (modified || modifiedtime) {
					r.modifiedTime = Math.max(r.modifiedTime, si.getFileAltered());
				}
				
				if (created || createdtime) {
					r.createdTime = Math.max(r.createdTime, si.getFileCreation());
				}
				
				if (mftmodified || mftmodifiedtime) {
					r.mftModifiedTime = Math.max(r.mftModifiedTime, si.getMftModified());
				}
				break;
			case $DATA:
				// These three flags are set whatever the query asks for, and each $DATA attribute
				// overwrites them, so the last one read wins.
				r.compressed = attr.isCompressed();
				r.encrypted = attr.isEncrypted();
				r.sparse = attr.isSparse();
				
				// A named $DATA attribute is an alternate stream. Only the unnamed stream supplies
				// size, runs, fragments and waste.
				if (attr.isNamed()) {
					if(alternatestreams){
						if(r.alternateStreams == null) {
							r.alternateStreams = new LinkedList<String>();
						}
						r.alternateStreams.add(attr.name);
					}
				} else {
					if (attr.isResident()) {
						if(filesize){
							r.fileSizeBytes = attr.attrContentSize & 0xffffffffL;
						}
					} else {
						if(filesize){
							r.fileSizeBytes = attr.qwRealAttributeSize;
						}
						r.allocatedSizeBytes = attr.qwAllocatedAttributeSize;
						if(runs || fragments){
							r.runs = attr.runlist;
							r.runCount = attr.runlist != null ? attr.runlist.size() : 0;

							if(fragments){
								if(r.diskFragments == null){
									r.diskFragments = new LinkedList<DiskFragment>();
								}
								
								// `sizeToAdd` limits fragments to the real file length. A sparse
								// run (negative start LCN) uses up bytes but adds no fragment.
								// With 10000 bytes and 4096-byte clusters, a 3-cluster run asks
								// for min(10000, 12288) = 10000 bytes.
								long sizeToAdd = attr.qwRealAttributeSize;
								for (MftRun run : r.runs) {
									long sizeToAddForRun = Math.min(sizeToAdd, (run.getNumClusters() * mft.bytesPerCluster));
									if (run.getStartLcn() < 0) {
										sizeToAdd -= sizeToAddForRun;
										continue;
									}
									// The start cluster is multiplied by sectors per cluster
									// because the sector reader takes a sector number.
									List<DiskFragment> runFragments = mft.sectorReader.getSegmentFragments(run.getStartLcn() * mft.sectorsPerCluster, sizeToAddForRun);
									for(DiskFragment f :runFragments){
										r.diskFragments.add(f);
										sizeToAdd -= f.getSizeBytes();
									}
								}
							}
						}
						
						if(clusterwaste){
							int waste = 0;
							// Waste is the unused part of the last cluster. With 10000 bytes and
							// 4096-byte clusters, the tail is 1808, so waste is 2288; an exact
							// multiple gives 0.
							long tail = attr.qwRealAttributeSize % mft.bytesPerCluster;
							if (tail != 0) {
								waste += (mft.bytesPerCluster - tail);
							}
							r.clusterWasteBytes = waste;
						}
					}
				}
				break;
			}
		}
		
		// A Date is built only when `modified` itself is requested and the time is positive, so
		// `modifiedtime` alone leaves it null; the same holds for `created` and `mftmodified`.
		if(modified && r.modifiedTime > 0) {
			r.modified = new Date(r.modifiedTime);
		}
		if(created && r.createdTime > 0) {
			r.created = new Date(r.createdTime);
		}
		if(mftmodified && r.mftModifiedTime > 0) {
			r.mftModified = new Date(r.mftModifiedTime);
		}
		
		if(ismeta){
			// When `name` isn't requested, `r.name` is null here, so only the entry number
			// decides.
			r.isMeta = e.entryNumber <= 16 || (r.name != null && r.name.charAt(0) == '$');
		}
		
		// This runs after `isMeta` is computed and sets the name even when `name` wasn't
		// requested.
		if(e.entryNumber == 0) {
			// Entry 0 is the MFT itself.
			r.name = "$MFT";
		}
		return r;
	}

	/**
	 * With path flags set, the name is the last component of the resolved full path. Without them,
	 * it is read straight from the file name attribute.
	 */
	private void populeateNames(EntryQueryInfo r, MftACFileName fn) throws IOException {
		int idx;
		if (fullpath || parentpath || pathmd5hex) {
			PathElement pe = new PathElement();
			pe.name = fn.name();
			pe.parentIndex = (int) (fn.qwFileReferenceToParentDirectory & 0xffffffff);

			if (pe != null) {
				r.fullpath = pe.buildFullPath(mft, dirmap);

				if (name || ext || namenoext) {
					// An entry in the root directory has no backslash, and idx -1 gives the
					// whole path.
					idx = r.fullpath.lastIndexOf('\\');
					r.name = r.fullpath.substring(idx +1);
					
					if (ext || namenoext) {
						if (r.name != null) {
							// The split is at the last dot: "archive.tar.gz" gives ext "gz" and
							// nameNoExt "archive.tar". A name without a dot leaves both null.
							idx = r.name.lastIndexOf('.');
							if (idx != -1) {
								if (ext) {
									r.ext = r.name.substring(idx + 1);
								}
								
								if (namenoext) {
									r.nameNoExt = r.name.substring(0 ,idx);
								}
							}
						

							// The name was needed to derive the extension but is cleared if it
							// wasn't requested.
							if (!name) {
								r.name = null;
							}
							
						}
					}
				}

				if (parentpath) {
					idx = r.fullpath.lastIndexOf('\\');
					// A root-level path has no backslash, so `parentPath` stays null.
					if (idx != -1) {
						r.parentPath = r.fullpath.substring(0, idx);
					}
				}

				if (pathmd5hex) {
					md5PathHashDigest.reset();
					// The hash is over the UTF-8 path bytes; the 16-byte MD5 becomes 32 hex
					// characters.
					md5PathHashDigest.update(r.fullpath.getBytes("UTF-8"));
					byte[] hashBytes = md5PathHashDigest.digest();
					char[] b = new char[hashBytes.length * 2];

					HexConvert.BinToHex(hashBytes, b);

					r.pathMd5Hex = new String(b);
				}

				// The full path is the base for the other values but is dropped unless it was
				// requested.
				if (!fullpath) {
					r.fullpath = null;
				}
			}
		} else if (name || namenoext || ext) {
			r.name = fn.name();
			if ((ext || namenoext) && (r.name != null)) {
				idx = r.name.lastIndexOf('.');
				if (idx != -1) {
					if (ext) {
						r.ext = r.name.substring(idx + 1);
					}
					if (namenoext) {
						r.nameNoExt = r.name.substring(0, idx);
					}
				}
				if (!name) {
					r.name = null;
				}
			}
		}
	}
}
