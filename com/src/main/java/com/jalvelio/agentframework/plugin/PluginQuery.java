package com.jalvelio.agentframework.plugin;

import com.jalvelio.util.invoke.itql.IterableI;

/**
 * Chainable query over plug-ins. Each q* call returns a new query narrowed from this one, and that
 * query keeps its root and the query it came from.
 */
public interface PluginQuery {
	/**
	 * Gets the root query referenced for this query.
	 *
	 * @return
	 * A reference to the root query.
	 */
	public PluginQuery qAll();

	/**
	 * Returns the query this one was derived from.
	 */
	public PluginQuery qParent();

	/**
	 * Query for specific plugins.
	 *
	 * @param specificPlugins
	 * The plugins to get into the query.
	 */
	public PluginQuery q(Plugin... specificPlugins);

	/**
	 * Specifies the UID of the plugin to be included in the query.
	 *
	 * @param uid
	 * UID of the plugin to be included in the query.
	 */
	public PluginQuery qByUid(String uid);

	/**
	 * Specifies the name of the plugin to be included in the query.
	 *
	 * @param name
	 * Name of the plugin to be included in the query.
	 */
	public PluginQuery qByName(String name);

	/**
	 * Specifies the plugin to be included in the query by a module
	 * index path, from which the plugin UID is taken.
	 *
	 * @param indexPath
	 * The index path to the plug-in module
	 */
	public PluginQuery qByPath(String indexPath);

	/**
	 * Matches plug-ins that are instances of the type, or that return a non-null value from
	 * queryInterface for it.
	 */
	public PluginQuery qImplementing(Class<?> interfaceClass);

	public PluginQuery qModules();

	public PluginQuery qJarbased();

	/**
	 * Returns the number of objects represented by the query.
	 *
	 * @return
	 * The number of objects represented by the query.
	 */
	public int size();

	/**
	 * Tells whether the query matches any plugins.
	 *
	 * @return
	 * True if the query has at least one match.
	 */
	public boolean any();

	/**
	 * Iterates the current matches.
	 */
	public IterableI<Plugin> it();

	/**
	 * This method will iterate over the items matching results and attempt
	 * to cast each object to a matching branded interface type
	 *
	 * @param interfaceType
	 * Interface type used to cast returned objects
	 *
	 * @return
	 * An iterable list of interface brands
	 */
	public <T> IterableI<T> it(final Class<T> interfaceType);

	/**
	 * Gets the element matched by this query as the given interface type.
	 *
	 * @param interfaceType
	 * Interface type for core framework objects
	 *
	 * @return
	 * The item object matching this query.
	 */
	public <T> T first(Class<T> interfaceType);

	/**
	 * Gets the plugin matched by this query.
	 *
	 * @return
	 * The plugin object matching this query.
	 */
	public Plugin first();
}
