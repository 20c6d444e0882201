/*
 * Holds a node's selection in twelve slots, four kinds times three sources, each slot null or an
 * EnumSet of NodeFlag. Every writer (the constructors, set, merge, parse) places a set by slotOf
 * on its own flags, so a set's content always agrees with its index. getFinalSelection picks one
 * winner among the non-upstream slots. getDownstreamFlags hands copies to children, which take
 * them in through merge, and getUpstreamFlags hands a union to the parent. getSelection adds the
 * upstream flags to the winner to form a Selection. stream and parse convert all twelve slots to
 * and from text.
 */
package com.jalvelio.agentframework.selection;

import com.jalvelio.util.invoke.constructs.Transform;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The selection state of one node: several flag sets ("slots"), one per source (PROFILED,
 * ADMINISTRATOR, USER) and kind:
 * <ul>
 * <li>own: the node's own choice, usually PERSISTENT</li>
 * <li>filtered: results of selection rules (FILTERED or FILTER_APPLIED)</li>
 * <li>downstream: inherited from the parent (CALC_DOWNSTREAM)</li>
 * <li>upstream: combined from the children (CALC_UPSTREAM)</li>
 * </ul>
 * A set always goes to the slot its own flags name: the first source flag it holds (USER when it
 * holds none) and the kind above, checked in the order upstream, downstream, filtered, own.
 */
public class SelectionFlagSet implements Cloneable {

    /**
     * A slot's index is kind * 3 + source index: PROFILED's own set is at 0, USER's filtered set
     * at 5 and USER's downstream set at 8.
     */
    private static final int OWN = 0;
    private static final int FILTERED = 1;
    private static final int DOWNSTREAM = 2;
    private static final int UPSTREAM = 3;
    private static final int KINDS = 4;

    /**
     * In order of priority, as NodeFlag declares them.
     */
    private static final NodeFlag[] SOURCES = {NodeFlag.PROFILED, NodeFlag.ADMINISTRATOR, NodeFlag.USER};
    /**
     * Index of NodeFlag.USER in SOURCES; it must stay in step with that array and is the default
     * source in slotOf.
     */
    private static final int USER = 2;

    /**
     * Separates the slots in stream(). Flag characters are letters and the fast codec of
     * FileConverter writes digits, so the separator is neither; it is also none of '/', '*', ':',
     * '?' and ',' which the texts around a streamed set use.
     */
    private static final char SEPARATOR = ';';

    /**
     * The array itself never changes, only its entries; null marks an empty slot.
     */
    private final EnumSet<NodeFlag>[] slots = newSlots();
    /**
     * Used only by getSelection() and copied by resetAll; stream does not write it, so a parsed
     * set has none.
     */
    private BackupTreeNodeType nodeType;

    public SelectionFlagSet() {
    }

    /**
     * Deep copy; null gives an empty set.
     */
    public SelectionFlagSet(SelectionFlagSet source) {
        // resetAll copies each slot into a new EnumSet and takes nodeType as well, so source and
        // copy share no mutable set.
        resetAll(source);
    }

    /**
     * Places each set by its flags. Sets with neither INCLUDED nor EXCLUDED are skipped; of several
     * sets for one slot the one with the highest priority is kept.
     */
    public SelectionFlagSet(Set<NodeFlag>[] flags) {
        // With no node type and no extra flag, each set keeps its own type flags and nothing is
        // added.
        merge(null, flags, null);
    }

    /**
     * One set made of the given flags, kept even without INCLUDED or EXCLUDED (a request to
     * deselect is USER and PERSISTENT only).
     */
    public SelectionFlagSet(NodeFlag... flags) {
        EnumSet<NodeFlag> tmp = EnumSet.noneOf(NodeFlag.class);
        if (flags != null)
            for (NodeFlag f : flags)
                tmp.add(f);
        // A null or empty argument list leaves every slot null. Example: (USER, PERSISTENT) is
        // kind OWN and source 2, so it lands in slot 2.
        if (tmp.size() > 0)
            slots[slotOf(tmp)] = tmp;
    }

    @SuppressWarnings("unchecked")
    private static EnumSet<NodeFlag>[] newSlots() {
        // Generic arrays cannot be created directly, hence the raw array; all twelve entries start
        // as null.
        return new EnumSet[KINDS * SOURCES.length];
    }

