/*
 * Builds JComboBoxes from XML, whose child Item elements become the entries, and exposes the
 * selected entry's key as a String value. getProperties collects the Items under the $items$ key.
 * setProperties replaces the box's contents with them and selects the value attribute. The value
 * read and write match entries by Item key.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComboBoxFactory extends AbstractSwingFactory<JComboBox, String> {

	public ComboBoxFactory() {
		super(JComboBox.class, String.class);
	}

	@Override
	protected Object getComponentValue(JComboBox component) {
		// An Item yields its key; any other entry yields its trimmed text, or null when blank.
		Object result = component.getSelectedItem();
		if (result instanceof Item) {
			return ((Item) result).getKey();
		}
		String value = Cast.toString(result);
		return StringUtils.hasText(value) ? value.trim() : null;
	}

	@Override
	protected void setComponentValue(JComboBox component, String value) {
		if ((value==null) || (!StringUtils.hasText(value))) {
			component.setSelectedIndex(-1);
			return;
		}
		// Only Item entries can match, since Item equality needs both sides to be Items and
		// compares keys only.
		Item item = new Item(value, value);
		for (
				int i=0; i<component.getItemCount(); i++) {
			if (component.getItemAt(i).equals(item)) {
				component.setSelectedIndex(i);
				return;
			}
		}
		component.setSelectedIndex(-1);
	}

	@Override
	protected void getProperties(Element element, Map<String, Object> result) {
		super.getProperties(element, result);
		NodeList children = element.getChildNodes();
		if (children == null || children.getLength() == 0)
			return;
		// Keeps insertion order and drops a later Item whose key was already seen.
		Set<Item> items = new LinkedHashSet<Item>(10);
		for(int i = 0; i < children.getLength(); i++) {
			Node item = children.item(i);
			if (item instanceof Element) {
				Element el = (Element) item;
				if (el.getNodeName().equalsIgnoreCase("Item")) {
					// DOM getAttribute returns an empty string for a missing attribute, so blank
					// key and text are turned into null below and resolved by the Item
					// constructor.
					String key = el.getAttribute("name");
					String text = el.getAttribute("text");
					if (!StringUtils.hasText(text))
						text = el.getTextContent();
					if (text!=null)
						text = text.trim();
					if (key != null)
						key = key.trim();
					if (!StringUtils.hasText(text))
						text = null;
					if (!StringUtils.hasText(key))
						key = null;
					items.add(new Item(key, text));
				}
			}
		}
		result.put("$items$", items.toArray(new Item[items.size()]));
	}

	@Override
	protected void setProperties(JComboBox component, Map<String, Object> properties) {
		super.setProperties(component, properties);
		Item[] items = (Item[]) properties.get("$items$");
		// Existing entries are always removed, even when the element lists no Items.
		component.removeAllItems();
		if(items != null && items.length > 0)
			for(Item item: items)
				component.addItem(item);
		Object val = properties.get("value");
		if(val != null) {
			String value = Cast.toString(val);
			if(value != null) {
				value = value.trim();
				// A value not among the listed items is appended as its own Item; the matching item is selected.
				Item item = new Item(value, value);
				boolean listed = false;
				for (int i=0; i<component.getItemCount(); i++) {
					if (item.equals(component.getItemAt(i)))
						listed = true;
				}
				if (!listed)
					component.addItem(item);
				component.setSelectedItem(item);
			}
		}
	}

	public static class Item {

		private final String key, text;

		public Item(String key, String text) {
			// The key falls back to the text, then to empty, and is trimmed; the text falls back
			// to the key. E.g. Item(null, "Red") has key and text "Red".
			this.key = ((key!=null) ? key : (text!=null) ? text : "").trim();
			this.text = (text!=null) ? text : (key!=null) ? key : "";
		}

		@Override
		public int hashCode() {
			return key.hashCode();
		}

		@Override
		public boolean equals(Object ref) {
			if (!(ref instanceof Item)) {
				return false;
			}
			return ((Item) ref).key.equals(key);
		}

		@Override
		public String toString() {
			return text;
		}

		public String getKey() {
			return key;
		}
	}
}
