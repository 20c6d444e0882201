/*
 * Maps each known plug-in UID string to a display name, and links those entries to the plug-in
 * objects that are actually loaded. The first call to installed(), getPlugin() or
 * getInstalledPlugins() builds a static map from the manager context's plug-in list, and later
 * calls reuse it. Because the map is never rebuilt, plug-ins loaded after that first call are not
 * reflected.
 */
package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.core.Manager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Enumeration of plug-ins available for the agent.
 *
 */
@SuppressWarnings("deprecation")
public enum PluginCatalogue {

  /**
   * Each constant pairs a UID string, matched exactly by findById, with a display name; the three
   * SMR entries share a name and differ only by UID.
   */
  DISCOVERY("256", "Discovery"), VCB("257", "VMware (VCB)"), DOMINO_5("9", "Domino "
      + 5), DOMINO("24", "Domino " + 6), EXCHANGE("8", "MS Exchange 2000"), EXCHANGE_SIR("31",
          "Exchange Single Item Recovery"), EXCHANGE_SIR2("37",
              "Exchange Single Item Recovery EE"), GROUPWISE("18", "Groupwise"), MSSQL("7",
                  "MS SQL Server 2000/2005"), MSSQL_7("14", "MS SQL Server 7"), NOVEL("23", "Novel"), OFM(
                      "12", "Open File Manager"), ORACLE_8i("21", "Oracle 8i"), ORACLE("16",
                          "Oracle 9i/10g"), OUTLOOK("289", "Outlook"), REPORT("19", "Report/Email"), SCRIPT(
                              "20", "Script"), SHAREPOINT("30", "Sharepoint"), SIGNING("101", "Signing"), SIMS(
                                  "28", "School Information Management System"), SMR_5_5("22",
                                      "Exchange Single Mailbox Recovery"), SMR_2000("26",
                                          "Exchange Single Mailbox Recovery"), SMR_2003("27",
                                              "Exchange Single Mailbox Recovery"), SYBASE("15",
                                                  "Sybase"), SYSTEM_STATE("25", "System State"), UNC_PATH(
                                                      "100", "UNC Path"), VSS("29",
                                                          "Volume Snapshot Service"), WSB("36",
                                                              "Windows Snapshot Backup"), VMWARE1(
                                                                  "32", "VMWare1"), VMWARE2("33",
                                                                      "VMWare2"), VMWARE3("34",
                                                                          "VMWare3"), VMWARE4("35",
                                                                              "VMWare4"), WEB_ACCESS(
                                                                                  "3", "WebAccess"),
  QA_UTILITY("999", "QA Utility"), WORKSPACE_PERSIST("1000", "Workspace Persist");

  private final String name;

  private final String uid;

  /**
   * Cache of loaded plug-ins keyed by catalogue entry; it stays null until getInstalledPluginMap
   * first succeeds.
   */
  private static Map<PluginCatalogue, Plugin> installed;

  private PluginCatalogue(String uid, String name) {
    this.uid = uid;
    this.name = name;
  }

  /**
   * Linear scan over values() comparing UIDs with equals, so "24" returns DOMINO. An unknown or
   * null UID throws IllegalArgumentException and never returns null.
   */
  public static final PluginCatalogue findById(String uid) {
    for (PluginCatalogue item : PluginCatalogue.values()) {
      if (item.uid.equals(uid)) {
        return item;
      }
    }
    throw new IllegalArgumentException("Invalid ID: \"" + uid + "\"");
  }

  public final String getHexUid() {
    return this.uid;
  }

  public final String getName() {
    return this.name;
  }

  /**
   * Query if this plug-in is installed.
   *
   * @return true if the plug-in is installed.
   */
  public boolean installed() {
    // Triggers the lazy map build, so this can throw IllegalStateException before plug-ins are
    // loaded.
    return getInstalledPlugins().contains(this);
  }

  /**
   * Give the plug-in instance associated with this item.
   *
   * @return the plug-in instance or <code>null</code> if not available.
   * @throws IllegalStateException
   *           if plug-ins have not yet been loaded.
   */
  public Plugin getPlugin() {
    // Returns null for an entry whose plug-in was not among the loaded plug-ins.
    return getInstalledPluginMap().get(this);
  }

  private static Map<PluginCatalogue, Plugin> getInstalledPluginMap() {
    if (installed == null) {
      List<Plugin> plugins = Manager.getInstance().getContext().getPluginList();
      // A null list means loading has not happened yet; the cache stays null so a later call can
      // retry.
      if (plugins == null) {
        throw new IllegalStateException("Plug-ins have not been loaded yet");
      }
      // LinkedHashMap keeps the order of the manager's plug-in list for getInstalledPlugins.
      installed = new LinkedHashMap<PluginCatalogue, Plugin>(plugins.size());
      for (Plugin p : plugins) {
        PluginCatalogue pc;
        try {
          pc = findById(p.getHexUID());
        } catch (IllegalArgumentException e) {
          pc = null;
        }
        if (pc == null) {
          Logger.getLogger(PluginCatalogue.class).error(
              "Could not find plugin catalogue item for UID " + p.getHexUID());
          continue;
        }
        // If two loaded plug-ins report the same UID, the later one replaces the earlier.
        installed.put(pc, p);
      }
    }
    return installed;
  }

  /**
   * Get a collection of installed plug-ins.
   *
   * @return collection of plug-ins installed.
   * @throws IllegalStateException
   *           if plug-ins have not been loaded yet.
   */
  public static Collection<PluginCatalogue> getInstalledPlugins() {
    // Returns the key set of the cached map, so its order follows the plug-in list.
    return getInstalledPluginMap().keySet();
  }

}
