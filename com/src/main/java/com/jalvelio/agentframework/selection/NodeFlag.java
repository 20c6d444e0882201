package com.jalvelio.agentframework.selection;

import com.jalvelio.util.text.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Selection node flag used to keep track of selected nodes.
 *
 * Note: The order of the constants of this class is significant: the flag
 *       characters are looked up by ordinal.
 */
@SuppressWarnings("boxing")
public enum NodeFlag {

  // Attribute flags
  /** Node was explicitly included by author */
  PROFILED('P', Weight.AUTHOR_WEIGHT, Priority.PROFILED_PRIORITY, true, true, true),
  /** Node has been explicitly included or excluded by administrative user */
  ADMINISTRATOR('A', Weight.AUTHOR_WEIGHT, Priority.GLOBAL_PRIORITY, true, true, true),
  /** Default.
   * Node has been explicitly included or excluded by current user */
  USER('U', Weight.AUTHOR_WEIGHT, Priority.UNIMPORTANT, true, true, true),
  /** Node is to be included at all costs */
  INCLUDED('I', Weight.INCLUSION_WEIGHT, Priority.INCLUDE_PRIORITY, true, true, false),
  /** Node is to be excluded at all costs */
  EXCLUDED('X', Weight.INCLUSION_WEIGHT, Priority.EXCLUDE_PRIORITY, true, true, false),
  /** This node is partial (because child nodes are filtered).
   * Important: need to be declared before <code>FILTERED</code> */
  PARTIAL('T', Weight.PARTIAL_WEIGHT, Priority.UNIMPORTANT, false, false, false),
  /** This node has been explicitly filtered. */
  FILTERED('F', Weight.PARTIAL_WEIGHT, Priority.UNIMPORTANT, false, true, false),
  /** A filter has been applied to this node. */
  FILTER_APPLIED('M', Weight.MINIMAL_WEIGHT, Priority.UNIMPORTANT, false, true, false),
  /** This node represents a persistent flag that should NOT be removed by automatic means. */
  PERSISTENT('S', Weight.MINIMAL_WEIGHT, Priority.PERSISTENT_PRIORITY, false, false, false),
  /** Flag indicating nodes flagged "filtered" have to be re-set up. */
  CALC_UPSTREAM('B', Weight.MINIMAL_WEIGHT, Priority.UPSTREAM_PRIORITY, false, false, false),
  /** Flag indicating nodes flagged "filtered" or "not filtered", but also "included" or "excluded" have to be re-set down. */
  CALC_DOWNSTREAM('C', Weight.MINIMAL_WEIGHT, Priority.DOWNSTREAM_PRIORITY, false, false, false),


  // Node types
  /** Node represents a computer/other media */
  COMPUTER('Z', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.COMPUTER),
  /** Node represents a volume */
  VOLUME('V', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.VOLUME),
  /** Node represents a network source */
  NETWORK('W', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.NETWORK),
  /** Node represents a folder (i.e. a system file with children) */
  FOLDER('D', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.FOLDER),
  /** Node represents a file (simple case) */
  FILE('N', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.FILE),
  /** Node represens a plug-in */
  PLUGIN('O', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.PLUGIN),
  /** Node represents a plug-in node */
  PLUGIN_NODE('Y', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.PLUGIN_NODE),
  /** Node represents a plug-in item */
  PLUGIN_ITEM('Q', Weight.NODE_TYPE_WEIGHT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.PLUGIN_ITEM),

  // Flags separating back-up pseudo-leafs
  SOME_INCLUDED('i', Weight.MINIMAL_WEIGHT, Priority.UNIMPORTANT, false, false, false),
  SOME_EXCLUDED('x', Weight.MINIMAL_WEIGHT, Priority.UNIMPORTANT, false, false, false),
  SOME_EXCLUDE_FILTER('f', Weight.MINIMAL_WEIGHT, Priority.UNIMPORTANT, false, false, false),
  SOME_INCLUDE_FILTER('e', Weight.MINIMAL_WEIGHT, Priority.UNIMPORTANT, false, false, false),
  SOME_PROFILED_FILTER('p', Weight.PROFILED_FILTER_WEIGHT, Priority.UNIMPORTANT, false, true, false),
  

