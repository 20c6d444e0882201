/*
 * Sorts the running platform into four families and answers path-handling questions from that
 * choice. Each constant overrides getName and exactly one of the caseSensitive or volumeBased
 * flags. local() caches the result of getLocalOperatingSystem, which classifies the name built by
 * getLocalOperatingSystemName. Several static checks read os.name and os.version directly instead
 * of the cached constant, so they can disagree with local().
 */
package com.jalvelio.util.os;

import com.jalvelio.agentframework.os.win32.BackupApi;
import com.jalvelio.agentframework.os.win32.RegValue;
import com.jalvelio.agentframework.os.win32.RegistryQuery;
import com.jalvelio.agentframework.util.Shortcuts;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * <p>Main operating system analysis utility library class.
 *
 */
public enum OperatingSystem
{
    /**
     * Volume-based and case-insensitive; also the fallback for unrecognized names.
     */
    WINDOWS
    {
        @Override
        protected boolean volumeBased()
        {
            return true;
        }

        public String getName()
        {
            return "WINDOWS";
        }
    },

    /**
     * Case-sensitive; also chosen for OSF, Solaris, AIX and HP-UX names.
     */
    LINUX
    {
        @Override
        protected boolean caseSensitive()
        {
            return true;
        }

        public String getName()
        {
            return "LINUX";
        }
    },

    MAC
    {
        @Override
        protected boolean caseSensitive()
        {
            return true;
        }

        public String getName()
        {
            return "MAC";
        }
    },

    NETWARE
    {
        @Override
        protected boolean volumeBased()
        {
            return true;
        }

        public String getName()
        {
            return "NETWARE";
        }
    };

    /**
     * The DIRNAME sets equal the FILENAME sets. The wildcard variants drop '*' and '?', and the
     * path-element variants drop ':' from the base set.
     */
    public final static char[] ILLEGAL_WINDOWS_FILENAME_CHARS = new char[]{'/', '\\', ':', '*', '?', '"', '<', '>', '|'};
    public final static char[] ILLEGAL_WINDOWS_FILENAME_WILDCARD_CHARS = new char[]{'/', '\\', ':', '"', '<', '>', '|'};
    public final static char[] ILLEGAL_WINDOWS_DIRNAME_CHARS = new char[]{'/', '\\', ':', '*', '?', '"', '<', '>', '|'};
    public final static char[] ILLEGAL_WINDOWS_DIRNAME_WILDCARD_CHARS = new char[]{'/', '\\', ':', '"', '<', '>', '|'};
    public final static char[] ILLEGAL_WINDOWS_PATH_ELEMENT_CHARS = new char[]{'/', '\\', '*', '?', '"', '<', '>', '|'};
    public final static char[] ILLEGAL_WINDOWS_PATH_ELEMENT_WILDCARD_CHARS = new char[]{'/', '\\', '"', '<', '>', '|'};

    protected boolean caseSensitive()
    {
        return false;
    }

    protected boolean volumeBased()
    {
        return false;
    }

    /**
     * Every constant overrides this, so none of them returns "Undefined".
     */
    public String getName()
    {
        return "Undefined";
    }

    /**
     * Returns lsb_release -sd output with double quotes removed and lines joined without
     * separators. A non-zero exit or any exception, such as a missing command, gives an empty
     * string.
     */
    private static String getLinuxDistroName()
    {
        StringBuilder stringBuilder = new StringBuilder();

        try
        {
            Process p = Runtime.getRuntime().exec("lsb_release -sd");
            // Waits for the exit before reading, so the exit code decides whether the output is
            // used.
            p.waitFor();
            if (p.exitValue() == 0)
            {
                 BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                 String strline;
                 while ((strline = reader.readLine()) != null)
                 {
                     stringBuilder.append(strline.replace("\"", ""));
                 }
                reader.close();
            }
        }
        catch (Exception e)
        {

        }
        return stringBuilder.toString();
    }

    public static String getLocalOperatingSystemName()
    {
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        String osNameLowercase = osName.toLowerCase();

        // Only names that start with "windows" and contain "unknown" are resolved from the
        // registry. All others keep os.name unless the Linux or SunOS case below applies.
        if (osNameLowercase.startsWith("windows") && osNameLowercase.contains("unknown"))
        {
            try
            {
                BackupApi.setPrivilege("SeBackupPrivilege", true);
                BackupApi.setPrivilege("SeRestorePrivilege", true);
                BackupApi.setPrivilege("SeSecurityPrivilege", true);

                RegistryQuery rq = RegistryQuery.at("HKLM\\SYSTEM\\CurrentControlSet\\Control\\ProductOptions");
                RegValue productType = rq.get("ProductType");

                // A ProductType of "WinNT", in any case, selects the client edition name and any
                // other value the server one, e.g. os.version "6.1" gives "Windows 7" or "Windows
                // Server 2008 R2".
                boolean isNT = productType.getStringValue().toLowerCase().equals("winnt");

                if (osVersion.startsWith("10.0"))
                {
                    if (isNT)
                        osName = "Windows 10";
                    else
                        osName = "Windows Server 2016";
                }
                else if (osVersion.startsWith("6.3"))
                {
                    if (isNT)
                        osName = "Windows 8.1";
                    else
                        osName = "Windows Server 2012 R2";
                }
                else if (osVersion.startsWith("6.2"))
                {
                    if (isNT)
                        osName = "Windows 8";
                    else
                        osName = "Windows Server 2012";
                }
                else if (osVersion.startsWith("6.1"))
                {
                    if (isNT)
                        osName = "Windows 7";
                    else
                        osName = "Windows Server 2008 R2";
                }
                else if (osVersion.startsWith("6.0"))
                {
                    if (isNT)
                        osName = "Windows Vista";
                    else
                        osName = "Windows Server 2008";
                }
                else
                {
                    // An unmatched version or any exception only logs, leaving the original
                    // os.name.
                    Logger.getLogger(OperatingSystem.class).error("Could not detect unknown Windows version from the registry.");
                }
            } catch (Exception e) {
                Logger.getLogger(OperatingSystem.class).error("Could not detect unknown Windows version from the registry.", e);
            }
        }
        else if (osNameLowercase.contains("linux"))
        {
            // When lsb_release yields nothing, trim removes the trailing space, so "Linux" stays
            // "Linux".
            osName += " " + getLinuxDistroName();
            osName = osName.trim();
        }
        else if (osNameLowercase.startsWith("sunos"))
        {
            // getLocalOperatingSystem then maps "Solaris" to LINUX.
            osName = "Solaris";
        }

        return osName;
    }

