/*
 * Four dialog actions, each of which builds its caption by passing a fixed key to Shortcuts.$S
 * every time getTranslatedText is called, so the text is looked up on each call and not stored.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;

public enum DialogAction implements TranslatedCaption {

    SUBMIT {
        public String getTranslatedText() {
            return Shortcuts.$S("OK");
        }
    },
    CANCEL {
        public String getTranslatedText() {
            return Shortcuts.$S("Cancel");
        }
    }, VERIFY {
        public String getTranslatedText() {
            return Shortcuts.$S("Verify");
        }
    }, SHOW_FOCUS {
        public String getTranslatedText() {
            return Shortcuts.$S("D_A_Show_focused_control");
        }
    };

}
