/*
 * Declares a rule as a single argument-free apply method that performs its action on the form.
 */
package com.jalvelio.util.gui.guimanager;

/**
 * An action applied to a form, e.g. enabling components when a condition holds. Rules are applied
 * whenever a component they are attached to changes its value.
 */
public interface Rule {

	void apply();
}
