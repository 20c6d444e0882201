package com.jalvelio.agentframework.core;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The program editions a release can target.
 */
public enum ReleaseTarget {

    DNL {
        @Override
        public boolean isServerEdition() {
            return false;
        }
    },
    SE {
        @Override
        public boolean isServerEdition() {
            return true;
        }
    };

    /**
     * Contains all defined ReleaseTarget enum constants.
     * Set contents correspond to {@link ReleaseTarget#values()}.
     */
    public static final Set<ReleaseTarget> SET_OF_ALL;
    static {
        // Wrapped as unmodifiable so callers cannot alter the shared set.
        SET_OF_ALL = Collections.unmodifiableSet(EnumSet.allOf(ReleaseTarget.class));
    }

    private static final EnumSet<ReleaseTarget> SET_OF_NONE = EnumSet.noneOf(ReleaseTarget.class);

    /**
     * Provides the release target that corresponds to the current run context.
     *
     * @return current release target
     */
    public static ReleaseTarget currentTarget() {
        // Yields DNL whenever Manager.isServerEdition() fails, since that method returns false in
        // that case.
        return Manager.isServerEdition() ? SE : DNL;
    }

    /**
     * Provides a set containing only this {@link ReleaseTarget}.
     *
     * @return set containing this ReleaseTarget
     */
    public Set<ReleaseTarget> asSet() {
        // Cloning the empty set gives every caller a fresh mutable set, so changing the result
        // affects no one else.
        EnumSet<ReleaseTarget> result = SET_OF_NONE.clone();
        result.add(this);
        return result;
    }

    public abstract boolean isServerEdition();
}
