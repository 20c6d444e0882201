package com.jalvelio.util.gui;

import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.OutParam;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.reflect.ClassHierarchyIterator;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Do as jQuery does, but in Swing.<br>
 * Start with $Q, then use methods like find(...), parent(...), addTag(), addActionListener(),
 * addTextChangeListener(), monitorTextChanges()... on the query result.
 */
public class SwingQuery implements Iterable<Component> {

	/**
	 * List of query matches
	 */
	private List<Component> queryMatches;
	/**
	 * The logger category is the simple class name.
	 */
	private Logger logger = Logger.getLogger(SwingQuery.class.getSimpleName());

	/**
	 * Create a Query from a Swing component
	 */
	public static SwingQuery $Q(Component c) {
		return new SwingQuery(c);
	}

	/**
	 * Create a Query from a Swing component and an expression
	 */
	public static SwingQuery $Q(Container root, String s) {
		return new SwingQuery(root, s);
	}

	/**
	 * Scan for - comma separated - matches in the component hierarchy.
	 * 
	 * Supported expression patterns:
	 * .tag Gives all children containing the supplied CSS tag
	 * #name Gives the first child with the supplied name
	 * classname Gives all children of type className
	 * * All children
	 * :named All named children
	 * 
	 * @param parent Root Container to scan
	 * @param expression Comma separated expressions
	 */
	private SwingQuery(Container parent, final String expression) {

		// Sub-expressions run in order and append their matches, so a component matching two of
		// them is listed twice.
		queryMatches = new ArrayList<Component>();

		// A null expression yields an empty result. find and parent use this for no match.
		if (expression == null) return;

		for (String subExpression : expression.split(",")) {

			subExpression = subExpression.trim();

			if (subExpression.startsWith(".")) {

				for (Component childComp : GuiComponentTree.createComponentItr(parent)) {
					// Wraps each candidate to reuse hasTag. This may turn a String "tags" property
					// into a Set as a side effect.
					if ($Q(childComp).hasTag(subExpression.substring(1))) {
						queryMatches.add(childComp);
					}
				}

			} else {

				if (subExpression.startsWith("#")) {
					String name = subExpression.substring(1);
					for (Component childComp : GuiComponentTree.createNamedComponentItr(parent)) {
						if (childComp.getName().equals(name)) {
							queryMatches.add(childComp);
							// Only the first component with that name, in iterator order, is kept.
							break; // stop at the first match
						}
					}
				} else {

					// Any sub-expression starting with "*" matches every component.
					if (subExpression.startsWith("*")) {

						for (Component childComp : GuiComponentTree.createComponentItr(parent)) {
							queryMatches.add(childComp);
						}

					} else if (subExpression.startsWith(":")) {

						// Only ":named" is recognised; any other ":" form adds nothing.
						if (subExpression.equals(":named")) {

							for (Component childComp : GuiComponentTree.createNamedComponentItr(parent)) {
								queryMatches.add(childComp);
							}

						}

					} else {

						for (Component childComp : GuiComponentTree.createComponentItr(parent)) {
							// Matches the simple class name, ignoring case, on the class or any
							// class from ClassHierarchyIterator.
							if (classNameFoundOn(subExpression, childComp)) {
								queryMatches.add(childComp);
							}
						}

					}
				}
			}
		}
	}

	public SwingQuery(Component c) {
		// The result always holds exactly this one component.
		queryMatches = new ArrayList<Component>(1);
		queryMatches.add(c);
	}

	/**
	 * Perform the supplied operation on the whole query result
	 * 
	 * @param operation Operation on each of the query matches
	 * @return This SwingQuery object
	 */
	public SwingQuery each(Operation<Component> operation) {
		if (operation != null) {
			for (Component c : queryMatches) {
				operation.perform(c);
			}
		}
		return this;
	}

	/**
	 * Perform the supplied operation on the whole query result that matches the requested class
	 * 
	 * @param cl The class that the query result should match
	 * @param operation Operation on each of the query matches if they match the requested class
	 * @return This SwingQuery object
	 */
	public <T extends Component> SwingQuery each(Class<T> cl, Operation<T> operation) {
		if (operation != null) {
			for (Component c : queryMatches) {
				// Matches of the class or a subclass are passed on; others are skipped silently.
				if (cl.isAssignableFrom(c.getClass())) {
					operation.perform(cl.cast(c));
				}
			}
		}
		return this;
	}

