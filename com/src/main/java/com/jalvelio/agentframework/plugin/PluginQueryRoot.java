/*
 * Implements PluginQuery as a chain of result nodes that are not changed after construction: each
 * q method filters this node's matches and returns a new node whose parent is this node and whose
 * root is shared. Matches keep insertion order and hold each plug-in once, with nulls dropped. A
 * query that finds nothing returns an empty node rather than null, so calls can keep chaining.
 */
package com.jalvelio.agentframework.plugin;

import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Helper class that allows querying for plugins by UID, name, path or
 * implemented interface.
 */
public class PluginQueryRoot implements PluginQuery {
	
	private static final Logger logger = Logger.getLogger(PluginQueryRoot.class);

	private final Set<Plugin> matches = new LinkedHashSet<Plugin>();
	private final PluginQuery root;
	private final PluginQuery parent;

	public PluginQueryRoot(Plugin... specificPlugins) {
		this(null, null, specificPlugins);
	}

	public PluginQueryRoot(PluginQuery root, PluginQuery parent, Set<Plugin> allPlugins) {
		if (allPlugins != null) {
			for (Plugin p : allPlugins) {
				if (p != null) {
					matches.add(p);
				}
			}
		}
		// A node built without a root or parent is its own root and parent, so qAll and qParent on
		// a top-level query return that same node.
		this.root = root == null ? this : root;
		this.parent = parent == null ? this : parent;
	}

	private PluginQueryRoot(PluginQuery root, PluginQuery parent, Plugin... specificPlugins) {
		if (specificPlugins != null) {
			for (Plugin p : specificPlugins) {
				if (p != null) {
					matches.add(p);
				}
			}
		}
		this.root = root == null ? this : root;
		this.parent = parent == null ? this : parent;
	}

	public PluginQuery qAll() {
		return root;
	}

	public PluginQuery qParent() {
		return parent;
	}

	public PluginQuery q(Plugin... specificPlugins) {
		if (specificPlugins == null) {
			new PluginQueryRoot(root, this);
		}
		return new PluginQueryRoot(root, this, specificPlugins);
	}

	/**
	 * Returns at most one plug-in, the first in order whose hex UID equals uid; qByName works the
	 * same way using getName.
	 */
	public PluginQuery qByUid(String uid) {
		for (Plugin p : matches) {
			if (p.getHexUID().equals(uid)) {
				return new PluginQueryRoot(root, this, p);
			}
		}
		return new PluginQueryRoot(root, this);
	}

	public PluginQuery qByName(String name) {
		for (Plugin p : matches) {
			if (p.getName().equals(name)) {
				return new PluginQueryRoot(root, this, p);
			}
		}
		return new PluginQueryRoot(root, this);
	}

	public PluginQuery qByPath(String indexPath) {
		if (indexPath == null || !PluginUtil.isPluginPath(indexPath)) {
			return new PluginQueryRoot(root, this);
		}

		try {
			// The first segment of the split path is taken as the plug-in UID; if indexing that
			// segment fails, the result is an empty node.
			return qByUid(PluginUtil.splitPluginPath(indexPath)[0]);
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.error("Could not parse plug-in path to get plug-in ID.", e);
			return new PluginQueryRoot(root, this);
		}
	}

	public PluginQuery qImplementing(Class<?> interfaceClass) {
		if (interfaceClass != null) {
			Set<Plugin> filteredMatches = new LinkedHashSet<Plugin>();

			for (Plugin p : matches) {
				// A plug-in matches if its class implements the type directly or if queryInterface
				// returns a non-null object for it.
				if (interfaceClass.isAssignableFrom(p.getClass()) || p.queryInterface(interfaceClass) != null) {
					filteredMatches.add(p);
				}
			}

			if (filteredMatches.size() > 0) {
				return new PluginQueryRoot(root, this, filteredMatches);
			}
		}
		return new PluginQueryRoot(root, this);
	}

	public PluginQuery qModules() {
		return qImplementing(ModuleBase.class);
	}

	public PluginQuery qJarbased() {
		return qImplementing(AbstractPlugin.class);
	}

	public int size() {
		return this.matches.size();
	}

	public boolean any() {
		return !this.matches.isEmpty();
	}

	public IterableI<Plugin> it() {
		return Itq.from(this.matches);
	}

	public <T> IterableI<T> it(final Class<T> interfaceType) {
		// Filters with qImplementing first, then maps each match to a direct cast when its class
		// implements the type, otherwise to the object queryInterface returns.
		return qImplementing(interfaceType).it().select(new Transform<Plugin, T>() {
			public T transform(Plugin p) {
				if (interfaceType.isAssignableFrom(p.getClass())) {
					return interfaceType.cast(p);
				}
				return p.queryInterface(interfaceType);
			}
		});
	}

	public <T> T first(Class<T> interfaceType) {
		return this.it(interfaceType).single();
	}

	/**
	 * Every plug-in matches Plugin.class through the direct cast, so this applies single to the
	 * node's full match set.
	 */
	public Plugin first() {
		return first(Plugin.class);
	}
}
