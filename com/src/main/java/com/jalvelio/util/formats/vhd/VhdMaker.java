/*
 * Turns a raw image file into a fixed VHD by appending a footer built from the image size.
 * prepareFooter fills a VhdFooter with a cookie, feature bits, version 1.0, a timestamp, a host
 * code, the size, CHS geometry from setDiskGeometry, the disk type and a random id. It leaves
 * checksum32 at zero, because the checksum is computed only when toFooterBytes serializes the
 * footer.
 */
package com.jalvelio.util.formats.vhd;

import com.jalvelio.util.ArrayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class VhdMaker {

	public void createFixedDisk(File img) throws IOException {
		// img.length() is read before anything is appended, so the recorded size excludes the
		// footer; the data offset marks a fixed disk, which has no dynamic header.
		VhdFooter footer = prepareFooter(DiskType.FIXED, img.length(), VhdConstants.VHD_FOOTER_DATA_OFFSET_FIXED);
		byte[] footerBytes = footer.toFooterBytes();
		// Append mode puts the footer after the existing data.
		try (FileOutputStream out = new FileOutputStream(img, true)) {
			out.write(footerBytes);
		}
	}
	
	public VhdFooter prepareFooter(DiskType diskType, long dataSize, long dataOffset) throws IOException {
		VhdFooter footer = new VhdFooter();
		footer.cookie8b = "conectix";
		footer.features32 = 0x2;
		footer.fileFormatVersion32 = 0x10000;
		footer.dataOffset64 = dataOffset;
		
		Date d = new Date();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.set(2000, 0, 1, 0, 0, 0); //months are counted from zero in Java or in other words January is 0 
		// Whole seconds from 2000-01-01 GMT to now, truncated by the integer division.
		footer.timeStamp32 = (int)((d.getTime() - c.getTimeInMillis()) / 1000);
		// Not serialized: toFooterBytes writes CREATOR_APPLICATION_JALVELIO instead.
		footer.creatorApplication4b = "hdj" + " ";	//must be 4 bytes
		footer.creatorVersion32 = 0x00010000;
		footer.creatorHostOS32 = VhdConstants.VHD_PLATFORM_CODE_WI2K;
		footer.originalSize64 = dataSize;
		footer.currentSize64 = footer.originalSize64;
		setDiskGeometry(footer, footer.originalSize64);
		footer.diskType32 = diskType.ordinal();
		// The id comes from the UTF-8 text of a random UUID, passed through ArrayUtils.copyOf with
		// length 16, not from the UUID's raw bits.
		footer.uniqueId16b = ArrayUtils.copyOf(UUID.randomUUID().toString().getBytes("utf-8"), 16);
		footer.checksum32 = 0;
		footer.savedState8 = 0;
		footer.reserved427b = new byte[427];
		return footer;
	}
	
	/**
	 * Derives cylinders, heads and sectors per track from the byte size, trying 17, then 31, then
	 * 63 sectors per track. For example, 10,485,760 bytes is 20480 sectors, and 20480/17 gives
	 * 1204 cylinder-heads. That needs 2 heads, which is raised to the minimum of 4. Since 1204
	 * stays below 4*1024, the result is 301 cylinders, 4 heads and 17 sectors per track.
	 */
	private void setDiskGeometry(VhdFooter footer, long imageSizeBytes) {
	    long u64TotalSectors = imageSizeBytes / VhdConstants.BYTES_PER_SECTOR;
	    
	    //
	    // limit to the maximum size of a VHD
	    //
	    if (u64TotalSectors > (65535 * 16 * 255)) 	{
	        u64TotalSectors = (65535 * 16 * 255);
	    }

	    long u32CylinderTimesHeads;
	    long u32Heads;
	    long u32SectorsPerTrack;
	    
	    // Above 65535*16*63 = 66,059,280 sectors, the layout of 255 sectors per track and 16 heads
	    // is used directly.
	    if (u64TotalSectors > (65535 * 16 * 63)) {
	        u32SectorsPerTrack = 255;
	        u32Heads = 16;
	        u32CylinderTimesHeads = u64TotalSectors / u32SectorsPerTrack;
	    } else {
	        // try 17 sectors per track first, then 31, then 63
	        u32SectorsPerTrack = 17;
	        u32CylinderTimesHeads = u64TotalSectors / u32SectorsPerTrack;

	        // Ceiling division: the number of heads needed so that each head covers at most 1024
	        // cylinders.
	        u32Heads = (u32CylinderTimesHeads + 1023) / 1024;

	        if (u32Heads < 4) {
	            u32Heads = 4;
	        }

	        if (u32CylinderTimesHeads >= (u32Heads * 1024) || u32Heads > 16) {
	            u32SectorsPerTrack = 31;
	            u32Heads = 16;
	            u32CylinderTimesHeads = u64TotalSectors / u32SectorsPerTrack;
	        }

	        if (u32CylinderTimesHeads >= (u32Heads * 1024)) {
	            u32SectorsPerTrack = 63;
	            u32Heads = 16;
	            u32CylinderTimesHeads = u64TotalSectors / u32SectorsPerTrack;
	        }
	    }
	
	    // Integer division drops leftover sectors, so cylinders*heads*sectors can fall short of
	    // the total.
	    footer.cylinders16 = (int)(u32CylinderTimesHeads / u32Heads);
	    footer.heads8 = (int)u32Heads;
	    footer.sectorsPerTrack8 = (int)u32SectorsPerTrack;
	}
	
}
