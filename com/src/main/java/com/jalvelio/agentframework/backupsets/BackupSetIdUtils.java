/*
 * Static helpers for BackupSetId. They hold the shared default id and allocate set numbers from a
 * process-wide bit set guarded by its own lock. They also parse the text BackupSetId.stream
 * writes, turn combo box contents into sorted distinct ids, and convert UUIDs to 16 bytes and
 * back. toGUID and parseGUID return the zero default GUID on bad input instead of throwing.
 */
package com.jalvelio.agentframework.backupsets;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Provides helper functions for working with {@link BackupSetId} objects.
 */
public class BackupSetIdUtils
{
	/**
	 * The default GUID makes the constructor drop this name, so getName returns an empty string
	 * and toString gives the default label.
	 */
	private static final BackupSetId DEFAULT = new BackupSetId(BackupSetId.DEFAULT_GUID, 0, Shortcuts.$S("B_S_Default"));
	/**
	 * Numbers handed out by getUnusedNumber; no code here clears a bit, so a number stays taken
	 * once given.
	 */
	private static final BitSet usedNumbers = new BitSet(256);

	public static BackupSetId getDefaultInstance()
	{
		return DEFAULT;
	}
	
	public static BackupSetId getInstance(UUID guid)
	{
		// Number -1 lies outside 1..MAX_NUMBER, so numberToMask maps it to MASK_ALL.
		return new BackupSetId(guid, -1, "Backup set");
	}
	
	public static int getUnusedNumber(final UUID guid, int preferred)
	{
		if (guid == null)
		{
			throw new IllegalArgumentException("GUID is required");
		}
		else if (guid.equals(BackupSetId.DEFAULT_GUID))
		{
			// always use zero for default.
			return 0;
		}
		else
		{
			synchronized (usedNumbers)
			{
				// A clear preferred number in 1..MAX_NUMBER is claimed as is.
				if ((preferred > 0) && (preferred <=BackupSetId.MAX_NUMBER))
				{
					// if the preferred is usable use it.
					if (!usedNumbers.get(preferred))
					{
						usedNumbers.set(preferred, true);
						return preferred;
					}
				}
					
				// new GUID. create a new number.
				int next = usedNumbers.cardinality();
				
				// With nothing taken, 1 is used; non-default GUIDs never receive 0.
				if (next == 0)
				{
					usedNumbers.set(1, true);
					return 1;
				}
				else
				{
					// all numbers used once we will try to pick up an unused one 
					int tmp;
					// The search starts at the count of taken numbers and skips set bits: with
					// {1,2,5} taken it starts at 3, finds 5, moves to 6 and claims it.
					while (next <= BackupSetId.MAX_NUMBER)
					{
						tmp = usedNumbers.nextSetBit(next);
						
						if (tmp < 0)
						{
							usedNumbers.set(next, true);
							return next;
						}
						else
						{
							next = Math.max(tmp,next) + 1;
						}
					}// end while
					// nothing free up to the maximum; take the lowest clear number.
					next = usedNumbers.nextClearBit(1);
					usedNumbers.set(next, true);
					return next;
				}
			}// end synchronized
		}
	}//getUnusedNumber

	/**
	 * Reads the guid;number;encoded-name form from BackupSetId.stream; a missing number becomes 0
	 * and a missing name makes the constructor use the GUID text.
	 */
	public static BackupSetId parse(String backupSet) throws ParseException
	{
		if (!StringUtils.hasText(backupSet))
		{
			// this means the backupSet is the default.
			return null;
		}
		else
		{
			String[] parts = backupSet.split(";");
			
			// split drops trailing empty strings, so input like ";" yields no parts and becomes
			// the default id.
			if (parts == null || parts.length == 0)
			{
				return new BackupSetId(null,0,null);
			}
			else
			{
				UUID guid = Cast.cast(parts[0],UUID.class);
				int id = (parts.length > 1) ? Cast.toInt(parts[1]) : 0;
				String name = (parts.length > 2) ? StringUtils.decode(parts[2]) : null;
				return new BackupSetId(guid, id, name);
			}
		}
	}//parse

