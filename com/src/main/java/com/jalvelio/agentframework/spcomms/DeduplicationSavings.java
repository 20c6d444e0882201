/*
 * Holds five deduplication counters sent by the SP and turns the saved-bytes figure into log
 * lines. receiveFromSP is the only way to build an instance, because the constructor is private;
 * it reads the counters straight from the connection's DataInputStream. The two log methods each
 * write the same localized message to both logFine and prlog, with bytes formatted by
 * dispKbAsMinimum.
 */
package com.jalvelio.agentframework.spcomms;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.util.Shortcuts;

import java.io.DataInputStream;
import java.io.IOException;

public class DeduplicationSavings {
	private long sentDuringCompressionFileCount;
	private long sentDuringComressionSizeBytes;
	private long filesSaved;
	private long bytesSaved;
	private long dedupProtectedSizeBytes;

	private DeduplicationSavings() {
		
	}
	
	public long getBytesSaved() {
		return bytesSaved;
	}

	public long getFilesSaved() {
		return filesSaved;
	}

	public long getSentDuringCompressionFileCount() {
		return sentDuringCompressionFileCount;
	}

	public long getSentDuringComressionSizeBytes() {
		return sentDuringComressionSizeBytes;
	}

	public long getDedupProtectedSizeBytes() {
		return dedupProtectedSizeBytes;
	}


	public void logAlreadyOnSP(Logger logger) {
		if(filesSaved != 0L) {
			String s = dispKbAsMinimum(bytesSaved);
			logger.logFine(Shortcuts.$L("A_B_C_XX_in_XX_files_already_on_SP", s, filesSaved));
			logger.prlog(Shortcuts.$L("A_B_C_XX_in_XX_files_already_on_SP", s, filesSaved));	
		}
	}

	public void logTxInfo(Logger logger) {
		String s = dispKbAsMinimum(bytesSaved);
		// Sizes under 98 bytes format as "0.0 KB" and are not logged: 50 bytes is 0.0488 KB, which
		// rounds to 0.05 and is then cut to "0.0".
		if(bytesSaved > 0L && !s.startsWith("0.0 ")) {
			logger.logFine(Shortcuts.$L("B_P_No_need_to_transmit",s));
			logger.prlog(Shortcuts.$L("B_P_No_need_to_transmit",s));		
		}
	}
	
	
	/**
	 * Reads a DeduplicationSavings instance from the connection's data stream.
	 */
	public static final DeduplicationSavings receiveFromSP(SpConnectionI protocolHanler)
	throws IOException{
		DataInputStream din = protocolHanler.getDataInputStream();
		DeduplicationSavings result = new DeduplicationSavings();
		// Five big-endian longs, 40 bytes in all, are read in this fixed order, which has to match
		// what the SP writes; a stream that ends early throws EOFException.
		result.sentDuringCompressionFileCount = din.readLong();
		result.sentDuringComressionSizeBytes  = din.readLong();
		result.filesSaved = din.readLong();
		result.bytesSaved = din.readLong();
		result.dedupProtectedSizeBytes = din.readLong();
		return result;
	}
	
	
	
	//J-
	private final static String dispKbAsMinimum(
			long size
	){
		// In the GB and MB branches the value keeps at most two decimals, cut rather than rounded:
		// 1610612736 gives "1.5 GB" and 3407872 gives "3.25 MB". Exactly 1024 bytes falls through
		// to the last branch.
		if(size > 1073741824L){
			String val = Float.toString((float)size/1073741824f);
			return val.substring(0, Math.min(val.indexOf('.') + 3, val.length())) + " GB";
		}else if(size > 1048576L){
			String val = Float.toString((float)size/1048576f);
			return val.substring(0, Math.min(val.indexOf('.') + 3, val.length())) + " MB";
		}else if(size > 1024){
			String val = Float.toString((float)size/1024f);
			return val.substring(0, Math.min(val.indexOf('.') + 2, val.length())) + " KB";
		}else{
			float kbSize = (((float)size/1024f));
			int rounded = Math.round( kbSize * 100f);
			kbSize = ((float)rounded)/100f; //result is to 2 decimal places
			String val = Float.toString(kbSize);
			return val.substring(0, Math.min(val.indexOf('.') + 2, val.length())) + " KB";
		}
	}
	//J+
}