    public static OperatingSystem getLocalOperatingSystem()
    {
        // The Linux suffix keeps the "linux" prefix, so the enriched name still classifies as
        // LINUX.
        String osName = getLocalOperatingSystemName().toLowerCase();
        if (osName.startsWith("win"))
        {
            return WINDOWS;
        }
        else if (osName.startsWith("linux") || osName.startsWith("osf") ||
                osName.startsWith("solaris") || osName.startsWith("aix") ||
                osName.startsWith("hp-ux"))
        {
            return LINUX;
        }
        else if (osName.startsWith("mac"))
        {
            return MAC;
        }
        else if (osName.startsWith("netware"))
        {
            return NETWARE;
        }

        Logger.getLogger(OperatingSystem.class).error(
            "Operating system could not be identified ("
            + getLocalOperatingSystemName() + ")");
        // Unrecognized names fall back to WINDOWS after logging.
        return WINDOWS;
    }

    public String getComputerTitle()
    {
        return Shortcuts.$S("B_5_My_computer");
    }

    public String getDocumentsTitle()
    {
        // isWinVistaPlus is checked first, so any Windows whose os.version does not start with
        // "5." gets the "Documents" key. Mac then gets the home key, and every other case gets the
        // "My documents" key.
        if(isWinVistaPlus())
        {
          return Shortcuts.$S("B_5_Documents");
        }
        else if (isMac()){
          return Shortcuts.$S("B_5_Home");
        }
        else
        {
          return Shortcuts.$S("B_5_My_documents");
        }
    }

    public String getDesktopTitle()
    {
        return Shortcuts.$S("B_5_Desktop");
    }

    /**
     * Filled by the first local() call and never refreshed, so later calls reuse that
     * classification.
     */
    private static OperatingSystem os = null;

    public static OperatingSystem local()
    {
        if (os == null)
        {
            os = getLocalOperatingSystem();
        }

        return os;
    }

    public static boolean isVolumeBased()
    {
        return local().volumeBased();
    }

    public static boolean isCaseSensitive()
    {
        return local().caseSensitive();
    }

    /**
     * Tests os.name directly, so an unrecognized platform that local() maps to WINDOWS is not
     * Windows here.
     */
    public static boolean isWindows()
    {
        String os = System.getProperty("os.name").toLowerCase();
        return os.contains("win");
    }

    /**
     * Matches any Windows name whose version does not start with "5.", so "5.1" is false and "6.0"
     * true.
     */
    public static boolean isWinVistaPlus()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        String osVersion = System.getProperty("os.version");
        return osName.contains("win") && !osVersion.startsWith("5.");
    }

    public static boolean isWin8Plus()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        String osVersion = System.getProperty("os.version");
        // Also excludes "6.0" and "6.1", so "6.2" and later count.
        return osName.contains("win") && !osVersion.startsWith("5.") && !osVersion.startsWith("6.0") && !osVersion.startsWith("6.1");
    }

    public static boolean isLinux()
    {
        return local() == LINUX;
    }

    public static boolean isMac()
    {
        return local() == MAC;
    }

    public static boolean isNetware()
    {
        return local() == NETWARE;
    }

    public static boolean isUnknown()
    {
        // Rebuilds the enriched name on every call, which on Linux reruns lsb_release.
        return getLocalOperatingSystemName().contains("(unknown)");
    }

    public static boolean isGenericUnix()
    {
        // Since local() is one of four constants, this is true only when local() fell back to
        // WINDOWS for a name without "win".
        return !isWindows() && !isMac() && !isLinux() && !isNetware();
    }

    public String getOsArchitecture()
    {
        // The "Windows" test is case-sensitive on the raw os.name.
        if (getOsName().contains("Windows"))
        {
            // Either variable ending in "64" gives "64": PROCESSOR_ARCHITECTURE for the process
            // itself, or PROCESSOR_ARCHITEW6432 when a 32-bit process runs on 64-bit Windows.
            String arch = System.getenv("PROCESSOR_ARCHITECTURE");
            String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
            return arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"))
                ? "64"
                : "32";
        }
        else
        {
            return System.getProperty("os.arch");
        }
    }

    public String getOsName()
    {
        // Returns the raw os.name, not the registry or distro-enriched name from
        // getLocalOperatingSystemName.
        return System.getProperty("os.name");
    }

    public String getOsVersion()
    {
        return System.getProperty("os.version");
    }
}
