package com.jalvelio.agentframework.plugin;

import com.jalvelio.agentframework.backup.BackupSourceVfsSupport;
import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.core.RunContextI;
import com.jalvelio.agentframework.index.ExtraData;
import com.jalvelio.agentframework.index.MetaData;
import com.jalvelio.agentframework.plugin.todeprecate.IndexingPlugin;
import com.jalvelio.agentframework.restore.RestoreDialogSupport;
import com.jalvelio.agentframework.restore.RestoreOptionsPage;
import com.jalvelio.agentframework.restore.RestoreTargetVfs;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.invoke.constructs.InterfaceReflector;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.invoke.reflect.BeanMethodIterator;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

/**
 * Static helpers for plugin resource paths, plugin lookup and interface queries, menu lookup,
 * qualified plugin names and bean-based plugin settings.
 */
public class PluginUtil 
{

	public final static String PLUGIN_PREP = "PLUGIN:";	
	private static final Logger log = Logger.getLogger( PluginUtil.class );
	
	public static String makePluginPath( String path, Plugin plugin )
	{
		// The format is prefix, separator, UID, separator, path, e.g. "PLUGIN:/ab12/docs/a.txt" on
		// Unix. splitPluginPath depends on the UID sitting between the first two separators.
		return PLUGIN_PREP + File.separatorChar + plugin.getHexUID() + File.separatorChar + path;
	}
	public static String makePluginPath( String path, PluginMetaInfo pluginInfo )
	{
		return PLUGIN_PREP + File.separatorChar + pluginInfo.getUid() + File.separatorChar + path;
	}
	public static boolean isPluginPath( String path )
	{
		// Case-sensitive prefix check only; the rest of the path is not validated.
		return path.startsWith( PLUGIN_PREP );
	}
	public static File getPluginFile(RunContextI runContext, String pluginResourcePath, MetaData meta, ExtraData extra) throws MissingPluginException 
	{

		String[] splits = splitPluginPath( pluginResourcePath );
		String pluginId = splits[ 0 ];
		Plugin plugin = runContext.getPluginById(pluginId);
		if(plugin == null) 
		{
			log.warn("Could not find plugin with id: " + pluginId);				
			throw new MissingPluginException(pluginId, "Plugin not found.");
		}
		// A BackupSourceVfsSupport implementation takes precedence; IndexingPlugin is only
		// consulted when the plugin offers none.
		BackupSourceVfsSupport backupSourceVfs = queryPluginInterface(plugin, BackupSourceVfsSupport.class);	
		
		if(backupSourceVfs != null)
		{
			try 
			{
				return backupSourceVfs.getFile( splits[ 1 ], pluginResourcePath, meta, extra);
			} 
			catch (IOException e) 
			{
				// The IOException's message is kept, but callers receive an unchecked exception.
				throw new RuntimeException("Unable to obtain plug-in file: " + e.getMessage());
			}	
		}
		@SuppressWarnings("rawtypes")
		IndexingPlugin indexingPlugin = queryPluginInterface(plugin, IndexingPlugin.class);
		if(indexingPlugin == null)
		{
			throw new IllegalStateException("Plugin expected to implement PluginFileSystem or IndexingPlugin");
		}
		return indexingPlugin.getFile( splits[ 1 ], pluginResourcePath );			
	}

	public static boolean ignoreSizeDuringIdxDiff(RunContextI runContext, String pluginResourcePath) 
	{

		String[] splits = splitPluginPath( pluginResourcePath );
		// A plugin that is not registered yields false, because queryPluginInterface calls
		// getClass() on the result.
		Plugin plugin = runContext.getPluginById(splits[ 0 ]);
		if(plugin == null)
		{
			return false;
		}
		IndexingPlugin p = queryPluginInterface(plugin, IndexingPlugin.class);
		if(p == null)
		{
			return false;
		}
		return p.ignoreSizeDuringIdxDiff(splits[ 1 ], pluginResourcePath );
	}

