/*
 * Base factory that builds a Swing component from an XML element and converts its value to and
 * from a data class. createInstance collects the element's attributes and body text into a map,
 * instantiates the component, sets its name and then applies the properties. Subclasses extend
 * setProperties or getProperties and implement the raw value read and write. getValue and setValue
 * wrap those with Cast conversion to the data class.
 */
package com.jalvelio.util.gui.xuml.controls;

import com.jalvelio.util.gui.xuml.ComponentFactoryI;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.Color;
import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class AbstractSwingFactory<T extends Component, D> implements ComponentFactoryI<T, D> {

	private final Class<T> componentClass;
	private final Class<D> dataClass;
	private final String key;

	/**
	 * Uses the data class name as the type key. It rejects a component class that does not descend
	 * from JComponent, JDialog, JWindow or JFrame; the walk up the superclass chain reaches null
	 * only in that case.
	 */
	protected AbstractSwingFactory(Class<T> componentClass, Class<D> dataClass) {
		this(componentClass, dataClass, dataClass.getName());
		//check superclass
		Class<?> tmpClass = componentClass;
		while((tmpClass!=null) && (tmpClass!=JComponent.class) && (tmpClass!=JDialog.class) &&
				(tmpClass!=JWindow.class) && (tmpClass!=JFrame.class)) {
			tmpClass = tmpClass.getSuperclass();
		}
		if (tmpClass==null) {
			throw new IllegalArgumentException("componentClass must be a class derived from JComponent, JDialog, JWindow or " +
					"JFrame ("+componentClass.getName()+")");
		}
	}

	protected AbstractSwingFactory(Class<T> componentClass, Class<D> dataClass, String key) {
		this.componentClass = componentClass;
		this.dataClass = dataClass;
		this.key = (key!=null) ? key : dataClass.getClass().getName();
	}

	/** @return the componentClass */
	@Override
	public Class<T> getComponentClass() {
		return componentClass;
	}
	/** @return the dataClass */
	@Override
	public Class<D> getDataClass() {
		return dataClass;
	}
	/** @return the key for this type */
	@Override
	public String getType() {
		return key;
	}

	/**
	 * Needs a public no-argument constructor; reflective failures surface as
	 * IllegalStateException.
	 */
	protected T createComponent() {
		try {
			return componentClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Looks up the trimmed name exactly first, then by a case-insensitive scan in map order. A
	 * missing key, a null map or name, or a value that Cast turns into null all yield
	 * defaultValue.
	 */
	protected String get(Map<String, Object> properties, String name, String defaultValue) {
		if ((name==null) || (properties==null)) {
			return defaultValue;
		}
		name = name.trim();
		if (properties.containsKey(name)) {
			String result = Cast.toString(properties.get(name));

			if (result != null)
				return result;
			else
				return defaultValue;
		}
		for (Map.Entry<String, Object> e: properties.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				String result = Cast.toString(e.getValue());

				if (result != null)
					return result;
				else
					return defaultValue;
			}
		}
		return defaultValue;
	}

	protected void setProperties(T component, Map<String, Object> properties) {
		String visible = get(properties, "visible", null);
		if (visible!=null) {
			component.setVisible(Cast.toBoolean(visible));
		}

		String enabled = get(properties, "enabled", null);
		// Unlike visible, a blank enabled value is ignored.
		if (StringUtils.hasText(enabled)) {
			component.setEnabled(Cast.toBoolean(enabled));
		}

		String fg = get(properties, "foreground", null);
		if (fg!=null) {
			component.setForeground(Cast.cast(fg, Color.class));
		}

		String bg = get(properties, "background", null);
		if (bg!=null) {
			component.setBackground(Cast.cast(bg, Color.class));
		}
	}

	/**
	 * Body text is stored before the attributes, so a text attribute overwrites the text key while
	 * <element-text> keeps the body. If the element has no attribute map, nothing is recorded, not
	 * even the body.
	 */
	protected void getProperties(Element element, Map<String, Object> result) {
		if (result==null) {
			throw new IllegalArgumentException("result map not specified");
		}
		NamedNodeMap props = element.getAttributes();
		if (props==null) {
			return;
		}
		String text = element.getTextContent();
		if ((text!=null) && StringUtils.hasText(text.trim())) {
			result.put("<element-text>", text);
			result.put("text", text);
		}
		for (int i=0; i<props.getLength(); i++) {
			Node prop = props.item(i);
			result.put(prop.getNodeName(), prop.getNodeValue());
		}
	}

	public T createInstance(Element element) {
		Map<String, Object> properties = new LinkedHashMap<String, Object>(10);
		getProperties(element, properties);

		String name = get(properties, "name", null);
		T result = createComponent();

		if(name != null)
			result.setName(name);

		if ((properties!=null) && (properties.size()>0)) {
			setProperties(result, properties);
		}
		return result;
	}

	/**
	 * Converts the subclass's raw value to the data class, e.g. a checkbox's boolean to Boolean.
	 */
	public D getValue(T component) {
		return Cast.cast(getComponentValue(component), dataClass);
	}

	public void setValue(T component, Object value) {
		setComponentValue(component, Cast.cast(value, dataClass));
	}

	protected abstract Object getComponentValue(T component);
	protected abstract void setComponentValue(T component, D value);
}