  // Other properties
  /** Node is the root node (directly below (in case of nodes being added to an existing tree) or at least child of a root) */
  ROOT_NODE('r', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.SET),
  /** Node is not expandable (usually for sub-trees from plug-ins) */
  NOT_EXPANDABLE('E', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false),
  /** Node is to be sorted */
  SORTED('H', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false),
  /** Node is not a "real" system node */
  VIRTUAL('R', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false),
  /** Node should not be cleaned up automatically */
  NO_CLEAN('K', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false),
  /** Node is to be expanded automatically */
  AUTO_EXPAND('G', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false),
  /** Node represents a backup schedule */
  SCHEDULE('J', Weight.UNIMPORTANT, Priority.UNIMPORTANT, false, false, false, BackupTreeNodeType.SCHEDULE);

  /**
   * Cached once. parse(char) and the static initializer depend on this ordinal order.
   */
  private static final NodeFlag[] VALUES = values();

  /**
   * Lower values win in getPrioritySelection: profiled exclude 0, profiled include 100, global
   * exclude 200, exclude by date 300, global include 400, user exclude 500, user include 700.
   */
  public static final int PROFILED_EXCLUDE_PRIORITY = 0;
  public static final int PROFILED_INCLUDE_PRIORITY = PROFILED_EXCLUDE_PRIORITY + 100;
  public static final int GLOBAL_EXCLUDE_PRIORITY = PROFILED_INCLUDE_PRIORITY + 100;
  public static final int EXCLUDE_BY_DATE_PRIORITY = GLOBAL_EXCLUDE_PRIORITY + 100;
  public static final int GLOBAL_INCLUDE_PRIORITY = EXCLUDE_BY_DATE_PRIORITY + 100;
  public static final int USER_EXCLUDE_PRIORITY = GLOBAL_INCLUDE_PRIORITY + 100;
  public static final int USER_INCLUDE_PRIORITY = USER_EXCLUDE_PRIORITY + 200;

  public static final int FILTER_APPLIED_PRIORITY_ADD = 1;
  /**
   * Restricted (FILTERED) rules rank 1000 lower. A FILTER_APPLIED set replaces that with +1 or
   * with 1 - 1000 = -999; see getRulePriority.
   */
  public static final int FILTER_PRIORITY_ADD = 1000;
  public static final int CALC_PRIORITY_ADD = 4; // CALC_DOWNSTREAM.weight

  /**
   * Returned for a null set so that any real rule outranks it.
   */
  public static final int LOWEST_PRIORITY = 999999;

  private static final NodeFlag[] treeNodeTypes = new NodeFlag[BackupTreeNodeType.values().length];
  private static final String flags;
  static {
    // Builds a string whose index equals the ordinal. Flag characters must stay unique, or
    // parse(char) returns the first constant with that character.
    StringBuilder tmp = new StringBuilder();
    for (NodeFlag nf : VALUES)
      tmp.append(nf.toChar());
    flags = tmp.toString();
    // The first constant carrying a tree node type wins. Types with no constant stay null, and
    // getInstance maps them to FILE.
    for (BackupTreeNodeType type : BackupTreeNodeType.values())
      for (NodeFlag f : VALUES)
        if (f.nodeType == type) {
          treeNodeTypes[type.ordinal()] = f;
          break;
        }
  }
  
  private final int weight;
  private final int priority;
  private final char flag;
  private final boolean propagateUp;
    private final boolean propagateDown;
  private final boolean isTypeFlag;
  private final boolean isSource;
  private final BackupTreeNodeType nodeType;

  NodeFlag(char flag, int weight, int priority, boolean propagateUp, boolean propagateDown, boolean isSource) {
    this(flag, weight, priority, propagateUp, propagateDown, false, isSource, null);
  }

  NodeFlag(char flag, int weight, int priority, boolean propagateUp, boolean propagateDown, boolean isSource, BackupTreeNodeType nodeType) {
    this(flag, weight, priority, propagateUp, propagateDown, true, isSource, nodeType);
  }

