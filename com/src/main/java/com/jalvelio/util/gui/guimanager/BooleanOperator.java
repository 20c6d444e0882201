/*
 * Each constant implements evaluate for its join and reads both sides through isTrue.
 */
package com.jalvelio.util.gui.guimanager;

/**
 * The boolean joins of conditions. A null side counts as false. AND and OR do not evaluate the
 * right side when the left side decides the result.
 */
public enum BooleanOperator implements Operator<Boolean> {
	AND {
		public Boolean evaluate(Expression<Boolean> left, Expression<Boolean> right) {
			return isTrue(left) && isTrue(right);
		}
	},
	OR {
		public Boolean evaluate(Expression<Boolean> left, Expression<Boolean> right) {
			return isTrue(left) || isTrue(right);
		}
	},
	XOR {
		public Boolean evaluate(Expression<Boolean> left, Expression<Boolean> right) {
			// XOR always evaluates both sides; e.g. true and null give true.
			return isTrue(left) ^ isTrue(right);
		}
	};

	private static boolean isTrue(Expression<Boolean> expression) {
		// Only Boolean.TRUE counts as true, so a null result counts as false just as FALSE does;
		// the expression itself must not be null.
		return Boolean.TRUE.equals(expression.evaluate());
	}
}
