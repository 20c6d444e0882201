package com.jalvelio.util.os;

import com.jalvelio.util.file.nativefs.Win32FileNatives;

import java.io.File;
import java.util.regex.Pattern;

public class Win32Utils extends AbstractOSUtils
{
	public boolean appliesTo(OperatingSystem os)
	{
		return os == OperatingSystem.WINDOWS;
	}
	
	public boolean isBackupDrive(String name)
	{
		return Win32FileNatives.isBackupDrive(name);
	}
	
	/**
	 * For "\\srv\share\dir" the two searches give "\\srv\share\". For "\\srv" the first search
	 * finds -1, so the second finds index 0 and the whole path comes back. Any other path yields
	 * its first two characters, such as "C:".
	 */
	public String getVolume(String path)
	{
		if (path.startsWith("\\\\"))
		{
			int firstIdx = path.indexOf('\\', 2);
			int secondIdx = path.indexOf('\\', firstIdx + 1);
			
			if (secondIdx > 0)
				return path.substring(0, secondIdx + 1);
			else
				return path;
		}
		else
			return path.substring(0, 2);
	}
	
	/**
	 * Trims repeated outer separators, then splits on the separator that opened the path.
	 * "\\srv\share\" gives {"srv","share"}, while "\\srv/share" (one part) and "//srv//share"
	 * (three parts) throw.
	 */
	private String[] splitNetworkVolume(String path)
	{
		if (path == null || path.length() == 0)
			throw new IllegalArgumentException("Illegal network volume (null or empty string)");
		
		char c = path.charAt(0);
		
		if (c != '\\' && c != '/')
			throw new IllegalArgumentException("Illegal windows network volume (must start with '\\\\' or '//')");
		
		if (path.charAt(1) != c)
			throw new IllegalArgumentException("Illegal windows network volume (must start with '\\\\' or '//')");
		
		int n = 2;
		
		// skip any further leading separators
		for (; n < path.length() && path.charAt(n) == c; n++)
			;
		
		path = path.substring(n);
		
		// strip trailing separators
		for (n = path.length() - 1; n >= 0 && path.charAt(n) == c; n--)
			;
		
		if (n < path.length() - 1)
			path = path.substring(0, n + 1);
		
		String[] result = path.split(Pattern.quote(Character.toString(c)));
		
		if (result.length != 2)
			throw new IllegalArgumentException("Illegal windows network volume (must start with '\\\\server\\share')");
		
		return result;
	}
	
	/**
	 * A drive root is two characters ending in ':', optionally followed by one slash or backslash.
	 */
	public boolean isVolume(String path)
	{
		if (path.length() < 2)
			return false;
		
		if (path.startsWith("\\\\") || path.startsWith("//"))
		{
			try
			{
				splitNetworkVolume(path);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
		{
			if (path.charAt(1) != ':')
				return false;
			else if (path.length() == 2)
				return true;
			else if (path.length() == 3)
			{
				switch (path.charAt(2))
				{
					case '\\':
					case '/':
						return true;
					default:
						return false;
				}
			}
			else
				return false;
		}
	}
	
	public boolean isNetworkShare(String path)
	{
		if (super.isNetworkShare(path))
			return true;
		
		if (path.startsWith("\\\\") || path.startsWith("//"))
		{
			try
			{
				splitNetworkVolume(path);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		else
			return false;
	}
	
	/**
	 * Drive names become upper case with one trailing backslash, so "c:", "c:\" and "c:/" all give
	 * "C:\". A null or empty name defaults to "C:\".
	 */
	public String normalizeVolumeName(String volume)
	{
		if (volume == null || volume.length() == 0)
			return "C:\\";
		else if (volume.length() >= 2 && volume.charAt(1) == ':')
		{
			if (volume.length() == 2)
				return volume.toUpperCase() + "\\";
			
			// Unifying on '/' lets the single "/" test below catch both spellings.
			if (File.separatorChar != '/')
				volume = volume.replaceAll("\\\\", "/");
			
			if (volume.length() > 3)
				volume = volume.replaceAll("//", "/");
			
			if (volume.substring(2).equals("/"))
			{
				return volume.substring(0, 2).toUpperCase() + "\\";
			}
			else
				return volume.toUpperCase();
		}
		else if ((volume.startsWith("\\\\") || volume.startsWith("//")))
		{
			// Only backslashes split, so "\\Srv\Share\x" becomes "\\srv\share".
			String[] result = volume.substring(2).split("\\\\");
			
			StringBuffer sb = new StringBuffer("\\\\").append(result[0]);
			
			if (result.length > 1)
				sb.append("\\").append(result[1]);
			
			return sb.toString().toLowerCase();
		}
		else
			return volume;
	}
	
	public String getDisplayName(File volume)
	{
		String name = volume.getName();
		
		// A root such as new File of C:\ has no parent and an empty name, and displays as "C:".
		if (volume.getParent() == null || name == null || name.length() == 0)
		{
			String path = volume.getPath();
			
			if (isVolume(path))
				return normalizeVolumeName(path).substring(0, 2);
			else
				return path;
		}
		else
		{
			int backslashIdx = name.lastIndexOf('\\');
			int slashIdx = name.lastIndexOf('/');
			
			if (backslashIdx >= 0 && slashIdx >= 0)
			{
				if (slashIdx > backslashIdx)
					backslashIdx = slashIdx;
				
				if (backslashIdx < name.length() - 1)
					return name.substring(backslashIdx + 1);
			}
			
			return name;
		}
	}
	
	public static boolean userAccountEquals(String account1, String account2)
	{
		if (account1 == account2)
			return true;
		
		if (account1 == null)
			return false;
		
		if (account1.equalsIgnoreCase(account2))
			return true;
		
		return normalizeUserAccount(account1).equalsIgnoreCase(normalizeUserAccount(account2));
	}
	
	private static String normalizeUserAccount(String account)
	{
		if (account == null)
			return null;
		
		int atIdx = account.indexOf('@');
		
		if (atIdx > 0)
		{
			String domain = account.substring(atIdx);
			
			int dIdx = domain.indexOf('.');
			
			if (dIdx > 0)
				return domain.substring(1, dIdx) + '\\' + account.substring(0, atIdx);
			else
				return domain.substring(1) + '\\' + account.substring(0, atIdx);
		}
		else
			return account;
	}
}