  NodeFlag(char flag, int weight, int priority, boolean propagateUp, boolean propagateDown, boolean isTypeFlag, boolean isSource, BackupTreeNodeType nodeType) {
    this.flag = flag;
    this.weight = weight;
    this.priority = priority;
    this.propagateUp = propagateUp;
        this.propagateDown = propagateDown;
    this.isTypeFlag = isTypeFlag;
    this.isSource = isSource;
    this.nodeType = nodeType;
  }
  
  public int weight() {
    return weight;
  }

  /**
   * Test if this flag is a node type flag.
   */
  public boolean isNodeType() {
    return isTypeFlag;
  }
  
  /**
   * Test if this flag represents a source.
   */
  public boolean isSource() {
    return isSource;
  }
  
  /**
   * Returns this flag if this flag is a downstream carrier, <code><b>null</b></code> otherwise.
   */
  public NodeFlag downstream() {
    if (!propagateDown)
      return null;
    else
      return this;
  }
  
  /**
   * Returns this flag if this flag is an upstream carrier, <code><b>null</b></code> otherwise.
   */
  public NodeFlag upstream() {
    if (!propagateUp)
      return null;
    else
      return this;
  }
  
  /**
   * Returns the flag character associated with this instance.
   */
  public char toChar() {
    return flag;
  }

  public BackupTreeNodeType treeNodeType() {
    return nodeType;
  }

  /**
   * Returns the instance represented by the specified character.
   *
   * @return The character associated with a flag enumeration constant, or <code><b>null</b></code> if the character is unknown.
   */
  public static NodeFlag parse(char flag) {
    int ndx = flags.indexOf(flag);
    // The index is the ordinal because the flags string is built from VALUES in order. Unknown
    // characters give null.
    return ndx >= 0 && ndx < VALUES.length ? VALUES[ndx] : null;
  }

  /**
   * Returns the node type keys represented by a set of flags into an enumeration set.
   */
  public static EnumSet<NodeFlag> getNodeTypeFlags(Set<NodeFlag> flags) {
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    if (flags == null) return result;
    for (NodeFlag f : flags)
      if (f.isTypeFlag)
        result.add(f);
    return result;
  }

  /**
   * Returns the only the tree node key represented by a set of flags.
   * @return Returns the first one of more keys. If no key could be found instance <code>NodeFlag.FILE</code> is returned.
   */
  public static NodeFlag getTypeFlag(Set<NodeFlag> flags) {
    // Returns the first type flag in the set's iteration order; for an EnumSet that is the lowest
    // ordinal, so COMPUTER comes before FILE. Null or no type flag gives FILE.
    if (flags == null) return NodeFlag.FILE;
    for (NodeFlag f : flags)
      if (f.isTypeFlag)
        return f;
    return NodeFlag.FILE;
  }

  /**
   * Returns the only the tree node key represented by a set of flags.
   * @return Returns the first one of more keys. If no key could be found instance <code>BackupTreeNodeType.FILE</code> is returned.
   */
  public static BackupTreeNodeType getNodeTypeFlag(Set<NodeFlag> flags) {
    if (flags == null) return BackupTreeNodeType.FILE;
    for (NodeFlag f : flags)
      if (f.isTypeFlag)
        return f.treeNodeType();
    return BackupTreeNodeType.FILE;
  }

  /**
   * Returns the only the tree node key represented by a set of flags.
   * @return Returns the first one of more keys. If no key could be found instance <code>BackupTreeNodeType.FILE</code> is returned.
   */
  public static BackupTreeNodeType getNodeTypeFlag(NodeFlag... flags) {
    // Only the first type flag in argument order counts.
    if (flags == null) return BackupTreeNodeType.FILE;
    for (NodeFlag f : flags)
      if (f.isTypeFlag)
        return f.treeNodeType();
    return BackupTreeNodeType.FILE;
  }

  public static EnumSet<NodeFlag> getSourceFlags(Set<NodeFlag> flags) {
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    if (flags == null) return result;
    for (NodeFlag f : flags)
      if (f.isSource)
        result.add(f);
    return result;
  }

