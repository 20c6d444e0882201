package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.selection.AbstractSelectionRule;
import com.jalvelio.agentframework.selection.NamedFileSelectionRule;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.SelectionNode;
import com.jalvelio.agentframework.selection.SelectionRule;
import com.jalvelio.util.text.StringUtils;

import java.util.Set;

import org.apache.log4j.Logger;

public class SelectionRuleConverter extends XmlRpcTypeConverter<SelectionRule, String>
{
    private final String URL_PREFIX = "filter://";

    public SelectionRuleConverter() {
        super(SelectionRule.class);
    }

    /**
     * Returns null for null, blank or nameless input; other problems are logged and defaults are
     * used instead of failing.
     */
    @Override
    public SelectionRule backConvert(String value) {
        if (value == null) return null;
        value = value.trim();
        if (value.length() == 0) return null;

        // A missing prefix is only logged; the whole text is then split into parts.
        if (!value.startsWith(URL_PREFIX)) {
            Logger.getLogger(SelectionRuleConverter.class).error("Filter definition should start with \"" + URL_PREFIX + "\"");
        } else {
            value = value.substring(URL_PREFIX.length());
        }

        Set<NodeFlag> selection = null;
        // String.split drops trailing empty strings, so "/" gives zero parts, and a line ending in
        // '/' loses its trailing empty fields.
        final String[] parts = value.split("/");
        String clazz = null;
        String type = null;
        String name = null;
        String definition = null;
        String custom = null;
        int priority = 0;
        switch(parts.length)
        {
            case 0:
                return null;
            case 1:
                name = StringUtils.decode(parts[0].trim());
                break;
            case 2:
                clazz = parts[0].trim();
                name = StringUtils.decode(parts[1].trim());
                break;
            default:
                clazz = parts[0].trim();
                type = parts[1].trim();
                name = StringUtils.decode(parts[2].trim());
                priority = parts.length > 3 ? parsePriority(value, parts[3]) : 0;
                selection = parts.length > 4 ? parseSelection(value, parts[4]) : null;
                definition = parts.length > 5 ? StringUtils.decode(parts[5]) : null;
                custom = parts.length > 6 ? StringUtils.decode(parts[6]) : null;
                // Eight or more parts are logged, and the extra parts are ignored.
                if (parts.length > 7) {
                    Logger.getLogger(SelectionRuleConverter.class).error("Filter definition should have the form: \"" + URL_PREFIX + "<classname>/<name>[/<customdefinition>]\"");
                }
                break;
        }

        if (!StringUtils.hasText(name))
            return null;
        // The one- and two-part forms always reach this log, because they set no priority or
        // selection.
        if (!StringUtils.hasText(clazz) || priority == 0 || selection == null)
            Logger.getLogger(SelectionRuleConverter.class).error("Filter definition should have the form: \"" + URL_PREFIX + "<classname>/<name>[/<customdefinition>]\"");

        // An empty or rejected selection becomes the default flags, and a zero priority becomes
        // the preferred priority for those flags.
        if (selection == null || selection.size() == 0)
            selection = AbstractSelectionRule.getDefaultFlags(false);
        if (priority == 0)
            priority = NodeFlag.getPreferredPriority(selection);

        // In a service only priority, name and flags are kept; class, type, definition and custom
        // rule are dropped.
        if (Manager.getInstance().getContext().isService())
            return new NamedFileSelectionRule(priority, name, selection);
        else
            return new SelectionRuleProxy(priority, clazz, type, name, definition, custom, selection);
    }

    /**
     * A non-numeric priority is logged and returns 0, which backConvert then replaces with the
     * preferred priority.
     */
    private int parsePriority(String line, String priority)
    {
        try {
            return Integer.parseInt(priority);
        } catch(NumberFormatException ex) {
            Logger.getLogger(SelectionRuleConverter.class).error("Illegal priority in: \"" + line + "\"", ex);
            return 0;
        }
    }

