/*
 * Splits a CSV line into cells one call at a time, and index is the cursor shared by
 * hasMoreElements and nextElement. Quotes toggle a quoted state in which separators are kept as
 * text. A doubled quote yields one literal quote, and each cell is trimmed.
 */
package com.jalvelio.util.csv;

import java.util.Enumeration;

/**
 * An {@code Enumeration} used to access cells in a CSV (comma-separated values) string.
 */
public class CsvEnumerator implements Enumeration<String> {

    private String csvString;
    private int    index;

    /**
     * Create a new instance of CSV enumerator.
     *
     * @param csvString  String to be parsed.
     */
    public CsvEnumerator( final String csvString ) {
        // Null, empty or blank input is rejected, so the first hasMoreElements is always true.
        if( csvString == null || csvString.trim().length() == 0 ) {
            throw new IllegalArgumentException( "Cannot iterate over an empty CSV string" );
        }

        this.csvString = csvString;
        index = 0;
    }

    /**
     * Return {@code true} if there are more cells to be read, {@code false} if we are done.
     */
    @Override
    public boolean hasMoreElements() {

        // A trailing separator leaves index at the end, so no empty last cell is returned.
        return index < csvString.length();
    }

    /**
     * Returns the next cell in the CSV string suitable to be parsed back into an object based on how
     * {@link CsvStrBuilder CsvStrBuilder} works.
     *
     * @return String data from CSV string.
     */
    @Override
    public String nextElement() {

        StringBuffer result = new StringBuffer();
        boolean      inQuote     = false;
        boolean      stillInCell = true;

        while( index < csvString.length() && stillInCell ) {
            char currentChar = csvString.charAt( index++ );

            switch( currentChar ) {
            case CsvStrBuilder.QUOTE:
                // For the cell "b,""c""" the first quote opens, the comma is kept, each doubled
                // quote adds one quote and the last quote closes, giving b,"c".
                if( index < csvString.length() && csvString.charAt( index ) == CsvStrBuilder.QUOTE ) {
                    result.append( CsvStrBuilder.QUOTE );
                    ++index;
                } else {
                    inQuote = !inQuote;
                }
                break;
            case CsvStrBuilder.SEPERATOR:
                if( !inQuote ) {
                    stillInCell = false;
                } else {
                    result.append( CsvStrBuilder.SEPERATOR );
                }
                break;
            default:
                result.append( currentChar );
                break;
            }
        }

        // Trimming also strips spaces inside quotes at the cell ends, so " a " becomes a.
        return result.toString().trim();
    }
}