  public static EnumSet<NodeFlag> removeLowPrioritySources(Set<NodeFlag> flags) {
    if (flags == null) return null;
    boolean hasSource = false;
    EnumSet<NodeFlag> result = EnumSet.copyOf(flags);
    for (NodeFlag f : VALUES)
      if (f.isSource && flags.contains(f))
        if (hasSource)
          result.remove(f);
        else
          hasSource = true;
    return result;
  }
  
  /**
   * Removes all those flags from the specified set that represent node types
   * from the specified set and returns the result in a new enumeration set.
   */
  public static EnumSet<NodeFlag> removeNodeTypeFlags(Set<NodeFlag> flags) {
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    if (flags == null) return result;
    for (NodeFlag f : flags)
      if (!f.isTypeFlag)
        result.add(f);
    return result;
  }

  private static void removeNodeTypeFlags0(EnumSet<NodeFlag> flags) {
    for (Iterator<NodeFlag> it = flags.iterator(); it.hasNext(); )
      if (it.next().isTypeFlag)
        it.remove();
  }

  /**
   * Computes the map key for the specified set of flags.
   */
  public static Integer getKey(Set<NodeFlag> flags) {
    // Constant i adds 2^i. Example: {PROFILED, INCLUDED} gives 1 + 8 = 9. The 31 constants fit in
    // a positive int; a 32nd would set the sign bit.
    if (flags == null || flags.size() == 0)
      return 0;
    int result = 0;
    int add = 1;
    for (NodeFlag flag : NodeFlag.values()) {
      if (flags.contains(flag))
        result += add;
      add *= 2;
    }
    return result;
  }
  
  /**
   * Computes inherited flags from the specified set and returns them in a new
   * enumeration set
   */
  public static EnumSet<NodeFlag> getUpstreamFlags(Set<NodeFlag> flags) {
    // Only PROFILED, ADMINISTRATOR, USER, INCLUDED and EXCLUDED propagate upward.
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    if (flags == null) return result;
    for (NodeFlag flag : flags) {
      flag = flag.upstream();
      if (flag != null)
        result.add(flag);
    }
    if (result.size() == 0) return result;
    if (result.size() == 1 && result.contains(CALC_UPSTREAM))
      return EnumSet.noneOf(NodeFlag.class);
    // Upward propagation happens only with an inclusion or exclusion. The result is marked
    // CALC_UPSTREAM and has no node type flags.
    if (!result.contains(INCLUDED) && !result.contains(EXCLUDED))
      return EnumSet.noneOf(NodeFlag.class);
    result.add(CALC_UPSTREAM);
    result.remove(PERSISTENT);
    removeNodeTypeFlags0(result);
    return result;
  }
  
  /**
   * Prepares the specified set of flags for downward propagation.
   * If downstream propagation would make no sense, <code><b>null</b></code> is returned.
   *
   * @param flags The set do be prepared for downstream propagation. If this set
   *              contains <code>CALC_UPSTREAM</code>, <code><b>null</b></code> is
   *              returned.
   * @return The prepared set or <code><b>null</b></code> if downstream
   *         propagation would make no sense (either because the set simply
   *         is <code><b>null</b></code>, consists of upstream flags or
   *         contains neither <code>INCLUDED</code> nor <code>EXCLUDED</code>).
   */
  private static EnumSet<NodeFlag> prepareDownstreamFlags(Set<NodeFlag> flags) {
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    // A set already marked CALC_UPSTREAM is never sent back down.
    if (flags == null || flags.contains(CALC_UPSTREAM)) return null;
    // PARTIAL does not propagate downward on its own. It is carried only with FILTERED and
    // INCLUDED.
    boolean addPartial = flags.contains(FILTERED) && flags.contains(INCLUDED) && flags.contains(PARTIAL);
    for (NodeFlag flag : flags) {
      flag = flag.downstream();
      if (flag != null)
        result.add(flag);
    }
    if (addPartial)
      result.add(PARTIAL);
    removeNodeTypeFlags0(result);
    if (flags.contains(INCLUDED) && flags.contains(EXCLUDED))
      result.remove(EXCLUDED);
    // Without INCLUDED or EXCLUDED nothing is propagated. Otherwise the result is marked
    // CALC_DOWNSTREAM.
    if (!flags.contains(INCLUDED) && !flags.contains(EXCLUDED)) return null;
    result.add(CALC_DOWNSTREAM);
    result.remove(PERSISTENT);
    return result;
  }
  
