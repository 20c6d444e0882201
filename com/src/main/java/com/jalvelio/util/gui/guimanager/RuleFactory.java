/*
 * Builds Boolean expressions over named GUI components and wraps them in Rule objects that push a
 * result back onto components when applied. Leaf expressions look up their component in the shared
 * ComponentMap on every evaluation, some reading its value through the Accessor that the
 * AccessorFactory returns for the component's runtime class, so results follow the current screen
 * state. Chaining is fluent: or(), and() and xor() return a Join holding the left side and
 * operator, the next leaf call closes it into a CombinedExpression, and not() goes through
 * NegatorImpl, which wraps the leaf in a Negative. Rules evaluate their expression only inside
 * apply.
 */
package com.jalvelio.util.gui.guimanager;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.gui.ComponentMap;
import com.jalvelio.util.gui.xuml.controls.Accessor;
import com.jalvelio.util.gui.xuml.controls.AccessorFactory;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.regex.Pattern;

import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Entry point for building expressions and rules; C is the component type stored in the map and
 * given to the accessors.
 */
public class RuleFactory<C extends Component> {

	/**
	 * Leaf vocabulary shared by RuleFactory, Join (which pairs each leaf with a pending left side)
	 * and NegatorImpl (which wraps each leaf in a negation); every call returns a JoinBuilder so
	 * the chain can go on.
	 */
	public interface ExpressionBuilder {
		JoinBuilder visible(String name);

		JoinBuilder enabled(String name);

		JoinBuilder readOnly(String name);

		JoinBuilder selected(String name);

		JoinBuilder profiled(String name);

		JoinBuilder isNull(String name);

		JoinBuilder isNotNull(String name);

		JoinBuilder greaterThan(String name, Object value);

		JoinBuilder equals(String name, Object value);

		JoinBuilder lessThan(String name, Object value);

		JoinBuilder greaterThanEqual(String name, Object value);

		JoinBuilder lessThanEqual(String name, Object value);

		JoinBuilder like(String name, String value);
	}

	/**
	 * Returned after or(), xor() or and() so the next leaf may be negated; NegatorImpl returns a
	 * plain ExpressionBuilder, so only one not() can follow.
	 */
	public interface NegatableExpressionBuilder extends ExpressionBuilder {
		ExpressionBuilder not();
	}

	/**
	 * The no-argument joins return a builder that waits for the right-hand leaf; the one-argument
	 * forms combine with an expression that is already built.
	 */
	public interface JoinBuilder extends Expression<Boolean> {
		NegatableExpressionBuilder or();

		NegatableExpressionBuilder xor();

		NegatableExpressionBuilder and();

		JoinBuilder or(Expression<Boolean> expr);

		JoinBuilder xor(Expression<Boolean> expr);

		JoinBuilder and(Expression<Boolean> expr);
	}

	/**
	 * Names are resolved here when an expression is evaluated or a rule applied, not when it is
	 * built.
	 */
	private final ComponentMap<C> components;
	private final AccessorFactory<C, ?> accessors;

	public RuleFactory(ComponentMap<C> components,
			AccessorFactory<C, ?> accessors) {
		this.components = components;
		this.accessors = accessors;
	}

	public Rule setVisible(final String name, final Expression<Boolean> expression) {
		return new Rule() {
			public void apply() {
				components.getComponent(name).setVisible(
						Cast.toBoolean(expression.evaluate()));
			}
		};
	}

	/**
	 * The expression is evaluated once per apply, before the loop, so every named component gets
	 * the same value; a null names array makes apply do nothing.
	 */
	public Rule setVisible(final Expression<Boolean> expression,
			final String... names) {
		return new Rule() {
			public void apply() {
				if (names == null)
					return;

				boolean visible = Cast.toBoolean(expression.evaluate());

				for (String name : names) {
					Component cmp = components.getComponent(name);

					cmp.setVisible(visible);
				}
			}
		};
	}

	/**
	 * Components that are not a JToggleButton are left as they are, and the expression is not
	 * evaluated for them.
	 */
	public Rule setSelected(final String name, final Expression<Boolean> expression) {
		return new Rule() {
			public void apply() {
				if (components.getComponent(name) instanceof JToggleButton)
					((JToggleButton) components.getComponent(name))
							.setSelected(Cast.toBoolean(expression.evaluate()));
			}
		};
	}

	public Rule setEnabled(final String name, final Expression<Boolean> expression) {
		return new Rule() {
			public void apply() {
				components.getComponent(name).setEnabled(
						Cast.toBoolean(expression.evaluate()));
			}
		};
	}