    private static int kindOf(Set<NodeFlag> flags) {
        // The order settles sets that hold several kind flags: {CALC_UPSTREAM, FILTERED} counts as
        // upstream.
        if (flags.contains(NodeFlag.CALC_UPSTREAM))
            return UPSTREAM;
        if (flags.contains(NodeFlag.CALC_DOWNSTREAM))
            return DOWNSTREAM;
        if (flags.contains(NodeFlag.FILTERED) || flags.contains(NodeFlag.FILTER_APPLIED))
            return FILTERED;
        return OWN;
    }

    private static int slotOf(Set<NodeFlag> flags) {
        // The loop stops at the first source in SOURCES order, so {PROFILED, USER} goes to
        // PROFILED. Example: {ADMINISTRATOR, FILTERED, INCLUDED} gives 1 * 3 + 1 = slot 4; with no
        // source flag it goes to USER.
        int source = USER;
        for (int i = 0; i < SOURCES.length; i++)
            if (flags.contains(SOURCES[i])) {
                source = i;
                break;
            }
        return kindOf(flags) * SOURCES.length + source;
    }

    private static boolean selects(Set<NodeFlag> flags) {
        // null counts as not selecting.
        return flags != null && (flags.contains(NodeFlag.INCLUDED) || flags.contains(NodeFlag.EXCLUDED));
    }

    private void clearKind(int kind) {
        for (int i = 0; i < SOURCES.length; i++)
            slots[kind * SOURCES.length + i] = null;
    }

    /**
     * Deep copy.
     */
    @Override
    public SelectionFlagSet clone() {
        // Copies through the constructor, not super.clone, so the final slots array and its sets
        // are never shared with the original.
        return new SelectionFlagSet(this);
    }

    public static SelectionFlagSet parse(String text) {
        return parse(text, null);
    }

    /**
     * Reads what stream() wrote; a leading '*' is skipped. Each slot text is turned into flags by
     * the transform (by NodeFlag.parse when it is null) and placed by its flags.
     *
     * @return null for null or empty text, or when no slot holds flags.
     */
    public static SelectionFlagSet parse(String text, Transform<String, Set<NodeFlag>> transform) {
        if (text == null)
            return null;
        // Only one leading '*' is dropped, so "*" alone gives null.
        if (text.startsWith("*"))
            text = text.substring(1);
        if (text.length() == 0)
            return null;
        SelectionFlagSet result = new SelectionFlagSet();
        boolean found = false;
        // Limit -1 keeps trailing empty parts. A part's position is ignored and its slot comes
        // from its flags, so a later part for the same slot overwrites an earlier one.
        for (String part : text.split(String.valueOf(SEPARATOR), -1)) {
            Set<NodeFlag> flags = transform != null ? transform.transform(part) : NodeFlag.parse(part);
            if (flags == null || flags.size() == 0)
                continue;
            // The flags are copied into a new EnumSet, so the set the transform returned is never
            // stored or changed here.
            EnumSet<NodeFlag> tmp = EnumSet.noneOf(NodeFlag.class);
            tmp.addAll(flags);
            result.slots[slotOf(tmp)] = tmp;
            found = true;
        }
        return found ? result : null;
    }

    public String stream() {
        return stream(null);
    }

    /**
     * Writes every slot, empty ones as "" (or as the transform gives null), separated by ';'.
     */
    public String stream(Transform<Set<NodeFlag>, String> transform) {
        StringBuilder result = new StringBuilder();
        // All twelve slots are always written, so the text has eleven separators even when every
        // slot is empty.
        for (int i = 0; i < slots.length; i++) {
            if (i > 0)
                result.append(SEPARATOR);
            // The transform receives null for an empty slot and must handle it; whatever it
            // returns is appended as text.
            if (transform != null)
                result.append(transform.transform(slots[i]));
            else
                NodeFlag.stream(slots[i], result);
        }
        return result.toString();
    }

