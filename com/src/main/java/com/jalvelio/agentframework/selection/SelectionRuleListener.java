/*
 * Declares operations to list, look up, add, create, modify and remove selection rules, and to
 * apply a rule to, or remove it from, a SelectionNode under a SelectionMode.
 */
package com.jalvelio.agentframework.selection;

public interface SelectionRuleListener {

	SelectionRule[] getSelectionRules();

	SelectionRule getSelectionRule(String name);
	
	void addSelectionRule(SelectionRule rule);
	
	SelectionRule createRule(String name, String selectionDefinition, String customRuleDefinition);
	
	SelectionRule modifyRule(String name, String customRuleDefinition);
	
	void removeSelectionRule(SelectionRule rule);

	void applySelectionRule(SelectionNode node, SelectionRule rule, SelectionMode mode);

	void removeSelectionRule(SelectionNode node, SelectionRule rule);

}
