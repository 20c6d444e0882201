package com.jalvelio.agentframework.pause;

/**
 * This enum provides a pause location.
 */
public enum PausePoint {

	/**
	 * Event IDs have gaps and do not follow declaration order; CACHE_UPDATE_START is 8 but
	 * CACHE_UPDATE_STOP is 7. Both lookups scan values() and return the first match, so every ID
	 * and point name must stay unique. Configuration uses the point name, which can differ from
	 * the constant name, e.g. TRANSFER_STOP is "transfer_end".
	 */
	THREAD_EXIT("thread_exit", 0, "When thread is about to exit"), BACKUP_START("backup_start", 1,
			"Start of a backup"), BACKUP_END("backup_end", 2, "End of a backup"), TRANSFER_START("transfer_start", 5,
					"Start of transfer phase"), TRANSFER_STOP("transfer_end", 6,
							"End of transfer phase"), CACHE_UPDATE_START("cache_start", 8,
									"Start of cache update phase"), CACHE_UPDATE_STOP("cache_end", 7,
											"End of cache update phase"), OPENING_CONNECTION("connection_open", 11,
													"Open connection phase"), CLOSING_CONNECTION("connection_closed", 12,
															"Close connection phase"), COMPRESSION_AND_PATCHING("patching", 15,
																	"Compression, patching, and possibly transfer"), RESTORE_START("restore_start", 16,
																			"Start of a restore"), RESTORE_TRANSFER_START("restore_transfer_start", 17,
																					"Start of the restore transfer phase"), RESTORE_TRANSFER_END(
																							"restore_transfer_end", 18,
																							"End of the restore transfer phase"), RESTORE_END("restore_end", 19,
																									"End of a restore"), BACKUP_PENULTIMATE_END("backup_penultimate", 20,
																											"This is after patching and before transfer"), VSS_INITIALISED(
																													"vss_initialised", 22,
																													"This is after VSS has been initialised"), FILE_COLLECTION("indexing", 21,
																															"Start of file collection and indexing");

	private final String pointName;

	private final int eventId;

	private final String helpString;

	/**
	 * Construct a new pause point.
	 */
	private PausePoint(String pointName, int eventId, String helpString) {
		this.pointName = pointName;
		this.eventId = eventId;
		this.helpString = helpString;
	}

	public String getHelpString() {
		return helpString;
	}

	/** Get the name of the point, as used in the configuration */
	public String getPointName() {
		return pointName;
	}

	public int getEventId() {
		return eventId;
	}

	/**
	 * Get the pause point for the specified event ID.
	 *
	 * @param eventId
	 *            the eventId to find the corresponding pause point for.
	 * @return the corresponding pause point if found; null if none found.
	 */
	public static PausePoint valueOf(int eventId) {
		// Returns null for an unknown ID instead of throwing. This overload takes an int, so it
		// does not clash with the enum's own valueOf(String).
		for (PausePoint point : PausePoint.values()) {
			if (point.getEventId() == eventId) {
				return point;
			}
		}

		return null;
	}

	/**
	 * Get a PausePoint instance from a name.
	 * Throws IllegalArgumentException if the name is unknown.
	 */
	public static PausePoint fromName(String name) {
		// The match is exact and case-sensitive. A null name matches nothing and ends in "Unknown
		// pause point:null".
		for (PausePoint point : PausePoint.values()) {
			if (point.getPointName().equals(name)) {
				return point;
			}
		}

		throw new IllegalArgumentException("Unknown pause point:" + name);

	}
}
