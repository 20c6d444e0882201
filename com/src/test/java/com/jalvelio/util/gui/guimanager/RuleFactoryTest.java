/*
 * Checks that chained RuleFactory conditions on two check boxes give the same results as the
 * matching Java boolean expressions, for every combination of the boxes' states. An operator joins
 * the condition on its left with the one built after it, and not negates only the condition that
 * follows it.
 */
package com.jalvelio.util.gui.guimanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Conditions built by the RuleFactory on a form's check boxes, as the editors' enable rules are.
 */
class RuleFactoryTest {

	@Test
	void joinedConditionsKeepLeftSideAndOperator() {
		JPanel form = new JPanel();
		JCheckBox a = new JCheckBox();
		JCheckBox b = new JCheckBox();
		a.setName("a");
		b.setName("b");
		form.add(a);
		form.add(b);
		GuiManager manager = new GuiManager(form, true);
		RuleFactory<Component> rules = new RuleFactory<Component>(manager, manager);

		// Each expression reads the boxes' state when it is evaluated, so it is built once and
		// reused for all four cases below.
		Expression<Boolean> aAndNotB = rules.selected("a").and().not().selected("b");
		Expression<Boolean> aXorB = rules.selected("a").xor().selected("b");
		Expression<Boolean> notAOrB = rules.not().selected("a").or().selected("b");

		// All four combinations of the two boxes' states are tried.
		boolean[][] cases = {{false, false}, {true, false}, {false, true}, {true, true}};
		for (boolean[] c : cases) {
			a.setSelected(c[0]);
			b.setSelected(c[1]);
			String when = "a=" + c[0] + ", b=" + c[1];
			assertEquals(c[0] && !c[1], aAndNotB.evaluate(), when);
			assertEquals(c[0] ^ c[1], aXorB.evaluate(), when);
			assertEquals(!c[0] || c[1], notAOrB.evaluate(), when);
		}
	}
}
