package com.jalvelio.util.icli;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class for dealing with iCLI results.
 *
 */
public class Results
{
    /**
     * Private to avoid instantiation.
     */
    private Results()
    {
    }

    
    /**
     * Splits the result from iCLI into lines, ready for a text area.
     *
     * @param result The result from iCLI to format.
     * @return A list of string sliced into appropriate lines.
     */
    public static List<String> formatIcli(String result)
    {
        ArrayList<String> list = new ArrayList<String>();
        
        // '#' separates result sections. Each section is split into lines, and a dashed line goes
        // between sections but never after the last.
        StringTokenizer grandTokenizer = new StringTokenizer(result, "#");
        while (grandTokenizer.hasMoreTokens()) {
            // StringTokenizer skips empty tokens, so blank lines and repeated '#' add nothing. An
            // empty result gives an empty list, and a null result throws.
            StringTokenizer minorTokenizer = new StringTokenizer(grandTokenizer.nextToken(), "\n");
            while (minorTokenizer.hasMoreTokens()) {
                list.add(minorTokenizer.nextToken());
            }
            if (grandTokenizer.hasMoreTokens())
                list.add("-------------------------------------------------");
        }
        
        return list;
    }
}
