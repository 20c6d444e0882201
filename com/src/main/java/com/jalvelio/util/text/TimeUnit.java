/*
 * Holds three display labels, for under one second, under one minute and the minute unit, read
 * once from the current locale's main message bundle when the class loads. Any exception during
 * the lookup is logged, and each label not yet replaced keeps its built-in English default.
 */
package com.jalvelio.util.text;

import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.locale.MessageBundle;

import org.apache.log4j.Logger;

public class TimeUnit
{
    private static final Logger log;
    
    public static final String LESS_THAN_ONE_SECOND_TEXT;
    public static final String LESS_THAN_ONE_MINUTE_TEXT;
    public static final String MINUTE_TEXT;
    
    private TimeUnit() {
        super();
    }
    
    static {
        log = Logger.getLogger(TimeUnit.class);
        final String[] texts = { "< 1s", "< 1 min", "min" };
        try {
            final MessageBundle lbMessages = AppLocale.getCurrent().getMainRes();
            texts[0] = lbMessages.getString("_1_Sec");
            texts[1] = lbMessages.getString("_1_Min");
            texts[2] = lbMessages.getString("min");
        }
        catch (Exception e) {
            TimeUnit.log.error("Could not locate resources.", e);
        }
        LESS_THAN_ONE_SECOND_TEXT = texts[0];
        LESS_THAN_ONE_MINUTE_TEXT = texts[1];
        MINUTE_TEXT = texts[2];
    }
}
