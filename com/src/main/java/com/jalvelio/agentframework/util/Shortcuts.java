package com.jalvelio.agentframework.util;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.locale.AppLocale;
import com.jalvelio.agentframework.logging.Log4JLogger;
import com.jalvelio.agentframework.plugin.Plugin;
import com.jalvelio.agentframework.plugin.PluginCatalogue;
import com.jalvelio.agentframework.rez.AppFile;
import com.jalvelio.agentframework.rez.AppImage;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.rez.ImageCache;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.exceptions.ResourceNotFoundException;
import com.jalvelio.util.invoke.itql.IterableI;
import com.jalvelio.util.invoke.itql.Itq;
import com.jalvelio.util.text.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * All shortcuts
 */
public class Shortcuts
{
	private static final Logger log = Logger.getLogger(Shortcuts.class);

	/**
	 * When true, $L returns the key unchanged and never reads the locale, so logging works without
	 * resources loaded.
	 */
	public static boolean UNIT_TEST = false;
	/**
	 * Appended after every line read by $S(Class, String), so that text always ends with this
	 * separator.
	 */
	public static String LINE_SEPARATOR = System.getProperty("line.separator");

	public static ImageIcon $I(AppImage image)
	{
		return ImageCache.getIcon(image);
	}

	public static ImageIcon $IG(AppImage image)
	{
		return ImageCache.getIcon(image, true);
	}

	public static File $F(AppFile file)
	{
		return Files.getFile(file);
	}

	/**
	 * Returns value of rsource corresponding to the specified key. Should be used when
	 * it is needed to format string defined in resource in the specific way.
	 *
	 * @param resName   - reource name as defined in resource property file.
	 * @param arguments - arguments which will be provided into resource string according to parametrization.
	 * @return resource value or some meta info if resource is missing, resName is null or resource retrieval failed.
	 */
	public static String $S(String resName, Object... arguments)
	{
		// Null or blank keys come back unchanged, so a null key returns null.
		if (resName == null || resName.trim().length() == 0)
		{
			return resName;
		}
		try
		{
			String result = AppLocale.getCurrent().getMainRes().getString(resName);

			// Only the unformatted value is trimmed; with arguments the raw text goes through
			// MessageFormat, so "Copied {0} files" with 3 gives "Copied 3 files", and a single
			// quote starts a literal section.
			if (arguments != null && arguments.length > 0)
			{
				MessageFormat mf = new MessageFormat(result);
				return mf.format(arguments);
			}

			return result != null ? result.trim() : "";
		} catch (MissingResourceException e)
		{
			log.warn("Resource \"" + resName + "\" is missing");
			// This text is not empty, so the typed getters below receive it like a value; $Clr,
			// $int and $float fall back to their default because it does not parse.
			return "MISSING: " + resName;
		} catch (Exception e)
		{
			log.warn("Exception getting resource for " + resName);
			return resName;
		}
	}

	/**
	 * Returns resource value if found, else return NULL or throws ResourceNotFoundException if resource is required.
	 *
	 * @param resName
	 * @param required
	 * @return resource value if found. NULL Value or exception otherwise.
	 * @throws ResourceNotFoundException if $required argument is true and there is no resource named $resName in
	 *                                   resource file.
	 */
	public static String $S(String resName, boolean required) throws ResourceNotFoundException
	{
		try
		{
			String result = AppLocale.getCurrent().getMainRes().getString(resName);

			// Empty or whitespace-only values count as absent.
			if (result == null || result.trim().length() == 0)
			{
				result = null;
			}

			if (result == null && required)
			{
				throw new ResourceNotFoundException(AppLocale.getCurrent().getMainResFile(), resName);
			}

			return result;
		} catch (Exception e)
		{
			if (required)
			{
				throw new ResourceNotFoundException(AppLocale.getCurrent().getMainResFile(), resName);
			}
		}

		return null;
	}

