/*
 * Creates text fields that show a Timestamp in a DateFormat, with XumlConstants.TIMESTAMP_FORMAT
 * and 8 columns by default. getComponentValue parses the text back and setComponentValue formats
 * the value into it. A subclass can pass its own format and width.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.gui.xuml.XumlConstants;
import com.jalvelio.util.text.StringUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Map;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class TimestampFactory extends AbstractSwingFactory<TimestampFactory.TimestampField, Timestamp> {

	private final DateFormat format; 
	private final int columns;
	
	public TimestampFactory() {
		this(XumlConstants.TIMESTAMP_FORMAT, 8);
	}
	
	protected TimestampFactory(DateFormat format, int columns) {
		super(TimestampField.class, Timestamp.class);
		this.format = format;
		this.columns = columns;
	}
	
	/**
	 * Returns a TimestampField, the text field type this factory binds to.
	 */
	protected TimestampField createComponent() {
		return new TimestampField();
	}
	
	protected Object getComponentValue(TimestampField component) {
		String value = component.getText();
		// Blank text gives null without parsing. Text the format cannot parse is logged and also
		// gives null, so callers cannot tell it apart from an empty field.
		if(StringUtils.hasText(value)) {
			try {
				return new Timestamp(format.parse(value).getTime());
			} catch (ParseException e) {
				Logger.getLogger(TimestampFactory.class).error("Could not parse value", e);
				return null;
			}
		}
		
		return null;
	}

	protected void setComponentValue(TimestampField component, Timestamp value) {
		// A null timestamp clears the field.
		component.setText(value!=null?format.format(value):null);
	}
	
	@SuppressWarnings("unchecked")
	protected void setProperties(TimestampField component, Map<String, Object> properties) {
		super.setProperties(component, properties);
		// The fixed width is applied after the inherited properties.
		component.setColumns(columns);
	}
	
	public static class TimestampField extends JTextField {}
}
