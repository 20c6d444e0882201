/*
 * Loads a binary stream of dated index files into an in-memory map keyed by Date. The load method
 * checks a magic int and then a version byte. It then reads records, each a timestamp in seconds
 * followed by an index file, until a -1 sentinel. The remaining methods query the map. Calling
 * load again adds to the same map, so a repeated date replaces its earlier entry.
 */
package com.jalvelio.agentframework.index;

import com.jalvelio.agentframework.index.fileconv.IndexFileI;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A management class to handle file-based dated indexes
 * 
 */
public class DateIndexMap {
	
	
	/**
	 * HashMap iteration order is unspecified, so getDateIterator does not return dates in
	 * chronological order.
	 */
	private Map<Date, IndexFileI> dateMap = new HashMap<Date, IndexFileI>();
	
	private static final int MAGIC = 0xd4ed2;
	private static final int VER = 1;
	private static final int EOF = -1;
	


	/**
	 * 
	 * @param in
	 * @param closeInput
	 * @throws IOException
	 */
	public void load(InputStream in, boolean closeInput) throws IOException
	{
		DataInputStream din = new DataInputStream(in);
		
		// check magic and version:
		int magic = din.readInt();
		if(magic != MAGIC)
			throw new IOException("incorrect magic byte");
		
		int ver = in.read();
		if(ver > VER)
			throw new IOException("file version not supported");
		
		while(true) {
			long date = din.readLong();
			
			// If the stream ends before this sentinel, readLong throws an EOFException from
			// DataInputStream.
			if(date == EOF)
				break;
			
			IndexFileI idxFile = new IndexFile();
			
			idxFile.load(in, false, false); // leave open
			
			// Timestamps are stored in seconds and Date expects milliseconds, so 1700 seconds
			// becomes 1,700,000 ms.
			dateMap.put(new Date(date*1000), idxFile);
		} // while(true)
		
		if(closeInput)
			in.close();
	}
	
	public Iterator<Date> getDateIterator()
	{
		return dateMap.keySet().iterator();
	}
	
	public IndexFileI getIndexFileForDate(Date date)
	{
		return dateMap.get(date);
	}
	
	public int getNumDates()
	{
		return dateMap.size();
	}
}