  /**
   * @see #prepareDownstreamFlags(Set)
   */
  public static Set<NodeFlag>[] prepareDownstreamFlags(Set<NodeFlag>[] selections) {
    // A null array gives an empty array and an empty array is returned as is. Null or empty
    // results are dropped, and the rest keep their order.
    if (selections == null) return new Set[0];
    if (selections.length == 0) return selections;
    List<Set<NodeFlag>> result = new ArrayList<Set<NodeFlag>>(selections.length);
    for (Set<NodeFlag> flags : selections) {
      flags = prepareDownstreamFlags(flags);
      if (flags != null && flags.size() > 0)
        result.add(flags);
    }
    return result.toArray(new Set[result.size()]);
  }
  
  /**
   * Returns the selection flags of the specified flags in order of the constants of this class.
   */
  public static EnumSet<NodeFlag> getSelectionFlags(Set<NodeFlag> flags) {
    // Node type flags are stripped before source handling.
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    if (flags == null) return result;
    for (NodeFlag flag : flags)
      if (!flag.isNodeType())
        result.add(flag);
    return removeLowPrioritySources(result);
  }

  /**
   * Returns the instances represented by the string of flag characters.
   *
   * @param flags Characters of state flags. (Invalid characters are silently ignored.)
   *
   * @return An enumeration set with all instances associated with the specified characters or <code><b>null</b></code> if the string was empty.
   */
  public static EnumSet<NodeFlag> parse(String flags) {
    // An empty string gives null, not an empty set. If every character is unknown, the result is
    // an empty set.
    if (flags == null || flags.length() == 0) return null;
    EnumSet<NodeFlag> result = EnumSet.noneOf(NodeFlag.class);
    for (char c : flags.toCharArray()) {
      NodeFlag nf = parse(c);
      if (nf != null)
        result.add(nf);
    }
    return result;
  }

  public static void stream(Set<NodeFlag> flags, StringBuilder toAppendTo) {
    if (flags == null) return;
    for (NodeFlag flag : flags)
      toAppendTo.append(flag.flag);
  }
  
  /**
   * Formats the specified set of flags into their character form.
   */
  public static String format(Set<NodeFlag> flags) {
    // Characters follow the set's iteration order, which is ordinal order for an EnumSet.
    if (flags == null) return "";
    StringBuilder builder = new StringBuilder(flags.size());
    for (NodeFlag flag : flags)
      builder.append(flag.flag);
    return builder.toString();
  }

  /**
   * Formats the specified tree node type and set of flags into their character
   * form and puts them into the specified <code>StringBuilder</code>.
   */
  public static void stream(BackupTreeNodeType type, Set<NodeFlag> flags, StringBuilder toAppendTo) {
    // getInstance never returns null, so a type character is always written first (FILE's for a
    // null type) and is not repeated.
    NodeFlag typeFlag = getInstance(type);
    if (typeFlag != null)
      toAppendTo.append(typeFlag.flag);
    if (flags == null) return;
    for (NodeFlag flag : flags)
      if (flag != typeFlag)
        toAppendTo.append(flag.flag);
  }
  
  /**
   * Finds the <code>NodeFlag</code> representing the specified
   * <code>BackupTreeNodeType</code> instance or <code>NodeFlag.FILE</code> if
   * the specified tree node type was <code><b>null</b></code> or has no flag.
   * The result never is <code><b>null</b></code>.
   */
  public static NodeFlag getInstance(BackupTreeNodeType treeNodeType) {
    if (treeNodeType == null) return NodeFlag.FILE;
    NodeFlag result = treeNodeTypes[treeNodeType.ordinal()];
    return result != null ? result : NodeFlag.FILE;
  }