	/**
	 * Works like the varargs setVisible, except that each name for which Shortcuts.$isProfiled is
	 * true is disabled whatever the expression returns.
	 */
	public Rule setEnabled(final Expression<Boolean> expression,
			final String... names) {
		return new Rule() {
			public void apply() {
				if (names == null)
					return;

				boolean enabled = Cast.toBoolean(expression.evaluate());

				for (String name : names) {
					Component cmp = components.getComponent(name);

					if (Shortcuts.$isProfiled(name))
						cmp.setEnabled(false);
					else
						cmp.setEnabled(enabled);
				}
			}
		};
	}

	/**
	 * Base for leaves and combinations, so every expression is also a JoinBuilder; name is null
	 * for constant and CombinedExpression, which never read a component by name.
	 */
	private abstract class AbstractExpression implements Expression<Boolean>, JoinBuilder {
		protected String name = null;

		protected AbstractExpression() {

		}

		protected AbstractExpression(String name) {
			this.name = name;
		}

		public NegatableExpressionBuilder or() {
			return new Join(this, BooleanOperator.OR);
		}

		public NegatableExpressionBuilder xor() {
			return new Join(this, BooleanOperator.XOR);
		}

		public NegatableExpressionBuilder and() {
			return new Join(this, BooleanOperator.AND);
		}

		public JoinBuilder or(Expression<Boolean> expr) {
			return new CombinedExpression(this, BooleanOperator.OR, expr);
		}

		public JoinBuilder xor(Expression<Boolean> expr) {
			return new CombinedExpression(this, BooleanOperator.XOR, expr);
		}

		public JoinBuilder and(Expression<Boolean> expr) {
			return new CombinedExpression(this, BooleanOperator.AND, expr);
		}

		/**
		 * Reads the value through the accessor for the component's runtime class; strings are
		 * trimmed and blank ones become null, so " 42 " yields "42" and "   " compares like an
		 * absent value.
		 */
		protected Object getValue() {
			C cmp = components.getComponent(name);
			Accessor acc = accessors.getAccessor((Class<C>) cmp.getClass());
			Object result = acc.getValue(cmp);

			if (result instanceof String) {
				String tmp = result.toString().trim();

				if (tmp.length() > 0)
					return tmp;
				else
					return null;
			} else
				return result;
		}

		/**
		 * Converts with Cast.cast after the blank-to-null step above.
		 */
		protected <D> D getValue(Class<D> clazz) {
			return Cast.cast(getValue(), clazz);
		}
	}

	/**
	 * A null inner result becomes TRUE, so a Selected whose value converts to null counts as not
	 * selected here. The "not " name is only a label; evaluate never looks up a component through
	 * it.
	 */
	private class Not extends AbstractExpression {
		private final AbstractExpression expression;

		public Not(AbstractExpression expression) {
			super("not " + expression.name);
			this.expression = expression;
		}

		@Override
		public Boolean evaluate() {
			Boolean result = expression.evaluate();
			if (result == null)
				return Boolean.TRUE;
			else
				return !result;
		}
	}

	/**
	 * Hands both operands to the operator unevaluated, so the operator decides how and when each
	 * side is evaluated.
	 */
	private class CombinedExpression extends AbstractExpression {
		private final Expression<Boolean> left;
		private final Expression<Boolean> right;
		private final Operator<Boolean> operation;

		protected CombinedExpression(Expression<Boolean> left,
				Operator<Boolean> operation, Expression<Boolean> right) {
			this.left = left;
			this.right = right;
			this.operation = operation;
		}

		@Override
		public Boolean evaluate() {
			return operation.evaluate(left, right);
		}
	}

	private class Visible extends AbstractExpression {
		public Visible(String name) {
			super(name);
		}

		@Override
		public Boolean evaluate() {
			return components.getComponent(name).isVisible();
		}
	}

	private class Enabled extends AbstractExpression {
		public Enabled(String name) {
			super(name);
		}

		@Override
		public Boolean evaluate() {
			return components.getComponent(name).isEnabled();
		}
	}

	private class ReadOnly extends AbstractExpression {
		public ReadOnly(String name) {
			super(name);
		}

		@Override
		public Boolean evaluate() {
			C cmp = components.getComponent(name);

			// A text component counts as read-only when it is not editable or is disabled; any
			// other component only when it is disabled.
			if (cmp instanceof JTextComponent) {
				return !((JTextComponent) cmp).isEditable() || !cmp.isEnabled();
			} else {
				return !cmp.isEnabled();
			}
		}
	}

	/**
	 * Uses the accessor value cast to Boolean rather than a toggle state, so the result can be
	 * null.
	 */
	private class Selected extends AbstractExpression {
		public Selected(String name) {
			super(name);
		}

