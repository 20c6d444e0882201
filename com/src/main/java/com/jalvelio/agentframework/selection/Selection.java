/*
 * Maps each combination of NodeFlag values that a backup tree node can carry to one fixed
 * Selection constant. Each constant holds the icon to draw, a console icon index, console flag
 * letters and a persistent marker. Each constant's flag set is fixed in its constructor, which
 * adds INCLUDED when neither INCLUDED nor EXCLUDED was given. getInstance turns any flag set into
 * a constant in four steps: a cache lookup, a few hard-wired folder exclude-filter cases, a
 * scoring pass over all constants, and a mismatch count to break ties; whatever it picks is
 * cached. stream and parse convert a constant to and from a string of flag letters, and the
 * priority helpers rank constants by their flag sets.
 */
package com.jalvelio.agentframework.selection;

import static com.jalvelio.agentframework.selection.NodeFlag.*;

import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.util.gui.TranslatedCaption;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/** Describes how files are included (excluded) from
 *  being backed up. Also describes the icon and caption
 *  to display
 *  */
@SuppressWarnings("boxing")
public enum Selection implements TranslatedCaption {

  /**
   * File constants pass their console icon index as a number, so their console letter string stays
   * empty. Declaration order matters: when scoring leaves a tie, getInstance keeps the earliest
   * declared constant.
   */
  INCLUDED_BY_USER(true, 3, AppImage.INCLUDED_FILE, USER, INCLUDED, FILE, PERSISTENT),
  INCLUDED_BY_USER_FILTER(false, 4, AppImage.FILTER_INCLUDED_FILE, FILTERED, INCLUDED, FILE, USER),
  EXCLUDED_BY_USER_FILTER(false, 4, AppImage.FILE_USER_FILTER_EXCLUDED, FILTERED, EXCLUDED, FILE, USER),
  EXCLUDED_BY_USER(true, 2, AppImage.EXCLUDED_FILE, USER, EXCLUDED, FILE, PERSISTENT),
  EXCLUDED_BY_ADMINISTRATOR(false, 1, AppImage.DENIED_FILE, ADMINISTRATOR, EXCLUDED, CALC_DOWNSTREAM, FILE),
  EXCLUDED_BY_ADMINISTRATOR_FILTER(false, 1, AppImage.DENIED_FILE, ADMINISTRATOR, EXCLUDED, FILTERED, CALC_DOWNSTREAM, FILE),
  INCLUDED_BY_ADMINISTRATOR(true, 1, AppImage.MANDATORY_FILE, ADMINISTRATOR, INCLUDED, CALC_DOWNSTREAM, FILE),
  INCLUDED_BY_PROFILING(true, 7, AppImage.FILE_PROFILED_INCLUDED, CALC_DOWNSTREAM, INCLUDED, FILE, PROFILED),
  INCLUDED_BY_PROFILING_FILTER(false, 7, AppImage.FILE_PROFILED_FILTER_INCLUDED, CALC_DOWNSTREAM, INCLUDED, FILTERED, FILE, PROFILED),
  EXCLUDED_BY_PROFILING(true, 6, AppImage.FILE_PROFILED_EXCLUDED, CALC_DOWNSTREAM, EXCLUDED, FILE, PROFILED),
  EXCLUDED_BY_PROFILING_FILTER(true, 6, AppImage.FILE_PROFILED_EXCLUDED, CALC_DOWNSTREAM, FILTERED, EXCLUDED, FILE, PROFILED),
  /**
   * From here on, constants give their console letters directly and have the icon index computed
   * from their flags. For example, FOLDER_BY_USER_FILTER (INCLUDED, FILTERED) gets index 4 and
   * FOLDER_EXCLUDED_BY_PROFILING (PROFILED, EXCLUDED) gets 5.
   */
  FOLDER_PARTIAL_INCLUDED_BY_USER(false, "SH", AppImage.DOCUMENTS_SOME_SELECTED, USER, INCLUDED, PARTIAL, FOLDER),
  FOLDER_ALL_INCLUDED_BY_USER(true, "S", AppImage.DOCUMENTS_SELECTED, USER, INCLUDED, FOLDER, PERSISTENT),
  FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER(false, "SB", AppImage.DOCUMENTS_SELECTED_EXCLUDED, USER, INCLUDED, EXCLUDED, PARTIAL, FOLDER, PERSISTENT),
  FOLDER_INCLUDE_PARTIAL_EXCLUDED_BY_USER2(false, "SB", AppImage.DOCUMENTS_SELECTED_EXCLUDED, USER, INCLUDED, SOME_EXCLUDED, FOLDER, PERSISTENT),
  FOLDER_ALL_EXCLUDED_BY_USER(true, "E", AppImage.DOCUMENTS_EXCLUDED, USER, EXCLUDED, FOLDER, PERSISTENT),
  FOLDER_BY_USER_FILTER(false, "S", AppImage.DOCUMENTS_FILTER, INCLUDED, USER, FILTERED, FOLDER),
  FOLDER_BY_USER_EXCLUDE_FILTER(false, "E", AppImage.FOLDER_USER_FILTER_EXCLUDED, EXCLUDED, USER, FILTERED, FOLDER),
  FOLDER_BY_USER_FILTER_PARTIAL(false, "", AppImage.DOCUMENTS_FILTER, FILTERED, USER, INCLUDED, PARTIAL, FOLDER),
  FOLDER_BY_USER_FILTER_WITH_EXCLUSIONS(false, "SB", AppImage.DOCUMENTS_FILTER_EXCLUDED, INCLUDED, EXCLUDED, FILTERED, PARTIAL, USER, FOLDER),
  FOLDER_BY_USER_EXCLUDE_FILTER_WITH_INCLUSIONS(false, "", AppImage.FOLDER_USER_FILTER_EXCLUDED_INCLUDED, EXCLUDED, SOME_INCLUDED, USER, FILTERED, FOLDER),
  FOLDER_BY_USER_INCLUDE_FILTER_WITH_EXCLUSIONS(false, "", AppImage.FOLDER_USER_FILTER_INCLUDED_EXCLUDED, INCLUDED, SOME_EXCLUDED, USER, FILTERED, FOLDER),
  FOLDER_PARTIAL_INCLUDED_BY_USER_PIF(false, "PFH", AppImage.FOLDER_USER_INCL_PARTIAL_PIF, USER, INCLUDED, PARTIAL, SOME_PROFILED_FILTER, FOLDER),
  FOLDER_ALL_INCLUDED_BY_USER_PIF(true, "PFH", AppImage.FOLDER_USER_INCL_PIF, USER, INCLUDED, SOME_PROFILED_FILTER, FOLDER, PERSISTENT),
  FOLDER_INCLUDE_PARTIAL_EXLUDED_BY_USER_PIF(false, "PFH", AppImage.FOLDER_USER_INCL_FILTER_EXCL_PIF, USER, INCLUDED, SOME_PROFILED_FILTER, EXCLUDED, PARTIAL, FOLDER, PERSISTENT),
  FOLDER_ALL_EXLUDED_BY_USER_PIF(true, "PF", AppImage.FOLDER_USER_EXCL_PIF, USER, EXCLUDED, SOME_PROFILED_FILTER, FOLDER, PERSISTENT),
  FOLDER_BY_USER_FILTER_PIF(false, "PFH", AppImage.FOLDER_USER_INCL_FILTER_PIF, FILTERED, SOME_PROFILED_FILTER, USER, INCLUDED, FOLDER),
  FOLDER_BY_USER_EXCLUDE_FILTER_PIF(false, "PF", AppImage.FOLDER_USER_EXCL_FILTER_PIF, FILTERED, SOME_PROFILED_FILTER, USER, EXCLUDED, FOLDER),
  FOLDER_BY_USER_EXCLUDE_FILTER_WITH_INCLUSIONS_PIF(false,"PF", AppImage.FOLDER_USER_EXCL_FILTER_INCL_PIF, FILTERED, SOME_PROFILED_FILTER, USER, EXCLUDED, SOME_INCLUDED, FOLDER),
  FOLDER_BY_USER_FILTER_PARTIAL_PIF(false, "PFH", AppImage.FOLDER_USER_INCL_PARTIAL_PIF, FILTERED, SOME_PROFILED_FILTER, USER, INCLUDED, PARTIAL, FOLDER),
  FOLDER_BY_USER_FILTER_WITH_EXCLUSIONS_PIF(false, "PFH", AppImage.FOLDER_USER_INCL_FILTER_EXCL_PIF, FILTERED, SOME_PROFILED_FILTER, USER, INCLUDED, EXCLUDED, PARTIAL, FOLDER),
  FOLDER_BY_PROFILING(true, "PS", AppImage.FOLDER_PROFILED_INCLUDED, PROFILED, INCLUDED, FOLDER),
  FOLDER_BY_PROFILING_FILTER(false, "PF", AppImage.FOLDER_PROFILED_FILTER_INCLUDED, PROFILED, FILTERED, INCLUDED, FOLDER),
  FOLDER_BY_PROFILING_FILTER_PARTIAL(false, "PF", AppImage.FOLDER_PROFILED_FILTER_INCLUDED, PROFILED, FILTERED, INCLUDED, PARTIAL, FOLDER),
  FOLDER_EXCLUDED_BY_ADMINISTRATOR(true, "E", AppImage.FOLDER_GLOBAL_EXCLUDED, ADMINISTRATOR, EXCLUDED, FOLDER),
  FOLDER_EXCLUDED_BY_PROFILING(true, "PE", AppImage.FOLDER_PROFILED_EXCLUDED, PROFILED, EXCLUDED, FOLDER),
  FOLDER_EXCLUDED_BY_PROFILING_FILTER(true, "PF", AppImage.FOLDER_PROFILED_EXCLUDED, PROFILED, EXCLUDED, FILTERED, FOLDER),
  PLUGIN_EXCLUDED(true, "", AppImage.PLUGIN_EXCLUDED, PLUGIN, EXCLUDED, PERSISTENT),
  PLUGIN_PARTIAL_BY_USER(false, "", AppImage.PLUGIN_SELECTED, PLUGIN, INCLUDED, USER, PARTIAL),
  PLUGIN_ALL_BY_USER(true, "", AppImage.PLUGIN_INCLUDED, PLUGIN, INCLUDED, USER, PERSISTENT),
  PLUGIN_BY_USER_WITH_EXCLUSIONS(true, "", AppImage.PLUGIN_INCLUDED_EXCLUDED, PLUGIN, INCLUDED, EXCLUDED, USER, PARTIAL, PERSISTENT),
  PLUGIN_EXCLUDED_BY_USER(true, "", AppImage.PLUGIN_EXCLUDED, PLUGIN, EXCLUDED, USER, PERSISTENT),
  PLUGIN_BY_USER_FILTER(false, "", AppImage.PLUGIN_FILTERED, PLUGIN, INCLUDED, PARTIAL, FILTERED, USER),
  PLUGIN_BY_USER_FILTER_WITH_EXCLUSIONS(true, "", AppImage.PLUGIN_FILTERED_EXCLUDED, PLUGIN, INCLUDED, EXCLUDED, PARTIAL, FILTERED, USER),
  PLUGIN_NODE_EXCLUDED(true, "", AppImage.PLUGIN_EXCLUDED, PLUGIN_NODE, EXCLUDED, PERSISTENT),
  PLUGIN_NODE_PARTIAL_BY_USER(false, "", AppImage.PLUGIN_SELECTED, PLUGIN_NODE, INCLUDED, USER, PARTIAL),
  PLUGIN_NODE_ALL_BY_USER(true, "", AppImage.PLUGIN_INCLUDED, PLUGIN_NODE, INCLUDED, USER, PERSISTENT),
  PLUGIN_NODE_BY_USER_WITH_EXCLUSIONS(true, "", AppImage.PLUGIN_INCLUDED_EXCLUDED, PLUGIN_NODE, INCLUDED, EXCLUDED, USER, PARTIAL, PERSISTENT),
  PLUGIN_NODE_EXCLUDED_BY_USER(true, "", AppImage.PLUGIN_EXCLUDED, PLUGIN_NODE, EXCLUDED, USER, PERSISTENT),
  PLUGIN_NODE_BY_USER_FILTER(false, "", AppImage.PLUGIN_FILTERED, PLUGIN_NODE, INCLUDED, PARTIAL, FILTERED, USER),
  PLUGIN_NODE_BY_USER_FILTER_WITH_EXCLUSIONS(true, "", AppImage.PLUGIN_FILTERED_EXCLUDED, PLUGIN_NODE, INCLUDED, EXCLUDED, PARTIAL, FILTERED, USER),
  PLUGIN_ITEM_EXCLUDED(true, "", AppImage.EXCLUDED_FILE, PLUGIN_ITEM, EXCLUDED, USER, PERSISTENT),
  PLUGIN_ITEM_INCLUDED(true, "", AppImage.INCLUDED_FILE, PLUGIN_ITEM, INCLUDED, USER, PERSISTENT),
  PLUGIN_ITEM_INCLUDED_BY_USER_FILTER(false, "", AppImage.FILTER_INCLUDED_FILE, PLUGIN_ITEM, INCLUDED, FILTERED, USER),
  PLUGIN_ITEM_EXCLUDED_BY_USER_FILTER(false, "", AppImage.EXCLUDED_FILE, PLUGIN_ITEM, EXCLUDED, FILTERED, USER),
  /**
   * Volume and network constants carry the D or N letter that calcConsoleNodeFlags would also
   * append for VOLUME or NETWORK.
   */
  VOLUME_INCLUDED(true, "SD", AppImage.INCLUDED_DISK, VOLUME, USER, INCLUDED, PERSISTENT),
  VOLUME_EXCLUDED(true, "ED", AppImage.EXCLUDED_DISK, VOLUME, USER, EXCLUDED, PERSISTENT),
  VOLUME_INCLUDED_WITH_EXCLUSIONS(true, "SBDH", AppImage.INCLUDED_DISK, VOLUME, USER, INCLUDED, EXCLUDED, PERSISTENT),
  VOLUME_WITH_INCLUSIONS(true, "DH", AppImage.SOME_SELECTED_DISK, VOLUME, INCLUDED, PARTIAL),
  VOLUME_PROFILED_EXCLUDED(true, "PED", AppImage.DISK_PROFILED_EXCLUDED, VOLUME, EXCLUDED, PROFILED),
  NETWORK_INCLUDED(true, "SN", AppImage.UNC_SHARE_INCLUDED, NETWORK, USER, INCLUDED, PERSISTENT),
  NETWORK_EXCLUDED(true, "EN", AppImage.UNC_SHARE_EXCLUDED, NETWORK, USER, EXCLUDED, PERSISTENT),
  NETWORK_PARTIAL_INCLUDED(true, "ENH", AppImage.UNC_SHARE_SOME_SELECTED, NETWORK, USER, INCLUDED, PARTIAL),
  NETWORK_INCLUDED_BY_PROFILING(true, "PSN", AppImage.UNC_SHARE_PROFILED_INCLUDED, NETWORK, PROFILED, INCLUDED, PARTIAL),
  NETWORK_EXCLUDED_BY_PROFILING(true, "PEN", AppImage.UNC_SHARE_PROFILED_EXCLUDED, NETWORK, PROFILED, EXCLUDED, PARTIAL);

