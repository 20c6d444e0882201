package com.jalvelio.util.gui.guimanager;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.ComponentMap;
import com.jalvelio.util.gui.ComponentRegistry;
import com.jalvelio.util.gui.FolderBrowsePanel;
import com.jalvelio.util.gui.HourMinuteEditor;
import com.jalvelio.util.gui.JScheduleEditor;
import com.jalvelio.util.gui.ProxyEditor;
import com.jalvelio.util.gui.Spinner;
import com.jalvelio.util.gui.xuml.controls.Accessor;
import com.jalvelio.util.gui.xuml.controls.AccessorFactory;
import com.jalvelio.util.gui.xuml.controls.ChangeEvent;
import com.jalvelio.util.gui.xuml.controls.ChangeListener;
import com.jalvelio.util.gui.xuml.controls.CheckBoxAccessor;
import com.jalvelio.util.gui.xuml.controls.ComboBoxAccessor;
import com.jalvelio.util.gui.xuml.controls.FolderBrowsePanelAccessor;
import com.jalvelio.util.gui.xuml.controls.HourMinuteAccessor;
import com.jalvelio.util.gui.xuml.controls.JSliderAccessor;
import com.jalvelio.util.gui.xuml.controls.JSpinnerAccessor;
import com.jalvelio.util.gui.xuml.controls.JXDatePickerAccessor;
import com.jalvelio.util.gui.xuml.controls.LabelAccessor;
import com.jalvelio.util.gui.xuml.controls.ListAccessor;
import com.jalvelio.util.gui.xuml.controls.PasswordAccessor;
import com.jalvelio.util.gui.xuml.controls.ProxyAccessor;
import com.jalvelio.util.gui.xuml.controls.RadioButtonAccessor;
import com.jalvelio.util.gui.xuml.controls.ScheduleAccessor;
import com.jalvelio.util.gui.xuml.controls.SpinnerAccessor;
import com.jalvelio.util.gui.xuml.controls.TextAccessor;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;

/**
 * GUI management tool. It can be linked to a main container and it is able to
 * find components. Additionally it has powerful functions to get and apply
 * values for these components.
 * 
 */
