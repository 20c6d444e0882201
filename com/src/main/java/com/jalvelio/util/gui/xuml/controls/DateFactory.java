/*
 * Builds text fields that hold a java.sql.Date, formatting it with a DateFormat for display and
 * parsing it back on read. The default uses the shared xuml date format and five columns.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.gui.xuml.XumlConstants;
import com.jalvelio.util.text.StringUtils;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Map;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class DateFactory extends AbstractSwingFactory<DateFactory.DateField, Date> {

	private final DateFormat format;
	private final int columns;

	public DateFactory() {
		this(XumlConstants.DATE_FORMAT, 5);
	}

	protected DateFactory(DateFormat format, int columns) {
		super(DateField.class, Date.class);
		this.format = format;
		this.columns = columns;
	}

	@Override
	protected DateField createComponent() {
		return new DateField();
	}

	@Override
	protected Object getComponentValue(DateField component) {
		String value = component.getText();
		if (StringUtils.hasText(value)) {
			try {
				return new Date(format.parse(value).getTime());
			} catch (ParseException e) {
				// Unparseable text is logged and read as null, as is blank text.
				Logger.getLogger(TimestampFactory.class).error("Could not parse value", e);
				return null;
			}
		}
		return null;
	}

	@Override
	protected void setComponentValue(DateField component, Date value) {
		component.setText( (value!=null) ? format.format(value) : null);
	}

	@Override
	protected void setProperties(DateField component, Map<String, Object> properties) {
		super.setProperties(component, properties);
		// Column width is reapplied after the base properties on every build.
		component.setColumns(columns);
	}

	/**
	 * A distinct subclass gives the factory its own component class, which passes the JComponent
	 * check.
	 */
	public static class DateField extends JTextField {
	}
}
