/*
 * Conversion starts at cast, which handles nulls, primitive targets, values already of the target,
 * registered interpreters and String targets itself, then passes the rest to convert. convert
 * sends arrays to toArray, numbers to toNumber, and enums, characters, UUIDs and colors to their
 * own readers; every other type goes to invokeStaticParser. The reverse direction is stream, which
 * format and toString wrap; it asks findInterpreter before trying a reflective stream() method.
 * All state is static: the interpreter registry, used in both directions and filled at any time by
 * registerInterpreter, and the fixed wrapper and default tables. failure builds the
 * ClassCastException for every failed conversion and chains the underlying cause.
 */
package com.jalvelio.util.type;

import com.jalvelio.util.convert.HexConvert;
import com.jalvelio.util.gui.ColorParser;
import com.jalvelio.util.text.StringUtils;

import java.awt.Color;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Converts values between types, mostly from and to the text that settings are stored as.
 * <p>
 * {@link #stream(Object)} and {@link #format(Object)} give text that {@link #cast(Object, Class)}
 * reads back: the object's own {@code stream()} when it has one, the registered
 * {@link Interpreter}'s standard value, the name of an enum constant, else {@code toString()}.
 * Text is read back by the registered interpreter, the built-in rules for primitives and their
 * wrappers, enums, UUID, Color and arrays, else the target's static {@code valueOf(String)} or
 * {@code parse(String)}. Bad number text throws {@link NumberFormatException}, any other failure
 * {@link ClassCastException}.
 */
public final class Cast {

    /**
     * Converts values to and from a type that Cast cannot handle on its own.
     */
    public static abstract class Interpreter<T> {

        /**
         * @return the value in a standard form (text, number, ...) that {@link #setValue} reads back
         */
        public abstract Object toStdValue(T value);

        /**
         * @param target the object to set, or null to create a new one
         * @param value  the value to convert (never null when called by Cast)
         * @return the converted value
         */
        public abstract Object setValue(T target, Object value);
    }

    /**
     * Keyed by exact class. cast looks up only the target class itself, while stream also searches
     * the value's superclasses. A concurrent map lets registration happen while other threads
     * convert.
     */
    private static final Map<Class<?>, Interpreter<?>> interpreters = new ConcurrentHashMap<Class<?>, Interpreter<?>>();

    /**
     * void.class is primitive but has no entry here, so for it cast computes a null target.
     */
    private static final Map<Class<?>, Class<?>> wrappers = new HashMap<Class<?>, Class<?>>();
    /**
     * Keyed only by primitive classes, so null input gives 0 or false for int.class but null for
     * Integer.class.
     */
    private static final Map<Class<?>, Object> defaults = new HashMap<Class<?>, Object>();

    static {
        wrappers.put(boolean.class, Boolean.class);
        wrappers.put(byte.class, Byte.class);
        wrappers.put(short.class, Short.class);
        wrappers.put(int.class, Integer.class);
        wrappers.put(long.class, Long.class);
        wrappers.put(float.class, Float.class);
        wrappers.put(double.class, Double.class);
        wrappers.put(char.class, Character.class);
        defaults.put(boolean.class, Boolean.FALSE);
        defaults.put(byte.class, Byte.valueOf((byte) 0));
        defaults.put(short.class, Short.valueOf((short) 0));
        defaults.put(int.class, Integer.valueOf(0));
        defaults.put(long.class, Long.valueOf(0L));
        defaults.put(float.class, Float.valueOf(0f));
        defaults.put(double.class, Double.valueOf(0d));
        defaults.put(char.class, Character.valueOf((char) 0));
    }

    private Cast() {
    }

    /**
     * Registers the interpreter that converts values to and from type; replaces any earlier one.
     */
    public static <T> void registerInterpreter(Class<T> type, Interpreter<T> interpreter) {
        interpreters.put(type, interpreter);
    }

    /**
     * Converts value to type. A null type, or a value already of the type, returns value. Null
     * (and blank text for the built-in types) gives null, or the default of a primitive type.
     *
     * @throws NumberFormatException for bad number text
     * @throws ClassCastException    when value cannot be converted
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> type) {
        // With no target type, the value is returned unchanged, even when it is null.
        if (type == null) {
            return (T) value;
        }
        Class<?> target = type.isPrimitive() ? wrappers.get(type) : type;
        // Checked before the void case, so cast(null, int.class) gives 0, and cast(null,
        // void.class) also gives null.
        if (value == null) {
            return (T) defaults.get(type);
        }
        if (target == null) {
            // void
            return null;
        }
        // This test uses the wrapper, so an Integer passed for int.class is returned as it is.
        if (target.isInstance(value)) {
            return (T) value;
        }
        // The lookup is exact, so an interpreter registered for a superclass is not used here. It
        // always receives a null target and a non-null value.
        Interpreter<?> interpreter = interpreters.get(target);
        if (interpreter != null) {
            return (T) interpreter.setValue(null, value);
        }
        // Going through stream means an enum gives its name and a Color gives ColorParser's text,
        // not toString().
        if (target == String.class) {
            return (T) stream(value);
        }
        Object result = convert(value, target);
        // convert returns null for blank text of a built-in type, so cast("  ", int.class) gives 0
        // while cast("  ", Integer.class) gives null.
        if (result == null && type.isPrimitive()) {
            return (T) defaults.get(type);
        }
        return (T) result;
    }

    /**
     * Order matters: arrays come first, then the blank check, numbers, booleans, and the
     * text-based readers; invokeStaticParser is the last resort.
     */
    private static Object convert(Object value, Class<?> target) {
        if (target.isArray()) {
            return toArray(value, target.getComponentType());
        }
        // Only String values are trimmed here. Other values keep text null and are formatted
        // further down.
        String text = (value instanceof String) ? ((String) value).trim() : null;
        // Blank text becomes null only for these types. Any other target passes blank text on to
        // its valueOf or parse.
        boolean builtIn = target == Boolean.class || target == Character.class || Number.class.isAssignableFrom(target)
                || target.isEnum() || target == UUID.class || target == Color.class;
        if (builtIn && text != null && text.length() == 0) {
            return null;
        }
        if (Number.class.isAssignableFrom(target)) {
            // A Number value is converted numerically inside toNumber. The formatted text is used
            // only for non-Number values, such as a Boolean, which then fails to parse.
            return toNumber(value, text != null ? text : format(value).trim(), target);
        }
        if (target == Boolean.class) {
            // A number becomes Boolean through intValue: 2 gives true, and 0.5 truncates to 0 and
            // gives false.
            if (value instanceof Number) {
                return Boolean.valueOf(((Number) value).intValue() != 0);
            }
            // Boolean.valueOf(String) gives true only for "true" in any case and false for any
            // other text, so this branch never throws.
            return Boolean.valueOf(text != null ? text : format(value).trim());
        }
        // Non-String values are formatted without trimming, so the readers below see their exact
        // stream text.
        if (text == null) {
            text = format(value);
        }
        try {
            if (target == Character.class) {
                // Exactly one character must remain after trimming, so "ab" fails. Text that is
                // blank after trimming was already turned into null above.
                if (text.length() != 1) {
                    throw failure(value, target, null);
                }
                return Character.valueOf(text.charAt(0));
            }
            if (target.isEnum()) {
                return enumValue(target, text);
            }
            if (target == UUID.class) {
                return UUID.fromString(text);
            }
            if (target == Color.class) {
                return new ColorParser().parse(text);
            }
        } catch (NumberFormatException e) {
            // NumberFormatException is caught before IllegalArgumentException, its superclass.
            // Only Color keeps it as it is, matching the rule that bad number text throws
            // NumberFormatException.
            if (target == Color.class) {
                throw e;
            }
            throw failure(value, target, e);
        } catch (IllegalArgumentException e) {
            // This catches what Enum.valueOf and UUID.fromString throw for unknown names or
            // malformed text.
            throw failure(value, target, e);
        } catch (ParseException e) {
            throw failure(value, target, e);
        }
        // Reached only by types that none of the branches above handle, such as HourMinute through
        // its static valueOf.
        return invokeStaticParser(value, text, target);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> target, String name) {
        // The match is exact and case-sensitive against constant names, which is what stream
        // writes for an enum.
        return Enum.valueOf((Class<? extends Enum>) target, name);
    }

    private static Object toNumber(Object value, String text, Class<?> target) {
        if (value instanceof Number) {
            Number n = (Number) value;
            // Narrowing follows Java's primitive conversions: 3.9 to Integer gives 3, and 300 to
            // Byte gives 300 - 256 = 44.
            if (target == Integer.class) return Integer.valueOf(n.intValue());
            if (target == Long.class) return Long.valueOf(n.longValue());
            if (target == Double.class) return Double.valueOf(n.doubleValue());
            if (target == Float.class) return Float.valueOf(n.floatValue());
            if (target == Short.class) return Short.valueOf(n.shortValue());
            if (target == Byte.class) return Byte.valueOf(n.byteValue());
            if (target == AtomicInteger.class) return new AtomicInteger(n.intValue());
        }
        // Only plain decimal text parses, so "3.5" or "0x10" for Integer throws
        // NumberFormatException.
        if (target == Integer.class) return Integer.valueOf(text);
        if (target == Long.class) return Long.valueOf(text);
        if (target == Double.class) return Double.valueOf(text);
        if (target == Float.class) return Float.valueOf(text);
        if (target == Short.class) return Short.valueOf(text);
        if (target == Byte.class) return Byte.valueOf(text);
        // For the abstract Number type, whole text becomes a Long and anything else a Double: "42"
        // gives 42L and "4.2" gives 4.2. If both fail, the Double's NumberFormatException
        // propagates.
        if (target == Number.class) {
            if (value instanceof Number) return value;
            try {
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                return Double.valueOf(text);
            }
        }
        if (target == BigDecimal.class) return new BigDecimal(text);
        if (target == BigInteger.class) return new BigInteger(text);
        if (target == AtomicInteger.class) return new AtomicInteger(Integer.parseInt(text));
        // other Number types with a static valueOf(String) or parse(String)
        return invokeStaticParser(value, text, target);
    }

    /**
     * value is never null here, because cast returned earlier. Each element is cast on its own to
     * the component type, so a List of "1" and "2" becomes int[] {1, 2}, and null elements become
     * 0 in primitive arrays.
     */
    private static Object toArray(Object value, Class<?> componentType) {
        Object[] items;
        if (value instanceof Collection) {
            items = ((Collection<?>) value).toArray();
        } else if (value.getClass().isArray()) {
            // Array.get boxes primitive elements, so int[] and other primitive arrays are accepted
            // as sources.
            items = new Object[Array.getLength(value)];
            for (int i = 0; i < items.length; i++) {
                items[i] = Array.get(value, i);
            }
        } else {
            // A String or other single value is rejected. The message names the array class, for
            // example "[I" for int[].
            throw failure(value, Array.newInstance(componentType, 0).getClass(), null);
        }
        Object result = Array.newInstance(componentType, items.length);
        for (int i = 0; i < items.length; i++) {
            // This recursion also reaches nested arrays, so a List of Lists can become a
            // two-dimensional array.
            Array.set(result, i, cast(items[i], componentType));
        }
        return result;
    }

    /**
     * Reads text through the target's public static valueOf(String) or parse(String).
     */
    private static Object invokeStaticParser(Object value, String text, Class<?> target) {
        // valueOf is tried before parse. getMethod finds only public methods, including inherited
        // ones.
        for (String name : new String[]{"valueOf", "parse"}) {
            Method method;
            try {
                method = target.getMethod(name, String.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            // The method is skipped unless it is static and returns the target or a subtype, so an
            // instance method with the same name is not used.
            if (!Modifier.isStatic(method.getModifiers()) || !target.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            try {
                return method.invoke(null, text);
            } catch (InvocationTargetException e) {
                // The parser's own NumberFormatException is unwrapped, so callers see it exactly
                // as a direct parse would throw it.
                if (e.getCause() instanceof NumberFormatException) {
                    throw (NumberFormatException) e.getCause();
                }
                throw failure(value, target, e.getCause());
            } catch (IllegalAccessException e) {
                throw failure(value, target, e);
            }
        }
        // No usable valueOf or parse was found.
        throw failure(value, target, null);
    }

    /**
     * value must not be null, since its class goes into the message; every caller passes a value
     * that cast has already checked.
     */
    private static ClassCastException failure(Object value, Class<?> target, Throwable cause) {
        ClassCastException result = new ClassCastException(
                "Cannot cast " + value.getClass().getName() + " \"" + value + "\" to " + target.getName());
        if (cause != null) {
            result.initCause(cause);
        }
        return result;
    }

    /**
     * Null or blank input gives null from cast and therefore false or 0 from these helpers. Bad
     * text still throws.
     */
    public static boolean toBoolean(Object value) {
        Boolean result = cast(value, Boolean.class);
        return result != null && result.booleanValue();
    }

    public static int toInt(Object value) {
        Integer result = cast(value, Integer.class);
        return result != null ? result.intValue() : 0;
    }

    public static long toLong(Object value) {
        Long result = cast(value, Long.class);
        return result != null ? result.longValue() : 0L;
    }

    public static double toDouble(Object value) {
        Double result = cast(value, Double.class);
        return result != null ? result.doubleValue() : 0d;
    }

    public static byte toByte(Object value) {
        Byte result = cast(value, Byte.class);
        return result != null ? result.byteValue() : 0;
    }

    /**
     * Like {@link #format(Object)}, but null gives null.
     */
    public static String toString(Object value) {
        return value == null ? null : format(value);
    }

    /**
     * Text of the value that {@link #cast(Object, Class)} reads back; null gives "".
     */
    public static String format(Object value) {
        return stream(value);
    }

    /**
     * Text of the value for storage, read back by {@link #cast(Object, Class)}; null gives "".
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String stream(Object value) {
        // A String is returned before the interpreters are consulted, so registering an
        // interpreter for String changes nothing here.
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        // The interpreter's standard value is streamed again, so a Number it returns ends up as
        // its toString(). It is tried before the enum rule, so an interpreter registered for an
        // enum class wins.
        Interpreter interpreter = findInterpreter(value.getClass());
        if (interpreter != null) {
            return stream(interpreter.toStdValue(value));
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Color) {
            return new ColorParser().stream((Color) value);
        }
        try {
            // getMethod finds a public stream() even when inherited; HourMinute(19, 0) gives
            // "19h00".
            Method method = value.getClass().getMethod("stream");
            if (method.getReturnType() == String.class && !Modifier.isStatic(method.getModifiers())) {
                // This lets a public stream() be called when it is declared in a class that is not
                // itself public.
                method.setAccessible(true);
                return (String) method.invoke(value);
            }
        } catch (NoSuchMethodException e) {
            // no stream() of its own
        } catch (InvocationTargetException e) {
            // Exceptions thrown by stream() itself propagate: unchecked ones unchanged, checked
            // ones wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not accessible: fall back to toString()
        }
        return value.toString();
    }

    private static Interpreter<?> findInterpreter(Class<?> type) {
        // Only the superclass chain is searched, from the value's own class up to Object;
        // interfaces are never searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Interpreter<?> interpreter = interpreters.get(c);
            if (interpreter != null) {
                return interpreter;
            }
        }
        return null;
    }

    /**
     * Unchecked cast to whatever type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T uncheckedConvert(Object value) {
        // Nothing is checked here. A wrong type shows up as a ClassCastException where the caller
        // uses the result.
        return (T) value;
    }

    /**
     * Unchecked cast to the type; the class only carries the type parameter.
     */
    @SuppressWarnings("unchecked")
    public static <T> T uncheckedConvert(Object value, Class<T> type) {
        return (T) value;
    }

    /**
     * Value of the public static field named name of cls ({@code BorderLayout.NORTH}), or null
     * when there is none.
     */
    public static Object getConstant(Class<?> cls, String name) {
        return getConstant(cls, name, Object.class);
    }

    /**
     * Value of the public static field named name of cls ({@code Color.RED}), or null when there
     * is none.
     *
     * @throws ClassCastException when the field's value is not of the type
     */
    public static <T> T getConstant(Class<?> cls, String name, Class<T> type) {
        if (cls == null || !StringUtils.hasText(name)) {
            return null;
        }
        try {
            // The name is trimmed, and getField also finds inherited public fields. A non-static
            // field gives null rather than an exception.
            Field field = cls.getField(name.trim());
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            // A field holding null returns null. A value of another type throws from type.cast.
            return type.cast(field.get(null));
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Parses hexadecimal text, with or without a leading "0x".
     */
    public static long parseHex(String text) {
        text = text.trim();
        // Example: "0x1F" gives 31. Text must not be null. Values above 7FFFFFFFFFFFFFFF, such as
        // "FFFFFFFFFFFFFFFF", throw NumberFormatException, because parseLong reads a signed value.
        if (text.startsWith("0x") || text.startsWith("0X")) {
            text = text.substring(2);
        }
        return Long.parseLong(text, 16);
    }

    /**
     * The low digits hex digits of value, uppercase: toHex(0x1234, 2) gives "34".
     */
    public static String toHex(long value, int digits) {
        return HexConvert.toHex(value, digits);
    }
}