	public static Plugin getPluginFromPath(RunContextI runContext, String pluginResourcePath) 
	{
		String[] splits = splitPluginPath( pluginResourcePath );
		return runContext.getPluginById(splits[ 0 ]);
	}
	public static<T> T queryPluginInterface(String pluginUid, Class<T> pluginInterface )
	{
		// Resolves the UID against the global Manager context, not a caller-supplied one. An
		// unknown UID is logged and yields null.
		RunContextI context = Manager.getInstance().getContext();
		Plugin plugin = context.getPluginById(pluginUid);
		if(plugin == null) 
		{
			log.warn("Plugin not found for UID "+ pluginUid);
			return null;
		}
		return queryPluginInterface(plugin, pluginInterface);
	}
	/**
	 * A direct implementation wins. Otherwise only InterfaceReflector plugins are asked via
	 * queryInterface, and anything else yields null. The plugin must be non-null.
	 */
	public static<T> T queryPluginInterface(Plugin plugin, Class<T> pluginInterface )
	{
		if(pluginInterface.isAssignableFrom(plugin.getClass()))
		{
			return pluginInterface.cast(plugin);
		}
		if(InterfaceReflector.class.isAssignableFrom(plugin.getClass()))
		{
			return plugin.queryInterface( pluginInterface );
		}
		return null;
	}
	public static String[] splitPluginPath(String path)
	{
		 // The text before the first separator is skipped unchecked. "PLUGIN:/ab12/dir/f.txt"
		 // gives ["ab12", "dir/f.txt"]. Without a second separator idx2 is -1 and substring
		 // throws.
		 int idx1 = path.indexOf(File.separatorChar);
		 int idx2 = path.indexOf(File.separatorChar, idx1 + 1);
		 String[] splits = new String[2];
		 splits[ 0 ] = path.substring(idx1 + 1, idx2);
		 splits[ 1 ] = path.substring(idx2 + 1);
		 return splits;
	}
	public static JMenu getPluginsMenu( JMenuBar menuBar )
	{
		
		// Returns null if no menu is named "settingsMenu". Returns the settings menu itself if it
		// has no components.
		if ( menuBar == null ) throw new ArgumentNullException( "menubar" );
		int cnt = menuBar.getMenuCount();
		JMenu settingsMenu = null;
		for (int i = 0; i < cnt; i++ ) 
		{
			JMenu menu = menuBar.getMenu( i );
			String name = menu.getName();
			if ( name != null && name.equals( "settingsMenu" ) )
			{
				settingsMenu = menu;	
				break;
			}
		}
		if ( settingsMenu != null )
		{
			cnt = settingsMenu.getMenuComponentCount();
			Component comp = null;
			for (int i = 0; i < cnt; i++)
			{
				comp = settingsMenu.getMenuComponent(i);
				String name = comp.getName();
				if( name != null && name.equals( "pluginMenu" ) )
				{
					return (JMenu) comp;
				}
			}
			if( comp != null ) // no "pluginMenu" found: fall back to the last menu component
			{
				// The cast throws ClassCastException if that last component is not a JMenu.
				return (JMenu) comp;
			}
		}
		return settingsMenu;
	}
	/**
	 * Helper to decorate plugin messages in a predefined way
	 * @param plugin	The plugin whose name and version make up the prefix
	 * @param msg		The message to decorate
	 * @return	The message prefixed with the plugin name and version
	 */
	public static String addPluginMsgPrefix(Plugin plugin, String msg)
	{
		// A plugin named Backup at version 3.1 gives "[Backup Plugin 3.1]: msg".
		StringBuilder s = new StringBuilder();
		s.append("[");
		s.append( plugin.getName() );
		s.append(" Plugin ");
		s.append( plugin.getVersion() );
		s.append(".");
		s.append( plugin.getMinorVersion() );
		s.append("]: ");
		s.append(msg );			
		return s.toString();
	}
	public static String getQualifiedPluginName( Plugin plugin ) {
		// A hex UID "ab12" and name "Backup" give "#ab12||Backup". The UID must not contain "||".
		return "#" + plugin.getHexUID() + "||" + plugin.getName();
	}
	public static String extractPluginID( String qualifiedName ) {
		if ( qualifiedName == null ) throw new IllegalArgumentException( "qualifiedName is required" );
		if ( !qualifiedName.startsWith("#") ) return null;
		// The split is at the first "||", so a name containing "||" is still extracted whole.
		int pos = qualifiedName.indexOf( "||" );
		if ( pos < 0 ) return null;
		String result = qualifiedName.substring( 1, pos );
		return StringUtils.hasText( result ) ? result : null;
	}
	public static String extractPluginName( String qualifiedName ) {
		if ( qualifiedName == null ) throw new IllegalArgumentException( "qualifiedName is required" );
		// Unqualified input is returned unchanged.
		if ( !qualifiedName.startsWith("#") ) return qualifiedName;
		int pos = qualifiedName.indexOf( "||" );
		if ( pos < 0 ) return qualifiedName;
		return qualifiedName.substring( pos+2 );
	}
	/**
	 * Serializes the simple readable bean properties of an object to the user-settings 
	 * and saves them. All properties are saved and loaded as strings, using the to-string-converter for the type. 
	 * 
	 * The plugin config key is given by the following construction:
	 *  - "plugin." + lowercase short name of the plugin + "." + dash-segmented camel-names of properties
	 *  	from props that have a "get"-method and from the paired "set"-methods if they exist
	 *  - the plugin name is converted to lowercase and spaces are converted to dashes:
	 *  	"Dest Maintenance" -> "dest-maintenance"  
	 * @param p		The plugin to get the config key from
	 * @param o		The object to serialize and save to the settings
	 * @throws IOException if setting couldn't be persisted
	 */
	public static void saveSettings( PluginMetaInfo p, Object o ) throws IOException {
		if ( o == null)
			throw new ArgumentNullException( "o" );
		// make prefix
		String prefix = "plugin." + p.getShortName().replace(" ", "-").toLowerCase() + '.';
		// get settings instance from factory
		UserSettings userSettings = Manager.getInstance().getCoreFactory().getUserSettings();
		// iterate "get"-methods for bean
		BeanMethodIterator it = new BeanMethodIterator( 
							o.getClass(),
							BeanMethodIterator.Filter.GETTERS,
							BeanMethodIterator.Scope.THIS_CLASS_ONLY
		);
		for ( Method m : it ) {
			try {
				// format camel-property name as word-dashed name:
				String n = m.getName();
				// Strips "is" or the three-letter "get", so "isEnabled" and "setEnabled" both give
				// "Enabled". Save and load must derive identical keys.
				n = n.startsWith("is") ? n.substring(2) : n.substring(3);
				// build full name for settings key:
				String settingKey = prefix + StringUtils.camel2Words(n, '-');
				// Get value from object with "get"-method
				// We use the to-string-converter for the type to save the string properly.
				String settingValue = Cast.cast( m.invoke( o ), String.class );
				// loadSettings checks the annotation on the setter. Getter and setter must both
				// carry it, or the stored value is not read back as written.
				if (m.getAnnotation( EncryptedSetting.class ) != null)
					settingValue = StringUtils.encrypt( settingValue ); 
				// This only changes settings in memory. A failure later in the loop leaves earlier
				// keys set but unpersisted.
				userSettings.setString( settingKey, settingValue );
			} catch (Exception e) {
				IOException exception = new IOException(e.getMessage());
				exception.initCause(e);
				throw exception;
			}
		}
		try {
			// Persists once, after every property has been set.
			Manager.getInstance().getCoreFactory().saveUserSettings();
		} catch (IOException e) {
			IOException exception = new IOException(e.getMessage());
			exception.initCause(e);
			throw exception;
		}
	}