	/**
	 * Retrieves any string resource from any plugin located external of resident jar.
	 * This method of getting resource of course is not relative to current locale, so only one string may be read at once.
	 *
	 * @param residentClass Any class loaded into classloader from which it is desired to get resource. eg. Plugin class
	 * @param rezPath       - path in jar for resource file, eg. /my/resource.txt
	 * @return String with content of the resource
	 * @throws IOException               in case if input/out errors occur.
	 * @throws ResourceNotFoundException if requested resource is not found in resource jar.
	 */
	public static String $S(Class<?> residentClass, String rezPath) throws IOException, ResourceNotFoundException
	{
		if (residentClass == null)
		{
			throw new ArgumentNullException("residentClass");
		}

		if (rezPath == null)
		{
			throw new ArgumentNullException("rezPath");
		}

		// A path without a leading '/' is resolved relative to the package of residentClass.
		InputStream stream = residentClass.getResourceAsStream(rezPath);

		if (stream != null)
		{
			// Bytes are decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			StringBuilder b = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null)
			{
				b.append(line).append(LINE_SEPARATOR);
			}

			return b.toString();
		}

		throw new ResourceNotFoundException("Error loading stream", residentClass.getPackage().getName(), rezPath);
	}

	/**
	 * Returns java Color object defined in hexidecimal format like #FFFFFF or #F0833F. If company.background.color would be
	 * specfied like follows: company.background.color=1fb571, result will be Color(0x1fb571).
	 *
	 * @param resName       - name of resource to load.
	 * @param defaultColour - default value to be returned if resource does not exist or is invalid.
	 * @return resource value, or defaultColour if the resource is missing, empty or invalid. No exception is raised.
	 */
	public static Color $Clr(String resName, Color defaultColour)
	{
		try
		{
			String res = $S(resName);

			if (!StringUtils.hasText(res))
			{
				return defaultColour;
			}

			// Color.decode reads the text as a Java integer literal: "#1fb571" or "0x1fb571" is
			// hex, "16777215" is decimal, and a bare "1fb571" does not parse and yields
			// defaultColour.
			return Color.decode(res);
		} catch (Exception e)
		{
			return defaultColour;
		}
	}

	/**
	 * Loads resource characher value specified by $resName argument
	 *
	 * @param resName
	 * @param defaultSeparator
	 * @return
	 */
	public static char $char(String resName, char defaultSeparator)
	{
		try
		{
			String res = $S(resName, false);

			if (!StringUtils.hasText(res))
			{
				return defaultSeparator;
			}
			// Only the first character of the trimmed value is used, so ";;" gives
			// ';'.
			return res.trim().charAt(0);
		} catch (Exception e)
		{
			return defaultSeparator;
		}
	}

	/**
	 * Retrieves resouce as integer. If resource was not found or is invalid, default will be returned.
	 *
	 * @param resName
	 * @param dflt
	 * @return
	 */
	public static int $int(String resName, int dflt)
	{
		try
		{
			String res = $S(resName);
			if (!StringUtils.hasText(res))
			{
				return dflt;
			}

			// The value arrives trimmed, so " 42 " gives 42; non-numeric text or text outside the
			// int range gives dflt.
			return Integer.parseInt(res);
		} catch (Exception e)
		{
			return dflt;
		}
	}

	public static boolean $bool(String resName, boolean dflt)
	{
		try
		{
			String res = $S(resName, false);
			if (!StringUtils.hasText(res))
			{
				return dflt;
			}
			// Only "true" in any letter case yields true; any other text, "yes" included, yields
			// false rather than dflt.
			return Boolean.parseBoolean(res.trim());
		} catch (Exception e)
		{
			return dflt;
		}
	}

	public static float $float(String resName, float dflt)
	{
		try
		{
			String res = $S(resName);
			if (!StringUtils.hasText(res))
			{
				return dflt;
			}
			return Float.parseFloat(res);

		} catch (Exception e)
		{
			return dflt;
		}
	}

	/**
	 * $L am method is used to get resources for logging
	 *
	 * @param resName
	 * @param arguments
	 * @return
	 */
	public static String $L(String resName, Object... arguments)
	{
		if (UNIT_TEST)
		{
			return resName;
		}

		if (resName == null || resName.trim().length() == 0)
		{
			return resName;
		}
		// Unlike $S, only a missing key is caught here; other exceptions reach the caller.
		try
		{
			String result = AppLocale.getCurrent().getLogRes().getString(resName);

			if (arguments != null && arguments.length > 0)
			{
				MessageFormat mf = new MessageFormat(result);
				return mf.format(arguments);
			}

			return result != null ? result.trim() : "";
		} catch (MissingResourceException e)
		{
			log.warn("Resource \"" + resName + "\" is missing");
			return "MISSING: " + resName;
		}
	}

