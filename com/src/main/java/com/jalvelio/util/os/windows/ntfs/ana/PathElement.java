package com.jalvelio.util.os.windows.ntfs.ana;

import com.jalvelio.util.os.windows.ntfs.Mft;
import com.jalvelio.util.os.windows.ntfs.MftEntry;
import com.jalvelio.util.os.windows.ntfs.MftEntryState;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One link in a path chain: an entry's name and the MFT index of its parent directory.
 */
public class PathElement {
	public String name;
	public int parentIndex;
	
	@Override
	public String toString(){
		return parentIndex + "\\" + name;
	}
	   /**
	    * Walks parent links upward and prepends each directory name with a backslash. Elements
	    * looked up are cached in the map by MFT index, and unused entries or loops give a
	    * placeholder string instead of a path.
	    */
	   public String buildFullPath(Mft mft, Map<Integer, PathElement> map) throws IOException{
		    String path = this.name;
		    int mftIdx = this.parentIndex;
		    PathElement dir = null;
		    Set<Integer> visited = new HashSet<Integer>();
		    do{
		        // A revisited index means the parent links form a loop, and returning here keeps
		        // the walk finite.
		        if (!visited.add(mftIdx)){
		            return "UNKNOWN";
		        }
		        dir = map.get(mftIdx);
		        if(dir == null){
		            dir = new PathElement();
		            MftEntry e = mft.getEntry(mftIdx);
		            if (e.getState() != MftEntryState.USED){
		            	return "UNKNOWN";
		            }
		        
		            dir = e.getFirstPathElement();
		            if(dir == null){
		            	return "Unknown";
		            }
		            map.put(mftIdx, dir);
		        }
		        // The root directory is its own parent; mark it as the end of the chain
		        if (mftIdx == dir.parentIndex){
		            // The cached root element is left as read, and the root's own name is never
		            // prepended.
		            break;
		        } else {
		            path = dir.name + '\\' + path;
		        }
		        mftIdx = dir.parentIndex;
		    } while(dir.parentIndex != 0);

		    return path;
		}
}