  private final boolean persistent;
  private final AppImage icon;
  /**
   * Never null after construction, and always holds INCLUDED or EXCLUDED (or both), because both
   * constructors add INCLUDED when neither is present.
   */
  private final EnumSet<NodeFlag> flags;
  /**
   * For constants built with a letter string, this value comes from calcConsoleIconIndex on the
   * raw flag arguments.
   */
  private final int consoleIconIndex;
  /**
   * Empty for constants built with a numeric index.
   */
  private final String consoleIconFlags;

  /** Calculates a console icon index for the combination of flags set. */
  public static int calcConsoleIconIndex(final NodeFlag... flags) {
    // Rejects null or empty input because EnumSet.of needs a first element; duplicates in the
    // array collapse in the set. The letter-string constructors call this, so each such constant
    // must list at least one flag or class initialization fails.
    if (flags == null || flags.length == 0) throw new IllegalArgumentException("At least one flag must be specified");
    final Set<NodeFlag> flagSet = EnumSet.of(flags[0], flags);
    return calcConsoleIconIndex(flagSet);
  }

  private static int calcConsoleIconIndex(final Set<NodeFlag> flags) {
    // PROFILED is checked first and overrides every other flag: FILTERED gives 7, otherwise
    // EXCLUDED gives 5, otherwise 6.
    if (flags.contains(PROFILED)) {
      if (flags.contains(FILTERED)) {
        // selected by PIF filter, so show the filter icon.
        return 7;
      } else if (flags.contains(EXCLUDED)) {
        return 5;
      } else {
        return 6;
      }
    } else if (flags.contains(EXCLUDED) && !flags.contains(INCLUDED)) {
      return 1;
    } else if (flags.contains(INCLUDED)) {
      if (flags.contains(FILTERED)) {
        return 4;
      } else {
        return 3;
      }
    } else {
      // Reached only when none of PROFILED, INCLUDED or EXCLUDED is present.
      return 0;
    }
  }

