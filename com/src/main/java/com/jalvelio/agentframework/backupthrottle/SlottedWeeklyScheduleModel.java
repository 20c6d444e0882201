/*
 * Holds a weekly schedule of byte values in seven rows of 96 quarter-hour buckets, and exposes it
 * both as a WeeklySchedule and as a Swing TableModel. Minute-based reads and writes go straight to
 * the 15-minute buckets. Table column n (from 1) covers slotSpan buckets starting at
 * (n-1)*slotSpan, and column 0 shows the day name. Schedules serialize to a run-length encoded
 * byte array, optionally Base64: a version byte, a little-endian total length, then one
 * length-prefixed run list per day. Mutating methods notify registered table listeners through
 * fireTableChanged.
 */
package com.jalvelio.agentframework.backupthrottle;

import com.jalvelio.util.convert.Base64;
import com.jalvelio.util.invoke.constructs.Pair;
import com.jalvelio.util.type.Cast;
import com.jalvelio.util.type.Day;
import com.jalvelio.util.type.HourMinute;

import java.util.Arrays;
import java.util.Calendar;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SlottedWeeklyScheduleModel implements TableModel, WeeklySchedule<Byte> {
	public static final int DEFAULT_SLOT_LENGTH = 60;
	/**
	 * Base64 form of a compressed schedule, which ThrottleModel uses as its fallback when a stored
	 * schedule cannot be loaded.
	 */
	public static final String DEFAULT_SCHEDULE = "AC4AAAAGFAI4ABQCBhQCOAAUAgYUAjgAFAIGFAI4ABQCBhQCOAAUAgJgAQJgAQ==";
	protected EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Day labels for column 0, indexed by row.
	 */
	private final String[] DAYS = Day.getDayNames();
	
	/**
	 * One row per Day ordinal, with 96 = 24*60/15 buckets each. Bucket width stays 15 minutes
	 * whatever slotLength is.
	 */
	private final byte[][] entryBuckets = new byte[7][96];
	private int slotLength;
	/**
	 * Buckets per table column, slotLength / 15; a 60-minute slot gives 4.
	 */
	private int slotSpan;
	
	//===============
	// Constructors
	//===============
	public SlottedWeeklyScheduleModel() {
		this(DEFAULT_SLOT_LENGTH);
	}
	
	public SlottedWeeklyScheduleModel(int slotLength) {
		setSlotLength(slotLength);
	}
	
	//===============
	// Static
	//===============
	
	public static SlottedWeeklyScheduleModel createFromBase64(int slotLength, String s) {
		// The encoded bytes carry no slot length, so it is applied after decoding.
		SlottedWeeklyScheduleModel result = createFromCompressedEntries(Base64.decode(s.getBytes()), new SlottedWeeklyScheduleModel());
		result.setSlotLength(slotLength);
		return result;
	}
	
	public static SlottedWeeklyScheduleModel createFromBase64(String s) {
		// The result keeps DEFAULT_SLOT_LENGTH.
		return createFromCompressedEntries(Base64.decode(s.getBytes()), null);
	}

	public static SlottedWeeklyScheduleModel createFromCompressedEntries(byte[] compressedEntries) {
		return createFromCompressedEntries(compressedEntries, null);
	}
	
	public static SlottedWeeklyScheduleModel createFromCompressedEntries(byte[] compressedEntries, SlottedWeeklyScheduleModel start) {
		if (start == null) {
			start = new SlottedWeeklyScheduleModel();
		}

		SlottedWeeklyScheduleModel result = start;
		// Zeroing first means rows with no encoded block stay 0.
		result.clearEntries();
		
		// Bytes 1 to 4 hold the total length, low byte first; byte 0, the version, is not checked.
		// A 26-byte array stores 26,0,0,0 here, and any other array length is rejected.
		int len = 0;
		len |= (compressedEntries[4] & 0xFF) << 24;
		len |= (compressedEntries[3] & 0xFF) << 16;
		len |= (compressedEntries[2] & 0xFF) << 8;
		len |= (compressedEntries[1] & 0xFF) << 0;
		if (len != compressedEntries.length) {
			throw new IllegalArgumentException("invalid compressed entries");
		}

		int compressedIndex = 5; // start after length
		int day = 0;
		
		while (compressedIndex < len) {
			byte targetIdx = 0;
			// Each day block starts with one byte giving how many run bytes follow, two per run; &
			// 0xFF reads it as 0 to 255.
			int syncBufLen = (compressedEntries[compressedIndex ++] & 0xFF);
			
			// compIdx only counts the pairs consumed, while compressedIndex is what advances
			// through the array.
			for (int compIdx = compressedIndex, compIdxEnd = compIdx + syncBufLen - 1; compIdx <= compIdxEnd; ) {
				int xCount = compressedEntries[compressedIndex ++] & 0xFF;
				byte xValue = compressedEntries[compressedIndex ++];
				// A pair (4, 2) writes the value 2 into the next four buckets of the current row.
				for (byte targetIdxEnd = (byte)(targetIdx + xCount - 1); targetIdx <= targetIdxEnd; ) {
					result.entryBuckets[day][targetIdx ++] = xValue;
				}
				compIdx += 2;
			}

			// Each block fills the next row in turn, starting at row 0.
			day ++; // next day
		}

		return result;
	}

	public static SlottedWeeklyScheduleModel createFromCompressedEntries(int slotLength, byte[] compressedEntries, SlottedWeeklyScheduleModel start) {
		SlottedWeeklyScheduleModel result = createFromCompressedEntries(compressedEntries, start);
		result.setSlotLength(slotLength);
		return result;
	}
	
	//===============
	// WeeklySchedule<Byte> members
	//===============
	public Byte getEntry(Day day, int minuteOfDay) {
		// The minute is truncated to its quarter hour, so 9:40 (minute 580) reads bucket 38; valid
		// minutes are 0 to 1439.
		return entryBuckets[day.ordinal()][minuteOfDay / 15];
	}
	
	public Byte getEntryForNow() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; it is shifted to 0 to 6
		// before the Day lookup.
		Day dayOfWeek = Day.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1, Day.SU);

		return getEntry(dayOfWeek, (hour * 60) + minute);
	}
	
	public void setEntryForRange(Byte entryValue, int minuteStart, int minuteEnd, Day day) {
		// 1440 is allowed so that a range can end at midnight.
		if (minuteStart < 0 || minuteStart > 24 * 60) {
			throw new IllegalArgumentException("minuteStart must be between 0 and 1440");
		}
		if (minuteEnd < 0 || minuteEnd > 24 * 60) {
			throw new IllegalArgumentException("minuteEnd must be between 0 and 1440");
		}
		
		// Covers buckets [minuteStart/15, minuteEnd/15), so the end is exclusive and partial
		// quarters are dropped. Minutes 70 to 100 set buckets 4 and 5, which is minutes 60 to 89,
		// and an end of 1440 reaches bucket 95.
		for (int i = minuteStart / 15; i < minuteEnd / 15; i ++) {
			entryBuckets[day.ordinal()][i] = Cast.toByte(entryValue);
		}
		// The event covers only the changed row.
		fireTableChanged(new TableModelEvent(this, day.ordinal(), day.ordinal()));
	}
	
	public void setEntryForRange(Byte entryValue, int minuteStart, int minuteEnd, Day dayStart, Day dayEnd) {
		final Day[] days = Day.values();
		// Applies to the inclusive ordinal range; if dayStart comes after dayEnd, nothing is set.
		for (int i = dayStart.ordinal(); i <= dayEnd.ordinal(); i ++) {
			setEntryForRange(entryValue, minuteStart, minuteEnd, days[i]);
		}
	}
	
	public void setEntryForRange(Byte entryValue, int minuteStart, int minuteEnd, Day[] days) {
		for (Day day : days) {
			setEntryForRange(entryValue, minuteStart, minuteEnd, day);
		}
	}
	
	public String toBase64() {
		return Base64.encode(toCompressedEntries());
	}
	
	public byte[] toCompressedEntries() {
		final CompressedRowSnapshot[] rows = new CompressedRowSnapshot[] {
			new CompressedRowSnapshot(Day.MO), new CompressedRowSnapshot(Day.TU), new CompressedRowSnapshot(Day.WE),
			new CompressedRowSnapshot(Day.TH), new CompressedRowSnapshot(Day.FR), new CompressedRowSnapshot(Day.SA),
			new CompressedRowSnapshot(Day.SU)
		};
		
		// Each day adds its run bytes plus one length byte, and the header adds 1 version byte and
		// 4 length bytes. A week where every day is one run of 96 zeros gives 7*(2+1)+5 = 26.
		int dataLen = 0;
		for (CompressedRowSnapshot rs : rows) {
			dataLen += rs.resultBufLen + 1;
		}
		dataLen += 4 + 1;
		
		byte[] result = new byte[dataLen];
		int resultIdx = 0;
		result[resultIdx ++] = 0; // version
		result[resultIdx ++] = (byte)(dataLen); // total bytes, little-endian
		result[resultIdx ++] = (byte)((dataLen >> 8) & 0xFF);
		result[resultIdx ++] = (byte)((dataLen >> 16) & 0xFF);
		result[resultIdx ++] = (byte)((dataLen >> 24) & 0xFF);
		for (CompressedRowSnapshot rs : rows) {
			// A row has at most 96 runs, so at most 192 bytes, which the decoder reads back
			// unsigned.
			result[resultIdx ++] = (byte)rs.resultBufLen;
			for (int i = 0; i < rs.resultBufLen; i ++) {
				result[resultIdx ++] = rs.resultBuf[i];
			}
		}
		return result;
	}
	
	//===============
	// Misc members
	//===============
	public void clearEntries() {
		for (byte[] bucket : entryBuckets) {
			for (int i = 0; i < bucket.length; i ++) {
				bucket[i] = 0;
			}
		}
		// HEADER_ROW tells Swing listeners that the whole table structure changed.
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}
	
	public Pair<HourMinute, HourMinute> getSlotTimeSpan(int slot) {
		// The slot index starts at 0, so it is one less than the table column. Slot 2 with
		// 60-minute slots spans minutes 120 to 179, which is 02:00 to 02:59 inclusive.
		int minute = getSlotLength() * slot;
		int minuteEnd = getSlotLength() * slot + getSlotLength() - 1;

		HourMinute hmStart = new HourMinute(minute / 60, minute % 60);
		HourMinute hmStop = new HourMinute(minuteEnd / 60, minuteEnd % 60);
		return new Pair<HourMinute, HourMinute>(hmStart, hmStop);
	}
	
	//===============
	// TableModel members
	//===============
	public void addTableModelListener(TableModelListener listener) {
		listenerList.add(TableModelListener.class, listener);
	}

	public Class<?> getColumnClass(int columnIndex) {
		return (columnIndex == 0 ? String.class : Integer.class);
	}

	public int getColumnCount() {
		// One column per whole slot plus the day-name column: 60-minute slots give 24+1 = 25. A
		// slot length that does not divide 1440 drops the trailing partial slot.
		return (24 * 60) / slotLength + 1; 
	}

	public String getColumnName(int columnIndex) {
		return null; 
	}

	public int getRowCount() {
		return 7;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return DAYS[rowIndex];
		}
		
		// A cell shows only the first bucket of its slot; other buckets in that slot may differ
		// after minute-level edits.
		return entryBuckets[rowIndex][(columnIndex - 1) * slotSpan];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void removeTableModelListener(TableModelListener listener) {
		listenerList.remove(TableModelListener.class, listener);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			// Day-name cells are ignored before any checks.
			return;
		}
		
		if ( !(value instanceof Byte)) {
			throw new IllegalArgumentException("Only Byte values allowed");
		}
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			throw new IllegalArgumentException("Invalid row index: " + rowIndex);
		}
		if (columnIndex < 0 || columnIndex >= getColumnCount()) {
			throw new IllegalArgumentException("Invalid column index: " + columnIndex);
		}
		
		// Writes every bucket of the slot; column 3 with slotSpan 4 sets buckets 8 to 11.
		for (int i = (columnIndex - 1) * slotSpan; i < (columnIndex - 1) * slotSpan + slotSpan; i ++) {
			entryBuckets[rowIndex][i] = Cast.toByte(value); 
		}
		fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
	}
	
    public void fireTableChanged(TableModelEvent e) {
    	// Guaranteed to return a non-null array
    	Object[] listeners = listenerList.getListenerList();
    	// Process the listeners last to first, notifying
    	// those that are interested in this event
    	for (int i = listeners.length - 2; i >= 0; i -= 2) {
    		if (listeners[i] == TableModelListener.class) {
    			((TableModelListener)listeners[i + 1]).tableChanged(e);
    		}
    	}
    }
    
	//===============
	// Properties
	//===============
	public final int getSlotLength() {
		return slotLength;
	}

	public void setSlotLength(int value) {
		// Accepts multiples of 15 from 15 to 1440, which keeps slotSpan between 1 and 96.
		if (value < 15 || (value % 15) > 0 || value > 24 * 60) {
			throw new IllegalArgumentException("slot length must be a positive multiple of 15 between 15 and 1440");
		}
		slotLength = value;
		slotSpan = value / 15;
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}
	
	//===============
	// Inherited
	//===============

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		// Equality covers bucket contents and slot length, not listeners, which matches hashCode.
		SlottedWeeklyScheduleModel other = (SlottedWeeklyScheduleModel)obj;
		if ((this.entryBuckets != other.entryBuckets) && !(this.entryBuckets == null && other.entryBuckets == null)) {
			for (int i = 0; i < this.entryBuckets.length; i ++) {
				if (!Arrays.equals(this.entryBuckets[i], other.entryBuckets[i])) {
					return false;
				}
			}
		}
		if (slotLength != other.slotLength)
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.deepHashCode(entryBuckets);
		result = prime * result + slotLength;
		return result;
	}

	public void setFromBase64(String s) {
		setFromBase64(DEFAULT_SLOT_LENGTH, s);
	}
	
	public void setFromBase64(int slotLength, String s) {
		// The slot length is set on this instance before decoding. The decoder then clears and
		// fills these same buckets, so the object is updated in place instead of replaced.
		for (byte[] bucket : entryBuckets) {
			for (int i = 0; i < bucket.length; i ++) {
				bucket[i] = 0;
			}
		}
		
		setSlotLength(slotLength);
		createFromCompressedEntries(Base64.decode(s.getBytes()), this);
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));		
	}
	
	//===============
	// Helper classes
	//===============
	private class CompressedRowSnapshot {
		final byte[] resultBuf;
		final int resultBufLen;
		
		/**
		 * Run-length encodes one row into (count, value) pairs, starting a new pair when the value
		 * changes. A row of 32 zeros, 40 ones and 24 zeros gives 32,0,40,1,24,0 with resultBufLen
		 * 6. The buffer is sized for the worst case, where every bucket differs from the one
		 * before it.
		 */
		private CompressedRowSnapshot(Day day) {
			byte[] dayRowOriginal = entryBuckets[day.ordinal()];
			byte[] dayRowCompressed = new byte[dayRowOriginal.length * 2];
			byte lastEntry = dayRowOriginal[0];
			
			int compressedIdx = 0;
			int sameEntryCount = 1;
			
			for (int i = 1; i < dayRowOriginal.length; i ++) {
				if (dayRowOriginal[i] != lastEntry) {
					dayRowCompressed[compressedIdx ++] = (byte)(sameEntryCount & 0xFF);
					dayRowCompressed[compressedIdx ++] = lastEntry;
					lastEntry = dayRowOriginal[i];
					// Reset to 0 because the increment below counts the current bucket as the
					// first of the new run.
					sameEntryCount = 0;
				}
				sameEntryCount ++;
			}
			// Flushes the final run, which the loop never closes.
			dayRowCompressed[compressedIdx ++] = (byte)(sameEntryCount & 0xFF);
			dayRowCompressed[compressedIdx ++] = lastEntry;
			
			resultBuf = dayRowCompressed;
			resultBufLen = compressedIdx ++;
		}
		
		@Override
		public String toString() {
			StringBuffer s = new StringBuffer();
			s.append("Len: ").append(resultBufLen).append(", Values: ");
			for (int i = 0; i < resultBufLen; i ++) {
				s.append(resultBuf[i]).append(",");
			}
			return s.toString();
		}
	}
}
