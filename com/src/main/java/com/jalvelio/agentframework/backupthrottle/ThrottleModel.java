/*
 * Keeps a list of speed limits and a weekly schedule whose byte entries pick which limit applies
 * at each quarter hour. A profiled limit of 0 or more replaces the list with that one value and
 * overrides the schedule. getSpeedLimitForNow reads the current schedule entry and uses it as an
 * index into the limits. Settings round-trip through a map: getSettings writes the schedule (as
 * encoding id, length and Base64 text), the limits and the slot length as CSV. update reads them
 * back and falls back to the default schedule when the schedule cannot be parsed.
 */
package com.jalvelio.agentframework.backupthrottle;

import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.util.csv.CsvIterator;
import com.jalvelio.util.csv.CsvStrBuilder;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.type.Cast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ThrottleModel {
	public static final int DEFAULT_SPEED_LIMIT_COUNT = 6;
	private static final int DEFAULT_ENCODING_ID = 1;
	
	/**
	 * Set to true only by the constructor's opposite paths: a positive limit or a profiled limit.
	 * Nothing here sets it back to false. While it is false, getSpeedLimitForNow returns 0.
	 */
	private boolean anyLimitsSet;
	private List<Integer> limits;
	private SlottedWeeklyScheduleModel schedule;
	/**
	 * -1 means not profiled.
	 */
	private int profiledLimit = -1;
	
	//===============
	// Constructors
	//===============
	public ThrottleModel() {
		this(DEFAULT_SPEED_LIMIT_COUNT, SlottedWeeklyScheduleModel.DEFAULT_SLOT_LENGTH);
	}
	public ThrottleModel(int speedLimitCount, int slotLength) {
		this(speedLimitCount, slotLength, null);
	}
	private ThrottleModel(int speedLimitCount, int slotLength, String scheduleBase64) {
		// Only 2, 4, 6 and 8 pass; each limit starts at 0.
		if (speedLimitCount < 2 || speedLimitCount > 8 || (speedLimitCount % 2) > 0) {
			throw new IllegalArgumentException("Speed limit count must be an even number between 2 and 8");
		}
		
		limits = new ArrayList<Integer>(speedLimitCount);
		for (int i = 0; i < speedLimitCount; i ++) {
			limits.add(0);
		}
		
		anyLimitsSet = false;
		if (scheduleBase64 == null) {
			schedule = new SlottedWeeklyScheduleModel(slotLength);
		}
		else {
			// Only this private constructor accepts a schedule string, and the public constructors
			// pass null.
			schedule = SlottedWeeklyScheduleModel.createFromBase64(slotLength, scheduleBase64);
		}		
	}
	
	//===============
	// Properties
	//===============
	public final SlottedWeeklyScheduleModel getSchedule() {
		return schedule;
	}
	public int getProfiledLimit() {
		return profiledLimit;
	}
	public void setProfiledLimit(int profiledLimit) {
		this.profiledLimit = profiledLimit;
		if (profiledLimit > -1) {
			// The list shrinks to one element, so getSpeedLimitCount becomes 1 and only index 0 is
			// valid. Setting -1 afterwards does not bring the old list back.
			limits = new ArrayList<Integer>(1);
			limits.add(profiledLimit);
			anyLimitsSet = true;
		}
	}
	
	//===============
	// Public operations
	//===============
	public boolean isProfiled() {
		return profiledLimit > -1;
	}
	
	public String getScheduleAsStr() {
		String schedAsString = schedule.toBase64();
		// Produces three cells: encoding id 1, the Base64 length, then the Base64 text.
		// setScheduleFromStr checks both the id and the length.
		return (new CsvStrBuilder()).cellAppend(
				ThrottleModel.DEFAULT_ENCODING_ID,
				schedAsString.length()).cellAppend(
				schedAsString).toString();
	}
	
	public final int getSpeedLimit(int index) {
		if (index >= 0 && index < getSpeedLimitCount()) {
			return Cast.toInt(limits.get(index));
		}
		throw new IllegalArgumentException("Speed limit index out of bounds");
	}
	public final int getSpeedLimitCount() {
		return limits.size();
	}
	public int getSpeedLimitForNow() {
		if (isProfiled()) {
			// Profiled mode keeps only index 0, whatever the schedule holds.
			return Cast.toInt(limits.get(0));
		}
		if (anyLimitsSet) {
			// The entry is used as a list index: entry 3 returns limits.get(3). An entry at or
			// past getSpeedLimitCount makes ArrayList.get throw IndexOutOfBoundsException.
			return Cast.toInt(limits.get(Cast.toInt(schedule.getEntryForNow())));
		}
		else {
			return 0;
		}
	}
	public Map<String, Object> getSettings() {
		Map<String, Object> result = new HashMap<String, Object>(10);
		
		// A profiled model writes no keys, so save adds nothing for it.
		if (!isProfiled()) {
			UserSetting.BACKUP_THROTTLE_SCHEDULE.setValue(result, getScheduleAsStr());
			UserSetting.BACKUP_THROTTLE_LIMITS.setValue(result, (new CsvStrBuilder()).cellAppend(limits).toString());
			UserSetting.BACKUP_THROTTLE_SLOTLENGTH.setValue(result, schedule.getSlotLength());
		}
		
		return result;
	}
	public void update(Map<String, Object> settings) {
		int i = 0;
		// Limits fill indexes from 0 in CSV order. Extra cells make List.set throw, and missing
		// cells leave the remaining limits unchanged.
		for (String limit : new CsvIterator(UserSetting.BACKUP_THROTTLE_LIMITS.getString(settings))) {
			int iLimit = Cast.toInt(limit);
			limits.set(i ++, iLimit);
			if (iLimit > 0) {
				anyLimitsSet = true;
			}
		}
		try {
			String setting = UserSetting.BACKUP_THROTTLE_SCHEDULE.getString(settings);
			// The default schedule is stored as bare Base64 rather than as the three-cell CSV, so
			// it is decoded directly with the default slot length.
			if (SlottedWeeklyScheduleModel.DEFAULT_SCHEDULE.equals(setting)) {
				schedule = SlottedWeeklyScheduleModel.createFromBase64(setting);
			}
			else {
				setScheduleFromStr(setting);
			}
		}
		catch (Exception e) {
			schedule = SlottedWeeklyScheduleModel.createFromBase64(SlottedWeeklyScheduleModel.DEFAULT_SCHEDULE);
			Logger.getLogger(ThrottleModel.class).error("Error loading throttle model schedule from user settings", e);
		}
		int slotLengh = UserSetting.BACKUP_THROTTLE_SLOTLENGTH.getInt(settings);
		// A stored value equal to DEFAULT_SLOT_LENGTH is not applied, so the schedule keeps the
		// slot length it was built with.
		if (slotLengh != SlottedWeeklyScheduleModel.DEFAULT_SLOT_LENGTH) {
			schedule.setSlotLength(slotLengh);
		}
	}
	public void save(Map<String, Object> userSettings) {
		// Keys already present in userSettings are overwritten.
		userSettings.putAll(getSettings());
	}
	public void setScheduleFromStr(String encodedStr) throws ParseException {
		if (encodedStr == null) {
			throw new ArgumentNullException("encodedStr");
		}
		List<String> csvCells = Itq.toList(new CsvIterator(encodedStr));
		if (csvCells.size() != 3) {
			throw new ParseException("CSV cell count must be 3", 0);
		}
		int encoding = Cast.toInt(csvCells.get(0));
		int len = Cast.toInt(csvCells.get(1));
		String schedStr = csvCells.get(2);
		
		if (encoding != ThrottleModel.DEFAULT_ENCODING_ID) {
			throw new ParseException("Unknown schedule encoding", 0);
		}
		
		// The declared length must equal the text length; for example, "1,64," followed by 64
		// characters passes.
		if (schedStr == null || len == 0 || len != schedStr.length()) {
			throw new ParseException("Error in schedule encoding", 0);
		}
		
		// The replacement keeps the current slot length. Listeners registered on the previous
		// schedule object are not carried over to it.
		schedule = SlottedWeeklyScheduleModel.createFromBase64(schedule.getSlotLength(), schedStr);
	}
	public final void setSpeedLimit(int index, int value) {
		if (index >= 0 && index < getSpeedLimitCount()) {
			limits.set(index, value);
			// A zero or negative value never clears anyLimitsSet.
			if (value > 0) {
				anyLimitsSet = true;
			}
		}
		else {
			throw new IllegalArgumentException("Speed limit index out of bounds");
		}
	}
}
