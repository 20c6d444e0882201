/*
 * Describes a selection rule: its name and definition text, a priority, and apply, which maps a
 * SelectionNode to the NodeFlag set it should get.
 */
package com.jalvelio.agentframework.selection;

import java.util.Comparator;
import java.util.Set;

public interface SelectionRule {
    
    public static final String     FILENAME          = "filename";
    public static final String     MODIFIED          = "modified";
    public static final String     FILESIZE          = "filesize";

    public static final Comparator<SelectionRule> 
                                   PRIORITY_COMPARATOR = new Comparator<SelectionRule>() {
        @Override
        public int compare(SelectionRule o1, SelectionRule o2) {
            // Orders rules by ascending priority with null first. The difference is cut down to
            // -1, 0 or 1, so priorities 5 and 2 give 1.
            if (o1==o2) return 0;
            if (o1==null || o2==null) return (o1==null ? -1 : 1); 
            int result=o1.getPriority()-o2.getPriority();
            return (result>0 ? 1 : (result<0 ? -1 : 0));
        }
    };

    public String              getType();
    public String              getName();
    public String              getDefinition();
    public String              getCustomRule();
    public boolean             isHidden();
    public int                 getPriority();
    public Set<NodeFlag>       apply(SelectionNode node);
    public Set<NodeFlag>       getSelectionFlags();
    public SelectionRule       getInclusiveRule();
    public SelectionRule       getExclusiveRule();
}