	/**
	 * Perform the supplied operation on the first match of the query result
	 * 
	 * @param operation Operation on the first query match
	 * @return This SwingQuery object
	 */
	public SwingQuery first(Operation<Component> operation) {
		if (operation != null && queryMatches.size() > 0) {
			operation.perform(queryMatches.get(0));
		}
		return this;
	}

	/**
	 * Get the first match of the query result
	 * 
	 * @return The first match of the query result
	 */
	public Component first() {
		if (queryMatches.size() > 0) {
			return queryMatches.get(0);
		}
		return null;
	}

	/**
	 * Get the first match of the query result of specific type
	 * 
	 * @param type The expected type of the first element
	 * @return The first match of the query result matching the specified type
	 */
	public <T> T first(Class<T> type) {
		// Returns the first match assignable to type, which may be an interface, or null.
		for (Component c : queryMatches) {
			if (type.isAssignableFrom(c.getClass())) {
				return type.cast(c);
			}
		}
		return null;
	}

	/**
	 * Perform a query for the given expression in the scope of the first container in the result of the
	 * last query
	 * 
	 * @param expression The query to perform
	 * @return A new SwingQuery containing the result of the query
	 */
	public SwingQuery find(String expression) {
		// Searches only the first match that is a Container and ignores later matches. With no
		// container the result is empty.
		for (Component c : queryMatches) {
			if (c instanceof Container) {
				return new SwingQuery((Container)c, expression);
			}
		}
		return new SwingQuery(new JPanel(), null);
	}

	/**
	 * Scan for the parent element that matches the specified expression.<br>
	 * Works only on the known simple name of the class.<br>
	 * A queryable parent scans for this in the superclass hierarchy.
	 * 
	 * @param expression A simple class name to scan for
	 * @return A new SwingQuery containing the result of the query, which is the parent element
	 * matching the expression
	 */
	public SwingQuery parent(String expression) {
		Container p;
		for (Component c : queryMatches) {
			if (c instanceof Container) {
				p = c.getParent();
				// Walks upward from the first Container match only.
				while (p != null) {
					if (classNameFoundOn(expression, p)) {
						// Also appends the found parent to this query's own matches. The return
						// below ends the loop before the grown list is iterated again.
						queryMatches.add(p);
						break;
					}
					p = p.getParent();
				}
				// p is null here when no ancestor matched, giving an empty query.
				return p != null ? new SwingQuery(p) : new SwingQuery(new JPanel(), null);
			}
		}
		return new SwingQuery(new JPanel(), null);
	}