  public static int getPreferredPriority(Set<NodeFlag> flags) {
    // Treats the rule as an inclusion unless EXCLUDED is present. Null or empty gives user
    // include, 700. Example: {ADMINISTRATOR, EXCLUDED, FILTERED} gives 1000 + 200 = 1200.
    if (flags == null || flags.size() == 0) return USER_INCLUDE_PRIORITY;
    boolean excluded = flags.contains(EXCLUDED);
    int filterAdd, filterAppliedAdd, calcAdd;
    boolean restricted = flags.contains(FILTERED);
    if (restricted)
      filterAdd = FILTER_PRIORITY_ADD;
    else
      filterAdd = 0;
    // FILTER_APPLIED with PARTIAL adds 1. Without PARTIAL it adds 1 - filterAdd, so with FILTERED
    // the total shift is -999.
    if (!flags.contains(FILTER_APPLIED))
      filterAppliedAdd = 0;
    else if (flags.contains(PARTIAL))
      filterAppliedAdd = FILTER_APPLIED_PRIORITY_ADD;
    else
      filterAppliedAdd = FILTER_APPLIED_PRIORITY_ADD - filterAdd;
    if (flags.contains(CALC_DOWNSTREAM))
      calcAdd = CALC_PRIORITY_ADD;
    else
      calcAdd = 0;
    // A non-zero filterAppliedAdd replaces filterAdd rather than adding to it.
    int add = (filterAppliedAdd != 0 ? filterAppliedAdd : filterAdd) + calcAdd;
    if (flags.contains(PROFILED))
      return add + (excluded ? PROFILED_EXCLUDE_PRIORITY : PROFILED_INCLUDE_PRIORITY);
    else if (flags.contains(ADMINISTRATOR))
      return add + (excluded ? GLOBAL_EXCLUDE_PRIORITY : GLOBAL_INCLUDE_PRIORITY);
    else
      return add + (excluded ? USER_EXCLUDE_PRIORITY : USER_INCLUDE_PRIORITY);
  }

  /**
   * Mirrors getPreferredPriority but treats the rule as an exclusion unless INCLUDED is present.
   * Null gives LOWEST_PRIORITY. Example: {USER, INCLUDED, FILTERED, FILTER_APPLIED} gives -999 +
   * 700 = -299.
   */
  public static int getRulePriority(Set<NodeFlag> flags) {
    if (flags == null) return LOWEST_PRIORITY;
    int filterAdd, filterAppliedAdd, calcAdd;
    boolean restricted = flags.contains(FILTERED);
    if (restricted)
      filterAdd = FILTER_PRIORITY_ADD;
    else
      filterAdd = 0;
    if (!flags.contains(FILTER_APPLIED))
      filterAppliedAdd = 0;
    else if (flags.contains(PARTIAL))
      filterAppliedAdd = FILTER_APPLIED_PRIORITY_ADD;
    else
      filterAppliedAdd = FILTER_APPLIED_PRIORITY_ADD - filterAdd;
    if (flags.contains(CALC_DOWNSTREAM))
      calcAdd = CALC_PRIORITY_ADD;
    else
      calcAdd = 0;
    int add = (filterAppliedAdd != 0 ? filterAppliedAdd : filterAdd) + calcAdd;
    boolean included = flags.contains(INCLUDED);
    if (flags.contains(PROFILED))
      return add + (included ? PROFILED_INCLUDE_PRIORITY : PROFILED_EXCLUDE_PRIORITY);
    else if (flags.contains(ADMINISTRATOR))
      return add + (included ? GLOBAL_INCLUDE_PRIORITY : GLOBAL_EXCLUDE_PRIORITY);
    else
      return add + (included ? USER_INCLUDE_PRIORITY : USER_EXCLUDE_PRIORITY);
  }

  /**
   * Sums per-flag priorities. Each non-zero value is a distinct power of two, so the sum shows
   * which of those flags are set. Example: {PROFILED, INCLUDED} gives 66.
   */
  public static int getSelectionPriority(Set<NodeFlag> flags) {
    if (flags == null) return 0;
    int result = 0;
    for (NodeFlag flag : flags)
      result += flag.priority;
    return result;
  }