	public static <T> T loadSettings( PluginMetaInfo p, Class<T> cl ) throws IOException {
		// make prefix
		String prefix = "plugin." + p.getShortName().replace(" ", "-").toLowerCase() + '.';
		// get settings instance from factory
		UserSettings userSettings = Manager.getInstance().getCoreFactory().getUserSettings();
		// create a new config object
		T o;
		try {
			// Requires an accessible no-argument constructor. Properties with no stored key keep
			// the constructor's values.
			o = cl.newInstance();
		} catch (Exception e1) {
			IOException exception = new IOException(e1.getMessage());
			exception.initCause(e1);
			throw exception;
		}
		// iterate "set"-methods for bean
		BeanMethodIterator it = new BeanMethodIterator( 
							cl,
							BeanMethodIterator.Filter.SETTTERS,
							BeanMethodIterator.Scope.THIS_CLASS_ONLY
		);
		for ( Method m : it ) {
			try {
				// format camel-property name as word-dashed name:
				String n = m.getName();
				n = n.startsWith("is") ? n.substring(2) : n.substring(3);
				// build full name for settings key:
				String settingKey = prefix + StringUtils.camel2Words(n, '-');
				// check if it exists:
				if (userSettings.containsKey( settingKey )) {
					// get the setting-value from the user settings
					String settingValue = userSettings.getString( settingKey );
					// and decrypt if necessary
					if (m.getAnnotation( EncryptedSetting.class ) != null)
						settingValue = StringUtils.decrypt( settingValue );
					// invoke the setter with the string as param
					m.invoke( o, Cast.cast( settingValue, m.getParameterTypes()[0] ) );
				}
			} catch (Exception e) {
				IOException exception = new IOException(e.getMessage());
				exception.initCause(e);
				throw exception;
			}
		}
		return o;
	}

