/*
 * Base selection rule that derives inclusive and exclusive variants of itself and gives every rule
 * identity, hashing and text output based on type and name. A subclass supplies its flags, name,
 * definition and matching logic. To flip a rule's mode, getExclusiveRule and getInclusiveRule wrap
 * it in a SelectionRuleProxy that reuses the subclass's matching but reports the opposite flag
 * set. Because proxies hash and compare through their target, a rule and its flipped proxy count
 * as the same rule in hash-based collections.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.text.StringUtils;

import java.util.EnumSet;
import java.util.Set;

public abstract class AbstractSelectionRule implements SelectionRule {

	@Override
	public SelectionRule getExclusiveRule() {
		Set<NodeFlag> flags = getSelectionFlags();
		if (flags.contains(NodeFlag.EXCLUDED)) return this;
		// The rule's flags are copied so that swapping INCLUDED for EXCLUDED never alters the
		// wrapped rule's own set; any other flags, such as USER, carry over unchanged.
		Set<NodeFlag> exflags = EnumSet.copyOf(flags);
		exflags.remove(NodeFlag.INCLUDED);
		exflags.add(NodeFlag.EXCLUDED);
		return new SelectionRuleProxy(this, exflags);
	}

	@Override
	public SelectionRule getInclusiveRule() {
		Set<NodeFlag> flags = getSelectionFlags();
		if (flags.contains(NodeFlag.INCLUDED)) return this;
		Set<NodeFlag> exflags = EnumSet.copyOf(flags);
		exflags.remove(NodeFlag.EXCLUDED);
		exflags.add(NodeFlag.INCLUDED);
		return new SelectionRuleProxy(this, exflags);
	}

	/** Returns a new set of flags preset with USER and either INCLUDED or EXCLUDED */
	public static Set<NodeFlag> getDefaultFlags(boolean excluded) {
		if (excluded) return EnumSet.of(NodeFlag.USER, NodeFlag.EXCLUDED);
		return EnumSet.of(NodeFlag.USER, NodeFlag.INCLUDED);
	}

	@Override
	public String getType() { return getClass().getName(); }

	public boolean isExcluded() { return getSelectionFlags().contains(NodeFlag.EXCLUDED); }
	/**
	 * A rule with neither INCLUDED nor EXCLUDED counts as included here.
	 */
	public boolean isIncluded() { return !isExcluded(); }

	protected String getSectionModeString() { return isExcluded() ? "Exclude" : "Include"; }

	@Override
	public int hashCode() {
		// Flags take no part, so an included rule and its exclusive proxy with the same type and
		// name hash alike.
		return getType().hashCode() + (getName() != null ? getName().hashCode() : 0);
	}

	@Override
	public boolean equals(Object ref) {
		if (!(ref instanceof SelectionRule)) return false;
		SelectionRule refrule = (SelectionRule)ref;
		// Any SelectionRule with the same type and name is equal, whatever its flags or priority,
		// and a null name matches only a null name.
		return refrule.getType().equals(getType()) && StringUtils.isEqual(getName(), refrule.getName());
	}

	@Override
	public String toString() {
		String name = getDefinition();
		// The definition is preferred, and the name is used when the definition has no text.
		if (!StringUtils.hasText(name)) name = getName();
		return getSectionModeString() + " " + name;
	}

	/** SelectionRuleProxy runs a rule definition with its own set of flags and the priority derived from them. */
	protected static class SelectionRuleProxy implements SelectionRule {
		private final int priority;
		private final Set<NodeFlag> flags;
		private final SelectionRule target;

		public SelectionRuleProxy(SelectionRule target, Set<NodeFlag> flags) {
			this.target = target;
			this.flags = flags;
			// Priority is computed once from the proxy's own flags, not taken from the target, so
			// a flipped rule may rank differently from the original.
			this.priority = NodeFlag.getPreferredPriority(flags);
		}

		@Override
		public Set<NodeFlag> apply(SelectionNode node) {
			Set<NodeFlag> tmp = target.apply(node);
			// The target decides whether the node matches; a match in either mode is reported with
			// this proxy's flags, so an included match becomes an exclusion and vice versa, while
			// no match stays null.
			if (tmp == null || (!tmp.contains(NodeFlag.INCLUDED) && !tmp.contains(NodeFlag.EXCLUDED))) return null;
			return flags;
		}

		@Override
		public String getDefinition() { return target.getDefinition(); }

		@Override
		public String getCustomRule() { return target.getCustomRule(); }

		@Override
		public SelectionRule getExclusiveRule() {
			if (flags.contains(NodeFlag.EXCLUDED)) return this;
			// Asking the target instead of wrapping this proxy keeps proxies from stacking when
			// modes are flipped back and forth.
			return target.getExclusiveRule();
		}

		@Override
		public SelectionRule getInclusiveRule() {
			if (flags.contains(NodeFlag.INCLUDED)) return this;
			return target.getInclusiveRule();
		}

		@Override
		public String getType() { return target.getType(); }

		@Override
		public String getName() { return target.getName(); }

		@Override
		public int getPriority() { return priority; }

		@Override
		public boolean isHidden() { return target.isHidden(); }

		@Override
		public Set<NodeFlag> getSelectionFlags() { return this.flags; }

		@Override
		public int hashCode() { return target.hashCode(); }

		@Override
		public boolean equals(Object ref) { return target.equals(ref); }

		@Override
		public String toString() {
			// Unlike the base class, the custom rule is shown here instead of the definition,
			// falling back to the name, and a proxy with neither mode flag prints just the name.
			String name = getCustomRule();
			if (!StringUtils.hasText(name)) name = getName();
			Set<NodeFlag> flags = getSelectionFlags();
			if (flags.contains(NodeFlag.EXCLUDED)) return "Exclude " + name;
			if (flags.contains(NodeFlag.INCLUDED)) return "Include " + name;			
			return name;
		}

	}
}
