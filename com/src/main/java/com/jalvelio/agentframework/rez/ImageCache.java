/*
 * Loads Swing icons from image files under a relative images/ directory and keeps them in memory
 * so each file is read once. Icons named by an AppImage constant go through getIcon: plain icons
 * sit in an array indexed by the constant's ordinal, and grayed-out icons sit in a separate map,
 * built by passing the loaded image through GrayFilter. getIconByFilename serves any file name
 * through its own string-keyed map, checking first that the file exists and logging an error when
 * it does not. All caches are static and shared, and the methods that fill them are synchronized
 * on the class so a check and the store that follows cannot interleave between threads.
 */
package com.jalvelio.agentframework.rez;

import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ImageCache
{
	/**
	 * Each constant below is the same enum instance as its AppImage counterpart, so callers may
	 * pass either form to getIcon and compare them with ==.
	 */
	public static final AppImage DENIED_FILE = AppImage.DENIED_FILE;
	public static final AppImage SUN = AppImage.SUN;
	public static final AppImage MOON = AppImage.MOON;
	public static final AppImage FAILED = AppImage.FAILED;
	public static final AppImage COMPLETED = AppImage.COMPLETED;
	public static final AppImage IDLE = AppImage.IDLE;
	public static final AppImage TILE = AppImage.TILE;
	public static final AppImage COMPUTER = AppImage.COMPUTER;
	public static final AppImage SERVER = AppImage.SERVER;
	public static final AppImage WAIT = AppImage.WAIT;
	public static final AppImage PATCHING = AppImage.PATCHING;
	public static final AppImage TRANSFER = AppImage.TRANSFER;
	public static final AppImage DIALING = AppImage.DIALING;
	public static final AppImage LOADING = AppImage.LOADING;
	public static final AppImage ICON = AppImage.ICON;
	public static final AppImage FILE = AppImage.FILE;
	public static final AppImage LOGS = AppImage.LOGS;
	public static final AppImage EXCLUDED_FILE = AppImage.EXCLUDED_FILE;
	public static final AppImage INCLUDED_FILE = AppImage.INCLUDED_FILE;
	public static final AppImage FOLDER = AppImage.FOLDER;
	public static final AppImage EXCLUDED_FOLDER = AppImage.EXCLUDED_FOLDER;
	public static final AppImage FILTERED_FOLDER = AppImage.FILTERED_FOLDER;
	public static final AppImage SOME_SELECTED = AppImage.SOME_SELECTED;
	public static final AppImage INCLUDED_EXCLUDED = AppImage.INCLUDED_EXCLUDED;
	public static final AppImage FILTERED_EXCLUDED = AppImage.FILTERED_EXCLUDED;
	public static final AppImage INCLUDED_FOLDER = AppImage.INCLUDED_FOLDER;
	public static final AppImage DISK = AppImage.DISK;
	public static final AppImage INCLUDED_DISK = AppImage.INCLUDED_DISK;
	public static final AppImage SOME_SELECTED_DISK = AppImage.SOME_SELECTED_DISK;
	public static final AppImage EXCLUDED_DISK = AppImage.EXCLUDED_DISK;
	public static final AppImage DOCUMENTS = AppImage.DOCUMENTS;
	public static final AppImage DOCUMENTS_SELECTED = AppImage.DOCUMENTS_SELECTED;
	public static final AppImage DOCUMENTS_EXCLUDED = AppImage.DOCUMENTS_EXCLUDED;
	public static final AppImage DOCUMENTS_SOME_SELECTED = AppImage.DOCUMENTS_SOME_SELECTED;
	public static final AppImage DOCUMENTS_SELECTED_EXCLUDED = AppImage.DOCUMENTS_SELECTED_EXCLUDED;
	public static final AppImage DOCUMENTS_FILTER = AppImage.DOCUMENTS_FILTER;
	public static final AppImage DOCUMENTS_FILTER_EXCLUDED = AppImage.DOCUMENTS_FILTER_EXCLUDED;
	public static final AppImage WIZARD_PANEL = AppImage.WIZARD_PANEL;
	public static final AppImage UNC_SHARE = AppImage.UNC_SHARE;
	public static final AppImage UNC_SHARE_EXCLUDED = AppImage.UNC_SHARE_EXCLUDED;
	public static final AppImage UNC_SHARE_INCLUDED = AppImage.UNC_SHARE_INCLUDED;
	public static final AppImage UNC_SHARE_SOME_SELECTED = AppImage.UNC_SHARE_SOME_SELECTED;
	public static final AppImage FILTER_INCLUDED_FILE = AppImage.FILTER_INCLUDED_FILE;
	public static final AppImage MANDATORY_FILE = AppImage.MANDATORY_FILE;
	public static final AppImage PLAIN_FILE = AppImage.PLAIN_FILE;
	public static final AppImage PLUGIN_DESELECTED = AppImage.PLUGIN_DESELECTED;
	public static final AppImage PLUGIN_SELECTED = AppImage.PLUGIN_SELECTED;
	public static final AppImage PLUGIN_INCLUDED = AppImage.PLUGIN_INCLUDED;
	public static final AppImage PLUGIN_EXCLUDED = AppImage.PLUGIN_EXCLUDED;
	public static final AppImage PLUGIN_FILTERED = AppImage.PLUGIN_FILTERED;
	public static final AppImage PLUGIN_ERROR = AppImage.PLUGIN_ERROR;
	public static final AppImage PLUGIN_INCLUDED_EXCLUDED = AppImage.PLUGIN_INCLUDED_EXCLUDED;
	public static final AppImage PLUGIN_FILTERED_EXCLUDED = AppImage.PLUGIN_FILTERED_EXCLUDED;
	public static final AppImage DENIED_FOLDER = AppImage.DENIED_FOLDER;

	public static final AppImage CONNECTION_MENU = AppImage.CONNECTION_MENU;
	public static final AppImage SCHEDULE_MENU = AppImage.SCHEDULE_MENU;
	public static final AppImage HELP_MENU = AppImage.HELP_MENU;
	public static final AppImage BACKUP_MENU = AppImage.BACKUP_MENU;
	public static final AppImage RESTORE_MENU = AppImage.RESTORE_MENU;
	public static final AppImage EXIT_MENU = AppImage.EXIT_MENU;
	public static final AppImage CALCULATE_MENU = AppImage.CALCULATE_MENU;
	public static final AppImage ADVANCED_MENU = AppImage.ADVANCED_MENU;
	public static final AppImage SETTINGS_MENU = AppImage.SETTINGS_MENU;
	public static final AppImage REFRESH_MENU = AppImage.REFRESH_MENU;
	public static final AppImage SEARCH_MENU = AppImage.SEARCH_MENU;
	public static final AppImage ACCOUNT_MENU = AppImage.ACCOUNT_MENU;
	public static final AppImage PASSWORD_MENU = AppImage.PASSWORD_MENU;
	public static final AppImage KEY_MENU = AppImage.KEY_MENU;
	public static final AppImage OPTIONS_MENU = AppImage.OPTIONS_MENU;
	public static final AppImage SECURITY_MENU = AppImage.SECURITY_MENU;
	public static final AppImage WIZARD_MENU = AppImage.WIZARD_MENU;
	public static final AppImage CACHE_MENU = AppImage.CACHE_MENU;
	public static final AppImage BACKUP_MENU_G = AppImage.BACKUP_MENU_G;
	public static final AppImage RESTORE_MENU_G = AppImage.RESTORE_MENU_G;
	public static final AppImage CALCULATE_MENU_G = AppImage.CALCULATE_MENU_G;
	public static final AppImage ABOUT_MENU = AppImage.ABOUT_MENU;
	public static final AppImage ADV_SCHEDULE_MENU = AppImage.ADV_SCHEDULE_MENU;

	public static final AppImage SEARCH_TB = AppImage.SEARCH_TB;
	public static final AppImage CALCULATE_TB = AppImage.CALCULATE_TB;
	public static final AppImage EXIT_TB = AppImage.EXIT_TB;
	public static final AppImage HELP_TB = AppImage.HELP_TB;
	public static final AppImage BACKUP_TB = AppImage.BACKUP_TB;
	public static final AppImage RESTORE_TB = AppImage.RESTORE_TB;
	public static final AppImage CONNECTION_TB = AppImage.CONNECTION_TB;
	public static final AppImage SCHEDULE_TB = AppImage.SCHEDULE_TB;
	public static final AppImage RESTORE_TBG = AppImage.RESTORE_TBG;
	public static final AppImage POWERED_TB = AppImage.POWERED_TB;
	public static final AppImage ACCOUNT_UPGRADE_TB = AppImage.ACCOUNT_UPGRADE_TB;
	public static final AppImage LOG_SUMMARY_TB = AppImage.LOG_SUMMARY_TB;
	public static final AppImage LOG_SUMMARY_DISABLED_TB = AppImage.LOG_SUMMARY_DISABLED_TB;

	public static final AppImage OPTIONS_TREE_ICON_SELECTED = AppImage.OPTIONS_TREE_ICON_SELECTED;
	public static final AppImage OPTIONS_TREE_ICON_NORMAL = AppImage.OPTIONS_TREE_ICON_NORMAL;

	public static final AppImage WIZARD_TOP_RIGHT_LOGO = AppImage.WIZARD_TOP_RIGHT_LOGO;

	public static final AppImage HELP_P = AppImage.HELP_P;
	public static final AppImage HELP_CLOSE_P = AppImage.HELP_CLOSE_P;
	public static final AppImage HELP_CLOSE_DOWN_P = AppImage.HELP_CLOSE_DOWN_P;

	public static final AppImage FOLDER_GLOBAL_EXCLUDED = AppImage.FOLDER_GLOBAL_EXCLUDED;
	public static final AppImage UNC_SHARE_PROFILED_INCLUDED = AppImage.UNC_SHARE_PROFILED_INCLUDED;
	public static final AppImage UNC_SHARE_PROFILED_EXCLUDED = AppImage.UNC_SHARE_PROFILED_EXCLUDED;
	public static final AppImage DOCUMENTS_PROFILED_INCLUDED = AppImage.DOCUMENTS_PROFILED_INCLUDED;
	public static final AppImage DOCUMENTS_PROFILED_EXCLUDED = AppImage.DOCUMENTS_PROFILED_EXCLUDED;
	public static final AppImage FOLDER_PROFILED_INCLUDED = AppImage.FOLDER_PROFILED_INCLUDED;
	public static final AppImage FOLDER_PROFILED_FILTER_INCLUDED = AppImage.FOLDER_PROFILED_FILTER_INCLUDED;
	public static final AppImage FOLDER_PROFILED_EXCLUDED = AppImage.FOLDER_PROFILED_EXCLUDED;
	public static final AppImage FOLDER_USER_FILTER_EXCLUDED = AppImage.FOLDER_USER_FILTER_EXCLUDED;
	public static final AppImage DISK_PROFILED_INCLUDED = AppImage.DISK_PROFILED_INCLUDED;
	public static final AppImage DISK_PROFILED_EXCLUDED = AppImage.DISK_PROFILED_EXCLUDED;
	public static final AppImage FILE_PROFILED_INCLUDED = AppImage.FILE_PROFILED_INCLUDED;
	public static final AppImage FILE_PROFILED_EXCLUDED = AppImage.FILE_PROFILED_EXCLUDED;
	public static final AppImage FILE_PROFILED_FILTER_INCLUDED = AppImage.FILE_PROFILED_FILTER_INCLUDED;
	public static final AppImage FILE_USER_FILTER_EXCLUDED = AppImage.FILE_USER_FILTER_EXCLUDED;

	/**
	 * Sized from AppImage.values() when the class initialises, so every ordinal has a slot and new
	 * enum constants get one automatically; a null slot means that icon has not been loaded yet.
	 */
	private static ImageIcon[] cache = new ImageIcon[AppImage.values().length];

	/**
	 * Holds only grayed-out icons, one per AppImage ever requested with gray set; entries are
	 * never removed.
	 */
	private static HashMap<AppImage, ImageIcon> grayImageMap = new HashMap<AppImage, ImageIcon>();

	/**@category Path*/
	public static final String IMAGE_ROOT = "images/";

	/**
	 * Get the Icon for the given image via Image Root
	 * @category Accessor
	 * @param appImage (AppImage)  The image
	 * @param gray (boolean)  Whether to return a grayed-out (disabled) version
	 * @return Return icon (javax.swing.ImageIcon)
	 */

	public static synchronized ImageIcon getIcon(AppImage appImage, boolean gray)
	{
		// The gray path never reads or fills the plain array, so requesting an image gray first
		// and then plain reads its file twice.
		if (gray)
		{
			if (grayImageMap.containsKey(appImage))
			{
				return grayImageMap.get(appImage);
			}
			// The inner ImageIcon loads the file only to get its Image;
			// GrayFilter.createDisabledImage returns a lightened grayscale copy, which is wrapped
			// in a new ImageIcon.
			ImageIcon img = new ImageIcon(GrayFilter
					.createDisabledImage(new ImageIcon(IMAGE_ROOT + appImage.getFilename(),
							appImage.getFilename()).getImage()));

			// Storing before returning means the next gray request for this image is answered by
			// the containsKey check above without touching the file.
			grayImageMap.put(appImage, img);
			return img;
		}
		// Lazy load keyed by position in the enum: a constant with ordinal 3 is always stored in
		// and read from cache[3].
		if (cache[appImage.ordinal()] == null)
		{
			// The path is IMAGE_ROOT plus the enum's file name, and the bare file name becomes the
			// description. ImageIcon does not throw for a missing file, so whatever it builds is
			// cached and the file is not read again on later calls.
			cache[appImage.ordinal()] = new ImageIcon(IMAGE_ROOT + appImage.getFilename(), appImage.getFilename());
		}
		return cache[appImage.ordinal()];
	}

	/**
	 * Same as getIcon(appImage, false), so it shares the plain array cache.
	 */
	public static synchronized ImageIcon getIcon(AppImage appImage)
	{
		return getIcon(appImage, false);
	}

	/**
	 * Get the file name of the Icon
	 * @category Accessor
	 * @param appImage (AppImage)  The image
	 * @return Return icon name (java.lang.String)
	 */
	public static String getIconName(AppImage appImage)
	{
		// Returns the name relative to IMAGE_ROOT, without the images/ prefix that the loading
		// methods add.
		return appImage.getFilename();
	}

	/**
	 * Gets the validity of the Icon
	 * @category Accessor
	 * @param appImage (AppImage)  The image
	 * @return Icon Valid (boolean)
	 */
	public static boolean exists(AppImage appImage)
	{
		// Builds the same relative path the loaders use, resolved against the process working
		// directory; isFile gives false both when nothing is there and when the path is a
		// directory.
		File f = new File(IMAGE_ROOT + appImage.getFilename());
		return (f.isFile());
	}

	/**
	 * Keyed by the exact string the caller passes, so two spellings of one file are cached as
	 * separate entries; it is kept apart from the enum-keyed caches above.
	 */
	private static Map<String, ImageIcon> fileIconCache = new HashMap<String, ImageIcon>(20);

	public static synchronized ImageIcon getIconByFilename(String imageFilename)
	{
		// Input that StringUtils.hasText rejects returns null before any cache lookup or file
		// access, so it is neither logged nor cached.
		if (!StringUtils.hasText(imageFilename))
		{
			return null;
		}

		// First check the cache
		ImageIcon result = fileIconCache.get(imageFilename);

		// Only non-null icons are ever stored, so a null from the map means the name has not been
		// loaded yet.
		if (result != null)
		{
			// Return the cached result
			return result;
		}

		// Check to see if the file exists
		File imageFile = new File(IMAGE_ROOT + imageFilename);
		// A missing file is not recorded in the cache, so every later call with the same name
		// checks the disk again and logs the error again.
		if (!imageFile.exists() || !imageFile.isFile())
		{
			// Log the error
			Logger.getLogger(ImageCache.class).error("Expected image file does not exist: " + imageFilename);
			// Callers must handle null here and for blank input; no placeholder icon is
			// substituted.
			return null;
		}

		// The file exists so now try to create an icon
		result = new ImageIcon(imageFile.getPath(), imageFilename);

		// Cache the result first
		fileIconCache.put(imageFilename, result);

		// Returns the same instance that was cached, so every caller asking for this name shares
		// one ImageIcon object.
		return result;
	}

}
