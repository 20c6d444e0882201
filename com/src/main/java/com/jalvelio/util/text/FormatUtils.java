/*
 * Formats byte sizes, elapsed seconds and percentages as display strings, and supplies a long
 * date-time format.
 */
package com.jalvelio.util.text;

import com.jalvelio.util.type.Time;

import java.text.DateFormat;
import java.text.DecimalFormat;

public class FormatUtils {
    /**
     * Picks the unit by strict comparison, so 1024 gives "1024 bytes". The Float.toString text is
     * cut after two decimals for GB and MB, or after one for KB, without rounding: 1500000 bytes
     * is 1.4305115 MB, shown as "1.43 MB".
     */
    public static final String formatDiskSize(final long size) {
		if(size > (1024 * 1024 * 1024)) {
			final String val = Float.toString((float)size / (1024 * 1024 * 1024));
			return val.substring(0, Math.min(val.indexOf('.') + 3, val.length())) + " GB";
		} else if(size > (1024 * 1024)) {
			final String val = Float.toString((float)size / (1024 * 1024));
			return val.substring(0, Math.min(val.indexOf('.') + 3, val.length())) + " MB";
		} else if(size > 1024) {
			final String val = Float.toString((float)size / 1024);
			return val.substring(0, Math.min(val.indexOf('.') + 2, val.length())) + " KB";
		} else {
			return size + " bytes";
		}
	}
    
    public static final String formatDiskSizeMinimumKiloByte(final long size) {
   		if(size > (1024 * 1024 * 1024)) {
   			final double gbSize = size / (1024d * 1024d * 1024d);
   			// DecimalFormat rounds and uses the default locale's separators, unlike the truncation
   			// in the other branches.
   			final DecimalFormat df = new DecimalFormat();
   			df.setMaximumFractionDigits(2);
   			final String val = df.format(gbSize);
   			return val + " GB";
    
   		} else if(size > (1024 * 1024)) {
   			final String val = Float.toString((float)size / (1024 * 1024));
   			return val.substring(0, Math.min(val.indexOf('.') + 3, val.length())) + " MB";
   		} else if(size > 1024) {
   			final String val = Float.toString((float)size / 1024);
   			return val.substring(0, Math.min(val.indexOf('.') + 2, val.length())) + " KB";
   		} else {
   	   		// Sizes up to 1024 bytes are still shown in KB, rounded to hundredths and then cut to
   	   		// one decimal: 100 bytes is 0.09765625, which rounds to 0.1 and gives "0.1 KB", while
   	   		// 0 gives "0.0 KB".
   	   		float kbSize = (float)size / 1024;
   	   		kbSize = Math.round(kbSize * 100) / 100f;
   			final String val = Float.toString(kbSize);
   	   		return val.substring(0, Math.min(val.indexOf('.') + 2, val.length())) + " KB";
   		}
    }
    
    
    public static final String formatElapsedTimeMinimumMinute(final int secs) {
    	if (secs < 60) return ' ' + TimeUnit.LESS_THAN_ONE_MINUTE_TEXT;
    	
    	if(secs < 60 * 60) {
    		return (secs / 60) + "  " + TimeUnit.MINUTE_TEXT;
    	} 
    	// we have hours
    	final int hrs = secs / (60 * 60);
    	// Minutes left after the whole hours: 3725 seconds gives 1 hour and 2 minutes.
    	final int min = (secs - (hrs * 60 * 60)) / 60;
    	return hrs + "h" + min + TimeUnit.MINUTE_TEXT;
    }
    
    public static final String dispTimeDecoded(final int secs) {
    	return Time.DecodedTime.format(secs);
    }
    
    public static final String dispTimeDecodedSTD(final int secs) {
    	final Time.DecodedTime time = new Time.DecodedTime(secs);
    	return time.formatSTD();
    }
    
    /**
     * Under one second uses its own text, under a minute shows seconds such as "45s", and longer
     * times use the minute format.
     */
    public static final String formatElaspedTime(final int secs) {
    	if (secs < 1) return TimeUnit.LESS_THAN_ONE_SECOND_TEXT;
    	if (secs < 60) return ("" + secs + "s");
    	return formatElapsedTimeMinimumMinute(secs);
    }
    
    public static int asPercentage(final long val, final long max) {
    	// A zero max divides to NaN or an infinity, which Math.round maps to 0 or to an int limit;
    	// asPercentageStr returns "0" for that case before calling this.
    	final float percentage = (float)val / (float)max * 100;
    	return Math.round(percentage);
    }
    
    public static String asPercentageStr(final long val, final long total) {
    	if (total == 0) return "0";
    	
    	final int percentage = asPercentage(val, total);
    	// Values that round to zero, such as 1 of 300, show as "< 1".
    	if (percentage < 1) return "< 1";
    	return String.valueOf(percentage);
    }
    
    public static DateFormat getLongDateFormat() {
    	return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    }
}
