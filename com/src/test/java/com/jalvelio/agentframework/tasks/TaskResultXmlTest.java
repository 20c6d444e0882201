/*
 * Checks DefaultTaskObjectUnmarshaller on the three kinds of XML a remote task answers with: a
 * status with overall and sub progress, a page of log entries with their levels, and a result
 * whose Success element names its concrete class through xsi:type. Each document declares the
 * namespace held in NS on its root, and the unmarshaller is given the expected root class each
 * time.
 */
package com.jalvelio.agentframework.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.jalvelio.agentframework.tasks.dto.GetBackupDatesSuccess;
import com.jalvelio.agentframework.tasks.dto.TaskLogLevel;
import com.jalvelio.agentframework.tasks.dto.TaskLogPage;
import com.jalvelio.agentframework.tasks.dto.TaskProgress;
import com.jalvelio.agentframework.tasks.dto.TaskResult;
import com.jalvelio.agentframework.tasks.dto.TaskStatus;
import com.jalvelio.agentframework.tasks.dto.TaskStatusActive;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The documents a remote task answers with, read the way the GUI's progress monitor reads them.
 */
class TaskResultXmlTest {

	/**
	 * Put on each root element so the documents are in the namespace the unmarshaller reads.
	 */
	private static final String NS = "xmlns=\"http://www.jalvelio.com/schema/ServiceTaskResult\"";

	private final TaskObjectUnmarshaller unmarshaller = new DefaultTaskObjectUnmarshaller();

	@Test
	void readsStatusLogAndResultDocuments() {
		TaskStatus status = unmarshaller.unmarshal(TaskStatus.class,
				"<TaskStatus " + NS + "><Active>"
				+ "<AllProgress maximum=\"10\" position=\"4\" message=\"Scanning\"/>"
				+ "<SubProgress maximum=\"0\" position=\"0\"/>"
				+ "</Active></TaskStatus>");
		// The status value is whichever child element the document holds; Active gives a
		// TaskStatusActive.
		TaskProgress all = assertInstanceOf(TaskStatusActive.class, status.getValue()).getAllProgress();
		assertEquals(10, all.getMaximum());
		assertEquals(4, all.getPosition());
		assertEquals("Scanning", all.getMessage());

		TaskLogPage page = unmarshaller.unmarshal(TaskLogPage.class,
				"<TaskLogPage " + NS + " firstEntryIndex=\"7\" lastEntryIndex=\"8\">"
				+ "<Entry level=\"WARN\" message=\"File locked\"/>"
				+ "<Entry level=\"ERROR\" message=\"Disk full\"/>"
				+ "</TaskLogPage>");
		// The indexes place the page in the whole log: its two entries are numbers 7 and 8.
		assertEquals(8, page.getLastEntryIndex());
		assertEquals(TaskLogLevel.WARN, page.getEntries().get(0).getLevel());
		assertEquals(TaskLogLevel.ERROR, page.getEntries().get(1).getLevel());
		assertEquals("Disk full", page.getEntries().get(1).getMessage());

		TaskResult result = unmarshaller.unmarshal(TaskResult.class,
				"<TaskResult " + NS + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<Success xsi:type=\"GetBackupDatesSuccess\">"
				+ "<OnlineDate>2024-03-01T10:15:30Z</OnlineDate>"
				+ "<OnlineDate>2024-03-02T23:00:00.500+02:00</OnlineDate>"
				+ "</Success></TaskResult>");
		// xsi:type selects GetBackupDatesSuccess as the class of Success.
		GetBackupDatesSuccess dates = assertInstanceOf(GetBackupDatesSuccess.class, result.getSuccess());
		// Both timestamps are read with their zone and milliseconds: the first is in UTC, and the
		// second has its +02:00 offset taken off, giving 21:00:00.500 UTC.
		assertEquals(Arrays.asList(new Date(1709288130000L), new Date(1709413200500L)), dates.getOnlineDates());
	}
}