    /**
     * Rejects a flag set that contains neither INCLUDED nor EXCLUDED and returns null, so the
     * default flags are used.
     */
    private Set<NodeFlag> parseSelection(String line, String selection)
    {
        Set<NodeFlag> result = NodeFlag.parse(selection);
        if (result == null || !(result.contains(NodeFlag.INCLUDED) || result.contains(NodeFlag.EXCLUDED)))
        {
            Logger.getLogger(SelectionRuleConverter.class).error("Illegal selection in: \"" + line + "\"");
            return null;
        }
        return result;
    }

    @Override
    public String convert(SelectionRule rule) {
        if (rule == null) return null;
        StringBuilder result = new StringBuilder(URL_PREFIX);
        result.append(rule instanceof SelectionRuleProxy
                ? ((SelectionRuleProxy)rule).getClassName()
                : rule.getClass().getName());
        result.append("/");
        result.append(rule.getType() != null ? StringUtils.encode(rule.getType()) : "");
        result.append("/");
        result.append(StringUtils.encode(StringUtils.hasText(rule.getName()) ? rule.getName() : rule.getCustomRule()));
        result.append("/");
        result.append(Integer.toString(rule.getPriority()));
        result.append("/");
        // Flags are written with NodeFlag.stream, the text that parseSelection reads back with
        // NodeFlag.parse.
        NodeFlag.stream(rule.getSelectionFlags(), result);
        final boolean hasDefinition = StringUtils.hasText(rule.getDefinition());
        if (hasDefinition)
        {
            result.append("/");
            result.append(StringUtils.encode(rule.getDefinition()));
        }
        if (StringUtils.hasText(rule.getCustomRule()))
        {
            // With a custom rule but no definition, an empty definition part is written so the
            // custom rule still lands in the seventh part, as in ".../flags//custom".
            if (!hasDefinition) result.append("/");
            result.append("/");
            result.append(StringUtils.encode(rule.getCustomRule()));
        }
        return result.toString();
    }

    /**
     * Holds the fields read from a filter line so that a non-service side can keep and re-send a
     * rule without its implementing class; apply always throws.
     */
    private static class SelectionRuleProxy extends AbstractSelectionRule
    {
        private final int priority;
        private final String className;
        private final String type;
        private final String name;
        private final String definition;
        private final String customRule;
        private final Set<NodeFlag> selection;

        public SelectionRuleProxy(int priority, String className, String type, String name, String definition, String customRule, Set<NodeFlag> selection) {
            this.priority   = priority;
            this.className  = className;
            this.type       = type;
            this.name       = name;
            this.definition = definition;
            this.customRule = customRule;
            this.selection  = selection;
        }

        /**
         * Without explicit flags, the default flags and their preferred priority are used; the
         * shorter constructors also leave the class name null.
         */
        public SelectionRuleProxy(String className, String type, String name, String definition, String customRule) {
            this.selection  = AbstractSelectionRule.getDefaultFlags(false);
            this.priority   = NodeFlag.getPreferredPriority(selection);
            this.className  = className;
            this.type       = type;
            this.name       = name;
            this.definition = definition;
            this.customRule = customRule;
        }

        public SelectionRuleProxy(String type, String name, String definition, String customRule) {
            this(null, type, name, definition, customRule);
        }

        public SelectionRuleProxy(String type, String name) {
            this(null, type, name, null, null);
        }

        @Override
        public Set<NodeFlag> apply(SelectionNode node) {
            throw new IllegalStateException(SelectionRuleProxy.class.getName() + " is a proxy class and apply() should never be called on it");
        }

        public String getClassName() {
            return className;
        }

        @Override
        public String getType() {
            return type;
        }
        @Override
        public String getDefinition() {
            return definition;
        }
        @Override
        public String getCustomRule() {
            return customRule;
        }
        @Override
        public String getName() {
            return name;
        }
        @Override
        public int getPriority() {
            return priority;
        }
        @Override
        public boolean isHidden() {
            // A rule counts as hidden when it has no flags or its flags include EXCLUDED.
            return selection != null ? selection.contains(NodeFlag.EXCLUDED) : true;
        }
        @Override
        public Set<NodeFlag> getSelectionFlags() {
            return selection;
        }
    }
}