  private static class Weight {
    protected static final int INCLUSION_WEIGHT = 10000;
    protected static final int NODE_TYPE_WEIGHT = 1000;
    protected static final int AUTHOR_WEIGHT = 10;
    protected static final int PARTIAL_WEIGHT = 100;
    protected static final int DEFAULT_WEIGHT = 10;
    protected static final int PROFILED_FILTER_WEIGHT = 5;
    protected static final int MINIMAL_WEIGHT = 2;
    protected static final int UNIMPORTANT = 0;
  }

  /**
   * Powers of two, so that sums in getSelectionPriority do not collide.
   */
  private static class Priority {
    protected static final int PERSISTENT_PRIORITY = 128;
    protected static final int PROFILED_PRIORITY = 64;
    protected static final int GLOBAL_PRIORITY = 32;
    protected static final int UPSTREAM_PRIORITY = 8;
    protected static final int DOWNSTREAM_PRIORITY = 4;
    protected static final int INCLUDE_PRIORITY = 2;
    protected static final int EXCLUDE_PRIORITY = 1;
    protected static final int UNIMPORTANT = 0;
  }

  /**
   * Sorts ascending, highest-ranked rule first. Priorities stay far below the int range, so the
   * subtraction cannot overflow.
   */
  public static final Comparator<Set<NodeFlag>> PRIORITY_COMPARATOR = new Comparator<Set<NodeFlag>>() {
    public int compare(Set<NodeFlag> s1, Set<NodeFlag> s2) {
      return getRulePriority(s1) - getRulePriority(s2);
    }
  };

  public static final Set<NodeFlag> getPrioritySelection(Set<NodeFlag>... selections) {
    int priority = LOWEST_PRIORITY;
    Set<NodeFlag> result = null;
    for (Set<NodeFlag> sel : selections) {
      if (sel == null) continue;
      // Sets with neither INCLUDED nor EXCLUDED never win. The result is null if no set qualifies.
      if (!sel.contains(EXCLUDED) && !sel.contains(INCLUDED)) continue;
      int p = getRulePriority(sel);
      // On equal priority the later argument wins because of <=.
      if (p <= priority) {
        priority = p;
        result = sel;
      }
    }
    return result;
  }

  /**
   * Translates the specified string into a selection flag type.
   * 
   * @param text The entity to be translated.
   * @param defaultSelection Value to be returned in case the specified text is erroneous.
   * @return The translated selection flag the text represended or the default selection.
   */
  public static NodeFlag getSelectionFlag(String text, NodeFlag defaultSelection) {
    if (!StringUtils.hasText(text)) return defaultSelection;
    // Only the constant names INCLUDED and EXCLUDED are accepted directly; any other valid name is
    // logged and falls through.
    text = text.trim().toUpperCase();
    try {
      NodeFlag result = NodeFlag.valueOf(text);
      if (result == null) return defaultSelection;
      switch (result) {
        case INCLUDED:
        case EXCLUDED:
          return result;
        default:
          Logger.getLogger(NodeFlag.class).error("Illegal selection \"" + text + "\" (expected \"included\" or \"excluded\"");
      }
    } catch (IllegalArgumentException e) {
      Logger.getLogger(NodeFlag.class).error("Illegal selection \"" + text + "\" (expected \"included\" or \"excluded\"");
    }
    // Try to "translate"...
    if (text.contains("INCLUDE"))
      return INCLUDED;
    else if (text.contains("EXCLUDE"))
      return EXCLUDED;
    EnumSet<NodeFlag> flags = NodeFlag.parse(text);
    if (flags == null || flags.size() == 0) return defaultSelection;
    if (flags.contains(INCLUDED))
      return INCLUDED;
    else if (flags.contains(EXCLUDED))
      return EXCLUDED;
    return defaultSelection;
  }

  public static final boolean containsAll(Set<NodeFlag> set, NodeFlag... flags) {
    // A null or empty set gives false, even when no flags are asked for.
    if (set == null || set.size() == 0) return false;
    for (NodeFlag f : flags) {
      if (!set.contains(f))
        return false;
    }
    return true;
  }

  public static final boolean containsAny(Set<NodeFlag> set, NodeFlag... flags) {
    // A null or empty set gives false.
    if (set == null || set.size() == 0) return false;
    for (NodeFlag f : flags) {
      if (set.contains(f))
        return true;
    }
    return false;
  }

}
