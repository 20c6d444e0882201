/*
 * Parses a text once for placeholders between configurable open and close tags, ${ and } by
 * default, and then substitutes values from a map each time replace or replaceKnown is called. The
 * constructor runs parseFields, which records each placeholder's start offset with its name and,
 * for the name:pattern form, its pattern; replace walks those offsets in order and copies the
 * literal text between them. Dates and numbers with a pattern go through SimpleDateFormat or
 * DecimalFormat, other values through toString, and string values containing the open tag are
 * expanded as templates in turn.
 */
package com.jalvelio.util.text;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Simple template engine.
 * <p/>
 * This engine can be used as a simple standalone substitute for {@linkplain java.text.MessageFormat}
 */
public class Template {
    public static final String DEFAULT_OPEN = "${";
    public static final String DEFAULT_CLOSE = "}";

    private final String template;
    private final String open;
    private final String close;

    /**
     * Start offset of each placeholder mapped to its trimmed name; the left-to-right scan inserts
     * offsets in ascending order, which replace relies on when copying the text between them.
     */
    private final Map<Integer/*pos*/, String/*name*/> fields = new LinkedHashMap<Integer, String>();
    private final Map<Integer/*pos*/, String/*format*/> format = new LinkedHashMap<Integer, String>();
    /**
     * When true, a backslash directly before an open tag makes parseFields step over the backslash
     * and the next character, so that tag is never recorded and is copied to the output as
     * written, backslash included.
     */
    private boolean regularExpression;

    public Template(String template) throws ParseException {
        this(template, DEFAULT_OPEN, DEFAULT_CLOSE);
    }

    public Template(String template, boolean regularExpression) throws ParseException {
        this(template, DEFAULT_OPEN, DEFAULT_CLOSE, regularExpression);
    }

    public Template(String template, String open, String close) throws ParseException {
        this(template, open, close, false);
    }

    /**
     * Rejects null or empty delimiters with IllegalArgumentException, then parses at once, so a
     * malformed template fails here with ParseException rather than at replace time; a null or
     * blank template is accepted and gets no fields.
     */
    public Template(String template, String open, String close, boolean regularExpression) throws ParseException {
        if (open == null || close == null)
            throw new IllegalArgumentException("Both open and close tags must be specified");

        if (open.equals("") || close.equals(""))
            throw new IllegalArgumentException("Both open and close tags must be specified");

        this.template = template;
        this.open = open;
        this.close = close;

        this.regularExpression = regularExpression;
        parseFields();
    }

    /**
     * Keeps this instance's delimiters, but the three-argument constructor it calls sets the
     * escape flag to false.
     */
    public Template getInstance(String template) throws ParseException {
        return new Template(template, open, close);
    }

    public Collection<String> getFields() {
        return this.fields.values();
    }

    private static String normalize(String value) {
        if (value == null)
            return null;

        value = value.trim();
        return value.length() > 0 ? value : null;
    }

    private static Format parseDateFormat(String format) {
        return new SimpleDateFormat(format);
    }

    private static Format parseNumberFormat(String format) {
        return new DecimalFormat(format);
    }

    /**
     * A blank pattern, or a value that is neither Date nor Number, falls back to toString, and a
     * null value gives an empty string; e.g. 1234.5 with #,##0.00 gives 1,234.50 in an English
     * locale.
     */
    private static String format(Object value, String format) {
        if (value == null)
            return "";

        if (normalize(format) == null)
            return format(value);

        if (value instanceof Date)
            return parseDateFormat(format).format(value);
        else if (value instanceof Number)
            return parseNumberFormat(format).format(value);
        else
            return format(value);
    }

    private static String format(Object value) {
        if (value == null)
            return "";

        return value.toString();
    }

