package com.jalvelio.util.os;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 *
 * Provide various convenience methods for launching programs.
 */
public class LaunchUtils
{
    /**
     * Launch a web browser: the default browser on Windows and Mac,
     * otherwise firefox, mozilla or netscape.
     *
     * @param url The URL to launch in the browser.
     */
    public static void launchBrowser(String url)
    {
        // On Windows, opening the URL depends on JRas being enabled. If it is not enabled, nothing
        // happens and nothing is logged.
        String os = System.getProperty("os.name").toLowerCase();

        if (os.startsWith("windows"))
        {
            JRas.ShellExec(url);
        }
        else if (os.startsWith("mac"))
        {
            try
            {
                MacUtils.openURL(url);
            }
            catch (IOException ex)
            {
                Logger.getLogger(LaunchUtils.class).warn("IOException", ex);
            }
        }
        else
        {
            // On other systems the fixed paths are tried in order. "netscape" is the last resort
            // and is found through PATH.
            File firefox = new File("/usr/bin/firefox");
            File mozilla = new File("/usr/bin/mozilla");

            String browser;

            if (firefox.exists())
            {
                browser = firefox.getAbsolutePath();
            }
            else if (mozilla.exists())
            {
                browser = mozilla.getAbsolutePath();
            }
            else
            {
                browser = "netscape";
            }

            try
            {
                // the URL is passed as a single argument
                Runtime.getRuntime().exec(new String[] { browser, url });
            }
            catch (IOException io)
            {
                Logger.getLogger(LaunchUtils.class).warn("IOException", io);
            }

        }
    }
}