  /** Constructs a console node flag string using the supplied flags. */
  public static String calcConsoleNodeFlags(final NodeFlag... flags) {
    // Same precondition as calcConsoleIconIndex.
    if (flags == null || flags.length == 0) throw new IllegalArgumentException("At least one flag must be specified");
    final Set<NodeFlag> flagSet = EnumSet.of(flags[0], flags);
    return calcConsoleNodeFlags(flagSet);
  }

  private static String calcConsoleNodeFlags(final Set<NodeFlag> flags) {
    // Letters are built in a fixed order: a selection prefix, then D for a volume, N for a
    // network, and H for an included partial node.
    final StringBuilder buf = new StringBuilder(10);
    // Profiled sets take a two-letter prefix: PF when FILTERED, otherwise PE or PS depending on
    // EXCLUDED.
    if (flags.contains(PROFILED)) {
      if (!flags.contains(FILTERED)) {
        if (flags.contains(EXCLUDED)) {
          buf.append("PE");
        } else {
          buf.append("PS");
        }
      } else {
        // selected by PIF filter, so show the filter icon.
        buf.append("PF");
      }
    } else {
      // Both arms pick E for a pure exclusion, SB when INCLUDED and EXCLUDED are both set, and S
      // otherwise, so a set with neither flag still gets S.
      if (flags.contains(USER) && !flags.contains(FILTERED)) {
        if (flags.contains(EXCLUDED) && !flags.contains(INCLUDED)) {
          buf.append('E');
        } else if (flags.contains(INCLUDED) && flags.contains(EXCLUDED)) {
          buf.append("SB");
        } else {
          buf.append('S');
        }
      } else {
        if (flags.contains(EXCLUDED) && !flags.contains(INCLUDED)) {
          buf.append('E');
        } else if (flags.contains(INCLUDED) && flags.contains(EXCLUDED)) {
          buf.append("SB");
        } else {
          buf.append('S');
        }
      }
    }
    if (flags.contains(VOLUME)) {
      buf.append('D');
    }
    if (flags.contains(NETWORK)) {
      buf.append('N');
    }
    // Example: NETWORK, USER, INCLUDED, PARTIAL appends S, then N, then H, giving SNH.
    if (flags.contains(INCLUDED) && flags.contains(PARTIAL)) {
      buf.append('H');
    }
    return buf.toString();
  }