    /**
     * Union of the sets in a new, mutable set; null for a null or empty array.
     */
    public static Set<NodeFlag> combine(Set<NodeFlag>[] flags) {
        if (flags == null || flags.length == 0)
            return null;
        EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
        // Null members are skipped, and the result shares no set with the input.
        for (Set<NodeFlag> set : flags)
            if (set != null)
                result.addAll(set);
        return result;
    }

    /**
     * The set that wins (NodeFlag.getPrioritySelection) among those holding INCLUDED or EXCLUDED.
     * Sets calculated upstream (from children) do not compete; with calculatedOnly only the sets
     * calculated downstream (inherited) do.
     *
     * @return one of the given sets, or null
     */
    @SuppressWarnings("unchecked")
    public static Set<NodeFlag> getFinalSelection(Set<NodeFlag>[] flags, boolean calculatedOnly) {
        if (flags == null)
            return null;
        List<Set<NodeFlag>> candidates = new ArrayList<Set<NodeFlag>>(flags.length);
        for (Set<NodeFlag> set : flags) {
            // Upstream sets only report children, so they never compete for the node's own
            // selection.
            if (set == null || set.contains(NodeFlag.CALC_UPSTREAM))
                continue;
            if (calculatedOnly && !set.contains(NodeFlag.CALC_DOWNSTREAM))
                continue;
            candidates.add(set);
        }
        // The order of the candidates is passed on unchanged; the instance method below relies on
        // it for its tie rule.
        return NodeFlag.getPrioritySelection(candidates.toArray(new Set[candidates.size()]));
    }

    /**
     * On equal priority the node's own choice wins over filters, and filters over inherited
     * flags.
     */
    @SuppressWarnings("unchecked")
    public Set<NodeFlag> getFinalSelection(boolean calculatedOnly) {
        // Nine entries: upstream slots are left out. They are ordered downstream, filtered, own,
        // each from PROFILED through USER.
        Set<NodeFlag>[] ordered = new Set[3 * SOURCES.length];
        int n = 0;
        for (int kind : new int[]{DOWNSTREAM, FILTERED, OWN})
            for (int i = 0; i < SOURCES.length; i++)
                ordered[n++] = slots[kind * SOURCES.length + i];
        return getFinalSelection(ordered, calculatedOnly);
    }

    public void set(BackupTreeNodeType type, Set<NodeFlag> flags) {
        set(NodeFlag.getInstance(type), flags);
    }

    /**
     * Copies the flags (null counts as none), gives them the node type and replaces the slot they
     * fall in. A set with neither INCLUDED nor EXCLUDED clears that slot instead.
     */
    public void set(NodeFlag typeFlag, Set<NodeFlag> flags) {
        // The flags are copied without their node type flags, then the given type flag, if any, is
        // added.
        EnumSet<NodeFlag> tmp = NodeFlag.removeNodeTypeFlags(flags);
        if (typeFlag != null)
            tmp.add(typeFlag);
        // The slot is found before the selects check, so a non-selecting set such as {USER,
        // PERSISTENT} clears slot 2, the user's own choice.
        slots[slotOf(tmp)] = selects(tmp) ? tmp : null;
    }

    /**
     * Same as the three-argument merge, without an extra flag.
     */
    public void merge(NodeFlag type, Set<NodeFlag>[] inherited) {
        merge(type, inherited, null);
    }

    /**
     * Adds inherited sets (those holding INCLUDED or EXCLUDED), each with the node type (replacing
     * its type flags) and the extra flag (e.g. CALC_DOWNSTREAM), either may be null, replacing the
     * slots they fall in. Of several sets for one slot the one with the highest priority is kept,
     * so an exclusion is not outvoted by an inclusion the parent itself inherited.
     */
    public void merge(NodeFlag type, Set<NodeFlag>[] inherited, NodeFlag extra) {
        if (inherited == null)
            return;
        // Sets from this call compete only with each other, not with the slots already held; a
        // slot that gets no inherited set keeps its old content.
        EnumSet<NodeFlag>[] merged = newSlots();
        for (Set<NodeFlag> set : inherited) {
            if (!selects(set))
                continue;
            // a partly selected folder's filter inclusion: a file gets it only from the filter itself
            if (type == NodeFlag.FILE && set.contains(NodeFlag.FILTERED) && set.contains(NodeFlag.PARTIAL))
                continue;
            EnumSet<NodeFlag> tmp = EnumSet.noneOf(NodeFlag.class);
            tmp.addAll(set);
            if (type != null) {
                // Type flags are replaced only when a type is given; otherwise the inherited type
                // flags stay.
                tmp = NodeFlag.removeNodeTypeFlags(tmp);
                tmp.add(type);
            }
            if (extra != null)
                tmp.add(extra);
            int slot = slotOf(tmp);
            // The cast assumes getPrioritySelection returns one of the two sets it was given.
            merged[slot] = merged[slot] == null ? tmp : (EnumSet<NodeFlag>) NodeFlag.getPrioritySelection(merged[slot], tmp);
        }
        for (int i = 0; i < slots.length; i++)
            if (merged[i] != null)
                slots[i] = merged[i];
    }