    /**
     * Each pass finds the next open tag, then the first close tag at or after it, and records the
     * trimmed text between them; a missing close tag, a blank name or a bad name:pattern split
     * throws ParseException at the open tag's offset. E.g. 'Hi ${name}!' records {3: name} and
     * resumes the scan at 10.
     */
    private void parseFields() throws ParseException {
        if (normalize(template) == null)
            return;

        int pos = 0;

        StringBuffer source = new StringBuffer(template);
        while (pos < source.length()) {
            int openIndex = source.indexOf(open, pos);
            int escapeIndex = source.indexOf("\\", pos);

            if (escapeIndex >= 0 && escapeIndex < openIndex && regularExpression) {
                pos = escapeIndex + 2;
                continue;
            }

            if (openIndex < 0)
                return;

            pos = openIndex;
            int closeIndex = source.indexOf(close, pos);

            if (closeIndex < 0)
                throw new ParseException("Parameter closing bracket missing", pos);

            String param = normalize(source.substring(pos + open.length(), closeIndex));

            if (param == null)
                throw new ParseException("Invalid field name", pos);

            // 'a:b:c' splits into three parts and 'a:' into one, because split drops trailing
            // empty strings, so both are rejected; ':x' passes the split but has a blank name.
            if (param.indexOf(':') >= 0) {
                String[] tmp = param.split(":");
                if (tmp.length != 2)
                    throw new ParseException("Invalid format", pos);

                String name = normalize(tmp[0]);
                String fmt = normalize(tmp[1]);

                if (name == null)
                    throw new ParseException("Invalid field name", pos);

                fields.put(new Integer(pos), name);
                if (fmt != null)
                    format.put(new Integer(pos), fmt);
            } else {
                fields.put(new Integer(pos), param);
            }

            pos = closeIndex + close.length();
        }
    }

    /**
     * With keepUnknown true, placeholders whose name is not a key of values stay in place; with
     * false, each placeholder whose name is not a key is replaced by nothing. A key present with a
     * null value is replaced by nothing in both modes.
     */
    private String replace(Map<String, Object> values, boolean keepUnknown) throws ParseException {
        if (template == null)
            return null;

        if (keepUnknown && (values == null || values.size() == 0))
            return template;

        StringBuffer result = new StringBuffer();
        int pos = 0;

        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            int offset = field.getKey().intValue();
            String name = field.getValue();

            result.append(template.substring(pos, offset));

            if (values != null && (values.containsKey(name) || !keepUnknown)) {
                // Moves offset from the placeholder's start to its close tag; e.g. 'Hi ${name}!'
                // with name=Bob appends 'Hi ', finds the close at 9, appends 'Bob', resumes at 10
                // and yields 'Hi Bob!'.
                offset = template.indexOf(close, offset);

                if (offset < 0)
                    throw new ParseException("Invalid format (closing tag missing)", pos);

                String fmt = format.get(field.getKey());
                Object value = values.get(name);

                if (value != null) {
                    // Nested expansion uses the same map and delimiters, and happens before the
                    // value is formatted.
                    if (value instanceof String && ((String) value).indexOf(open) >= 0)
                        value = new Template((String) value, open, close, regularExpression).replace(values);

                    result.append(fmt != null ? format(value, fmt) : format(value));
                }

                pos = offset + close.length();
            } else if (keepUnknown) {
                // leave the unknown placeholder untouched
                pos = offset;
            } else {
                pos = offset + close.length();
            }
        }

        if (pos <= template.length())
            result.append(template.substring(pos));

        return result.toString();
    }

    public String replace(Map<String, Object> values) throws ParseException {
        return replace(values, false);
    }

    public String replaceKnown(Map<String, Object> values) throws ParseException {
        return replace(values, true);
    }

    public String toString() {
        return template;
    }

    /**
     * Only the text, delimiters and escape flag are compared; the field and format maps are
     * derived from these by parseFields, so comparing them would add nothing.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Template)) return false;

        Template template1 = (Template) o;

        if (regularExpression != template1.regularExpression) return false;
        if (close != null ? !close.equals(template1.close) : template1.close != null) return false;
        if (open != null ? !open.equals(template1.open) : template1.open != null) return false;
        if (template != null ? !template.equals(template1.template) : template1.template != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = (template != null ? template.hashCode() : 0);
        result = 31 * result + (open != null ? open.hashCode() : 0);
        result = 31 * result + (close != null ? close.hashCode() : 0);
        result = 31 * result + (regularExpression ? 1 : 0);
        return result;
    }
}
