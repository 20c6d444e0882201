/*
 * Creates JTextFields whose value is their plain text, and applies the "columns", "text" and
 * "filter" properties after the inherited ones. A filter installs a document that accepts only
 * characters found in the filter string.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.type.Cast;

import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextFieldFactory extends AbstractSwingFactory<JTextField, String> {

	public TextFieldFactory() {
		super(JTextField.class, String.class);
	}
	
	protected Object getComponentValue(JTextField component) {
		return component.getText();
	}

	protected void setComponentValue(JTextField component, String value) {
		component.setText(value);
	}
	
	@SuppressWarnings("unchecked")
	protected void setProperties(JTextField component, Map<String, Object> properties) {
		super.setProperties(component, properties);
		
		// Only a positive column count is applied, so the field otherwise keeps its default width.
		int columns = Cast.toInt(get(properties, "columns", null));
		if (columns>0) { component.setColumns(columns); }
		
		String text = get(properties, "text", null);
		if (text!=null) { component.setText(text); }
		
		String filter = get(properties, "filter", null);
		if (filter!=null) { 
			component.setDocument(new JTextFieldFilter(filter));
		}
	}

	/**
	 * Document that drops any insertion containing a character outside the filter string. The
	 * whole insertion is rejected: with filter "0123456789", pasting "12a" inserts nothing.
	 * Programmatic setText also goes through insertString, so the filter applies there too.
	 */
	protected class JTextFieldFilter extends PlainDocument {
		 
		  private String filter;
		 
		  public JTextFieldFilter(String filter) {
		    this.filter = filter;
		  }
		 
		  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		    // A null insert is ignored without an error.
		    if (str == null) {
		      return;
		    }
		 
		    for (int i = 0; i < str.length(); i++) {
		      if (filter.indexOf(String.valueOf(str.charAt(i)))==-1) {
		        return;
		      }
		    }
		 
		    super.insertString(offset, str, attr);
		  }
		}
}