  /**
   * Used by the file constants, which supply an explicit index, so the console letter string is
   * left empty.
   */
  Selection(final boolean persistent, final int consoleIconIndex, final AppImage icon, final NodeFlag... flags) {
    this.persistent = persistent;
    this.consoleIconIndex = consoleIconIndex;
    this.consoleIconFlags = "";
    this.icon = icon;
    // A null or empty varargs array gets an empty set, since EnumSet.of needs at least one
    // element.
    if (flags != null && flags.length > 0) {
      this.flags = EnumSet.of(flags[0], flags);
    } else {
      this.flags = EnumSet.noneOf(NodeFlag.class);
    }
    if (!this.flags.contains(INCLUDED) && !this.flags.contains(EXCLUDED)) {
      // We were left without an inclusion or exclusion flag,
      // so we will add the INCLUDED flag by default.
      this.flags.add(INCLUDED);
    }
  }

  /** Derives the console icon index and node flags from the flags instead of
   * having them specified one-by-one.
   */
  Selection(final boolean persistent, final AppImage icon, final NodeFlag... flags) {
    // Both derived values are computed from the raw argument array before INCLUDED is defaulted
    // in. A flag list with neither INCLUDED nor EXCLUDED therefore yields index 0 here, even
    // though the stored set gains INCLUDED.
    this(persistent, calcConsoleIconIndex(flags), calcConsoleNodeFlags(flags), icon, flags);
  }

