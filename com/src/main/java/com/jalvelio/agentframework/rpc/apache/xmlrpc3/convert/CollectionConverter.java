/*
 * Converts Java collections to arrays for XML-RPC and turns incoming values back into collections
 * of the configured class. convert returns the collection's toArray result. backConvert reuses a
 * List that is already of the target class, and copies any other collection or array element by
 * element into a new collection from createCollection. Any other single value becomes a
 * one-element collection. createCollection maps the Collection and List interfaces to ArrayList
 * and Set to HashSet, and rejects other interfaces with a ClassCastException. A concrete class is
 * built with its (int) constructor or, failing that, its no-arg constructor.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.util.type.Cast;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionConverter<T> extends XmlRpcTypeConverter<Collection<T>, Object> {

    public CollectionConverter(Class<Collection<T>> pClass) {
        super(pClass);
    }

    @Override
    public Object convert(final Collection<T> pSource) {
        return pSource.toArray();
    }

    private Collection<T> createCollection(final int pSize) {
        // Only these three interfaces are mapped. Any other interface, such as Queue, throws a
        // ClassCastException.
        if (clazz.isInterface()) {
            Class<?> c = clazz;
            // A size of 0 uses the default constructor instead of a zero initial capacity.
            if ((c == Collection.class) || (c == List.class)) {
                return (pSize > 0) ? new ArrayList<T>(pSize) : new ArrayList<T>();
            }
            if (c == Set.class) {
                return (pSize > 0) ? new HashSet<T>(pSize) : new HashSet<T>();
            }
            throw new ClassCastException("No known class which implements interface " + clazz.getName());
        }
        // Collection is not an interface, so is a class. ....
        try {
            // Tries a capacity constructor first. Any failure, including a missing constructor,
            // falls back to the no-arg constructor below.
            return clazz.getConstructor(int.class).newInstance(pSize);
        } catch (Exception e) {
            try {
                return clazz.newInstance();
            } catch (Exception e2) {
                throw new ClassCastException(
                        "Could not instantiate collection class " + clazz.getName() + " (" + e2.getMessage() + ")");
            }
        }
    }

    @Override
    public Collection<T> backConvert(final Object pSource) {
        // A source that is already of the target class but is not a List does not return here. It
        // falls through and is copied into a new collection.
        if (clazz.isInstance(pSource)) {
            if (pSource instanceof List) {
                List<T> result = (List<T>) pSource;
                Class<T> cc = (Class<T>) clazz.getComponentType();
                if (cc != null) {
                    for ( int i = 0; i < result.size(); i++) {
                        result.set(i, Cast.cast(result.get(i), cc));
                    }
                }

                return result;
            }
        }

        if (pSource instanceof Collection) {
            Collection<T> result = createCollection(((Collection<Object>) pSource).size());
            //noinspection unchecked
            for (final T o : (Collection<T>) pSource) {
                result.add(o); // casting can be made later ..
            }
            return result;
        }
        // Array.get boxes primitive elements, so primitive arrays such as int[] are copied as
        // well.
        if (pSource.getClass().isArray()) {
            int size = Array.getLength(pSource);
            Collection<T> result = createCollection(size);
            for (int i = 0; i < size; i++) {
                result.add((T) Array.get(pSource, i));
            }
            return result;
        }
        // Any value that is neither a collection nor an array becomes the only element of a new
        // collection.
        Collection<T> result = createCollection(1);
        result.add((T) Cast.cast(pSource, clazz.getComponentType()));
        return result;
    }
}