	/**
	 * Add an ActionListener to all components that allows it.
	 * Continues silently on others.
	 * 
	 * @param a The action listener to add
	 * @return This SwingQuery
	 */
	public SwingQuery addActionListener(final ActionListener a){
		if (a == null) return this;
		return each(new Operation<Component>() {
			/**
			 * Add the action listener to the given component using reflection with the method addActionListener
			 */
			@Override
			public void perform(Component input) {
				try {
					// getMethod sees only public methods, inherited ones included. Components
					// without addActionListener(ActionListener) throw here, and the exception is
					// swallowed.
					Method m = input.getClass().getMethod("addActionListener", new Class<?>[] { ActionListener.class });
					m.invoke(input, a);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Add an ItemListener to all components that allows it.
	 * Continues silently on others.
	 * 
	 * @param l The item listener to add
	 * @return This SwingQuery
	 */
	public SwingQuery addItemListener(final ItemListener l){
		if (l == null) return this;
		return each(new Operation<Component>() {
			/**
			 * Add the item listener to the given component using reflection with the method addItemListener
			 */
			@Override
			public void perform(Component input) {
				try {
					// Same reflective lookup as addActionListener; components without the method
					// are skipped.
					Method m = input.getClass().getMethod("addItemListener", new Class<?>[] { ItemListener.class });
					m.invoke(input, l);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Add a ChangeListener to all components that allows it.
	 * Continues silently on others.
	 * 
	 * @param l The change listener to add
	 * @return This SwingQuery
	 */
	public SwingQuery addChangeListener(final ChangeListener l){
		if (l == null) return this;
		return each(new Operation<Component>() {
			/**
			 * Add the change listener to the given component using reflection with the method addChangeListener
			 */
			@Override
			public void perform(Component input) {
				try {
					// Same reflective lookup as addActionListener; components without the method
					// are skipped.
					Method m = input.getClass().getMethod("addChangeListener", new Class<?>[] { ChangeListener.class });
					m.invoke(input, l);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Add a text change listener to all components that allows it.
	 * Continues silently on others.
	 * 
	 * @param listener The text change listener to add
	 * @return This SwingQuery
	 */
	public SwingQuery addTextChangeListener(final Operation<DocumentEvent> listener){
		if (listener == null) return this;
		return each(JTextComponent.class, new Operation<JTextComponent>() {
			@Override
			public void perform(JTextComponent input) {
				try {
					// The listener is attached to the current document only, so a later
					// setDocument leaves it on the old one.
					input.getDocument().addDocumentListener(new DocumentListener() {
						@Override
						public void insertUpdate(DocumentEvent e) {
							// All three kinds of document change go to the same operation.
							listener.perform(e);
						}

						@Override
						public void removeUpdate(DocumentEvent e) {
							listener.perform(e);
						}

						@Override
						public void changedUpdate(DocumentEvent e) {
							listener.perform(e);
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Add a text change listener to all components that allows it.
	 * The listener monitors for example size and type validation on the text
	 * It also uses validators that are set as client properties via putClientProperty().
	 * This works:
	 * <pre>
	 * tc.putClientProperty("min", 5);
	 * tc.putClientProperty("max", 10);
	 * tc.putClientProperty("validator", new Transform&ltString, Integer&gt() {
	 *     public Integer transform(String input) {
	 *         // Validate input here. Zero (0) means it's OK
	 *         return 0;
	 *     }
	 * });
	 * </pre>
	 * 
	 * @param monitorCallback The text change listener to add.<br>
	 * true if all is OK.
	 * @return This SwingQuery
	 */
	public SwingQuery monitorTextChanges(final Operation<Boolean> monitorCallback){
		if (monitorCallback == null) return this;
		addTextChangeListener(new Operation<DocumentEvent>() {
			@Override
			public void perform(DocumentEvent input) {
				// Any edit revalidates every text component in this query, not just the edited
				// one. The callback gets the combined result.
				monitorCallback.perform(validateText());
			}
		});
		return this;
	}

	/**
	 * A textfield can be marked as "required" through the HTML-like CSS notation with one or more
	 * tags. If the text field contains the "required" tag it will not validate if empty.<br>
	 * It is possible to use the properties "min" and "max" if the text field has that as
	 * client properties. Both values should be of Integer wrapper type.<br>
	 * A more advanced and powerful way of validating text uses a validator scripted as an object
	 * implementing the Transform-interface (Transform&ltString,Integer&gt).<br>
	 * 
	 * @return true if the texts were validated successfully.
	 */
	public boolean validateText() {
		final OutParam<Boolean> isOk = new OutParam<Boolean>();
		// Starts true; any failing field sets it false, and it never returns to true.
		isOk.set(true);
		each(JTextComponent.class, new Operation<JTextComponent>() {
			@Override
			public void perform(JTextComponent tc) {
				try {
					Document doc = tc.getDocument();
					int docLen = doc.getLength();
					boolean required = $Q(tc).hasTag("required");
					// An empty field fails only when tagged "required". Empty fields skip min, max
					// and validator.
					if (required && docLen == 0) {
						isOk.set(false);
					} else if (docLen > 0) {
						// Minimum
						Object min = tc.getClientProperty("min");
						if (min instanceof Integer) {
							// Limits count document characters. min 5 with max 10 accepts lengths
							// 5 to 10.
							if (docLen < (Integer)min) isOk.set(false);
						}
						// Maximum
						Object max = tc.getClientProperty("max");
						if (max instanceof Integer) {
							if (docLen > (Integer)max) isOk.set(false);
						}
						// Validator
						Object validator = tc.getClientProperty("validator");
						if (validator instanceof Transform) {
							try {
								Object result = ((Transform<String, Integer>)validator).transform(tc.getText());
								if (result instanceof Integer) {
									// Only an Integer other than 0 fails. A non-Integer result, or
									// an exception, leaves the field counted as valid.
									if ((Integer)result != 0) isOk.set(false);
								}
							} catch (Exception e) {
								logger.error("Error monitoring text changes. Calling validator failed.", e);
							}
						}
					}
				} catch (Exception e) {
					// The error is logged and the field is not counted as failed.
					logger.error("Error monitoring text changes.", e);
				}
			}
		});
		return isOk.get();
	}

	/**
	 * An iterator for iterating over the result of a query
	 */
	public Iterator<Component> iterator() {
		return queryMatches.iterator();
	}

	/**
	 * Get a specific query component result
	 * 
	 * @param index Component index
	 * @return Query result component
	 */
	public Component componentAt(int index) {
		return queryMatches.get(index);
	}

	/*
	 * ###############################################
	 * Here comes methods specific to the CSS tags
	 * or how to deal with the component "tags" property
	 * ###############################################
	 */

	/**
	 * If the client property "tags" is set to a set of strings (Set<String>) it uses this for CSS tags.
	 * If however the client property "tags" is set to a string (String) containing tags separated by spaces
	 * it uses this for CSS tags but converts the string to a set of strings.
	 * 
	 * @param tag A single CSS tag
	 * @return true if at least one of the elements in the query result matches the supplied tag
	 */
	@SuppressWarnings("unchecked")
	public boolean hasTag(String tag) {

		if (tag == null) return false;

		for (Component c : queryMatches) {
			if (c instanceof JComponent) {
				JComponent j = (JComponent)c;
				Object r = j.getClientProperty("tags");
				// "tags" may be a Set<String> or a space-separated String. A String is replaced by
				// a Set on first read.
				if (r instanceof Set<?>) {
					if (((Set<String>)r).contains(tag)) {
						return true;
					}
				} else if (r instanceof String) {
					Set<String> tags = replaceWithSetBasedTags(j, (String)r);
					if (tags.contains(tag)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Convert a tag string to a set of tags
	 * 
	 * @param c Component which tag string will be converted to a set of tags
	 * @param tags A tag string separated by spaces
	 * @return A set of tags
	 */
	private Set<String> replaceWithSetBasedTags(JComponent c, String tags) {
		Set<String> set = new HashSet<String>();
		if (tags != null) {
			// Splits on single spaces, so "a  b" also yields an empty tag.
			for (String s : tags.split(" ")) {
				set.add(s);
			}
		}
		// Stores the set back so later tag calls change it in place.
		c.putClientProperty("tags", set);
		return set;
	}

	/**
	 * Add a single CSS tag to the elements in this query result
	 * 
	 * @param tag A CSS tag
	 * @return This SwingQuery
	 */
	@SuppressWarnings("unchecked")
	public SwingQuery addTag(String tag){
		if (tag == null) return this;
		for (Component c : queryMatches) {
			if (c instanceof JComponent) {
				JComponent j = (JComponent)c;
				Object r = j.getClientProperty("tags");
				if (r instanceof Set<?>) {
					((Set<String>)r).add(tag);
				} else if (r == null) {
					// With no property yet, an empty set is created and stored before the tag is
					// added.
					Set<String> tags = replaceWithSetBasedTags(j, null);
					tags.add(tag);
				} else if (r instanceof String) {
					Set<String> tags = replaceWithSetBasedTags(j, (String)r);
					tags.add(tag);
				}
			}				
		}
		return this;
	}

	/**
	 * Remove a single CSS tag from the elements in this query result
	 * 
	 * @param tag A CSS tag
	 * @return This SwingQuery
	 */
	@SuppressWarnings("unchecked")
	public SwingQuery removeTag(String tag) {
		if (tag == null) return this;
		for (Component c : queryMatches) {
			if (c instanceof JComponent) {
				JComponent j = (JComponent)c;
				Object r = j.getClientProperty("tags");
				if (r instanceof Set<?>) {
					((Set<String>)r).remove(tag);
				} else if (r instanceof String) {
					Set<String> tags = replaceWithSetBasedTags(j, (String)r);
					tags.remove(tag);
				}
			}				
		}
		return this;
	}

	/**
	 * Toggle a single CSS tag on the elements in this query result that have a set of tags
	 * 
	 * @param tag A CSS tag
	 * @return This SwingQuery
	 */
	@SuppressWarnings("unchecked")
	public SwingQuery toggleTag(String tag) {
		if (tag == null) return this;
		for (Component c : queryMatches) {
			if (c instanceof JComponent) {
				JComponent j = (JComponent)c;
				Object r = j.getClientProperty("tags");
				// Only components whose tags are already a Set are toggled. String or missing tags
				// are left as they are.
				if (r instanceof Set<?>) {
					if (((Set<String>)r).contains(tag)) {
						((Set<String>)r).remove(tag);
					} else {
						((Set<String>)r).add(tag);
					}
				}
			}				
		}
		return this;
	}

	/*
	 * #######################################################
	 * Component manipulation that creates some rudimentary
	 * MVC behavior.
	 * #######################################################
	 */

	/**
	 * Enable all elements in this query result
	 */
	public void enable() {
		for (Component c : queryMatches) {
			c.setEnabled(true);
		}
	}

	/**
	 * Disable all elements in this query result
	 */
	public void disable() {
		for (Component c : queryMatches) {
			c.setEnabled(false);
		}
	}

	/**
	 * Set the enabled state of all elements in this query result
	 */
	public void setEnabled(boolean val) {
		for (Component c : queryMatches) {
			c.setEnabled(val);
		}
	}

	/**
	 * Set the visibility property of all elements in this query result
	 */
	public void setVisible(boolean val) {
		for (Component c : queryMatches) {
			c.setVisible(val);
		}
	}

	/**
	 * Set the visibility property to true of all elements in this query result
	 */
	public void show() {
		for (Component c : queryMatches) {
			c.setVisible(true);
		}
	}

	/**
	 * Set the visibility property to false of all elements in this query result
	 */
	public void hide() {
		for (Component c : queryMatches) {
			c.setVisible(false);
		}
	}

	/**
	 * Remove the first element from its parent in this query result
	 */
	public void remove() {
		// Only the first match is detached; the others stay where they are.
		if (queryMatches.size() > 0 && queryMatches.get(0).getParent() != null) {
			queryMatches.get(0).getParent().remove(queryMatches.get(0));
		}
	}

	/**
	 * Add a component to the first element in this query result
	 */
	public void add(Component component) {
		// The component goes into the first match only, and only if it is a Container.
		if (queryMatches.size() > 0 && queryMatches.get(0) instanceof Container) {
			((Container)queryMatches.get(0)).add(component);
		}
	}

	public String text() {
		// Returns the text of the first text component, or null if there is none.
		for (Component c : queryMatches) {
			if (c instanceof JTextComponent) {
				return ((JTextComponent)c).getText();
			}
		}
		return null;
	}	

	public void setText(String text) {
		for (Component c : queryMatches) {
			if (c instanceof JTextComponent) {
				((JTextComponent)c).setText(text);
			}
		}
	}	

	public boolean isSelected() {
		// True when every button among the matches is selected, and also when there are no
		// buttons.
		boolean b = true;
		for (Component c : queryMatches) {
			if (c instanceof AbstractButton) {
				if (!((AbstractButton)c).isSelected()) b = false;
			}
		}
		return b;
	}	
	
	public Map<String, String> textValues(){
		final Map<String, String> values = new HashMap<String, String>();
		each(JTextComponent.class, new Operation<JTextComponent>() {
			@Override
			public void perform(JTextComponent input) {
				String name = input.getName();
				// Unnamed fields are skipped. A later field with the same name overwrites an
				// earlier one.
				if (name != null) {
					values.put(name, input.getText());
				}
			}
		});
		return values;
	}

	/**
	 * Check if the object is of a class that implements the specified class name
	 * 
	 * @param name The simple name of a class
	 * @param o The object to check
	 * @return true if the object is of a class that implements the specified class name, otherwise
	 * false
	 */
	private boolean classNameFoundOn(String name, Object o) {
		@SuppressWarnings("unchecked")
		Class<? extends Object> cl = (Class<? extends Object>)o.getClass();
		// Checks the object's own simple name first, then each class from ClassHierarchyIterator,
		// always ignoring case.
		if (cl.getSimpleName().equalsIgnoreCase(name)) return true;
		Iterator<Class<?>> it = new ClassHierarchyIterator(cl);
		while (it.hasNext()) {
			if (it.next().getSimpleName().equalsIgnoreCase(name)) return true;
		}
		return false;
	}

}
