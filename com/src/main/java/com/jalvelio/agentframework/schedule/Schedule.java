/*
 * Holds a set of schedule entries, each pairing a type with an interpreter and that interpreter's
 * settings object, and combines them into one schedule. Entries come from XML (parse or
 * getInstance walk a schedule element's children), from per-type strings, or from typed settings
 * objects. createXmlElement and stream write them back out. Queries such as getNextInstance and
 * lastScheduleTime ask each enabled entry's interpreter and pick the earliest or latest answer.
 * Entries compare by type only, so the ordered set holds at most one entry per type string, and
 * adding the same type again is ignored unless the old entry is removed first.
 */
package com.jalvelio.agentframework.schedule;

import static com.jalvelio.util.text.StringUtils.hasText;

import com.jalvelio.util.type.Cast;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * A schedule that is made up of one or more schedule definitions. Each schedule definition
 * is responsible for interpreting it's own settings.
 * </p>
 */
public class Schedule {
	/**
	 * Shared by all Schedule instances; keys are lowercase, and getInterpreter trims and
	 * lowercases a type before looking it up here.
	 */
	private static Map<String, ScheduleI<?>> interpreters = new HashMap<String, ScheduleI<?>>(10); // holds all available interpreters
	public static final String XML_NODE_NAME = "schedule"; // node containing schedule definition
	/**
	 * Attribute name read by interpret and written by createXmlElement, so both must use this same
	 * constant for a round trip to keep the enabled flag.
	 */
	public static final String XML_EANBLED_TAG = "enabled"; 
	public static final String MANUAL = "manual";
	public static final String DAILY = "daily";
	public static final String ADVANCED = "advanced";
	
	static {
		interpreters.put(MANUAL, new ManualSchedule());
		interpreters.put(DAILY, new DailySchedule());
		interpreters.put(ADVANCED, new AdvancedSchedule());
	}
	
	/**
	 * Insertion order is kept, and it sets the order of XML child elements and of toString lines.
	 */
	private final Set<ScheduleInfo<?>> scheduleInfo = new LinkedHashSet<ScheduleInfo<?>>(5);
	
	/**
	 * The constructor adds daily and advanced entries, so the getters find them and later adds of
	 * those types are ignored until the entry is removed.
	 */
	public Schedule() {
		// always create an empty daily & advanced scheduler
		scheduleInfo.add(new ScheduleInfo(DAILY, interpreters.get(DAILY), new DailyScheduleInfo()));
		scheduleInfo.add(new ScheduleInfo(ADVANCED, interpreters.get(ADVANCED), new AdvancedScheduleInfo()));
	}
	
	/**
	 * Returns the enabled state of the first entry whose type matches ignoring case; a null or
	 * unmatched type gives false.
	 */
	public boolean  isEnabled(String schedulerType) {
		if (schedulerType==null) return false;
		for (ScheduleInfo<?> info : scheduleInfo) {
			if (info.type.equalsIgnoreCase(schedulerType)) {
				return info.isEnabled();
			}
		}
		return false;
	}
	