	/**
	 * Builds a new model of distinct ids sorted by compareTo, default first then names ignoring
	 * case; null elements become the default id and unparsable entries are logged and skipped.
	 */
	public static ComboBoxModel convert(ComboBoxModel model)
	{
		if (model == null)
		{
			return null;
		}
		else
		{
			int count = model.getSize();
			List<BackupSetId> result = new ArrayList<BackupSetId>(count);
			Object obj;
			BackupSetId item;
			
			for (int i = 0; i < count; i++)
			{
				obj = model.getElementAt(i);
				
				try
				{
					if (obj instanceof BackupSetId)
					{
						item = (BackupSetId) obj;
					}
					else if (obj != null)
					{
						item = parse(obj.toString());
					}
					else
					{
						item = new BackupSetId(null,0,null);
					}
						
					// Blank strings parse to null; duplicates compare by GUID, so the first entry
					// wins.
					if (item != null && !result.contains(item))
					{
						result.add(item);
					}
				}
				catch (ParseException e)
				{
					Logger.getLogger(BackupSetId.class).error("Could not convert \""+obj+"\" to " + BackupSetId.class.getName(), e);
				}
			}
			
			Collections.sort(result);
			return new DefaultComboBoxModel(result.toArray());
		}			
	}//convert
	
	/**
	 * Writes the high then low long big-endian, 16 bytes that toGUID reads back; a null GUID is
	 * written as zeros.
	 */
	public static byte[] toByteArray(UUID guid)
	{
		if (guid == null)
		{
			guid = new UUID(0,0);
		}
		
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream(16);
			
			try
			{
				DataOutputStream dout = new DataOutputStream(out);
				
				try
				{
					dout.writeLong(guid.getMostSignificantBits());
					dout.writeLong(guid.getLeastSignificantBits());
					dout.flush();
					return out.toByteArray();
				}
				finally
				{
					dout.close();	
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			Logger.getLogger(BackupSetId.class).error("Failed to convert guid to byte array.", e);
			return new byte[16]; // return a byte array with all bytes set to zero.
		}

	}//toByteArray

	public static UUID readFromStream(InputStream in) throws IOException
	{
		if (in == null)
		{
			throw new IllegalArgumentException("in argument is required");
		}
		else
		{
			byte[] guidData = new byte[16];
			// readFully throws EOFException if the stream ends before 16 bytes arrive.
			IOUtils.readFully(in, guidData); // always read 16 bytes.
			return toGUID(guidData);
		}
	}//readFromStream
	
	/**
	 * Null or empty input gives the zero GUID; under 16 bytes makes readLong fail, which is logged
	 * and also gives zero, and bytes past 16 are ignored.
	 */
	public static UUID toGUID(byte[] data)
	{
		if (data == null || data.length == 0)
		{
			return new UUID(0,0);
		}
		else
		{
			try
			{
				ByteArrayInputStream in = new ByteArrayInputStream(data);
				
				try
				{
					DataInputStream din = new DataInputStream(in);
					
					try
					{
						long guidHigh = din.readLong();
						long guidLow = din.readLong();
						return new UUID(guidHigh, guidLow);
					}
					finally
					{
						din.close();
					}
				}
				finally
				{
					in.close();	
				}
			}
			catch (IOException e)
			{
				Logger.getLogger(BackupSetId.class).error("Failed to convert byte array to guid.", e);
				return new UUID(0,0); // return a GUID with all bytes set to zero.
			}
		}
	}//toGUID

	/**
	 * Blank or malformed text maps to the default GUID, malformed text being logged, so no null or
	 * exception reaches callers.
	 */
	public static UUID parseGUID(String guid)
	{
		if (!StringUtils.hasText(guid))
		{
			return BackupSetId.DEFAULT_GUID;
		}
		else
		{
			try
			{
				return UUID.fromString(guid);
			}
			catch (Exception e)
			{
				Logger.getLogger(BackupSetId.class).error("Could not convert \""+guid+"\" to " + UUID.class.getName(), e);
				return BackupSetId.DEFAULT_GUID;
			}
		}
	}//parseGUID
	
	/**
	 * Number n in 1..MAX_NUMBER gives bit n-1, so 3 gives 1 << 2 = 4; anything else, like 0 or -1,
	 * gives MASK_ALL.
	 */
	public static long numberToMask(final int number)
	{
		if ((number > 0) && (number <= BackupSetId.MAX_NUMBER))
		{
			return 1 << (number - 1); 
		}
		else
		{
			return BackupSetId.MASK_ALL;
		}
	}//numberToMask

	/**
	 * Same mapping, but out-of-range numbers return defaultResult.
	 */
	public static long numberToMask(final int number, final long defaultResult)
	{
		if ((number > 0) && (number <= BackupSetId.MAX_NUMBER))
		{
			return 1 << (number - 1);
		}
		else
		{
			return defaultResult;
		}
	}//numberToMask
	
}//class BackupSetIdUtils