  Selection(final boolean persistent, final String consoleFlags, final AppImage icon, final NodeFlag... flags) {
    // As above, the index comes from the raw arguments, not from the stored set with its defaulted
    // INCLUDED.
    this(persistent, calcConsoleIconIndex(flags), consoleFlags, icon, flags);
  }

  Selection(final boolean persistent, final int consoleIconIndex, final String consoleFlags, final AppImage icon, final NodeFlag... flags) {
    this.persistent = persistent;
    this.consoleIconIndex = consoleIconIndex;
    this.consoleIconFlags = consoleFlags;
    this.icon = icon;
    if (flags != null && flags.length > 0) {
      this.flags = EnumSet.of(flags[0], flags);
    } else {
      this.flags = EnumSet.noneOf(NodeFlag.class);
    }
    // This default also means a constant's own flags always pass getInstance's
    // INCLUDED-or-EXCLUDED check.
    if (!this.flags.contains(INCLUDED) && !this.flags.contains(EXCLUDED)) {
      // We were left without an inclusion or exclusion flag,
      // so we will add the INCLUDED flag by default.
      this.flags.add(INCLUDED);
    }
  }

  public AppImage getImage() {
    return icon;
  }

  public int getConsoleIconIndex() {
    return consoleIconIndex;
  }

