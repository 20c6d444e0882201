package com.jalvelio.util.bean;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.reflect.BeanMethodIterator;
import com.jalvelio.util.type.Cast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Static helpers that copy Java Bean properties to text or a Map and back, finding getters or
 * setters with BeanMethodIterator.
 */
public class BeanUtils {

	private static Logger log4j = Logger.getLogger(BeanUtils.class);

	/**
	 * Converts a Java Bean to a Properties (or actually a String so you can save
	 * it to a file).
	 * 
	 * Will log a warning for any errors instead of throwing.
	 *
	 * @param bean A javabean object
	 * @param superClassAlso <em>true</em> to look at the super class for methods also
	 * @return Use Properties to read it back
	 */
	public static String beanToPropertiesText(Object bean, boolean superClassAlso)
	{
		if(bean == null) {
			throw new ArgumentNullException("bean");
		}

		StringBuilder b = new StringBuilder();
		// superClassAlso picks the iterator scope; false limits the walk to methods declared on
		// the bean's own class.
		BeanMethodIterator iter = new BeanMethodIterator(bean.getClass(), BeanMethodIterator.Filter.GETTERS,
			superClassAlso ? BeanMethodIterator.Scope.PARENTS_ALSO : BeanMethodIterator.Scope.THIS_CLASS_ONLY);

		for (Method m : iter) {
			String name = m.getName();
			// The key is the getter name minus its prefix, lowercased: isActive gives "active",
			// getUserName gives "username".
			name = name.startsWith("is") ? name.substring(2) : name.substring(3);
			b.append(name.toLowerCase()).append('=');
			// A getter that throws still leaves "key=" and the newline below, so every getter
			// yields exactly one line.
			try {
				b.append(Cast.toString(m.invoke(bean)));
			} catch (IllegalArgumentException e) {
				System.err.println(m.toString());
				System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
				log4j.warn("Exception", e);
			} catch (IllegalAccessException e) {
				System.err.println(m.toString());
				System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
				log4j.warn("Exception", e);
			} catch (InvocationTargetException e) {
				System.err.println(m.toString());
				System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
				log4j.warn("Exception", e);
			}
			b.append('\n');
		}
		return b.toString();
	}

    /**
     * Converts a Java Bean to a Map. Use {@link #beanToMap(Object, boolean, Class)}
     * passing in a cast class if you need more specific generics.
     * 
     * @param bean
     *            A java bean object
     * @param superClassAlso
     *            <em>true</em> to look at the super class for methods also
     * @return Use a Map to read it back
     */
    public static Map<String, Object> beanToMap(Object bean, boolean superClassAlso)
    {
        if (bean == null) {
            throw new ArgumentNullException("bean");
        }
        // Keys follow the same lowercased getter naming as the text form.
        Map<String, Object> result = new HashMap<>();
        // Passes Object.class so values are requested as plain Object.
        beanInToMap(bean, superClassAlso, result, Object.class);
        return result;
    }

    /**
     * Converts a Java Bean to a Map.
     * 
     * @param bean
     *            A java bean object
     * @param superClassAlso
     *            <em>true</em> to look at the super class for methods also
     * @param mapValueType
     *            What the map values should be cast to.
     * @return Use a Map to read it back
     */
    public static <T> Map<String, T> beanToMap(Object bean, boolean superClassAlso, Class<T> mapValueType)
    {
        if (bean == null) {
            throw new ArgumentNullException("bean");
        }
        Map<String, T> result = new HashMap<>();
        beanInToMap(bean, superClassAlso, result, mapValueType);
        return result;
    }

