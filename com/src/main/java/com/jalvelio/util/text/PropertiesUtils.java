package com.jalvelio.util.text;

import com.jalvelio.util.exceptions.ArgumentNullException;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Static helpers for building Properties from text; not instantiable.
 */
public class PropertiesUtils {
    private PropertiesUtils() {
    }

    /**
     * Create properties from delimited text string
     *
     * @param delimited the text string
     * @param del       delimiter in text string
     * @return list of properties
     */
    public static final Properties delimitedToProperties(final String delimited, final String del) {
        if (del == null)
            throw new ArgumentNullException("del");
        if (del.length() == 0)
            throw new IllegalArgumentException("empty delimiters");

        // Each char of del is its own delimiter, and empty tokens are skipped. Null delimited
        // throws NullPointerException.
        StringTokenizer lst = new StringTokenizer(delimited, del);
        Properties lp = new Properties();
        String ls;
        while (lst.hasMoreTokens()) {
            ls = lst.nextToken();
            ls = ls.trim();
            // The split is at the first '=', so "a=b=c" gives key "a", value "b=c". Every token
            // needs an '='. Key and value are not trimmed separately, and later duplicate keys
            // overwrite earlier ones.
            lp.setProperty(ls.substring(0, ls.indexOf('=')),
                    ls.substring(ls.indexOf('=') + 1));
        }

        return lp;
    }
}