	/**
	 * Applies the flag to every entry whose type matches ignoring case; an unmatched type changes
	 * nothing.
	 */
	public void setEnabled(String schedulerType, boolean enabled)  {
		if (schedulerType==null) return;
		for (ScheduleInfo<?> info : scheduleInfo) {
			if (info.type.equalsIgnoreCase(schedulerType)) {
				info.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Returns the interpreter's string form of the first matching entry, or an empty string when
	 * the type is null or absent.
	 */
	public String stream(String schedulerType) {
		if (schedulerType==null) {
			return "";
		}
		for (ScheduleInfo<?> info : scheduleInfo) {
			if (info.type.equalsIgnoreCase(schedulerType)) {
				return info.stream();
			}
		}
		return "";
	}
	
	/**
	 * Unknown types fall back to a manual interpreter. Because the set ignores a second entry of
	 * the same type, parsing "daily" or "advanced" into a freshly constructed Schedule leaves the
	 * constructor's entry in place.
	 */
	public void parse(String schedulerType, String schedule) {
		if (schedulerType==null) {
			return;
		}
		ScheduleI<?> interpreter = getInterpreter(schedulerType);
		if (interpreter!=null) {
			// An entry is enabled only when its definition string has text.
			boolean enabled = hasText(schedule);
			ScheduleInfo<?> info = new ScheduleInfo(schedulerType, interpreter, schedule);
			info.setEnabled(enabled);
			scheduleInfo.add(info);
		}
	}
	
	/**
	 * Returns the stored settings object, so changes to it affect this schedule. The fresh
	 * instance returned when no advanced entry exists is not added to the set.
	 */
	public AdvancedScheduleInfo getAdvancedSchedule() {
		for (ScheduleInfo<?> info : scheduleInfo) {
			if (info.type.equals(ADVANCED)) {
				if (info.info instanceof AdvancedScheduleInfo) {
					return (AdvancedScheduleInfo)info.info;
				}
				else { 
					Logger.getLogger(Schedule.class).error("Schedule("+ADVANCED+").info is expected to be an instanceof " + AdvancedScheduleInfo.class);
				}
			}
		}
		// no advanced schedule found - return new instance
		return new AdvancedScheduleInfo();
	}
	
	/**
	 * Removes the old entry first, since add would otherwise keep it; the loop breaks right after
	 * removal so iteration does not continue over the changed set.
	 */
	public void setAdvancedSchedule(AdvancedScheduleInfo info) {
		// remove current advanced scheduler
		for (ScheduleInfo<?> sched : scheduleInfo) {
			if (sched.type.equals(ADVANCED)) {
				scheduleInfo.remove(sched);
				break;
			}
		}
		// add new instance
		ScheduleInfo<?> sched = new ScheduleInfo(ADVANCED, interpreters.get(ADVANCED), info);
		scheduleInfo.add(sched);
	}
	
	/**
	 * Same lookup as getAdvancedSchedule; after getInstance with XML lacking a daily element, this
	 * returns a detached new instance.
	 */
	public DailyScheduleInfo getDailySchedule() {
		for (ScheduleInfo<?> info : scheduleInfo) {
			if (info.type.equals(DAILY)) {
				if (info.info instanceof DailyScheduleInfo) {
					return (DailyScheduleInfo)info.info;
				}
				else { 
					Logger.getLogger(Schedule.class).error("Schedule("+DAILY+").info is expected to be an instanceof " + DailyScheduleInfo.class);
				}
			}
		}
		// no daily schedule found - return new instance
		return new DailyScheduleInfo();
	}
	
	public void setDailySchedule(DailyScheduleInfo info) {
		ScheduleInfo<?> sched = new ScheduleInfo(DAILY, interpreters.get(DAILY), info);
		scheduleInfo.remove(sched); // entries compare by type: drops the current daily entry
		scheduleInfo.add(sched);
	}
	
	/** Returns the interpreter for the specified type. Default is manual */
	private static <T> ScheduleI<T> getInterpreter(String type) {
		if (type==null) throw new IllegalArgumentException ("Type of schedule must be specified");
		// For example, " Daily " becomes "daily" and matches the daily interpreter.
		ScheduleI<T> result = (ScheduleI<T>)interpreters.get(type.trim().toLowerCase());
		if (result != null) return result;
		else {
			Logger.getLogger(Schedule.class).warn("No interpreter found for schedule type \"" + type + "\". Defaulting to " + ManualSchedule.class.getSimpleName());
			return (ScheduleI<T>)new ManualSchedule();
		}
	}
	
	
	/**
	 * Returns the earliest next time across enabled entries. For example, daily giving 08:00 and
	 * advanced giving 07:30 yields 07:30. It returns null when the set is empty, nothing is
	 * enabled, or every interpreter returns null.
	 */
	public Date getNextInstance(Date after) {
		if (scheduleInfo.size()==0) return null;
		
		List<Date> times = new ArrayList<Date>(scheduleInfo.size());
		for (ScheduleInfo<?> s : scheduleInfo) {
			if (!s.isEnabled()) continue;
			Date time = s.getNextInstance(after);
			if (time != null) {
				times.add(time);
			}
		}
		// if no times were found then there's no next scheduled time
		if (times.size()==0)  return null;
		// sort list and return first item 
		Collections.sort(times);
		for (Date t : times) {
			if (t.before(after)) ;
		}
		return times.get(0);
	}
	
	/**
	 * Keeps the latest of the enabled entries' last times before the given time. For example,
	 * 06:00 and 07:00 give 07:00; it returns null if none report a time.
	 */
	public Date lastScheduleTime(Date time) {
		Date lastScheduleTime = null;
		for (ScheduleInfo<?> s : scheduleInfo) {
			if (s.isEnabled()) {
				Date last = s.getLastScheduleBefore(time);
				if (last != null) {
					if (lastScheduleTime == null || lastScheduleTime.before(last)) {
						lastScheduleTime = last;
					}
				}
			}
		}
		return lastScheduleTime;
	}
	
	/**
	 * Joins the descriptions of enabled entries with CRLF, skipping blank ones, and falls back to
	 * "manual" when nothing remains.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (ScheduleInfo<?> sched : scheduleInfo) {
			if (!sched.isEnabled()) continue;
			String desc = sched.toString();
			if (!hasText(desc)) continue;
			if (result.length()>0) result.append("\r\n");
			result.append(desc);
		}
		if (result.length()>0) {
			return result.toString();
		}
		else {
			return "manual"; // default to manual run-time
		}
	}
	
	/**
	 * Walks recursively: an element named schedule (any case) descends into its direct child
	 * elements, and any other element becomes one entry named by its lowercased tag, with its text
	 * content as the definition.
	 */
	private static void interpret(Element element, Set<ScheduleInfo<?>> result) {
		String name = element.getNodeName();
		if (!hasText(name)) return;
		name = name.toLowerCase().trim();
		if (name.equalsIgnoreCase(XML_NODE_NAME)) {
			// process each direct child element:
			NodeList children = element.getChildNodes();
			if (children != null) {
				for (int i =0; i<children.getLength(); i++) {
					Node child = children.item(i);
					if (child instanceof Element) {
						interpret((Element)child, result);	
					}
				}
			}
		}
		else {
			ScheduleI<Object> interpreter = getInterpreter(name);
			if (interpreter != null) {
				String tmp = element.getAttribute(XML_EANBLED_TAG);
				// A missing or blank enabled attribute means enabled.
				Boolean enabled = hasText(tmp)?Cast.toBoolean(tmp):true;
				ScheduleInfo<?> info = new ScheduleInfo<Object>(name, interpreter, element.getTextContent());
				info.setEnabled(enabled); // ensure scheduler is enabled/disabled
				result.add(info);
			}
		}
	}
	
	/**
	 * Without an element the result holds the default daily and advanced entries plus a manual
	 * one. With an element the defaults are cleared, so only types present in the XML exist.
	 */
	public static Schedule getInstance(Element element) {
		Schedule result = new Schedule();
		if (element == null) {
			result.scheduleInfo.add(new ScheduleInfo<>(MANUAL, new ManualSchedule(), "")); // default to manual
		}
		else {
			// Clearing is needed because the constructor's entries would otherwise block XML
			// entries of the same type from being added.
			result.scheduleInfo.clear();
			interpret(element, result.scheduleInfo);
		}
		return result;
	}
	
	/** Creates a schedule from the older user settings format */
	public static Schedule getUpgradeInstance() {
		Schedule result = new Schedule();
		DailySchedule daily = new DailySchedule();
		// This replaces the constructor's daily entry. The advanced settings are then filled in
		// place, which works because getAdvancedSchedule returns the stored instance.
		result.setDailySchedule(daily.parseUserSettings());
		result.getAdvancedSchedule().parseFromUserSettings();
		return result;
	}
	
	/**
	 * Writes one child per entry, named by its type, carrying the enabled attribute and the
	 * interpreter's string as text; interpret reads this same shape back.
	 */
	public Element createXmlElement(Document document) {
		if (document == null) throw new IllegalArgumentException ("Document parameter must be specified");
		Element result = document.createElement(XML_NODE_NAME);
		for (ScheduleInfo<?> info : scheduleInfo) {
			if (info == null) continue;
			Element el = document.createElement(info.type);
			el.setAttribute(XML_EANBLED_TAG, Boolean.toString(info.isEnabled())); // 1st: set enabled
			el.setTextContent(info.stream()); // 2nd: set scheduler data
			result.appendChild(el);
		}
		return result;
	}
	
	/**
	 * Parses the specified system/user data previously streamed to a string.
	 */
	public static Schedule parse(String text) throws ParseException {
		// Blank input yields null rather than an empty schedule.
		if (!hasText(text)) return null;
		StringReader reader = new StringReader(text); //for closing
		Document document;
		try {
			// deserialize xml stream directly from string:
			InputSource in = new InputSource(new StringReader(text));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations to prevent external entity resolution
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			document = factory.newDocumentBuilder().parse(in);
			Element root = document.getDocumentElement();
			return getInstance(root);
		} catch (SAXException e) {
			// Every parse failure becomes a ParseException at offset 0, because no position is
			// taken from the underlying error.
			throw new ParseException("Invalid  schedule: " + e.getMessage(), 0);
		} catch (IOException e) {
			throw new ParseException(e.getMessage(), 0);
		} catch (ParserConfigurationException e) {
			throw new ParseException(e.getMessage(), 0);
		}
		finally {
			reader.close();
		}
	}
	
	/**
	 * Streams the current schedule values to string
	 */
	public String stream () {
		// Serializes createXmlElement's output with two-space indent, CRLF line breaks and a
		// 200-character line width. Serialization errors are logged and produce an empty string.
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(createXmlElement(doc));
			
			OutputFormat fmt = new OutputFormat();
			fmt.setIndent(2);
			fmt.setLineSeparator("\r\n");
			fmt.setLineWidth(200);
					
			XMLSerializer serializer = new XMLSerializer(fmt);
			StringWriter writer = new StringWriter();
			try {
				serializer.setOutputCharStream(writer);
				serializer.serialize(doc);
			} finally {
				writer.close();
			}
			return writer.toString();
		} catch (IOException e) {
			Logger.getLogger(Schedule.class).error("Error serializing schedule.", e);
			return "";
		} catch (ParserConfigurationException e) {
			Logger.getLogger(Schedule.class).error("Error serializing schedule.", e);
			return "";
		}
	}
	
	/**
	 * Schedule info of a single schedule type
	 */
	private static class ScheduleInfo<T> {
		/** The scheduler type refers to the schedule interpreter, e.g. "daily" */
		public final String type;
		public final ScheduleI<T> interpreter;
		/** The raw settings describing the schedule. Do not modify this field externally. */
		public final T info;
		
		
		/**
		 * Used when the definition is a string: the type is trimmed and lowercased, the
		 * interpreter is resolved from the type by getInterpreter, and the settings object is
		 * built by that interpreter's parse.
		 */
		public ScheduleInfo(String type, ScheduleI<T> interpreter, String definition) {
			if (!hasText(type)) {
				Logger.getLogger(Schedule.class).warn("No schedule type specified - defaulting to \"" + MANUAL + "\"");
				type = MANUAL;
			}
			this.type = (type != null) ? type.trim().toLowerCase() : "";
			this.interpreter = getInterpreter(this.type);
			info =this.interpreter.parse(definition);
		}
		
		/**
		 * Used with an already built settings object; the type is kept as given, not lowercased,
		 * and the interpreter is again resolved from the type.
		 */
		public ScheduleInfo(String type, ScheduleI<T> interpreter, T info) {
			if (!hasText(type)) {
				Logger.getLogger(Schedule.class).warn("No schedule type specified - defaulting to \"" + MANUAL + "\"");
				type = MANUAL;
			}
			this.type = type;
			this.interpreter = getInterpreter(this.type);
			this.info =info;
		}
		
		public boolean isEnabled() {
			return interpreter.isEnabled(info);
		}
		
		public void setEnabled(boolean enabled) {
			interpreter.setEnabled(info, enabled);
		}
		
		/** Returns the next scheduled instance after the specified time */
		public Date getNextInstance(Date after) {
			return interpreter.getNextInstance(info, after);
		}
		
		public Date getLastScheduleBefore(Date before) {
			return interpreter.getLastScheduleBefore(info, before);
		}
		
		public String stream() {
			return interpreter.stream(info);
		}
		
		/**
		 * hashCode and equals both use only the type, which gives the set its one-entry-per-type
		 * behavior.
		 */
		public int hashCode() {
			return type.hashCode();
		}
		
		public boolean equals(Object ref) {
			if (!(ref instanceof ScheduleInfo)) return false;
			else {
				return ((ScheduleInfo)ref).type.equals(this.type); // only check type
			}
		}
		
		/**
		 * Disabled entries show only the type with a marker, without the settings text.
		 */
		public String toString() {
			if (!isEnabled()) {
				return type + " (disabled)";
			}
			return type + ((info!=null)?" "+info.toString():"");
		}
	}
}