		@Override
		public Boolean evaluate() {
			return getValue(Boolean.class);
		}
	}

	private class Profiled extends AbstractExpression {
		public Profiled(String name) {
			super(name);
		}

		@Override
		public Boolean evaluate() {
			// Queries the user settings through the Manager singleton on each evaluation, so it is
			// not cached.
			return Manager.getInstance().getCoreFactory().getUserSettings()
					.isProfiled(name);
		}
	}

	/**
	 * NOT_EQUAL comes only from same-class values that are not Comparable and from Boolean
	 * comparisons, where ordering has no meaning.
	 */
	private enum CompareResult {
		EQUAL, GREATER, LESS, NOT_EQUAL;
		/**
		 * Keeps only the sign; a NaN difference fails both tests and yields EQUAL.
		 */
		public static CompareResult valueOf(double comparison) {
			if (comparison > 0)
				return GREATER;
			else if (comparison < 0)
				return LESS;
			else
				return EQUAL;
		}
	}

	private abstract class CompareExpression extends AbstractExpression {
		protected final Object value;

		public CompareExpression(String name, Object value) {
			super(name);
			this.value = value;
		}

		/**
		 * Reports the component value (result) relative to the fixed value. The identity check
		 * comes first, so two nulls are EQUAL; otherwise a null fixed value ranks below any
		 * component value, and a null component value ranks below any fixed value.
		 */
		protected CompareResult compare() {
			Object result = getValue();

			if (value == result)
				return CompareResult.EQUAL;

			if (value == null)
				return CompareResult.GREATER;

			if (result == null)
				return CompareResult.LESS;

			// For the same class, Comparable values use result.compareTo(value), so a component
			// value "b" against "a" gives GREATER; other classes fall back to equals.
			if (value.getClass() == result.getClass()) {
				if (value instanceof Comparable) {
					return CompareResult.valueOf(((Comparable) result)
							.compareTo(value));
				} else {
					if (value.equals(result))
						return CompareResult.EQUAL;
					else
						return CompareResult.NOT_EQUAL;
				}
			} else if (value instanceof Number || result instanceof Number) {
				// For mixed classes with a Number on either side, the sign of the component value
				// minus the fixed value as doubles decides: component 5 against value 3 gives 2.0,
				// so GREATER.
				return CompareResult.valueOf(Cast.toDouble(result)
						- Cast.toDouble(value));

			} else if (value instanceof Boolean || result instanceof Boolean) {
				// A Boolean on either side yields only EQUAL or NOT_EQUAL, never an ordering.
				return Cast.toBoolean(result) == Cast.toBoolean(value) ? CompareResult.EQUAL
						: CompareResult.NOT_EQUAL;
			} else {
				// Anything else is compared by its toString text, character by character, so "10"
				// ranks below "9".
				return CompareResult.valueOf(result.toString().compareTo(
						value.toString()));
			}
		}
	}

	private class Equals extends CompareExpression {
		public Equals(String name, Object value) {
			super(name, value);
		}

