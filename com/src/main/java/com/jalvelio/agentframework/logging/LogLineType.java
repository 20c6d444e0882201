package com.jalvelio.agentframework.logging;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;

/**
 * Enumeration that is used to indicate the log line type. This relies on
 * resource bundles, and will be reloaded when the locale setting is changed.
 */
public enum LogLineType {
    /** Identifies error lines in a log file. */
    ERROR ('E', "L_Error"),
    /** Identifies warnings in a log file. */
    WARNING ('W', "L_Warning"),
    /** Identifies informational messages in a log file. */
    INFO ('M', "L_Message"),
    UNKNOWN (' ', null);
    
    /**
     * Not final because updateForLocale rewrites it.
     */
    private char marker;
    private final String rezId;
    
    private LogLineType(char marker, String rezId) {
        this.rezId = rezId;
        this.marker = marker; //default marker
        if (rezId != null) {
            // Runs during enum initialization, so the current locale must be available then; a
            // null or empty resource keeps the default marker.
            String value = AppLocale.getCurrent().getLogRes().getString(rezId);
            if (value != null && value.length() > 0) {
                this.marker = value.charAt(0);
            }
        }
    }
    
    
    /**
     * Force an update of the localized values of the various log line types.
     */
    public static void updateForLocale() {
        MessageBundle rez = AppLocale.getCurrent().getLogRes();
        for (LogLineType type : LogLineType.values()) {
            // UNKNOWN has no resource id and keeps its blank marker.
            if (type != UNKNOWN) {
                String value = rez.getString(type.rezId);
                if (value != null && value.length() > 0) {
                    type.marker = value.charAt(0);
                }
            }
        }
    }
    
    /**
     * Identify what type of log line is associated with the
     * marker character in the given string.
     * @param line line to inspect and identify
     * @return UNKNOWN for unknown marker, or one of the known types above.
     */
    public static LogLineType lineTypeOf (String line) {
        // A null or empty line is UNKNOWN.
        if (line != null && line.length() > 0) {
            char marker = line.charAt(0);
            for (LogLineType type : LogLineType.values()) {
                // If two localized markers coincide, the type declared first wins.
                if (marker == type.marker) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