    /**
     * Converts a Java Bean to a Map.
     * 
     * @param bean
     *            A java bean object
     * @param superClassAlso
     *            <em>true</em> to look at the super class for methods also
     * @param map
     *            This is the map that will have the result of bean properties put into it.
     * @param mapValueType
     *            What the map values should be cast to.
     */
    public static <T> void beanInToMap(Object bean, boolean superClassAlso, Map<String, T> map,
        Class<T> mapValueType)
    {

        if (bean == null) {
            throw new ArgumentNullException("bean");
        }
        if (map == null) {
            throw new ArgumentNullException("map");
        }

        BeanMethodIterator iter = new BeanMethodIterator(bean.getClass(), BeanMethodIterator.Filter.GETTERS,
            superClassAlso ? BeanMethodIterator.Scope.PARENTS_ALSO : BeanMethodIterator.Scope.THIS_CLASS_ONLY);

        // A getter that throws is reported and skipped, so its key stays absent from the map
        // rather than mapped to null.
        for (Method m : iter) {
            try {
                String name = m.getName();
                name = name.startsWith("i") ? name.substring(2) : name.substring(3);
                // Putting into the caller's map overwrites any existing entry with the same key.
                map.put(name.toLowerCase(), Cast.cast(m.invoke(bean), mapValueType));
            } catch (IllegalArgumentException e) {
                System.err.println(m.toString());
                System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
                log4j.warn("Exception", e);
            } catch (IllegalAccessException e) {
                System.err.println(m.toString());
                System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
                log4j.warn("Exception", e);
            } catch (InvocationTargetException e) {
                System.err.println(m.toString());
                System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
                log4j.warn("Exception", e);
            }
        }
    }

    /**
     * Fill in a Java Bean with values from a Map. The conversion logic is
     * similar to the {@link Cast#cast(Object, Class)} method.
     *
     * @param map The map containing the desired values
     * @param bean The values will be copied into this bean and it will also be returned
     * @param superClassAlso <em>true</em> to look at the super class for methods also
     * @return The java bean, for chaining, etc
     */
    public static <T> T mapToBean(Map<String, ?> map, T bean, boolean superClassAlso) {
        // Passes onlyIfDefinedInMap as false, so every setter is called and setters with no key
        // receive the cast of null.
        return mapToBean(map, bean, superClassAlso, false);
    }

    /**
     * @see #mapToBean(Map, Object, boolean)
     * @param onlyIfDefinedInMap <code>true</code> for only setting values defined in the map
     */
    public static <T> T mapToBean(Map<String, ?> map, T bean, boolean superClassAlso, boolean onlyIfDefinedInMap) {
		if(bean == null) {
			throw new ArgumentNullException("bean");
		}
		if(map == null) {
			throw new ArgumentNullException("map");
		}

		BeanMethodIterator iter = new BeanMethodIterator(bean.getClass(), BeanMethodIterator.Filter.SETTTERS,
				superClassAlso ? BeanMethodIterator.Scope.PARENTS_ALSO : BeanMethodIterator.Scope.THIS_CLASS_ONLY);

		for (Method m : iter) {
			try {
				// Only the first parameter type of each setter is read.
				Class<?> type = m.getParameterTypes()[0];
				// The key is the setter name without a leading "set", lowercased, matching
				// beanToMap keys: setUserName reads "username".
				String key = m.getName().replaceFirst("^set", "").toLowerCase();
				// Uses containsKey rather than a null check, so a key explicitly mapped to null is
				// still applied when onlyIfDefinedInMap is true.
				if(!onlyIfDefinedInMap || map.containsKey(key)) {
					m.invoke(bean, Cast.cast(map.get(key), type));
				}
			} catch (IllegalArgumentException e) {
				System.err.println(m.toString());
				System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
				log4j.warn("Exception", e);
			} catch (IllegalAccessException e) {
				System.err.println(m.toString());
				System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
				log4j.warn("Exception", e);
			} catch (InvocationTargetException e) {
				System.err.println(m.toString());
				System.err.println(e.getClass().getSimpleName() + ": " + e.getMessage());
				log4j.warn("Exception", e);
			}
		}
		// The same instance that was passed in, now modified in place.
		return bean;
	}
}