		@Override
		public Boolean evaluate() {
			return compare() == CompareResult.EQUAL ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/**
	 * NOT_EQUAL yields false here and in LessThan, which makes their Not forms true.
	 */
	private class GreaterThan extends CompareExpression {
		public GreaterThan(String name, Object value) {
			super(name, value);
		}

		@Override
		public Boolean evaluate() {
			return compare() == CompareResult.GREATER ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	private class LessThan extends CompareExpression {
		public LessThan(String name, Object value) {
			super(name, value);
		}

		@Override
		public Boolean evaluate() {
			return compare() == CompareResult.LESS ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	private class Like extends AbstractExpression {
		private final Pattern pattern;

		public Like(String name, String value) {
			super(name);
			// The pattern is compiled case-insensitively and the value is lowercased, so matching
			// ignores case. The whole value must match, not just a part of it.
			pattern = value == null || value.trim().length() <= 0 ? null
					: Pattern.compile(value, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}

		@Override
		public Boolean evaluate() {
			// A null or blank pattern accepts every value, including an empty one.
			if (pattern == null)
				return Boolean.TRUE;

			String result = getValue(String.class);

			// A blank or missing component value never matches a real pattern.
			if (result == null)
				return Boolean.FALSE;

			return pattern.matcher(result.toLowerCase()).matches();
		}
	}

	/**
	 * Counts as empty: null, false, numeric zero, blank strings and arrays whose elements are all
	 * empty by these same rules; any other object is not empty. For example, new int[]{0, 0} is
	 * null, while new Object[]{"", "x"} is not.
	 */
	private class IsNull extends AbstractExpression {
		public IsNull(String name) {
			super(name);
		}

		private boolean isNull(Object value) {
			if (value == null)
				return true;

			if (value instanceof Boolean) {
				return !((Boolean) value).booleanValue();
			}

			if (value instanceof Number) {
				return ((Number) value).doubleValue() == 0;
			}

			if (value instanceof String) {
				return value.toString().trim().length() == 0;
			}

			if (value.getClass().isArray()) {
				if (Array.getLength(value) == 0)
					return true;

				for (int i = 0; i < Array.getLength(value); i++) {
					Object tmp = Array.get(value, i);

					if (!isNull(tmp))
						return false;
				}

				return true;
			}

			return false;
		}

		@Override
		public Boolean evaluate() {
			// Uses the raw accessor value rather than getValue; blank strings are still caught by
			// the String check in isNull.
			C cmp = components.getComponent(name);
			Accessor<C, ?> acc = accessors.getAccessor((Class<C>) cmp.getClass());

			return isNull(acc.getValue(cmp));
		}
	}

	public JoinBuilder visible(final String name) {
		return new Visible(name);
	}

	public JoinBuilder enabled(final String name) {
		return new Enabled(name);
	}

	public JoinBuilder readOnly(final String name) {
		return new ReadOnly(name);
	}

	public JoinBuilder selected(final String name) {
		return new Selected(name);
	}

	public JoinBuilder profiled(final String name) {
		return new Profiled(name);
	}

	public JoinBuilder isNull(final String name) {
		return new IsNull(name);
	}

	/**
	 * Needs no component and ignores the name, so it can seed a chain such as
	 * constant(true).and().visible("a").
	 */
	public JoinBuilder constant(final boolean value) {
		return new AbstractExpression() {

			public Boolean evaluate() {
				return Boolean.valueOf(value);
			}
		};
	}

	/**
	 * IsNull never returns null, so the Not wrapper is a plain negation here.
	 */
	public JoinBuilder isNotNull(final String name) {
		return new Not(new IsNull(name));
	}

	public JoinBuilder greaterThan(String name, Object value) {
		return new GreaterThan(name, value);
	}

	public JoinBuilder equals(String name, Object value) {
		return new Equals(name, value);
	}

	public JoinBuilder lessThan(String name, Object value) {
		return new LessThan(name, value);
	}

	/**
	 * Since Not(LessThan) is true for GREATER, EQUAL and NOT_EQUAL, a value that cannot be ordered
	 * also passes; lessThanEqual behaves the same way.
	 */
	public JoinBuilder greaterThanEqual(String name, Object value) {
		return new Not(new LessThan(name, value));
	}

	public JoinBuilder lessThanEqual(String name, Object value) {
		return new Not(new GreaterThan(name, value));
	}

	public JoinBuilder like(String name, String value) {
		return new Like(name, value);
	}

	/**
	 * Starts a chain with a negated leaf: not().visible("a") evaluates to the negation of
	 * visible("a").
	 */
	public ExpressionBuilder not() {
		return new NegatorImpl();
	}

	/**
	 * A binary operation still waiting for its right side; each leaf method supplies that side and
	 * returns a new CombinedExpression with the stored left side and operator.
	 */
	private class Join implements NegatableExpressionBuilder {
		private final Expression<Boolean> left;
		private final Operator<Boolean> operation;

		protected Join(Expression<Boolean> left, Operator<Boolean> operation) {
			// The left side is needed because every leaf method here builds an expression that
			// evaluates through it.
			if (left == null)
				throw new IllegalArgumentException("Left side of join is required");

			this.left = left;
			this.operation = operation;
		}

		public JoinBuilder visible(String name) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new Visible(name));
		}

		public JoinBuilder enabled(String name) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new Enabled(name));
		}

		public JoinBuilder readOnly(String name) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new ReadOnly(name));
		}

		public JoinBuilder selected(String name) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new Selected(name));
		}

