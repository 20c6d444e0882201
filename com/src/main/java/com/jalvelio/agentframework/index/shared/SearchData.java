/*
 * File search record that adds a backup date and an index row entry to Fdata, both null until set;
 * equality and ordering stay by path, inherited from Fdata.
 */
package com.jalvelio.agentframework.index.shared;

import java.util.Date;

public class SearchData extends Fdata {

	private Date backupDate;
	private IndexRowEntryI entry;

	public SearchData() {
	}

	public SearchData(String filename, long time, long size) {
		super(filename, time, size);
	}

	public void setBackupDate(Date date) {
		backupDate = date;
	}

	public Date getBackupDate() {
		return (backupDate);
	}

	public void setIndexRowEntry(IndexRowEntryI entry) {
		this.entry = entry;
	}

	public IndexRowEntryI getIndexRowEntry() {
		return (entry);
	}
}
