/*
 * Builds a Swing Border from text of the form name(arg, arg, ...), such as etched() or line(black,
 * 2). parse splits off the name and arguments with findClosingBracket and splitParameters, then
 * forms the factory name create<name>border. It looks in BorderFactory and ExtraBordersFactory for
 * public static methods of that name, ignoring case, with the same argument count. createBorder
 * converts each argument text to its parameter type through cast and invokes the method
 * reflectively. The borderTypes table supplies the Border class used for constant lookups during
 * conversion.
 */
package com.jalvelio.util.gui;

import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

public class BorderParser {

    /**
     * Its methods are found by the same name lookup as BorderFactory's, so "common(Title)"
     * resolves to createCommonBorder.
     */
    static class ExtraBordersFactory {

        /**
         * Pads the title with one space on each side inside a 3-pixel empty inset, so "Options"
         * becomes a titled border reading " Options ".
         */
        public static Border createCommonBorder(String title) {
            return BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(" " + title + " "),
                    BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }

    }

    /**
     * Keys are lower case; the three bevel names share BevelBorder, and "compound" and "common"
     * share CompoundBorder.
     */
    private static final Map<String, Class<? extends Border>> borderTypes;

    static {
        borderTypes = new HashMap<String, Class<? extends Border>>(10);
        borderTypes.put("etched", EtchedBorder.class);
        borderTypes.put("empty", EmptyBorder.class);
        borderTypes.put("line", LineBorder.class);
        borderTypes.put("bevel", BevelBorder.class);
        borderTypes.put("raisedbevel", BevelBorder.class);
        borderTypes.put("loweredbevel", BevelBorder.class);
        borderTypes.put("titled", TitledBorder.class);
        borderTypes.put("compound", CompoundBorder.class);
        borderTypes.put("common", CompoundBorder.class);
        borderTypes.put("matte", MatteBorder.class);
    }

    private Class<? extends Border> getBorderClass(String name) {
        // Null or unknown names fall back to Border.class, so constant lookups are then made
        // against the Border interface.
        if (name == null) return Border.class;
        Class<? extends Border> result = borderTypes.get(name.trim().toLowerCase());
        return result != null ? result : Border.class;
    }

    @SuppressWarnings("unchecked")
    private Object cast(Class<? extends Border> borderClass, Class<?> expected, String value) {
        // Blank text becomes null. Method.invoke rejects null for a primitive parameter with
        // IllegalArgumentException, which createBorder reports as a ParseException.
        if (!StringUtils.hasText(value))
            return null;
        if (expected == String.class)
            return value.trim();
        // Only Number, its direct subclasses and Boolean reach this branch. They try Cast.cast
        // first and fall back to a constant when the number format or cast fails. int.class has no
        // superclass, so primitive parameters skip this branch.
        if (expected == Number.class || (expected.getSuperclass() != null
                && expected.getSuperclass() == Number.class) || expected == Boolean.class) {
            try {
                return Cast.cast(value, expected);
            }
            catch (NumberFormatException e) {
                return Cast.getConstant(borderClass, value);
            }
            catch (ClassCastException e) {
                return Cast.getConstant(borderClass, value);
            }
        }
        // For every other type, primitives included, the text is first offered to Cast.getConstant
        // on the border class; only a null result leads to Cast.cast.
        Object result = Cast.getConstant(borderClass, value);
        return result != null ? result : Cast.cast(value, expected);
    }

    private Border createBorder(Class<? extends Border> borderClass, Method method, String... args) throws ParseException {
        // parse already filters by argument count, so this guard matters only for other callers.
        if (method.getParameterTypes().length != args.length)
            throw new IllegalArgumentException("Parameter lists are different");

        Object arguments[] = new Object[args.length];

        for (int i = 0; i < method.getParameterTypes().length; i++) {
            Class<?> clazz = method.getParameterTypes()[i];
            // splitParameters leaves spaces around items, so trimming here makes " 2" and "2" the
            // same.
            String svalue = args[i].trim();
            if (!StringUtils.hasText(svalue))
                svalue = null;
            arguments[i] = cast(borderClass, clazz, svalue);
        }

        // A null result is passed through as null. Every reflective failure becomes a
        // ParseException at offset 0, which parse treats as a rejected overload.
        try {
            Object result = method.invoke(null, arguments);
            if (result != null && !(result instanceof Border))
                throw new ParseException(method.toString() + " did not return an instance of " + Border.class.getName(), 0);
            return (Border) result;
        }
        catch (IllegalArgumentException e) {
            throw new ParseException(e.getMessage(), 0);
        }
        catch (IllegalAccessException e) {
            throw new ParseException(e.getMessage(), 0);
        }
        catch (InvocationTargetException e) {
            throw new ParseException(e.getMessage(), 0);
        }
    }

