/*
 * Id for a new backup directory, built from an int by create. -1 always maps to the shared Bad
 * instance, and other values to their decimal text.
 */
package com.jalvelio.agentframework.index;

public class NewBackupDirectoryId extends IndexEntryId 
{
	public static final NewBackupDirectoryId Bad = new NewBackupDirectoryId("-1");

    private NewBackupDirectoryId(String id)
    {
        super(id);
    }

    public String toString()
    {
        return "NewBackupDirectoryId" + super.toString();
    }

    public static NewBackupDirectoryId create(int id)
    {
        if (id == -1) return Bad;

        return new NewBackupDirectoryId(Integer.toString(id));
    }
}
