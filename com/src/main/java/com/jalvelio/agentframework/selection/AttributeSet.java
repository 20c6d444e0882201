/*
 * A live view of a node's flag set that reloads its contents from an optional Updator before every
 * read or write and notifies the Updator after every change. Without an Updator it acts as a plain
 * wrapper over the set given to the constructor, which is used directly rather than copied.
 * serialize and parse convert to and from text through NodeFlag.
 */
package com.jalvelio.agentframework.selection;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

public class AttributeSet implements Set<NodeFlag> {
	private final Set<NodeFlag> attribs;
	private Updator updator;

	public AttributeSet(Set<NodeFlag> attribs) { this.attribs = (attribs != null) ? attribs : EnumSet.noneOf(NodeFlag.class); }
	public AttributeSet() { this.attribs = EnumSet.noneOf(NodeFlag.class); }

	public void setUpdator(Updator updator) { this.updator = updator; }

	private Set<NodeFlag> refresh() {
		if (updator != null) {
			// The local set is wiped and refilled each time, so any change made through an earlier
			// reference to attribs is replaced by what the updator returns, and a null result
			// leaves it empty.
			Set<NodeFlag>tmp = updator.refresh(); // reload the current flags from the updator
			attribs.clear();
			if (tmp != null) attribs.addAll(tmp);
		}
		return attribs;
	}

	/**
	 * The value from the underlying set is passed through unchanged, so callers still get the
	 * usual Set result after the updator has been notified.
	 */
	private <T> T update(T someReturnValue) {
		// Notification happens even when the underlying operation changed nothing, for example add
		// of a flag already present.
		if (updator != null) updator.update(this);
		return someReturnValue;
	}

	@Override
	public boolean add(NodeFlag o) { return update(refresh().add(o)); }

	@Override
	public boolean addAll(Collection<? extends NodeFlag> c) { return update(refresh().addAll(c)); }

	/**
	 * The updator is told of the change after the set is emptied.
	 */
	@Override
	public void clear() { refresh().clear(); update(null); }

	@Override
	public boolean contains(Object o) { return refresh().contains(o); }

	@Override
	public boolean containsAll(Collection<?> c) { return refresh().containsAll(c); }

	@Override
	public boolean isEmpty() { return refresh().isEmpty(); }

	@Override
	public Iterator<NodeFlag> iterator() { return refresh().iterator(); }

	@Override
	public boolean remove(Object o) { return update(refresh().remove(o)); }

	@Override
	public boolean removeAll(Collection<?> c) { return update(refresh().removeAll(c)); }

	@Override
	public boolean retainAll(Collection<?> c) { return update(refresh().retainAll(c)); }

	@Override
	public int size() { return refresh().size(); }

	@Override
	public Object[] toArray() { return refresh().toArray(); }

	@Override
	public <T> T[] toArray(T[] a) { return refresh().toArray(a); }

	public String serialize() {
		StringBuilder result = new StringBuilder();
		NodeFlag.stream(refresh(), result);
		return result.toString();
	}

	public static AttributeSet parse(String text) { return new AttributeSet(NodeFlag.parse(text)); }

	public static interface Updator {

		AttributeSet refresh();

		/** Notify the target that the given AttributeSet has been changed. */
		void update(AttributeSet set);
	}
}