    /**
     * Returns the index of the ")" matching the "(" at open, skipping nested pairs, or -1 when
     * none exists. For "a(b(c),d)" with open 1, the "(" at 3 comes first. The nested call returns
     * 5, and the next search from 5 returns 8.
     */
    private int findClosingBracket(String text, int open) throws ParseException {
        for (; open >= 0; ) {
            int nextOpen = text.indexOf('(', open + 1);
            int nextClose = text.indexOf(')', open + 1);
            // With no "(" before the next ")", that ")" closes this level. When no ")" remains,
            // nextClose is -1 and is returned.
            if (nextOpen < 0 || nextOpen > nextClose) {
                return nextClose;
            }
            else {
                nextClose = findClosingBracket(text, nextOpen);
                if (nextClose < 0) {
                    throw new ParseException("\")\" expected", text.length());
                }
                // continue searching after the nested pair
                open = nextClose;
            }
        }
        throw new ParseException("\")\" expected", text.length());
    }

    /**
     * Splits only at top-level commas: "a(b,c),d" gives "a(b,c)" and "d". Items keep their spaces,
     * and an empty middle item as in "a,,b" is kept. A trailing comma adds no empty last item,
     * because the loop stops once pos reaches the end.
     */
    private String[] splitParameters(String paramText) throws ParseException {
        if (!StringUtils.hasText(paramText))
            return new String[0];

        List<String> result = new ArrayList<String>(10);

        for (int pos = 0, from = 0; pos >= 0 && pos < paramText.length(); ) {
            int comma = paramText.indexOf(',', from);
            int open = paramText.indexOf('(', from);
            int close = open >= 0 ? findClosingBracket(paramText, open) : -1;
            if (open >= 0 && close < 0)
                throw new ParseException("\")\" expected", paramText.length());
            if (open >= 0 && close < open)
                throw new ParseException("Illegal character found \")\"", close);
            if (comma < 0) {
                result.add(paramText.substring(pos, paramText.length()));
                pos = from = paramText.length();
                break;
            }
            else if (open < 0 || comma < open) {
                result.add(paramText.substring(pos, comma));
                pos = from = comma + 1;
            }
            else {
                // Resumes the comma search after the bracket pair. pos stays unchanged, so the
                // next item still starts where this one began.
                close = findClosingBracket(paramText, open);
                comma = paramText.indexOf(',', close);
                if (comma < 0) {
                    result.add(paramText.substring(pos, paramText.length()));
                    pos = from = paramText.length();
                    break;
                }
                else {
                    from = close + 1;
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Blank text gives null. Text with no "(" is taken whole as the name, so "etched" and
     * "etched()" both call createEtchedBorder().
     */
    public Border parse(String text) throws ParseException {
        if (!StringUtils.hasText(text))
            return null;

        int open = text.indexOf('(');
        int close = open >= 0 ? findClosingBracket(text, open) : -1;
        if (open >= 0 && close < 0)
            throw new ParseException("\")\" expected", text.length());

        String[] args = new String[0];
        if (open >= 0 && close > open) {
            args = splitParameters(text.substring(open + 1, close));
        }

        String type = open >= 0 ? text.substring(0, open) : text;

        Class<? extends Border> borderClass = getBorderClass(type);

        // Matched ignoring case, so "raisedbevel" finds createRaisedBevelBorder and "common" finds
        // createCommonBorder.
        final String function = "create" + type + "border";

        List<Method> methods = new ArrayList<Method>();

        for (Method m : BorderFactory.class.getMethods())
            methods.add(m);

        for (Method m : ExtraBordersFactory.class.getMethods())
            methods.add(m);

        // Every match by name and count is tried in turn; getMethods has no fixed order, so an
        // overload whose arguments cannot be converted is skipped and the last failure is reported.
        ParseException parseFailure = null;
        // Each catch clears the other variable, so a runtime failure from an earlier overload
        // cannot outrank a later parse failure.
        RuntimeException otherFailure = null;
        for (Method m : methods) {
            if (m.getName().equalsIgnoreCase(function)
                    && ((m.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)
                    && ((m.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
                    && (m.getParameterTypes().length == args.length)) {
                try {
                    return createBorder(borderClass, m, args);
                }
                catch (ParseException e) {
                    parseFailure = e;
                    otherFailure = null;
                }
                catch (RuntimeException e) {
                    otherFailure = e;
                    parseFailure = null;
                }
            }
        }
        if (otherFailure != null)
            throw otherFailure;
        if (parseFailure != null)
            throw parseFailure;

        // Reached only when no method has the right name and count. A matching name alone means
        // the argument count was wrong; otherwise the name is unknown.
        for (Method m : methods)
            if (m.getName().equalsIgnoreCase(function)
                    && ((m.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)
                    && ((m.getModifiers() & Modifier.STATIC) == Modifier.STATIC)) {
                throw new ParseException("Function \"" + function + "\" has invalid number of arguments (" + text + ")", 0);
            }

        throw new ParseException("Function \"" + function + "\" not found (" + text + ")", 0);
    }

    /**
     * Always throws; borders cannot be written back to text.
     */
    public String stream(Border border) {
        throw new IllegalStateException("Border streaming is not implemented");
    }
}
