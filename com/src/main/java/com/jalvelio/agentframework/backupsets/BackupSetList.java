/*
 * Holds an ordered array of distinct backup set ids and converts it to and from text with one line
 * per id: stream writes BackupSetId.stream lines, and parse reads them back through
 * BackupSetIdUtils.parse. convert builds a sorted combo box model that always includes the default
 * set.
 */
package com.jalvelio.agentframework.backupsets;

import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;

public class BackupSetList
{
	private final BackupSetId[] backupSetIDs;

	/**
	 * Drops null entries and later duplicates (same GUID), keeping first-seen order.
	 */
	public BackupSetList(BackupSetId...backupSetIDs)
	{
		List<BackupSetId> ids = new ArrayList<BackupSetId>(10);
		
		if (backupSetIDs != null)
		{
			for (BackupSetId id: backupSetIDs)
			{
				if (id != null && ids.indexOf(id) < 0)
				{
					ids.add(id);
				}
			}
		}
		
		this.backupSetIDs = ids.toArray(new BackupSetId[ids.size()]);
	}//BackupSetList

	/**
	 * Returns the internal array, so caller edits change this list; getBackupSetIDs returns a
	 * copy.
	 */
	public BackupSetId[] list()
	{
		return backupSetIDs;
	}//list

	public static BackupSetList parse(String text)
	{
		// Blank text gives null, so an empty list's empty stream reads back as null, not an empty
		// list.
		if (!StringUtils.hasText(text))
		{
			return null;
		}
		else
		{
			// CR and LF are each delimiters and empty tokens are skipped, so CRLF, LF and blank
			// lines all parse.
			StringTokenizer lines = new StringTokenizer(text, "\r\n");
			List<BackupSetId> ids = new ArrayList<BackupSetId>(10);
			
			String line;
			BackupSetId item;
			
			while (lines.hasMoreElements())
			{
				line = lines.nextToken();

				if (StringUtils.hasText(line))
				{
					try
					{
						item = BackupSetIdUtils.parse(line);
						
						if (item != null)
						{
							ids.add(item);
						}
					}
					catch (ParseException e)
					{
						Logger.getLogger(BackupSetList.class).error("Failed to parse backup set id.", e);
					}
				}
			}//end while
			
			
			return new BackupSetList(ids.toArray(new BackupSetId[ids.size()]));
		}
	}//parse

	public static ComboBoxModel convert(ComboBoxModel model)
	{
		final int size = model != null ? model.getSize() : 0;
		
		// A null or empty model yields a model holding only the default set.
		if (size == 0)
		{
			return new DefaultComboBoxModel(new BackupSetId[] {BackupSetIdUtils.getDefaultInstance()});
		}
		else
		{
			Set<BackupSetId> ids = new LinkedHashSet<BackupSetId>(20);
			Object obj;
			BackupSetId id;
			
			for (int i = 0; i < model.getSize(); i++)
			{
				obj = model.getElementAt(i);
				id = Cast.cast(obj, BackupSetId.class);
				
				if (id != null)
				{
					ids.add(id);
				}
			}
			
			// Equality is by GUID, so any id with the default GUID counts as present.
			if (!ids.contains(BackupSetIdUtils.getDefaultInstance()))
			{
				ids.add(BackupSetIdUtils.getDefaultInstance());
			}
			
			BackupSetId[] data = new BackupSetId[ids.size()];
			data = ids.toArray(data);
			Arrays.sort(data);
			return new DefaultComboBoxModel(data);
		}
	}//convert
	
	public String stream()
	{
		StringBuilder result = new StringBuilder();
		
		for (BackupSetId id: backupSetIDs)
		{
			if (result.length() > 0)
			{
				result.append("\r\n");
			}
			
			result.append(id.stream());
		}
		
		return result.toString();
	}//stream

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Summing makes the hash order-independent while equals compares order, which stays
		// consistent since equal arrays give equal sums.
		int result = 0;
		
		for (BackupSetId id: backupSetIDs)
		{
			result += id.hashCode();
		}
		
		return result;
	}//hashCode

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object ref)
	{
		if (!(ref instanceof BackupSetList))
		{
			return false;
		}
		else
		{
			return Arrays.deepEquals(this.backupSetIDs, ((BackupSetList)ref).backupSetIDs);
		}
	}//equals

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		for (BackupSetId id: backupSetIDs)
		{
			if (result.length() > 0)
			{
				result.append("\r\n");
			}
			
			// Writes GUIDs only, one per line, unlike stream which adds number and name.
			result.append(id.getGUID().toString());
		}
		
		return result.toString();
	}//toString

	public boolean contains(BackupSetId backupSetID)
	{
		for (BackupSetId id: backupSetIDs)
		{
			// Called on the argument, so a null backupSetID throws NullPointerException when the
			// list is non-empty.
			if (backupSetID.equals(id))
			{
				return true;
			}
		}
		
		return false;
	}//contains

	public BackupSetId[] getBackupSetIDs()
	{
		return Arrays.copyOf(backupSetIDs, backupSetIDs.length);
	}//getBackupSetIDs
	
}//class BackupSetList