  public String getConsoleIconFlags() {
    return consoleIconFlags;
  }

  /** Convenience method that looks up the ImageCache instance and returns an <code>Icon</code> object.
   * @return - Icon object referring to this enum's icon file. */
  public Icon getInclusionIcon() {
    // The ImageCache lookup can yield null. In that case a warning naming the image and its file
    // is logged, and null is still returned to the caller.
    final Icon result = ImageCache.getIcon(icon);
    if (result == null) Logger.getLogger(Selection.class).warn("Icon " + icon + "(" + icon.getFilename() + ") does not exist");
    return result;
  }

  /** Gets the caption of this object. */
  @Override
  public String getTranslatedText() {
    // translate returns its argument unchanged, so the caption is the constant's name as given by
    // toString.
    return translate(toString());
  }

  public Set<NodeFlag> getFlags() {
    // Returns the constant's own set, not a copy, so changes made through it alter this constant
    // for every later caller and for getInstance scoring. The empty fallback never applies after
    // construction, because both constructors assign flags.
    return this.flags != null ? this.flags : EnumSet.noneOf(NodeFlag.class);
  }

  public boolean persistent() {
    return persistent;
  }

  public boolean included() {
    return flags.contains(INCLUDED);
  }

  public boolean excluded() {
    // A constant with both INCLUDED and EXCLUDED, such as VOLUME_INCLUDED_WITH_EXCLUSIONS, reports
    // included() as true and excluded() as false.
    return flags.contains(EXCLUDED) && !flags.contains(INCLUDED);
  }

  public boolean partial() {
    return flags.contains(PARTIAL);
  }

  public boolean profiled() {
    return flags.contains(PROFILED);
  }

  public boolean admin() {
    return flags.contains(ADMINISTRATOR);
  }

  public boolean filtered() {
    return flags.contains(FILTERED);
  }

  /**
   * Scores how well this constant's flags fit the given set. Each flag in both sets adds its
   * weight, and each flag in only one subtracts half its weight, rounded toward zero. With a flag
   * of weight 10, a match adds 10 and a one-sided flag costs 5; a one-sided flag of weight 1 costs
   * nothing.
   */
  private int weight(final Set<NodeFlag> atributes) {
    final Set<NodeFlag> local = getFlags();
    int result = 0;
    for (NodeFlag flag : NodeFlag.values()) {
      final boolean inLocal = local.contains(flag);
      final boolean inAttrib = atributes.contains(flag);
      if (inLocal && inAttrib) {
        result += flag.weight();
      } else if (inLocal || inAttrib) {
        result -= flag.weight() / 2;
      }
    }
    return result;
  }

  /**
   * Counts flags present in exactly one of the two sets. XOR of the two negations gives the same
   * result as XOR of the plain booleans.
   */
  private int mismatches(final Set<NodeFlag> atributes) {
    final Set<NodeFlag> local = getFlags();
    int result = 0;
    for (NodeFlag flag : NodeFlag.values()) {
      final boolean inLocal = local.contains(flag);
      final boolean inAttrib = atributes.contains(flag);
      if (!inLocal ^ !inAttrib) result++;
    }
    return result;
  }

  public void addTo(final EnumSet<NodeFlag> flags) {
    // Unions this constant's flags into the caller's set, changing that set in place.
    flags.addAll(this.flags);
  }