	/**
	 * 	Helper method to get the restore-page(s) for a plugin.
	 * 	If the plugin provides a restore-page, it is returned.
	 * 	Otherwise, it return the one(s) given by the explicit RestoreDialogSupport-interface, if supported.
	 * 	If still no pages are found, an empty iterable is returned.
	 * 
	 * 	@param plugin	If no way to get restore-pages is found, an empty iterable is returned.
	 * 	@return	A potentially empty iterable of restore-pages.
	 */
	public static Iterable<RestoreOptionsPage> getRestoreOptionsPages(Plugin plugin) 
	{
		// The plugin's own page takes precedence. RestoreDialogSupport is only queried when that
		// page is null.
		RestoreOptionsPage rop = plugin.getRestoreOptionsPage();
		if(rop == null) 
		{
			RestoreDialogSupport rds = queryPluginInterface(plugin, RestoreDialogSupport.class);
			if(rds != null) return Itq.from(rds.getRestoreDialogPages());
			else return Itq.emptyIterable();
		}
		else return Itq.from(rop, new RestoreOptionsPage[0]);
	}
	/**
	 * 	Helper method to extract the RestoreTargetVfs-object from the given path, if it's a plugin-path.
	 * 	If it doesn't exist, or if the path is not a plugin path, null is returned.
	 * 	@param filePath	The path that might contain "PLUGIN:" at the beginning.
	 * 	@return	The RestoreTargetVfs object, or null if not possible.
	 */
	public static RestoreTargetVfs queryPluginVirtualFileSystem(String filePath)  
	{
		// Non-plugin paths return null without a lookup. An unknown UID also yields null.
		if(isPluginPath(filePath)) 
		{
			String[] splits = splitPluginPath(filePath);
			return PluginUtil.queryPluginInterface(splits[0], RestoreTargetVfs.class);
		}
		else return null;
	}
	/**
	 * Logs all plugin versions to the given logger.
	 * @param logger	The logger to write to
	 * @param plugins	The plugins to log
	 */
	public static void logPluginInfo( Logger logger, Iterable<Plugin> plugins ) {
		for ( Plugin p : plugins ) {
			// Produces e.g. "Backup(ab12)=3.1.42". %d requires the version getters to return
			// integral types.
			logger.info( 
				String.format( 
					"%s(%s)=%d.%d.%d", 
					p.getName(), 
					p.getHexUID(), 
					p.getVersion(), 
					p.getMinorVersion(), 
					p.getBuildNumber() 
				) 
			);
		}		
	}
}