public class GuiManager implements ComponentRegistry<Component>,
		AccessorFactory<Component, Object>, ComponentMap<Component> {
	/**
	 * NORMAL is registered and descended into, IGNORE is skipped with its subtree, and INVALID
	 * makes registration fail.
	 */
	private enum ComponentType {
		NORMAL, INVALID, IGNORE
	}

	/** swing package **/
	private static final String SWING_PACKAGE = JComponent.class.getPackage()
			.getName();
	/** components to be ignored */
	private final static Set<Class<?>> IGNORED_COMPONENTS = new HashSet<Class<?>>(
			20);
	static {
		// JLabel has an accessor, but the registration scan never visits it or its children.
		IGNORED_COMPONENTS.add(JLabel.class);
	}

	/** the main container **/
	private final Container container;
	/**
	 * flag whether to ignore nested FormManager objects
	 */
	private final boolean ignoreFormManager;
	/** component map */
	private final Map<String, Component> components = Shortcuts.$newHashMap();
	/**
	 * accessors map
	 */
	private final Map<Class<? extends Component>, Accessor<? extends JComponent, ? extends Object>> accessors = Shortcuts.$newHashMap();
	/** all registered registries */
	private final ComponentRegistry<JComponent>[] registries;

	/**
	 * constructor
	 * 
	 * @param container
	 *            the container whose child components are in the scope of the
	 *            GuiManager object
	 * @param ignoreFormManager
	 *            flag whether to ignore child FormManager objects
	 */
	@SuppressWarnings("unchecked")
	public GuiManager(Container container, boolean ignoreFormManager) {
		// init accessor map
		TextAccessor ta = new TextAccessor();
		this.accessors.put(JTextField.class, ta);
		this.accessors.put(JTextArea.class, ta);
		this.accessors.put(JTextPane.class, ta);
		// Other JTextComponent subclasses reach this entry through the superclass walk in
		// getAccessor.
		this.accessors.put(JTextComponent.class, ta);

		this.accessors.put(JPasswordField.class, new PasswordAccessor());
		this.accessors.put(JLabel.class, new LabelAccessor());
		this.accessors.put(JList.class, new ListAccessor());
		this.accessors.put(JComboBox.class, new ComboBoxAccessor());
		this.accessors.put(JCheckBox.class, new CheckBoxAccessor());
		this.accessors.put(JRadioButton.class, new RadioButtonAccessor());
		this.accessors.put(JSpinner.class, new JSpinnerAccessor());
		this.accessors.put(JSlider.class, new JSliderAccessor());
		this.accessors.put(Spinner.class, new SpinnerAccessor());
		this.accessors.put(HourMinuteEditor.class, new HourMinuteAccessor());
		this.accessors.put(JScheduleEditor.class, new ScheduleAccessor());
		this.accessors.put(ProxyEditor.class, new ProxyAccessor());
		this.accessors.put(FolderBrowsePanel.class,
				new FolderBrowsePanelAccessor());
		this.accessors.put(JXDatePicker.class, new JXDatePickerAccessor());

		this.container = container;
		// With no registries, register only fills the local map.
		this.registries = new ComponentRegistry[0];

		// The scan casts the container to JComponent, so a top-level window such as JFrame fails
		// with ClassCastException. A null container fails with IllegalArgumentException.
		this.ignoreFormManager = ignoreFormManager;
		// scan for components in order to provide a component map
		registerComponents((JComponent) container, null);
	}

	/*-------------------------------------------------------------------------
	 *
	 * static utils
	 *
	 *-----------------------------------------------------------------------*/

	/**
	 * creates a string representation for a component including the component
	 * hierarchy
	 * 
	 * @param component
	 *            the component
	 * @return the string representation
	 */
	private static String toString(Component component) {
		if (component == null) {
			return null;
		}
		// Ancestors are formatted first and the root yields null, so the result reads from the top
		// down, for example "JPanel:main/JTextField:city".
		String parent = toString(component.getParent());
		StringBuilder result = new StringBuilder();
		if (parent != null) {
			result.append(parent);
			result.append("/");
		}
		result.append(component.getClass().getSimpleName());
		if (component.getName() != null) {
			result.append(":");
			result.append(component.getName());
		}
		if (component instanceof JDialog) {
			result.append(" (");
			result.append(((JDialog) component).getTitle());
		} else if (component instanceof JFrame) {
			result.append(" (");
			result.append(((JFrame) component).getTitle());
		}
		return result.toString();
	}

	/**
	 * gets the component type of a component
	 * 
	 * @param component
	 *            the component
	 * @return the component type
	 */
	private static ComponentType getComponentType(Object component) {
		if (component == null) {
			throw new IllegalArgumentException(
					"componenent argument is required");
		}
		// The match is on the exact class and is checked before the JComponent test, so JLabel is
		// skipped even though it is a JComponent. Subclasses of JLabel are not skipped.
		if (IGNORED_COMPONENTS.contains(component.getClass())) {
			return ComponentType.IGNORE;
		}
		if (component instanceof JComponent) {
			return ComponentType.NORMAL;
		}
		// Non-JComponent classes from javax.swing or its subpackages, such as CellRendererPane,
		// are skipped rather than rejected.
		if (component.getClass().getName().startsWith(SWING_PACKAGE)) {
			return ComponentType.IGNORE;
		}
		return ComponentType.INVALID;
	}

	/*-------------------------------------------------------------------------
	 *
	 * public
	 *
	 *-----------------------------------------------------------------------*/

	/**
	 * fires change event for a component
	 * 
	 * @param component
	 *            the component
	 */
	public void fireChangeEvent(Component component) {
		if (component == null) {
			return;
		}

		// get accessor
		Accessor<Component, Object> accessor = null;
		// A failed lookup still lets the children be visited below.
		try {
			accessor = getAccessor((Class<Component>) component.getClass());
		} catch (Exception e) {
			// nothing to do
		}

		if (accessor != null) {
			// fire change event for component itself
			ChangeListener[] listeners = accessor.getChangeListeners(component);
			// The value is read only when there is someone to notify.
			if ((listeners != null) && (listeners.length > 0)) {
				ChangeEvent<Component, Object> event = new ChangeEvent<Component, Object>(
						this, component, accessor.getValue(component));
				for (ChangeListener listener : listeners) {
					listener.valueChanged(event);
				}
			}
		}

		// fire change events for child components
		if (!(component instanceof Container)) {
			return;
		}
		Component[] children = ((Container) component).getComponents();
		if (children == null) {
			return;
		}
		for (Component child : children) {
			// Change events fire depth-first, parent before children.
			fireChangeEvent(child);
		}
	}

	/**
	 * fires the change event for a component and all of its children
	 * 
	 * @param name
	 *            the name of the component or null for the main container
	 */
	public void fireChangeEvent(String name) {
		if (name == null) {
			fireChangeEvent(container);
			return;
		}
		fireChangeEvent(getComponent(name));
	}

	/**
	 * refreshes the components
	 */
	public void refreshComponents() {
		// Entries are only added or overwritten, never removed, so components taken off the form
		// stay registered.
		registerComponents((JComponent) container, null);
		fireChangeEvent(container);
	}

	/**
	 * registers the components below a root container and fires their change
	 * events
	 * 
	 * @param root
	 *            the root container
	 */
	public void refreshComponents(JComponent root) {
		registerComponents(root, null);
		fireChangeEvent(root);
	}

	/**
	 * adds a component to the internal component map
	 * 
	 * @param component
	 *            the component
	 * @param name
	 *            the name to be associated with the component
	 */
	@Override
	public void register(Component component, String name) {
		if (!(component instanceof JComponent)) {
			return;
		}
		if (name == null) {
			throw new IllegalArgumentException("Component name is required");
		}
		// Keys are trimmed and lower-cased, so "Name " and "name" share one entry and the later
		// registration wins.
		name = name.trim().toLowerCase();
		if (name.length() == 0) {
			throw new IllegalArgumentException(
					"Component name is invalid - a name must consist of at least one character");
		}

		// add to map
		components.put(name, component);

		// register with all registered registeries
		for (ComponentRegistry<JComponent> reg : registries) {
			reg.register((JComponent) component, name);
		}
	}

	/**
	 * registers the components in the internal name map
	 * 
	 * @param component
	 *            the component
	 * @param prefix
	 *            the prefix
	 */
	private void registerComponents(JComponent component, String prefix) {
		if (component == null) {
			throw new IllegalArgumentException("Form argument is required");
		}
		// A named component is registered under its name and, when a prefix is present, also under
		// prefix + name.
		if (component.getName() != null) {
			// component is container
			// name
			String name = component.getName();
			register(component, name);
			if (prefix != null) {
				register(component, prefix + name);
			}
			// set prefix
			String chprefix = (prefix != null) ? prefix + component.getName()
					: prefix;
			// children
			for (Component ch : component.getComponents()) {
				// A non-Swing child aborts the scan with IllegalStateException. Components
				// registered before that point stay in the map.
				switch (getComponentType(ch)) {
				case NORMAL:
					// register
					registerComponents((JComponent) ch, chprefix);
					break;
				case IGNORE:
					// ignore
					break;
				case INVALID:
					throw new IllegalStateException(
							"There is a non-swing component on a swing form ("
									+ toString(ch) + ")");
				default:
					registerComponents((JComponent) ch, chprefix);
				}

			}
		} else {
			Component[] children = component.getComponents();
			for (Component ch : children) {
				switch (getComponentType(ch)) {
				case NORMAL:
					// register
					registerComponents((JComponent) ch, prefix);
					break;
				case IGNORE:
					// ignore
					break;
				case INVALID:
					throw new IllegalStateException(
							"There is a non-swing component on a swing form ("
									+ toString(ch) + ")");
				default:
					registerComponents((JComponent) ch, prefix);
					break;
				}
			}
		}
	}

	/**
	 * finds a component
	 * 
	 * @param parent
	 *            the parent container
	 * @param name
	 *            the component name
	 * @return the component if found
	 */
	private JComponent findComponent(Container parent, String name) {
		if (name == null) {
			throw new IllegalArgumentException(
					"Component name argument is required");
		}
		name = name.trim();
		if (name.length() == 0) {
			throw new IllegalArgumentException(
					"Component name argument must be at least one character");
		}
		// find in children
		for (Component ch : parent.getComponents()) {
			if ((ch instanceof JComponent) && (ch.getName() != null)
					&& ch.getName().trim().equalsIgnoreCase(name)) {
				return (JComponent) ch;
			}
		}
		// dotted name: prefix.postfix
		int split = name.indexOf('.');
		if (split >= 0) {
			// The name is split at the first dot: "a.b.c" looks for a child named "a" and resolves
			// "b.c" inside it. An empty prefix, as in ".x", accepts every child.
			String prefix = name.substring(0, name.indexOf('.')).trim();
			String postfix = name.substring(name.indexOf('.') + 1).trim();
			// find
			for (Component ch : parent.getComponents()) {
				if ((prefix.length() == 0)
						|| ((ch.getName() != null) && prefix
								.equalsIgnoreCase(ch.getName()))) {
					JComponent result = findComponent((JComponent) ch, postfix);
					if (result != null) {
						return result;
					}
				}
			}
		}
		// find in all children
		Component[] children = parent.getComponents();
		for (Component ch : children) {
			if (ch instanceof JComponent) {
				JComponent result = findComponent((JComponent) ch, name);
				if (result != null) {
					return result;
				}
			}
		}
		// nothing found
		return null;
	}

	/**
	 * finds a component
	 * 
	 * @param name
	 *            the component name
	 * @return the component if found
	 */
	public JComponent findComponent(String name) {
		if (name == null) {
			throw new IllegalArgumentException(
					"Component name argument is required");
		}
		name = name.trim();
		if (name.length() == 0) {
			throw new IllegalArgumentException(
					"Component name argument must be at least one character");
		}

		String key = name.toLowerCase();

		// find in map
		Component result = components.get(key);
		if (result instanceof JComponent) {
			return (JComponent) result;
		}

		if (result != null) {
			throw new IllegalArgumentException("Component \"" + name
					+ "\" is not a Swing component");
		}

		// find in container
		result = findComponent(container, name);
		if (result instanceof JComponent) {
			// Successful tree searches are cached under the lower-cased name.
			components.put(key, result);
			return (JComponent) result;
		}
		else if (result != null) {
			throw new IllegalArgumentException("Component \"" + name
					+ "\" is not a Swing component");
		} else {
			throw new IllegalArgumentException("Component \"" + name
					+ "\" not found");
		}
	}

	/*-------------------------------------------------------------------------
	 *
	 * values
	 *
	 *-----------------------------------------------------------------------*/

	/**
	 * gets all values in a container with subcomponents. The values map will be
	 * enriched.
	 * 
	 * @param values
	 *            the values map
	 * @param component
	 *            the container
	 * @param prefix
	 *            the prefix or null
	 * @throws Exception
	 *             if the values can not be retrieved
	 */
	@SuppressWarnings("unchecked")
	private void getValues(Map<String, Object> values, Container component,
			String prefix) throws Exception {
		// a forms manager should handle itself
		if (!ignoreFormManager && (component instanceof FormManagerI)) {
			// get settings
			Map<String, Object> componentValues = ((FormManagerI) component)
					.getValues();
			// add settings
			if (componentValues != null) {
				// A FormManagerI supplies its whole map, overwriting equal keys. Its children are
				// not visited and no prefix is applied.
				values.putAll(componentValues);
			}
			return;
		}

		// get name
		String name = component.getName();

		// component has name
		if ((name != null) && component.isEnabled()) {

			// trim name
			name = name.trim();

			// Names starting with "#" are excluded from value exchange, but their children are
			// still visited.
			if ((name.length() > 0) && !name.startsWith("#")) {

				// get value and put value
				try {
					// The return below runs only when an accessor was found, so the children of a
					// named, enabled component are visited when it has no accessor or when the
					// accessor lookup or read throws IllegalArgumentException.
					Accessor<Component, Object> accessor = getAccessor((Class<Component>) (Class<?>) component
							.getClass());
					if (accessor != null) {
						Object val = accessor.getValue(component);
						// put value
						values.put(name, val);

						// The value is stored under the plain trimmed name and, with a prefix,
						// also under prefix + name. For example, prefix "addr." and name "city"
						// give the keys "city" and "addr.city". Names keep their case here, unlike
						// the lower-cased registry keys.
						if (prefix != null) {
							values.put(prefix + name, val);
						}
					}

					// nothing to do here
					if (accessor != null) {
						return;
					}
				} catch (IllegalArgumentException e) {
					// The failure is logged and traversal continues into the children with prefix
					// name + ".".
					Logger.getLogger(GuiManager.class).error(e);
				}
			}

			// set prefix
			String chprefix = ((prefix != null) ? prefix : "") + name + ".";

			// proceed to children
			for (Component ch : component.getComponents()) {
				// Values of a nested FormManagerI are merged without a prefix.
				if (!ignoreFormManager && (ch instanceof FormManagerI)) {
					values.putAll(((FormManagerI) ch).getValues());
				} else if (ch instanceof JComponent) {
					getValues(values, (JComponent) ch, chprefix);
				}
			}

		}
		// component has no name
		else {

			// Reached for unnamed and for disabled components. Their own value is skipped and
			// their children keep the incoming prefix unchanged.
			String chprefix = (prefix != null) ? prefix : null;

			// proceed to children
			for (Component ch : component.getComponents()) {
				if (!ignoreFormManager && (ch instanceof FormManagerI)) {
					values.putAll(((FormManagerI) ch).getValues());
				} else if (ch instanceof JComponent) {
					getValues(values, (JComponent) ch, chprefix);
				}

			}

		}

	}

	/**
	 * requests the focus for a component
	 * 
	 * @param name
	 *            the name of the component
	 */
	public void requestFocus(String name) {
		getComponent(name).requestFocus();
	}

	/**
	 * gets all values into values map.<br>
	 * CAUTION: All values will stay in the values map even if there is no
	 * respective component for a value.
	 * 
	 * @param values
	 *            the values map
	 * @throws Exception
	 *             if the values can not be retrieved from the form
	 */
	public void getValues(Map<String, Object> values) throws Exception {
		getValues(values, container, null);
	}

	/**
	 * gets all values into a new values map.
	 * 
	 * @return the values map
	 * @throws Exception
	 *             if the values can not be retrieved from the form
	 */
	public Map<String, Object> getValues() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>(20);
		getValues(result, container, null);
		return result;
	}

	/**
	 * gets a value from a map
	 * 
	 * @param values
	 *            the values map
	 * @param name
	 *            the name
	 * @param prefix
	 *            the prefix
	 * @return the value or null
	 */
	private Object getValue(Map<String, Object> values, String name,
			String prefix) {
		// Lookup order is the name as given, then lower case, then upper case, and then the same
		// three with the prefix. For "City" with prefix "addr." the last try is "ADDR.CITY". A
		// stored null counts as absent.
		Object res = values.get(name);
		if (res != null) {
			return res;
		}
		res = values.get(name.toLowerCase());
		if (res != null) {
			return res;
		}
		res = values.get(name.toUpperCase());
		if (res != null) {
			return res;
		}

		if (prefix != null) {
			name = prefix + name;
			res = values.get(name);
			if (res != null) {
				return res;
			}
			res = values.get(name.toLowerCase());
			if (res != null) {
				return res;
			}
			res = values.get(name.toUpperCase());
			if (res != null) {
				return res;
			}
		}
		return null;
	}

	/**
	 * gets the value for an individual component.
	 * 
	 * @param name
	 *            the component name
	 * @return the value or null
	 */
	@SuppressWarnings("unchecked")
	public Object getValue(String name) {
		// A "#" name returns null without any lookup. A null name reaches getComponent, which
		// rejects it.
		if ((name != null) && name.trim().startsWith("#")) {
			return null;
		}
		Component component = getComponent(name);
		Accessor<Component, Object> accessor = getAccessor((Class<Component>) component.getClass());
		return accessor.getValue(component);
	}

	/**
	 * gets the value for an individual component.
	 * 
	 * @param name
	 *            the component name
	 * @param type
	 *            the object type
	 * @param <T>
	 *            the object type
	 * @return the value or null
	 */
	public <T extends Object> T getValue(String name, Class<T> type) {
		return Cast.cast(getValue(name), type);
	}

	/**
	 * sets the value for an individual component
	 * 
	 * @param name
	 *            the component name
	 * @param value
	 *            the value
	 */
	@SuppressWarnings("unchecked")
	public void setValue(String name, Object value) {
		// A "#" name is silently ignored.
		if ((name != null) && name.trim().startsWith("#")) {
			return;
		}
		Component component = getComponent(name);
		Accessor<Component, Object> accessor = getAccessor((Class<Component>) component
				.getClass());
		accessor.setValue(component, value);
	}

	/**
	 * sets the values into a container
	 * 
	 * @param values
	 *            the values map
	 * @param component
	 *            the container
	 */
	public void setValues(Map<String, Object> values, Container component) {
		setValues(values, component, null, null);
	}

	/**
	 * sets the values into a container
	 * 
	 * @param values
	 *            the values map
	 * @param component
	 *            the container
	 * @param prefix
	 *            the prefix
	 * @param keys
	 *            the list of keys
	 */
	@SuppressWarnings("unchecked")
	private void setValues(Map<String, Object> values, Container component,
			String prefix, Set<String> keys) {

		// A FormManagerI receives the full map, with no prefix or key filter applied.
		if (!ignoreFormManager && (component instanceof FormManagerI)) {
			// handle FormManagerObject
			((FormManagerI) component).setValues(values);
			return;
		}

		// get name
		String name = component.getName();

		// component has name
		if (name != null) {
			// trim name
			name = name.trim();
			// Disabled components are written too, unlike in getValues.
			if ((name.length() > 0) && !name.startsWith("#")) {
				// name
				if ((keys == null) || (keys.size() == 0) || keys.contains(name)) {

					// set value
					Accessor<Component, Object> accessor = getAccessor((Class<Component>) (Class<?>) component
							.getClass());
					if (accessor != null) {
						// get value
						Object val = getValue(values, name, prefix);
						// set value
						accessor.setValue(component, val);

						// put value
						values.put(name, val);

						if (prefix != null) {
							values.put(prefix + name, val);
						}
						// Components that have an accessor end here, so their children are never
						// written. A named container without an accessor falls through to its
						// children with prefix name + ".".
						return;
					}
				}
				// set prefix
				String chprefix = ((prefix != null) ? prefix : "") + name + ".";
				// get children and proceed if it is no spinner
				if (!(component instanceof JSpinner)) {
					// A JSpinner's internal children are never visited, even when the spinner
					// itself was skipped because of the key filter or a "#" name.
					for (Component ch : component.getComponents()) {
						if (!ignoreFormManager && (ch instanceof FormManagerI)) {
							// handle FormManagerObject
							((FormManagerI) ch).setValues(values);
						} else if (ch instanceof JComponent) {
							setValues(values, (JComponent) ch, chprefix, keys);
						}
					}
				}
			}
			// component has no name
			else {
				// set prefix
				String chprefix = (prefix != null) ? prefix : null;
				// get children and proceed
				if (!(component instanceof JSpinner)) {
					for (Component ch : component.getComponents()) {
						if (!ignoreFormManager && (ch instanceof FormManagerI)) {
							// handle FormManagerObject
							((FormManagerI) ch).setValues(values);
						} else if (ch instanceof JComponent) {
							setValues(values, (JComponent) ch, chprefix, keys);
						}
					}
				}
			}
		}
		// component has no name
		else {
			// set prefix
			String chprefix = (prefix != null) ? prefix : null;
			// get children and proceed
			if (!(component instanceof JSpinner)) {
				for (Component ch : component.getComponents()) {
					if (!ignoreFormManager && (ch instanceof FormManagerI)) {
						// handle FormManagerObject
						((FormManagerI) ch).setValues(values);
					} else if (ch instanceof JComponent) {
						setValues(values, (JComponent) ch, chprefix, keys);
					}
				}
			}
		}
	}

	/**
	 * sets values into internal container
	 * 
	 * @param values
	 *            the values map
	 */
	public void setValues(Map<String, Object> values) {
		setValues(values, container, null, null);
	}

	/**
	 * validates a container
	 * 
	 * @param component
	 *            the component
	 * @throws Exception
	 *             if a data error happens
	 */
	public void validate(Container component) throws Exception {
		// A Validator validates itself and its children are not searched. Otherwise direct
		// Validator children are validated and other containers are recursed. The first exception
		// stops validation.
		if (component == null) {
			return;
		}
		// handle component
		if (component instanceof Validator) {
			((Validator) component).validateSettings();
		}
		// handle subcomponents
		else {
			Component[] children = component.getComponents();
			for (Component child : children) {
				if (child instanceof Validator) {
					((Validator) child).validateSettings();
				} else if (child instanceof Container) {
					validate((Container) child);
				}
			}
		}

	}

	/**
	 * validates internal container or the own component id it is a Validator
	 * object
	 * 
	 * @throws Exception
	 *             if a data error happens
	 */
	public final void validate() throws Exception {
		validate(container);
	}

	/**
	 * sets the values into the internal container
	 * 
	 * @param values
	 *            the value set
	 * @param keys
	 *            the keys whose values are changed
	 */
	public void setValue(Map<String, Object> values, String... keys) {
		if (values == null) {
			throw new IllegalArgumentException("Values argument is required");
		}
		if ((keys == null) || (keys.length == 0)) {
			throw new IllegalArgumentException(
					"At least one key argument is required");
		}

		// compose the key set
		Set<String> keySet = new HashSet<String>(keys.length * 2) {
			// Lookups are trimmed and lower-cased, the same as the stored keys. A component named
			// "CITY " therefore matches the key " City".
			@Override
			public boolean contains(Object key) {
				if (key instanceof String) {
					key = key.toString().trim().toLowerCase();
				}
				return super.contains(key);
			}
		};
		for (String k : keys) {
			// Keys are normalized the same way as lookups. A null key is kept as null.
			keySet.add((k != null) ? k.trim().toLowerCase() : null);
		}

		// set values
		setValues(values, container, null, keySet);
	}

	/*-------------------------------------------------------------------------
	 *
	 * default implementations
	 *
	 *-----------------------------------------------------------------------*/

	@SuppressWarnings("unchecked")
	@Override
	public Accessor<Component, Object> getAccessor(
			Class<Component> componentClass) {
		// An exact class match wins first, so JPasswordField gets its own accessor, not the
		// TextAccessor inherited from JTextField. Otherwise the superclass chain is walked and the
		// hit is cached under the requested class. Interfaces are not searched, and null is
		// returned when nothing matches.
		Accessor result = this.accessors.get(componentClass);
		if (result != null) {
			return result;
		}
		@SuppressWarnings("unchecked")
		Class<Component> c = (Class) componentClass.getSuperclass();
		while (c != null) {
			result = this.accessors.get(c);
			if (result != null) {
				this.accessors.put(componentClass, result);
				return result;
			}
			c = (Class<Component>) c.getSuperclass();
		}
		return null;
	}

	@Override
	public JComponent getComponent(String name) {
		// The container's own ComponentMap is asked first. Exceptions and non-JComponent results
		// from it are ignored in favour of the local map and then a tree search.
		if (name == null) {
			throw new IllegalArgumentException("Component name is required");
		}

		// provider component map
		try {
			if (this.container instanceof ComponentMap<?>) {
				Object result = ((ComponentMap<?>) this.container)
						.getComponent(name);
				if (result instanceof JComponent) {
					return (JComponent) result;
				}
			}
		} catch (Exception e) {
			// fall back to the own component map
		}

		// lowercase component name
		name = name.trim().toLowerCase();
		if (name.length() == 0) {
			throw new IllegalArgumentException(
					"Component name is invalid - name must at leat have one character");
		}

		// find in map
		Component result = components.get(name);
		if (result instanceof JComponent) {
			return (JComponent) result;
		}

		// key present but not value -> not a Swing component
		if (result != null) {
			throw new IllegalArgumentException("Component \"" + name
					+ "\" is not a Swing component");
		}

		// find in container
		result = findComponent(name);
		if (result instanceof JComponent) {
			// add component
			register(result, name);
			// return result
			return (JComponent) result;
		}
		else if (result != null) {
			throw new IllegalArgumentException("Component \"" + name
					+ "\" is not a Swing component");
		} else {
			throw new IllegalArgumentException("Component \"" + name
					+ "\" not found");
		}
	}

	@Override
	public int getComponentCount() {
		// A component registered under several names is counted once.
		Set<Component> tmp = new HashSet<Component>();
		tmp.addAll(components.values());
		return tmp.size();
	}

	@Override
	public Set<Map.Entry<String, Component>> getComponents() {
		// The entry set is returned as the map provides it, without copying.
		return components.entrySet();
	}

	/*-------------------------------------------------------------------------
	 *
	 * methods for initialization
	 *
	 *-----------------------------------------------------------------------*/

	/**
	 * returns a JComponentBuilder instance. The current instance is assigned as
	 * component factory.
	 * 
	 * @param container
	 *            the container component for which the child components are
	 *            configured
	 * @return a JComponentBuilder instance
	 */
	public com.jalvelio.util.gui.guimanager.JComponentBuilder<JComponent> build(
			JComponent container) {
		return new com.jalvelio.util.gui.guimanager.JComponentBuilder<JComponent>(
				this, container);
	}

	/*-------------------------------------------------------------------------
	 *
	 * listener
	 *
	 *-----------------------------------------------------------------------*/

	public void addRule(String componentName, final Rule rule) {
		JComponent component = getComponent(componentName);
		@SuppressWarnings("rawtypes")
		Accessor accessor = getAccessor((Class<Component>) (Class<?>) component.getClass());
		accessor.addChangeListener(component,
				new ChangeListener() {
					@Override
					public void valueChanged(ChangeEvent event) {
						// The rule ignores the event and runs on every change of the component.
						rule.apply();
					}
				});
	}

	public void addRule(Component component, final Rule rule) {
		@SuppressWarnings("rawtypes")
		Accessor accessor = getAccessor((Class<Component>) component.getClass());
		accessor.addChangeListener(component,
				new ChangeListener() {
					@Override
					public void valueChanged(ChangeEvent event) {
						rule.apply();
					}
				});
	}

	/**
	 * recursively finds all ChangeListeners for all subcomponents
	 * 
	 * @param result
	 *            the map with all results
	 * @param parentComponent
	 *            the parent component
	 */
	@SuppressWarnings("unchecked")
	private void getComponentListeners(
			Map<Component, List<ChangeListener<Component, Object>>> result,
			JComponent parentComponent) {
		// get accessor
		try {
			Accessor<Component, Object> accessor = getAccessor((Class<Component>) (Class<?>) parentComponent
					.getClass());
			ChangeListener<Component, Object>[] listeners = (accessor != null) ? accessor
					.getChangeListeners(parentComponent) : null;
			// add listeners
			if ((listeners != null) && (listeners.length > 0)) {
				// get
				List<ChangeListener<Component, Object>> existing = result
						.get(parentComponent);
				// ensure
				if (existing == null) {
					existing = new ArrayList<ChangeListener<Component, Object>>(
							listeners.length);
					result.put(parentComponent, existing);
				}
				// add
				for (ChangeListener<Component, Object> listener : listeners) {
					existing.add(listener);
				}
			}
		}
		// no accessor
		catch (IllegalArgumentException e) {
			// nothing to do
		}
		// recursively proceed to children
		for (Component child : parentComponent.getComponents()) {
			// Non-JComponent children are logged and their subtrees are not searched.
			if (child instanceof JComponent) {
				getComponentListeners(result, (JComponent) child);
			} else {
				Logger.getLogger(GuiManager.class).error(
						"Invalid component found in Swing container: "
								+ toString(child));
			}
		}
	}

	/**
	 * finds all ChangeListeners for all subcomponents
	 * 
	 * @param parentComponent
	 *            the parent component
	 * @return map of ChangeListeners
	 */
	public Map<Component, List<ChangeListener<Component, Object>>> getComponentListeners(
			JComponent parentComponent) {
		// Insertion order is the pre-order traversal, so initializeChangeListeners fires parents
		// before children.
		Map<Component, List<ChangeListener<Component, Object>>> result = new LinkedHashMap<Component, List<ChangeListener<Component, Object>>>();
		getComponentListeners(result, parentComponent);
		return result;
	}

	/**
	 * initialization function that calls the handlers for all change event
	 * listeners of all subcomponents
	 * 
	 * @param parentComponent
	 *            the parent component
	 */
	public void initializeChangeListeners(JComponent parentComponent) {
		// get change listeners
		Map<Component, List<ChangeListener<Component, Object>>> listenerMap = getComponentListeners(parentComponent);
		// trivial case
		if ((listenerMap == null) || (listenerMap.size() == 0)) {
			return;
		}
		// for all components
		for (Map.Entry<Component, List<ChangeListener<Component, Object>>> componentListeners : listenerMap
				.entrySet()) {
			// get data
			Component component = componentListeners.getKey();
			// The listeners are a snapshot taken before firing, so listeners added during this
			// round are not called.
			List<ChangeListener<Component, Object>> listeners = componentListeners
					.getValue();
			// trivial case
			if ((listeners == null) || (listeners.size() == 0)) {
				continue;
			}
			// get accessor
			Accessor<Component, Object> accessor = getAccessor((Class<Component>) component
					.getClass());
			// create event
			Object value = accessor.getValue(component);
			// One event carrying the current value is shared by all listeners of a component.
			ChangeEvent<Component, Object> event = new ChangeEvent<Component, Object>(
					this, component, value);
			// fire event to listeners
			for (ChangeListener<Component, Object> listener : listeners) {
				listener.valueChanged(event);
			}
		}
	}

	/*-------------------------------------------------------------------------
	 *
	 * grahics static functions
	 *
	 *-----------------------------------------------------------------------*/

	/**
	 * gets the rectangle of the currently used graphics device.
	 * 
	 * @param point
	 *            the point used to determine the graphics device
	 * @return  the boundary rectangle of the used graphics device
	 */
	public static Rectangle getGraphicsDeviceBounds(Point point) {
		// trivial case
		if (point == null) {
			// With no point, the bounds of the first device are used.
			return getGraphicsDeviceBounds(0);
		}
		// get graphics configuration
		GraphicsConfiguration gc = getGraphicsConfiguration(point);
		// return bounds
		if (gc != null) {
			return gc.getBounds();
		}
		// Used only when there are no screen devices: a rectangle at the origin of at least
		// 640x480, widened to reach the point. For example, point (800, 300) gives 800x480.
		return new Rectangle(Math.max(640, point.x),
				Math.max(480, point.y));
	}

	/**
	 * gets the default graphic configuration including the bounds for a
	 * graphics device.
	 * 
	 * @param point
	 *            the point used to determine the graphics device
	 * @return  the GraphicsConfiguration
	 */
	public static GraphicsConfiguration getGraphicsConfiguration(Point point) {
		// get environment
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// get devices
		GraphicsDevice[] gs = ge.getScreenDevices();
		// no graphics devices: return null
		if ((gs == null) || (gs.length == 0)) {
			// In a headless environment getScreenDevices throws HeadlessException before this
			// check is reached.
			return null;
		}
		// get active graphics device
		for (GraphicsDevice gd : gs) {
			// get configuration
			GraphicsConfiguration gc = gd.getDefaultConfiguration();
			// analyze bounds
			if (gc.getBounds().contains(point)) {
				// The first device whose bounds contain the point wins. A point outside every
				// screen falls back to the first device.
				return gc;
			}
		}
		// the first graphics device is the default one
		return gs[0].getDefaultConfiguration();
	}
	
	/**
	 * gets the rectangle of the currently used graphics device.
	 * 
	 * @param device
	 *            the graphics device number
	 * @return  the boundary rectangle of the used graphics device
	 */
	public static Rectangle getGraphicsDeviceBounds(int device) {
		// get graphics configuration
		GraphicsConfiguration gc = getGraphicsConfiguration(device);
		// return bounds
		if (gc != null) {
			return gc.getBounds();
		}
		// Fallback when no device is available.
		return new Rectangle(640, 480);
	}

	/**
	 * gets the default graphic configuration including the bounds for a
	 * graphics device.
	 * 
	 * @param device
	 *            the graphics device number
	 * @return  the GraphicsConfiguration
	 */
	public static GraphicsConfiguration getGraphicsConfiguration(int device) {
		// get environment
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// get devices
		GraphicsDevice[] gs = ge.getScreenDevices();
		// no graphics devices: return null
		if ((gs == null) || (gs.length == 0)) {
			System.err.println(GuiManager.class.getName()
					+ ".getGraphicsConfiguration(int): no graphics devics found");
			return null;
		}
		// device out of bounds - reset
		if (device >= gs.length) {
			device = 0;
			System.err
					.println(GuiManager.class.getName()
							+ ".getGraphicsConfiguration(int): device number out of bounds ("
							+ device + ")");
		}
		return (device < gs.length) ? gs[device].getDefaultConfiguration() : null;
	}
	
	/**
	 * gets the number of graphics devices.
	 * 
	 * @return the number of graphics devices (0 indicates an error)
	 */
	public static int getGraphicsDeviceCount() {
		// get environment
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// get devices
		GraphicsDevice[] gs = ge.getScreenDevices();
		// no graphics devices: return 0
		return (gs != null) ? gs.length : 0;
	}

	/*-------------------------------------------------------------------------
	 *
	 * debugging utils
	 *
	 *-----------------------------------------------------------------------*/

	private static String formatComponentName(Component component) {
		// For example, "javax.swing.JPanel[main]". The name is added only when StringUtils.hasText
		// accepts it.
		StringBuilder result = new StringBuilder(component.getClass().getName());
		String name = component.getName();
		if (StringUtils.hasText(name)) {
			result.append("[");
			result.append(name);
			result.append("]");
		}
		return result.toString();
	}

	/**
	 * Only reports to stderr and never throws. Every offending component is printed with its
	 * ancestor chain, and non-JComponent containers are still descended into.
	 */
	public static void checkSwingComponent(Component component) {
		if (!(component instanceof JComponent)) {
			System.err.println("Component " + formatComponentName(component)
					+ " not instance of "
					+ JComponent.class.getSimpleName());
			Component parent = component.getParent();
			while (parent != null) {
				System.err.println("  in " + formatComponentName(parent));
				parent = parent.getParent();
			}
		}
		if (!(component instanceof Container)) {
			return;
		}
		Container container = (Container) component;
		for (Component child : container.getComponents()) {
			checkSwingComponent(child);
		}
	}
}
