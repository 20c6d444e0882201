/*
 * Exposes a directory as a TreeI whose nodes are FileInfo objects. The root node is built from
 * rootPath, children are listed through DirIteratorFactory on the parent's path, and a single
 * child is rebuilt from its parent's File plus a name. Because getSuid returns the file name,
 * getChild(parent, getSuid(child)) points back to the same path.
 */
package com.jalvelio.util.file;

import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.tree.TreeI;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * {@link TreeI} implementation for {@link DirIterator}.
 *
 * @implNote For file system trees based on {@link File} objects, a straight-forward
 *         implementation of {@link TreeI} would need a wrapper around {@link File}
 *         for the node type <code>N</code> with the 1-to-1 methods from
 *         {@link File} and a {@link File#getName()} abstraction method
 *         {@link TreeI#getSuid(Object)}.
 */
public final class DirTree implements TreeI<FileInfo> {
    /**
     * Root of the tree; the root node reads its size, date and parent from this File on each call.
     */
    public final File rootPath;

    /**
     * The path is not checked here, so a missing directory only shows up later as an empty child
     * list.
     */
    public DirTree(String rootPath) {
       this.rootPath = new File(rootPath);
    }

    @Override
    public boolean canHaveChildren(FileInfo node) {
        return node.isDirectory();
    }

    @Override
    public FileInfo getChild(final FileInfo parent, final String childSuid) {
        //Wrap File constructor -> child node:
        return new FileInfo() {
        	// Resolved once when the node is created, e.g. parent /data plus "a.txt" gives
        	// /data/a.txt, even if no such file exists.
        	final File f = new File(parent.getFile(), childSuid);
	        @Override
	        public boolean isLocked() {
		        return false;
	        }
	        @Override
	        public boolean isLink() {
		        return false;
	        }
	        @Override
	        public boolean isJunctionPoint() {
		        return false;
	        }
	        @Override
	        public boolean isSpecialFile() {
		        return false;
	        }
	        @Override
	        public boolean isHidden() {
		        return f.isHidden();
	        }
	        @Override
	        public boolean isDirectory() {
		        return f.isDirectory();
	        }
	        @Override
	        public String getPath() {
		        return f.getAbsolutePath();
	        }
	        @Override
	        public String getParentPath() {
		        return f.getParent();
	        }
	        @Override
	        public long getLastModified() {
		        return f.lastModified();
	        }
	        @Override
	        public long getFileSize() {
		        return f.length();
	        }
	        @Override
	        public String getFileName() {
		        return f.getName();
	        }
	        @Override
	        public File getFile() {
		        return f;
	        }
        };
    }

    @Override
    public Iterator<FileInfo> getChildIterator(FileInfo parent) {
        try {
            return DirIteratorFactory.create(parent.getPath());
        } catch (final IOException e) {
            return Itq.emptyIterator();
        }
    }

    @Override
    public FileInfo getRoot() {
        return new FileInfo() {
            @Override
            public boolean isLocked() {
                return false;
            }

            @Override
            public boolean isLink() {
                return false;
            }

            @Override
            public boolean isJunctionPoint() {
                return false;
            }

            @Override
            public boolean isSpecialFile() {
                return false;
            }

            @Override
            public boolean isHidden() {
                return false;
            }

            @Override
            public boolean isDirectory() {
                return true;
            }

            @Override
            public String getPath() {
                return rootPath.getAbsolutePath();
            }

            @Override
            public String getParentPath() {
                return rootPath.getParent();
            }

            @Override
            public long getLastModified() {
                return rootPath.lastModified();
            }

            @Override
            public long getFileSize() {
                return rootPath.length();
            }

            @Override
            public String getFileName() {
                return rootPath.getName();
            }

            @Override
            public File getFile() {
                return DirTree.this.rootPath;
            }
        };
    }

    @Override
    public String getSuid(FileInfo node) {
        return node.getFileName();
    }
}
