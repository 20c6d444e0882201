package com.jalvelio.agentframework.backupsets;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.text.StringUtils;

import java.util.UUID;

/**
 * Identifies a backup set.
 */
public final class BackupSetId implements Comparable<BackupSetId>
{
	public static final UUID DEFAULT_GUID = new UUID(0,0);
	public static final int MAX_NUMBER = 30;
	/**
	 * 2^31-1: every bit numberToMask can return for numbers 1..30, and more.
	 */
	public static final Long MASK_ALL = 2147483647L;

	private final UUID      	guid;
	private final int       	number;
	private String          	name;

	public BackupSetId(UUID guid, int number, String name)
	{
		// A null GUID becomes DEFAULT_GUID, so getGUID never returns null.
		this.guid = guid != null ? guid : new UUID(0,0);
		// The default GUID always gets a null name, so toString shows "Default". Other sets with a
		// blank name fall back to the GUID text; other names are trimmed.
		this.name = this.guid.equals(DEFAULT_GUID) ? null : (StringUtils.hasText(name) ? name.trim() : this.guid.toString());
		this.number = number;
	}//BackupSetID

	/**
	 * Determines whether the backup set is the default backup set or not.
	 */
	public boolean isDefaultBackupSet()
	{
		return guid.equals(DEFAULT_GUID);
	}//isDefaultBackupSet

	/**
	 * Gets a human readable name for the backup set.
	 *
	 * @return May return an empty string if nothing is known about the backup set name.
	 */
	public String getName()
	{
		return name != null ? name : "";
	}//getName
	
	/**
	 * Unlike the constructor, this does not trim, and it rejects blank names.
	 */
	public void setName(String name)
	{
		if (StringUtils.hasText(name))
		{
			this.name = name;
		}
		else
		{
			throw new RuntimeException(Shortcuts.$S("B_S_Backup set name is invalid"));
		}
	}//setName

	/**
	 * Gets the GUID for the backup set.
	 * 
	 * @return Returns the guid. Never null.
	 */
	public UUID getGUID()
	{
		return guid;
	}//getGUID

	/**
	 * Gets the number assigned to the backup set.
	 */
	public int getNumber()
	{
		return number;
	}//getNumber

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		return guid.hashCode();
	}//hashCode


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object ref)
	{
		// Identity is the GUID alone; number and name are ignored, matching hashCode.
		return (ref instanceof BackupSetId) && ((BackupSetId)ref).getGUID().equals(getGUID());
	}//equals

	@Override
	public String toString()
	{
		return StringUtils.hasText(name) ? name : Shortcuts.$S("B_S_Default");
	}//toString

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(BackupSetId ref)
	{
		if (ref == null)
		{
			return 1;
		}
		else if (ref.getGUID().equals(getGUID()))
		{
			return 0;
		}
		else if (getGUID().equals(DEFAULT_GUID))
		{
			return -1;
		}
		else if (ref.getGUID().equals(DEFAULT_GUID))
		{
			return 1;
		}
		else
		{
			return getName().compareToIgnoreCase(ref.getName());
		}
	}//compareTo

	/**
	 * Form is "guid;number;name", which BackupSetIdUtils.parse reads back field by field.
	 */
	public String stream()
	{
		return guid.toString() + ';' + number + ';' + StringUtils.encode(name != null ? name : "");
	}//stream
	
}//class BackupSetId
