/*
 * Decides whether a backup list entry path is mandatory, using exact paths and extensions gathered
 * from MandatoryFileProvider instances. create wraps an optional list of paths as one provider and
 * adds the plugins that implement the interface. The constructor folds all providers into a sorted
 * path array and an extension array, lowercased when the operating system is not case sensitive.
 * isMandatory lowercases its argument the same way, then tries a binary search on paths and a
 * suffix test on extensions.
 */
package com.jalvelio.agentframework.mandatoryfiles;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.util.os.OperatingSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class IsMandatoryCheck {

	private final String[] mandatoryFullPaths;
	private final String[] mandatoryExtentions;
	private final boolean noMadatories;
	private final boolean ignoreCase;

	private static final Logger serviceLog = Logger.getLogger("MandatoryFiles");

	public IsMandatoryCheck(Iterable<MandatoryFileProvider> providers) {
		List<String> manFiles = new ArrayList<String>();
		List<String> manExts = new ArrayList<String>();
		boolean noMandatories = providers == null;
		ignoreCase = !OperatingSystem.isCaseSensitive();
		if (!noMandatories) {
			// Stays true unless at least one non-null path or extension is added, so a provider
			// list holding only nulls behaves like a null list.
			noMandatories = true;
			for (MandatoryFileProvider mfp : providers) {
				if (mfp != null) {
					List<String> m = mfp.getMandatoryFullPaths();
					if (m != null) {
						for (String s : m) {
							if (s != null) {
								manFiles.add(ignoreCase ? s.toLowerCase() : s);
								noMandatories = false;
							}
						}
					}
					m = mfp.getMandatoryExtentionsNoDots();
					if (m != null) {
						for (String s : m) {
							if (s != null) {
								// "jpg" and ".jpg" both become ".jpg", so "photo.jpg" matches but
								// "photojpg" does not.
								String prefix = s.startsWith(".") ? "" : ".";
								manExts.add(prefix + (ignoreCase ? s.toLowerCase() : s));
								noMandatories = false;
							}
						}
					}
				}
			}
		}
		if (!noMandatories) {
			// Arrays.binarySearch in isMandatory needs this ascending order to find entries.
			Collections.sort(manFiles);
		}
		noMadatories = noMandatories;
		mandatoryFullPaths = manFiles.toArray(new String[] {});
		mandatoryExtentions = manExts.toArray(new String[] {});
	}

	public boolean isMandatory(final String backupListEntryFullPath) {
		if (noMadatories) {
			return false;
		}
		// The argument must be non-null once any mandatory entry exists.
		String fPath = ignoreCase ? backupListEntryFullPath.toLowerCase()
				: backupListEntryFullPath;
		if (Arrays.binarySearch(mandatoryFullPaths, fPath) > -1) {
			return true;
		}
		for (String s : mandatoryExtentions) {
			if (fPath.endsWith(s)) {
				return true;
			}
		}
		return false;
	}

	public static IsMandatoryCheck create(final List<String> mandatoryFiles) {
		List<MandatoryFileProvider> prov = new ArrayList<MandatoryFileProvider>();
		if (mandatoryFiles != null) {
			MandatoryFileProvider f = new MandatoryFileProvider() {
				@Override
				public List<String> getMandatoryFullPaths() {
					return mandatoryFiles;
				}

				@Override
				public List<String> getMandatoryExtentionsNoDots() {
					return null;
				}
			};
			prov.add(f);
		}
		try {
			// If fetching the plugin list fails, only the explicit paths provider is used; a
			// failure on one plugin is logged and the remaining plugins are still checked.
			List<Plugin> pl = Manager.getInstance().getContext().getPluginList();
			for (Plugin p : pl) {
				try {
					if (MandatoryFileProvider.class.isAssignableFrom(p.getClass())) {
						prov.add((MandatoryFileProvider) p);
					}
				} catch (Exception e) {
					serviceLog.error(String.format("Unable to ask the %s plug-in for mandatory file specs: %s", p.getName(),
							e.getMessage()), e);
				}
			}
		} catch (Exception e) {
			serviceLog.error(String.format("Unable to ask plug-ins for mandatory file specs: %s", e.getMessage()), e);
		}
		return new IsMandatoryCheck(prov);
	}
}