	public static JLabel $Lbl(String resName)
	{
		return new JLabel($S(resName));
	}

	public static <K> Set<K> $newHashSet()
	{
		return new HashSet<K>();
	}

	public static <K, V> Map<K, V> $newHashMap()
	{
		return new HashMap<K, V>();
	}

	public static <E> ArrayList<E> $newArrayList()
	{
		return new ArrayList<E>();
	}

	public static <T> T $UO(UserSetting setting, Class<T> type, T dflt)
	{
		// Only runtime failures fall back to dflt; the overloads without a default let them
		// propagate.
		try
		{
			return setting.getValue(Manager.getInstance().getCoreFactory().getUserSettings(), type, dflt);
		} catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static <T> T $UO(UserSetting setting, Class<T> type)
	{
		return setting.getValue(Manager.getInstance().getCoreFactory().getUserSettings(), type);
	}

	public static String $US(UserSetting setting)
	{
		return setting.getString(Manager.getInstance().getCoreFactory().getUserSettings());
	}

	public static String $US(UserSetting setting, String dflt)
	{
		try
		{
			return setting.getString(Manager.getInstance().getCoreFactory().getUserSettings(), dflt);
		} catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static int $UI(UserSetting setting)
	{
		return setting.getInt(Manager.getInstance().getCoreFactory().getUserSettings());
	}

	public static int $UI(UserSetting setting, int dflt)
	{
		try
		{
			return setting.getInt(Manager.getInstance().getCoreFactory().getUserSettings(), dflt);
		} catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static boolean $UB(UserSetting setting)
	{
		return setting.getBoolean(Manager.getInstance().getCoreFactory().getUserSettings());
	}

	public static boolean $UB(UserSetting setting, boolean dflt)
	{
		try
		{
			return setting.getBoolean(Manager.getInstance().getCoreFactory().getUserSettings(), dflt);
		} catch (RuntimeException e)
		{
			return dflt;
		}
	}

	public static boolean $isProfiled(UserSetting setting)
	{
		try
		{
			return setting.isProfiled(Manager.getInstance().getCoreFactory().getUserSettings());
		} catch (RuntimeException e)
		{
			return false;
		}
	}

	public static boolean $isProfiled(String setting)
	{
		if (!StringUtils.hasText(setting))
		{
			return false;
		}
		// Any runtime failure, including one from valueOfKey, gives false.
		try
		{
			return $isProfiled(UserSetting.valueOfKey(setting));
		} catch (RuntimeException e)
		{
			return false;
		}
	}

	public static com.jalvelio.agentframework.logging.Logger $Logger(Class<?> theClass)
	{
		// Creates a new wrapper on every call.
		return new Log4JLogger(Logger.getLogger(theClass));
	}

	public static Plugin $Plugin(PluginCatalogue plugin)
	{
		// Any failure, including a null plugin, gives null, so callers must check the result.
		try
		{
			return Manager.getInstance().getPluginByUID(plugin.getHexUid());
		} catch (Exception e)
		{
			return null;
		}
	}

	public static <T> IterableI<T> $$(Iterator<T> it)
	{
		return Itq.from(it);
	}

	public static <T> IterableI<T> $$(T t, T... args)
	{
		return Itq.from(t, args);
	}

	public static void $errBox(Object msg, Component parent)
	{
		JOptionPane.showMessageDialog(parent, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void $infoBox(Object msg, String title, Component owner)
	{
		Object[] options = {$S("Ok")};
		// With custom options the option type does not decide the buttons; only the localized "Ok"
		// button shows.
		JOptionPane.showOptionDialog(owner, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
				null, options, options[0]);
	}

	public static boolean $confirmBox(Object msg, String title, Component owner)
	{
		Object[] options = {$S("Yes"), $S("No")};
		// "No" is the initial selection; only the "Yes" button (index 0, equal to YES_OPTION)
		// returns true, and closing the dialog returns false.
		return JOptionPane.showOptionDialog(owner, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[1]) == JOptionPane.YES_OPTION;
	}

	public static boolean $empty(Object[] array)
	{
		return array == null || array.length == 0;
	}

	public static boolean $empty(String s)
	{
		// Unlike the StringUtils.hasText checks above, whitespace-only text is not empty here.
		return s == null || s.length() == 0;
	}
}
