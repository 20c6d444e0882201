/*
 * Wraps one Swing component in a fluent builder tied to a GuiManager. Setters change the wrapped
 * component and return the same builder. Adders put a new child into it and return a builder for
 * that child, which remembers this builder as its parent, so a chain can walk down and back up a
 * tree of containers. setName, setValue and addRule all go through the shared manager, so a
 * component that rules or value exchange look up by name needs setName.
 */
package com.jalvelio.util.gui.guimanager;

import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.NumberTextField;
import com.jalvelio.util.gui.WarningLabel;
import com.jalvelio.util.gui.xuml.controls.Accessor;
import com.jalvelio.util.invoke.constructs.OutParam;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Lays out a form in chained calls. A builder wraps one component: its setters return the same
 * builder, and its adders put a new child into the component and return the child's builder, whose
 * {@link #getParent()} leads back. Names given through {@link #setName(String)} are registered
 * with the GuiManager, so rules and values can find the components by name. Texts given as keys
 * are translated.
 * <pre>
 * new JComponentBuilder&lt;JPanel&gt;(manager, panel).setLayout(new MigLayout())
 *     .addLabel("Name_key", "").getParent()
 *     .addTextField("name", "wrap");
 * </pre>
 * The constraints of the adders are those of the container's layout: a MigLayout string, a
 * BorderLayout position, or GridBagConstraints.
 */
public class JComponentBuilder<T extends JComponent> {

	/**
	 * Shared by every builder in one chain, because the adders pass it on to each child builder.
	 */
	private final GuiManager manager;
	private final T component;
	/** builder of the container, null for the outermost builder */
	private final JComponentBuilder<? extends JComponent> parent;

	public JComponentBuilder(GuiManager manager, T component) {
		this(manager, component, null);
	}

	/**
	 * Only the adders create builders with a parent, and that parent is always the builder of the
	 * container.
	 */
	private JComponentBuilder(GuiManager manager, T component, JComponentBuilder<? extends JComponent> parent) {
		this.manager = manager;
		this.component = component;
		this.parent = parent;
	}

	public T getComponent() {
		return component;
	}

	/**
	 * The builder of the container this component was added to; null for the outermost builder.
	 */
	public JComponentBuilder<? extends JComponent> getParent() {
		return parent;
	}

	/*-------------------------------------------------------------------------
	 *
	 * setters
	 *
	 *-----------------------------------------------------------------------*/

	public JComponentBuilder<T> setLayout(LayoutManager layout) {
		component.setLayout(layout);
		return this;
	}

	public JComponentBuilder<T> setBorderLayout() {
		return setLayout(new BorderLayout());
	}

	public JComponentBuilder<T> setGridBagLayout() {
		return setLayout(new GridBagLayout());
	}

	public JComponentBuilder<T> setBorder(Border border) {
		component.setBorder(border);
		return this;
	}

	public JComponentBuilder<T> setEmptyBorder(int top, int left, int bottom, int right) {
		return setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
	}

	/**
	 * Names the component and registers it with the GuiManager under that name.
	 */
	public JComponentBuilder<T> setName(String name) {
		component.setName(name);
		// The component gets its name before it is registered, so it already carries the name when
		// the manager receives it.
		manager.register(component, name);
		return this;
	}

	public JComponentBuilder<T> setEnabled(boolean enabled) {
		component.setEnabled(enabled);
		return this;
	}

	/**
	 * @param key resource key of the tool tip text
	 */
	public JComponentBuilder<T> setToolTipText(String key) {
		component.setToolTipText(Shortcuts.$S(key));
		return this;
	}

	/**
	 * Sets the mnemonic of a button, or the displayed mnemonic of a label; other components are
	 * left alone.
	 */
	public JComponentBuilder<T> setMnemonic(int mnemonic) {
		if (component instanceof AbstractButton) {
			((AbstractButton) component).setMnemonic(mnemonic);
		} else if (component instanceof JLabel) {
			((JLabel) component).setDisplayedMnemonic(mnemonic);
		}
		return this;
	}

	/**
	 * Sets the value through the GuiManager's accessor for the component's class.
	 */
	@SuppressWarnings("unchecked")
	public JComponentBuilder<T> setValue(Object value) {
		// The accessor is chosen by the component's runtime class; the double cast only satisfies
		// the generic signature of getAccessor.
		Accessor<Component, Object> accessor = manager.getAccessor((Class<Component>) (Class<?>) component.getClass());
		accessor.setValue(component, value);
		return this;
	}

	/**
	 * Adds a button (radio button, check box...) to the group.
	 */
	public JComponentBuilder<T> setButtonGroup(ButtonGroup group) {
		// The component must be an AbstractButton; otherwise the cast throws ClassCastException.
		group.add((AbstractButton) component);
		return this;
	}

	/**
	 * The rule is applied whenever the component's value changes.
	 */
	public JComponentBuilder<T> addRule(Rule rule) {
		// Hands the rule and its component to the manager; the builder keeps no copy.
		manager.addRule(component, rule);
		return this;
	}

	/**
	 * Hands the component out of the chain.
	 */
	public JComponentBuilder<T> bindCmp(OutParam<? super T> out) {
		// Lets the caller keep a reference to a component created inside a chain, such as the
		// field from addTextField, without breaking the chain.
		out.set(component);
		return this;
	}

	/*-------------------------------------------------------------------------
	 *
	 * adders
	 *
	 *-----------------------------------------------------------------------*/

	/**
	 * Adds a child component with the given layout constraints and returns its builder.
	 */
	public <C extends JComponent> JComponentBuilder<C> add(C child, Object constraints) {
		component.add(child, constraints);
		// The child is added before its builder exists; the new builder's parent is this builder,
		// so getParent leads back here.
		return new JComponentBuilder<C>(manager, child, this);
	}

	public JComponentBuilder<JPanel> addPanelNoBorder(Object constraints) {
		JPanel panel = new JPanel();
		// Zero-inset empty border.
		panel.setBorder(BorderFactory.createEmptyBorder());
		return add(panel, constraints);
	}

	public JComponentBuilder<JCheckBox> addCheckBox(String name, String textKey, Object constraints) {
		// Check boxes are always named and so registered with the manager; radio buttons and
		// buttons from the next adders are not, unless setName is called on their builders.
		return add(new JCheckBox(Shortcuts.$S(textKey)), constraints).setName(name);
	}

	public JComponentBuilder<JRadioButton> addRadioButton(String textKey, Object constraints) {
		return add(new JRadioButton(Shortcuts.$S(textKey)), constraints);
	}

	public JComponentBuilder<JButton> addButton(String textKey, Object constraints) {
		return add(new JButton(Shortcuts.$S(textKey)), constraints);
	}

	/**
	 * Adds a label showing the text of the resource key.
	 */
	public JComponentBuilder<JLabel> addLabel(String textKey, Object constraints) {
		return add(new JLabel(Shortcuts.$S(textKey)), constraints);
	}

	/**
	 * Adds a label showing the text as given.
	 */
	public JComponentBuilder<JLabel> addStaticLabel(String text, Object constraints) {
		return add(new JLabel(text), constraints);
	}

	public JComponentBuilder<JTextField> addTextField(String name, Object constraints) {
		// Always named and registered, whereas addPasswordField skips naming for a null name and
		// addNumberField never names its field.
		return add(new JTextField(), constraints).setName(name);
	}

	/**
	 * @param name the name, or null to leave the field unnamed
	 */
	public JComponentBuilder<JPasswordField> addPasswordField(String name, Object constraints) {
		JComponentBuilder<JPasswordField> result = add(new JPasswordField(), constraints);
		if (name != null) {
			result.setName(name);
		}
		return result;
	}

	public JComponentBuilder<NumberTextField> addNumberField(Object constraints) {
		return add(new NumberTextField(), constraints);
	}

	/**
	 * Adds a warning label showing the text of the resource key.
	 */
	public JComponentBuilder<WarningLabel> addWarningPanel(String textKey, Object constraints) {
		// The key goes to WarningLabel unchanged; it is not translated here.
		return add(new WarningLabel(textKey), constraints);
	}

	/**
	 * Adds the child inside a scroll pane of the given preferred size, and returns the child's
	 * builder.
	 *
	 * @param unitIncrement scroll distance of one step of the vertical scroll bar
	 * @param horizontalPolicy one of JScrollPane's HORIZONTAL_SCROLLBAR_ constants
	 */
	public <C extends JComponent> JComponentBuilder<C> addInScrollPane(C child, Object constraints, Dimension size,
			int unitIncrement, int horizontalPolicy) {
		JScrollPane scrollPane = new JScrollPane(child);
		scrollPane.setPreferredSize(size);
		scrollPane.getVerticalScrollBar().setUnitIncrement(unitIncrement);
		scrollPane.setHorizontalScrollBarPolicy(horizontalPolicy);
		// Only the scroll pane goes into this component. The returned builder wraps the child with
		// this builder as its parent, so getParent skips the scroll pane, which gets no builder
		// and no name.
		component.add(scrollPane, constraints);
		return new JComponentBuilder<C>(manager, child, this);
	}
}
