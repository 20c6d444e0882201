/*
 * Id for a new backup item, built from an int by create. It returns the shared Bad instance for -1
 * and the decimal text otherwise.
 */
package com.jalvelio.agentframework.index;

public class NewBackupItemId extends IndexEntryId 
{
    public static final NewBackupItemId Bad = new NewBackupItemId("-1");

    private NewBackupItemId(String id)
    {
        super(id);
    }

    public String toString()
    {
        return "NewBackupItemId" + super.toString();
    }

    public static NewBackupItemId create(int id)
    {
        if (id == -1) return Bad;

        return new NewBackupItemId(Integer.toString(id));
    }
}