    /**
     * Clears the slot named by the flags' source and kind, e.g. {USER} the user's own choice and
     * {USER, CALC_DOWNSTREAM} what the user's choice above passes down.
     */
    public void clear(Set<NodeFlag> flags) {
        if (flags == null)
            return;
        // Example: {USER} clears slot 2 and {USER, CALC_DOWNSTREAM} clears slot 8; flags with no
        // source flag address USER's slots.
        slots[slotOf(flags)] = null;
    }

    /**
     * Drops the user's own choice and the user's filter and upstream flags; flags inherited from
     * the parent stay.
     */
    public void deselect() {
        // Slots 2, 5 and 11; the downstream slot 8 and all other sources stay untouched.
        slots[OWN * SOURCES.length + USER] = null;
        slots[FILTERED * SOURCES.length + USER] = null;
        slots[UPSTREAM * SOURCES.length + USER] = null;
    }

    /**
     * Removes PERSISTENT from every set; the selections themselves stay.
     */
    public void removePersistence() {
        // The stored sets change in place, so a set obtained earlier from getPersistentFlags loses
        // PERSISTENT too.
        for (EnumSet<NodeFlag> slot : slots)
            if (slot != null)
                slot.remove(NodeFlag.PERSISTENT);
    }

    /**
     * Each reset nulls the three slots of one kind; e.g. resetDownstream clears slots 6, 7 and 8.
     */
    public void resetUpstream() {
        clearKind(UPSTREAM);
    }

    public void resetDownstream() {
        clearKind(DOWNSTREAM);
    }

    public void resetFiltered() {
        clearKind(FILTERED);
    }

    /**
     * Replaces everything by a copy of the given set's content; null clears all.
     */
    public void resetAll(SelectionFlagSet source) {
        for (int i = 0; i < slots.length; i++)
            slots[i] = source != null && source.slots[i] != null ? EnumSet.copyOf(source.slots[i]) : null;
        nodeType = source != null ? source.nodeType : null;
    }

