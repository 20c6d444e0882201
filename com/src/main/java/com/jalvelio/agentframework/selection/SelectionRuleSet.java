/*
 * Holds a fixed array of SelectionRule objects and compares two sets position by position. Rules
 * match by name and by whether each has a custom rule. get looks a rule up by name, and
 * removeGlobalFilters builds a new set without the GlobalFileSelectionRule entries.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.text.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectionRuleSet {
	private final SelectionRule[] rules;

	public SelectionRuleSet(SelectionRule... rules) {
		// A null varargs array becomes an empty one, so rules is never null after construction.
		this.rules = null != rules ? rules : new SelectionRule[]{};
	}
	
	public SelectionRuleSet(Collection<SelectionRule> rules) {
		this(null != rules ? rules.toArray(new SelectionRule[rules.size()]) : null);
	}
	
	public SelectionRule[] getRules() {
		return rules;
	}
	
	public int hashCode() {
		int result = 0;
		for(SelectionRule n : rules) {
			result += n.hashCode();
		}
		return result;
	}

	/**
	 * Example: two rules both named Docs, one with a custom rule and one without, give false at
	 * the second custom-rule test. Two nameless rules without custom rules are equal.
	 */
	private boolean equals(SelectionRule r1, SelectionRule r2) {
		
		// Rules considered equal if:
		//		names are the same
		//		both or neither have a custom rule
		
		if(null == r1 || null == r2) {
			return r1 == r2;
		}
		String n1 = null != r1.getName() ? r1.getName() : "";
		String n2 = null != r2.getName() ? r2.getName() : "";
		if(StringUtils.hasText(n1) && StringUtils.hasText(n2) && !n1.equals(n2)) {
			return false;
		}
		String c1 = r1.getCustomRule();
		String c2 = r2.getCustomRule();
		if(!StringUtils.hasText(c1) && !StringUtils.hasText(c2)) {
			return n1.equals(n2);
		}
		if(!StringUtils.hasText(c1) || !StringUtils.hasText(c2)) {
			return false;
		}
		return n1.equals(n2);
	}
	
	public boolean equals(Object ref) {
		if(!(ref instanceof SelectionRuleSet)) {
			return false;
		}
		SelectionRule[] reff = ((SelectionRuleSet)ref).getRules();
		// Order matters: the same rules in a different order compare unequal.
		if(reff.length != rules.length) {
			return false;
		}
		for(int i = 0; i < rules.length; i++) {
			if(!equals(rules[i], reff[i])) {
				return false;
			}
		}
		return true;
	}
	
	public String toString() {
		return "" + rules.length + " rules";
	}
	
	/**
	 * An exact name match wins over a case-insensitive one. With rules named a and A, get("A")
	 * returns the A rule even when a comes first.
	 */
	public SelectionRule get(String name) {
		if(null == rules) {
			return null;
		}
		for(SelectionRule rule : rules) {
			if(rule.getName().equals(name)) {
				return rule;
			}
		}
		for(SelectionRule rule : rules) {
			if(rule.getName().equalsIgnoreCase(name)) {
				return rule;
			}
		}
		return null;
	}
	
	// Returns a new SelectionRuleSet containing only the non-global selection rules
	public static SelectionRuleSet removeGlobalFilters(SelectionRuleSet source) {
		if(null == source) {
			return null;
		}
		List<SelectionRule> result = new ArrayList<SelectionRule>();
		for(SelectionRule rule : source.rules) { 
			if(rule instanceof GlobalFileSelectionRule) {
				continue;
			}
			result.add(rule);
		}
		return new SelectionRuleSet(result);
	}
}