  /** @return a Selection value that represents the set of flags (in addition to the node type).
   * @param nodeType  the node type flag
   * @param attribs the other settings.
   */
  public static Selection getInstance(final NodeFlag nodeType, final Set<NodeFlag> attribs) {
    // A null node type is an error, while a null or empty attribute set simply means no selection.
    if (nodeType == null) throw new IllegalArgumentException("nodeType must be specified");
    if (attribs == null || attribs.size() == 0) return null;
    // Works on a copy, so the caller's set is not changed. The copy is passed through
    // NodeFlag.removeNodeTypeFlags, and then the given type is added before resolving.
    final Set<NodeFlag> tmp = NodeFlag.removeNodeTypeFlags(EnumSet.copyOf(attribs));
    tmp.add(nodeType);
    return getInstance(tmp);
  }

  /** @return a Selection value that represents the set of flags (in addition to the node type).
   * @param nodeType  the node type
   * @param attribs the other settings.
   */
  public static Selection getInstance(final BackupTreeNodeType nodeType, final Set<NodeFlag> attribs) {
    // Converts the tree node type to its flag through NodeFlag.getInstance and then uses the flag
    // overload.
    return getInstance(NodeFlag.getInstance(nodeType), attribs);
  }

  private static boolean hasProfiledIncludeFilter(final Set<NodeFlag> attribs) {
    // True only when some profiled filter applies and FILTER_APPLIED is absent.
    if (!attribs.contains(SOME_PROFILED_FILTER)) return false;
    return !attribs.contains(FILTER_APPLIED);
  }

  /** Resolves folder exclude-filter combinations that the weight system does not pick directly. */
  private static Selection getSpecialCaseInstance(final Set<NodeFlag> attribs) {
    // Only user folder sets qualify. Profiled sets without SOME_PROFILED_FILTER, any administrator
    // set and any non-folder set return null and go on to scoring in getInstance.
    if (attribs.contains(PROFILED) && !attribs.contains(SOME_PROFILED_FILTER)) return null;
    if (attribs.contains(ADMINISTRATOR)) return null;
    if (!attribs.contains(FOLDER)) return null;
    if (attribs.contains(SOME_EXCLUDE_FILTER)) {
      // getInstance has already required INCLUDED or EXCLUDED, so this arm sees exclusion without
      // any inclusion and returns the plain exclude-filter folder. The PIF variant is chosen when
      // hasProfiledIncludeFilter holds.
      if (!attribs.contains(SOME_INCLUDED) && !attribs.contains(INCLUDED)) {
        if (hasProfiledIncludeFilter(attribs)) {
          return FOLDER_BY_USER_EXCLUDE_FILTER_PIF;
        } else {
          return FOLDER_BY_USER_EXCLUDE_FILTER;
        }
      }
      // Any inclusion alongside the exclude filter selects the with-inclusions variant, again PIF
      // when a profiled include filter applies.
      if (hasProfiledIncludeFilter(attribs)) {
        return FOLDER_BY_USER_EXCLUDE_FILTER_WITH_INCLUSIONS_PIF;
      } else {
        return FOLDER_BY_USER_EXCLUDE_FILTER_WITH_INCLUSIONS;
      }
    }
    // Sets without SOME_EXCLUDE_FILTER get no special case.
    return null;

  }

  /** @return a Selection value that represents the set of flags.
   * @param attribs the settings.
   */
  public static Selection getInstance(final Set<NodeFlag> attribs) {
    if (attribs == null || attribs.size() == 0) return null;
    // attribs need to have an EXCLUDE or INCLUDED set, otherwise there can be no determination made:
    if (!attribs.contains(INCLUDED) && !attribs.contains(EXCLUDED)) {
      return null;
    }

    // Results are cached under NodeFlag.getKey of the set, so a repeat lookup skips both the
    // special cases and scoring.
    final Integer key = NodeFlag.getKey(attribs);
    Selection result = selections.get(key);
    if (result != null) return result;
    result = getSpecialCaseInstance(attribs);
    if (result != null) {
      selections.put(key, result);
      return result;
    }

    // locate the 'heaviest' single Selection objects
    int weight = 0;
    for (NodeFlag f : attribs) weight += f.weight();
    int bestWeight = 0;
    int bestCount = 0;
    // Relies on result being null on entry, so the first constant is always taken even if its
    // score is negative. Later constants replace it only with a strictly higher score; an equal
    // score just raises bestCount. Example: scores 12, 15, 15 leave the first 15 as result with
    // bestCount 2.
    for (Selection s : Selection.values()) {
      final int w = s.weight(attribs);
      if (w <= bestWeight && result != null) {
        if (w == bestWeight) {
          bestCount++;
        }
      } else {
        bestWeight = w;
        result = s;
        bestCount = 1;
      }
    }
    // A unique winner is cached and returned; a tie goes on to the mismatch pass.
    if (result != null && bestCount == 1) {
      selections.put(key, result);
      return result;
    }

    // several equally heavy candidates: pick the one with the fewest mismatching flags
    int bestMismatch = NodeFlag.values().length;
    bestCount = 0;
    for (Selection s : Selection.values()) {
      final int w = s.weight(attribs);
      // Only constants that reached the best score compete; no score can exceed bestWeight here.
      if (w < bestWeight) continue;
      final int mis = s.mismatches(attribs);
      // Only strictly fewer mismatches replaces the pick, so among equals the earliest declared
      // constant stays. Example: tied constants with 3, 1, 1 mismatches give the second one, with
      // bestCount 2.
      if (mis < bestMismatch) {
        bestMismatch = mis;
        result = s;
        bestCount = 1;
      } else if (mis == bestMismatch) {
        bestCount++;
      }
    }
    // The pick is cached even when the tie stays unresolved, so the error below is logged only on
    // the first lookup of that key.
    if (result != null) {
      selections.put(key, result);
    }
    if (bestCount != 1) Logger.getRootLogger().error("Could not find unique selection enum for " + attribs);

    return result;
  }