    public void setNodeType(BackupTreeNodeType nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * True if one of the sets holds all the given flags.
     */
    public boolean contains(NodeFlag... flags) {
        // All the flags must sit in a single set: {USER, INCLUDED} in one slot and {FILTERED} in
        // another do not satisfy contains(USER, FILTERED).
        for (EnumSet<NodeFlag> slot : slots)
            if (slot != null && NodeFlag.containsAll(slot, flags))
                return true;
        return false;
    }

    /**
     * Copies of the sets a node passes to its children: its own, filtered and inherited ones.
     */
    @SuppressWarnings("unchecked")
    public Set<NodeFlag>[] getDownstreamFlags() {
        // Order own, filtered, downstream, each from PROFILED through USER. Each set is copied, so
        // callers may change the result freely.
        List<Set<NodeFlag>> result = new ArrayList<Set<NodeFlag>>(slots.length);
        for (int kind : new int[]{OWN, FILTERED, DOWNSTREAM})
            for (int i = 0; i < SOURCES.length; i++) {
                EnumSet<NodeFlag> slot = slots[kind * SOURCES.length + i];
                if (slot != null)
                    result.add(EnumSet.copyOf(slot));
            }
        return result.toArray(new Set[result.size()]);
    }

    /**
     * The flags a node passes to its parent, in a new set: the union of its own, filtered and
     * upstream sets. Inherited flags are left out, so they do not come back up.
     */
    public Set<NodeFlag> getUpstreamFlags() {
        // The union loses which source each flag came from: {USER, INCLUDED} and {PROFILED,
        // EXCLUDED} give one set holding all four flags.
        EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
        for (int kind : new int[]{OWN, FILTERED, UPSTREAM})
            for (int i = 0; i < SOURCES.length; i++) {
                EnumSet<NodeFlag> slot = slots[kind * SOURCES.length + i];
                if (slot != null)
                    result.addAll(slot);
            }
        return result;
    }

    /**
     * The node's final selection (see getFinalSelection(false)); an empty set when there is none.
     */
    public Set<NodeFlag> getNodeFlags() {
        Set<NodeFlag> result = getFinalSelection(false);
        return result != null ? result : EnumSet.noneOf(NodeFlag.class);
    }

    /**
     * The node's own choice of the highest source, or null if it has none.
     */
    public Set<NodeFlag> getPersistentFlags() {
        // Returns the stored set itself, not a copy; PROFILED is checked before ADMINISTRATOR and
        // USER.
        for (int i = 0; i < SOURCES.length; i++)
            if (slots[OWN * SOURCES.length + i] != null)
                return slots[OWN * SOURCES.length + i];
        return null;
    }

    public boolean persistent() {
        Set<NodeFlag> flags = getPersistentFlags();
        // PERSISTENT is looked for only in the highest source's own set, so a PERSISTENT in a
        // lower source's set is not seen.
        return flags != null && flags.contains(NodeFlag.PERSISTENT);
    }

    /**
     * Uses the node type set by setNodeType, else the first type flag found in the sets.
     */
    public Selection getSelection() {
        // A node type given through setNodeType takes precedence over any type flag in the sets.
        if (nodeType != null)
            return getSelection(NodeFlag.getInstance(nodeType));
        for (EnumSet<NodeFlag> slot : slots)
            if (slot != null && NodeFlag.getNodeTypeFlags(slot).size() > 0)
                return getSelection(NodeFlag.getTypeFlag(slot));
        return getSelection(NodeFlag.FILE);
    }

    public Selection getSelection(BackupTreeNodeType type) {
        return getSelection(NodeFlag.getInstance(type));
    }

    /**
     * The Selection of the final selection together with the flags from the children, e.g. a
     * folder included by the user with an exclusion below is FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER.
     */
    public Selection getSelection(NodeFlag type) {
        EnumSet<NodeFlag> flags = EnumSet.noneOf(NodeFlag.class);
        Set<NodeFlag> fin = getFinalSelection(false);
        if (fin != null)
            flags.addAll(fin);
        // Upstream flags of every source are added even when there is no final selection, so a
        // node selected only below still gets a Selection that shows it.
        for (int i = 0; i < SOURCES.length; i++)
            if (slots[UPSTREAM * SOURCES.length + i] != null)
                flags.addAll(slots[UPSTREAM * SOURCES.length + i]);
        return Selection.getInstance(type, flags);
    }

    public boolean isIncluded() {
        Set<NodeFlag> fin = getFinalSelection(false);
        return fin != null && fin.contains(NodeFlag.INCLUDED);
    }

    public boolean isExcluded() {
        Set<NodeFlag> fin = getFinalSelection(false);
        // A winning set that holds both INCLUDED and EXCLUDED counts as included, not excluded.
        return fin != null && fin.contains(NodeFlag.EXCLUDED) && !fin.contains(NodeFlag.INCLUDED);
    }

    /**
     * True if the node is included or something below it is.
     */
    public boolean hasSomeIncluded() {
        if (isIncluded())
            return true;
        for (int i = 0; i < SOURCES.length; i++) {
            // Only INCLUDED is looked for upstream; an exclusion below does not count here.
            EnumSet<NodeFlag> slot = slots[UPSTREAM * SOURCES.length + i];
            if (slot != null && slot.contains(NodeFlag.INCLUDED))
                return true;
        }
        return false;
    }

    /**
     * True if a set from the user includes or excludes something here, above or below.
     */
    public boolean hasSomeUserSelection() {
        for (EnumSet<NodeFlag> slot : slots)
            if (slot != null && slot.contains(NodeFlag.USER) && selects(slot))
                return true;
        return false;
    }
}
