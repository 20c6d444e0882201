/*
 * Adapts a CsvEnumerator to Iterator and Iterable, so the cells of a CSV string can be walked in a
 * for-each loop.
 */
package com.jalvelio.util.csv;

import com.jalvelio.util.invoke.itql.NoRemoveIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the cells of a CSV string (see {@link CsvEnumerator}). A null or blank string has no cells.
 * The instance is its own iterator, so it can be iterated once.
 */
public class CsvIterator extends NoRemoveIterator<String> implements Iterable<String> {

    private final CsvEnumerator enumerator;

    public CsvIterator( final String csvString ) {
        // Only the emptiness test trims; any other text, including leading or trailing spaces,
        // goes to CsvEnumerator unchanged.
        this.enumerator = ( csvString == null || csvString.trim().length() == 0 ) ? null : new CsvEnumerator( csvString );
    }

    @Override
    public boolean hasNext() {
        return enumerator != null && enumerator.hasMoreElements();
    }

    @Override
    public String next() {
        // Needed because the enumerator may be null; past the last cell this throws
        // NoSuchElementException, as the Iterator contract requires.
        if( !hasNext() ) {
            throw new NoSuchElementException();
        }
        return enumerator.nextElement();
    }

    @Override
    public Iterator<String> iterator() {
        // Returning this means a second for-each over the same object starts where the first
        // stopped and finds no more cells.
        return this;
    }
}