		public JoinBuilder profiled(String name) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new Profiled(name));
		}

		public JoinBuilder isNull(String name) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new IsNull(name));
		}

		public JoinBuilder isNotNull(String name) {
			return new CombinedExpression(left, operation, new Not(
					RuleFactory.this.new IsNull(name)));
		}

		public JoinBuilder equals(String name, Object value) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new Equals(name, value));
		}

		public JoinBuilder greaterThan(String name, Object value) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new GreaterThan(name, value));
		}

		public JoinBuilder lessThan(String name, Object value) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new LessThan(name, value));
		}

		public JoinBuilder greaterThanEqual(String name, Object value) {
			return new CombinedExpression(left, operation, new Not(
					RuleFactory.this.new LessThan(name, value)));
		}

		public JoinBuilder lessThanEqual(String name, Object value) {
			return new CombinedExpression(left, operation, new Not(
					RuleFactory.this.new GreaterThan(name, value)));
		}

		public JoinBuilder like(String name, String value) {
			return new CombinedExpression(left, operation,
					RuleFactory.this.new Like(name, value));
		}

		/**
		 * Passes the pending left side and operator on, so a.and().not().visible("x") evaluates as
		 * AND of a and the negation of visible("x").
		 */
		public ExpressionBuilder not() {
			return new NegatorImpl(left, operation);
		}
	}

	private class NegatorImpl implements ExpressionBuilder {
		// left side and operator of the join that this negation completes; null for a plain not()
		private final Expression<Boolean> left;
		private final Operator<Boolean> operation;

		NegatorImpl() {
			this(null, null);
		}

		NegatorImpl(Expression<Boolean> left, Operator<Boolean> operation) {
			this.left = left;
			this.operation = operation;
		}

		/**
		 * Negates its leaf through Cast.toBoolean and, when NegatorImpl holds a pending join,
		 * combines the negation with that join's left side.
		 */
		private class Negative implements Expression<Boolean>, JoinBuilder {
			private final Expression<Boolean> expression;

			protected Negative(Expression<Boolean> expression) {
				this.expression = expression;

				if (expression == null)
					throw new IllegalArgumentException("Expression required");
			}

			public Boolean evaluate() {
				Expression<Boolean> negated = new Expression<Boolean>() {
					public Boolean evaluate() {
						return !Cast.toBoolean(expression.evaluate());
					}
				};
				// With no pending join, only the negated leaf is returned; otherwise the operator
				// receives the stored left side and the negated leaf.
				return (left == null) ? negated.evaluate() : operation.evaluate(left, negated);
			}

			/**
			 * Later joins take this whole Negative as their left side, including any pending join
			 * it already closes.
			 */
			public NegatableExpressionBuilder and() {
				return new Join(this, BooleanOperator.AND);
			}

			public NegatableExpressionBuilder or() {
				return new Join(this, BooleanOperator.OR);
			}

			public NegatableExpressionBuilder xor() {
				return new Join(this, BooleanOperator.XOR);
			}

			public JoinBuilder and(Expression<Boolean> expr) {
				return new CombinedExpression(this, BooleanOperator.AND, expr);
			}

			public JoinBuilder or(Expression<Boolean> expr) {
				return new CombinedExpression(this, BooleanOperator.OR, expr);
			}

			public JoinBuilder xor(Expression<Boolean> expr) {
				return new CombinedExpression(this, BooleanOperator.XOR, expr);
			}
		}

		public JoinBuilder visible(String name) {
			return new Negative(RuleFactory.this.new Visible(name));
		}

		public JoinBuilder enabled(String name) {
			return new Negative(RuleFactory.this.new Enabled(name));
		}

		public JoinBuilder readOnly(String name) {
			return new Negative(RuleFactory.this.new ReadOnly(name));
		}

		public JoinBuilder selected(String name) {
			return new Negative(RuleFactory.this.new Selected(name));
		}

		public JoinBuilder profiled(String name) {
			return new Negative(RuleFactory.this.new Profiled(name));
		}

		public JoinBuilder isNull(String name) {
			return new Negative(RuleFactory.this.new IsNull(name));
		}

		/**
		 * The Negative around Not(IsNull) cancels out, so this evaluates to the IsNull result.
		 */
		public JoinBuilder isNotNull(String name) {
			return new Negative(new Not(RuleFactory.this.new IsNull(name)));
		}

		public JoinBuilder greaterThan(String name, Object value) {
			return new Negative(RuleFactory.this.new GreaterThan(name, value));
		}

		public JoinBuilder equals(String name, Object value) {
			return new Negative(RuleFactory.this.new Equals(name, value));
		}

		public JoinBuilder lessThan(String name, Object value) {
			return new Negative(RuleFactory.this.new LessThan(name, value));
		}

		public JoinBuilder greaterThanEqual(String name, Object value) {
			return new Negative(new Not(RuleFactory.this.new LessThan(name, value)));
		}

		public JoinBuilder lessThanEqual(String name, Object value) {
			// For a fixed value that cannot be ordered against the component value, this ends up
			// false, because the inner Not(GreaterThan) is true for NOT_EQUAL.
			return new Negative(new Not(RuleFactory.this.new GreaterThan(name, value)));
		}

		public JoinBuilder like(String name, String value) {
			return new Negative(RuleFactory.this.new Like(name, value));
		}
	}
}
