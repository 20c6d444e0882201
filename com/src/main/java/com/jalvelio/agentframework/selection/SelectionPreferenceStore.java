/*
 * Keeps include and exclude preferences for each resource in two sets, which are created only on
 * the first real change. A resource that is in neither set has no preference.
 */
package com.jalvelio.agentframework.selection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SelectionPreferenceStore<R> {
    private Set<R> includedIds;
    private Set<R> excludedIds;
    public SelectionPreference getPreference(R resource) {
        if (includedIds==null && excludedIds==null) return SelectionPreference.NONE;
        // Exclusion is checked first, so EXCLUDE would win for a resource found in both sets.
        if (excludedIds!=null && excludedIds.contains(resource)) return SelectionPreference.EXCLUDE;
        if (includedIds!=null && includedIds.contains(resource)) return SelectionPreference.INCLUDE;
        return SelectionPreference.NONE;
    }
    public SelectionPreference setPreference(R resource, SelectionPreference newMark) {
        SelectionPreference result=getPreference(resource);
        // Returns the previous preference. Setting the same mark again returns at once and does
        // not create the sets.
        if (result==newMark) return result;
        if (includedIds==null) includedIds=new HashSet<R>(25);
        if (excludedIds==null) excludedIds=new HashSet<R>(25);
        // The old mark is removed before the new one is added, so a resource stays in at most one
        // set; setting NONE only removes.
        switch (result) {
            case INCLUDE: includedIds.remove(resource);
                          break;
            case EXCLUDE: excludedIds.remove(resource);
                          break;
            default:      break;
        }
        switch (newMark) {
            case INCLUDE: includedIds.add(resource);
                          break;
            case EXCLUDE: excludedIds.add(resource);
                          break;
            default:      break;
        }
        return result;
    }
    public boolean isRedundant() {
        boolean inclEmpty=(includedIds==null || includedIds.size()==0);
        boolean exclEmpty=(excludedIds==null || excludedIds.size()==0);
        // True when no preference is recorded, for example after every resource has been set back
        // to NONE.
        return (inclEmpty && exclEmpty);
    }
    public Iterator<R> getIncludedResources() {
        // Iterates the live set, not a copy.
        return (includedIds==null ? Collections.<R>emptyIterator() : includedIds.iterator());
    }
    public Iterator<R> getExcludedResources() {
        return (excludedIds==null ? Collections.<R>emptyIterator() : excludedIds.iterator());
    }
}
