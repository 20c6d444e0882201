package com.jalvelio.util.os;

/**
 * Access to the native jras library, used on Windows to set the window title,
 * detect a running instance and execute URLs through the shell.
 */
public class JRas
{
    private static final boolean rasAvailable;
    private static final boolean libsAvailable;

    /**
     * Static finals must be assigned exactly once, so the result is built in temporaries and
     * copied at the end.
     */
    static
    {
        boolean tmpRasAvailable = false;
        boolean tmpLibsAvailable = false;

        try
        {
           String osName = System.getProperty("os.name").toLowerCase();
           String arch = System.getProperty("os.arch");

           // A 64-bit JVM or sparcv9 loads jras64, and any other architecture loads jras.
           if (arch.indexOf("64") > -1 || arch.equals("sparcv9"))
           {
               System.loadLibrary("jras64");
           }
           else
           {
               System.loadLibrary("jras");
           }

           tmpLibsAvailable = true;

           // The library may load on any OS, but the native calls are only enabled on Windows. For
           // this reason isNativeLibrariesAvailable can be true while isAvailable is false.
           if (osName.startsWith("win"))
           {
              tmpRasAvailable = true;
           }
        }
        catch (UnsatisfiedLinkError ul)
        {
            System.out.println("Warning: unable to load jras:" + ul);
            tmpRasAvailable = false;
            tmpLibsAvailable = false;
        }

        rasAvailable = tmpRasAvailable;
        libsAvailable = tmpLibsAvailable;
    }

    private JRas()
    {
    }

    /*
     *	Native methods; use the public wrappers to call them.
     */
    private static native int newInstance();
    private static native void SetTitle(String title);
    private static native void ExecShell(String url);

    /**
     * Stub method, does nothing.
     */
    public static void initialise() { }

    /**
     * Set the title of the JRAS window.
     */
    public static void setTitle(String title)
    {
        if (rasAvailable)
        {
            SetTitle(title);
        }
    }

    /**
     * Returns true only when jras is enabled and newInstance returns something other than 1. Off
     * Windows it always returns false.
     */
    public static boolean isRunning()
    {
        return rasAvailable && newInstance() != 1;
    }
    public static void ShellExec(String url)
    {
        if (rasAvailable)
        {
            ExecShell(url);
        }
    }


    public static boolean isAvailable() {
        return rasAvailable;
    }

    /**
     * Checks if the native libraries has been successfully loaded. Even if this methos returs true isAvailable can be false.
     * @return
     */
    public static boolean isNativeLibrariesAvailable()
    {
        return libsAvailable;
    }
}
