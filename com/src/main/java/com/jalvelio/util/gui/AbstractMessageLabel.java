/*
 * Swing label that looks up its text from resource keys and shows it as HTML in italic, or bold
 * italic when the style resource says "bold". Its foreground color is also read from resources.
 * Subclasses pass one key prefix for styling and the message keys to show.
 */
package com.jalvelio.util.gui;

import com.jalvelio.agentframework.util.Shortcuts;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;

abstract class AbstractMessageLabel extends JLabel {

    public AbstractMessageLabel(String resourceKeyPrefix, String... messageResourceKeys) {
        setForeground(Shortcuts.$Clr(resourceKeyPrefix + ".font.foreground", Color.black));
        setFont(getFont().deriveFont(Font.ITALIC));
        if ("bold".equalsIgnoreCase(Shortcuts.$S(resourceKeyPrefix + ".font.style"))) {
            setFont(getFont().deriveFont(Font.BOLD | Font.ITALIC));
        }

        setText(messageResourceKeys);
    }

    @Override
    public Dimension getPreferredSize() {
        // The preferred width is taken from the minimum size, not the preferred one; only the
        // height is the normal preferred height.
        return new Dimension(super.getMinimumSize().width, super.getPreferredSize().height);
    }

    @Override
    public void setText(String messageResourceKey) {
        setText(new String[]{messageResourceKey});
    }

    public void setText(String... messageResourceKeys) {
        // Each key is resolved through Shortcuts.$S and followed by a space, so keys whose texts
        // are A and B yield "<html>A B </html>", and an empty array yields "<html></html>".
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        for (String s : messageResourceKeys){
            builder.append(Shortcuts.$S(s));
            builder.append(" ");
        }
        builder.append("</html>");
        super.setText(builder.toString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // HTML labels don't grey out on their own, so the foreground is switched by hand
        if (getClientProperty("html") != null) {
            Color foreground = enabled ?
                    SystemColor.textText : SystemColor.textInactiveText;
            setForeground(foreground);
        }
        super.setEnabled(enabled);
    }
}