  /**
   * Shared lock object exposed to callers; it is the Selection class object itself.
   */
  public static final Object LOCK = Selection.class;
  /**
   * Lazily filled cache from flag-set key to resolved constant, sized from the number of
   * constants.
   */
  private static final Map<Integer, Selection> selections = new HashMap<Integer, Selection>(Selection.values().length);

  /** @return the caption for the given message. */
  private static String translate(final String message) {
    // Identity mapping: the message comes back unchanged.
    return message;
  }

  /** returns a stream of flag letters. */
  public String stream() {
    final StringBuilder result = new StringBuilder();
    // EnumSet iteration follows NodeFlag declaration order, so a given set always streams its
    // letters in the same order.
    for (NodeFlag nf : flags) {
      result.append(nf.toChar());
    }
    return result.toString();
  }

  public static String stream(final Selection selection) {
    // A null selection streams as an empty string.
    return selection != null ? selection.stream() : "";
  }

  /** Parses a stream of flag characters and returns a corresponding Selection enum value (or null). */
  public static Selection parse(final String text) {
    // Null or empty text yields null. Characters that NodeFlag.parse does not recognize are
    // skipped, and the collected set is resolved through getInstance, so a set lacking both
    // INCLUDED and EXCLUDED also yields null.
    if (text == null) return null;
    if (text.length() == 0) return null;
    final EnumSet<NodeFlag> flags = EnumSet.noneOf(NodeFlag.class);
    for (char flag : text.toCharArray()) {
      final NodeFlag nf = NodeFlag.parse(flag);
      if (nf != null) flags.add(nf);
    }
    return getInstance(flags);
  }

  /** Orders selections by the priority of their flags; null sorts last. */
  public static final Comparator<Selection> PRIORITY_COMPARATOR = new Comparator<Selection>() {
    @Override
    public int compare(final Selection s1, final Selection s2) {
      // Identical references, including two nulls, compare equal. Otherwise a null sorts after any
      // constant, and two constants are ordered by NodeFlag.PRIORITY_COMPARATOR on their flag
      // sets.
      return s1 == s2 ? 0 : (s1 == null ? 1 : (s2 == null ? -1 : NodeFlag.PRIORITY_COMPARATOR.compare(s1.flags, s2.flags)));
    }
  };

  /** Returns the <code>Selection</code> object with the highest priority, or null if no objects
   * are supplied. */
  public static final Selection getPrioritySelection(final Selection... selections) {
    // The smallest NodeFlag.getRulePriority value wins. Because the test is <=, a later argument
    // replaces an earlier one of equal priority; nulls are skipped, and a priority above 999999 is
    // never picked. Example: priorities 3, 1, 1 return the third argument.
    int priority = 999999;
    Selection result = null;
    for (Selection sel : selections) {
      if (sel != null) {
        final int p = NodeFlag.getRulePriority(sel.flags);
        if (p <= priority) {
          priority = p;
          result = sel;
        }
      }
    }
    // Null when every argument is null, none is given, or none has a priority at or below the
    // starting value.
    return result;
  }
}
