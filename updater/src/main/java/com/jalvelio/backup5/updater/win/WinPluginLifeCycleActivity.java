/*
 * Runs each plugin's numbered batch script in the install directory through the command
 * interpreter named by the comspec variable. The scripts either initialise plugins or, with an
 * extra " /u" argument, uninitialise them. Scripts run one at a time: each is awaited and its
 * output logged before the next starts. Failures are logged without stopping the loop.
 */
package com.jalvelio.backup5.updater.win;

import com.jalvelio.backup5.updater.activity.AbstractUpdaterActivity;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.LoggerOutput;
import com.jalvelio.backup5.updater.util.OutputGobbler;
import com.jalvelio.backup5.updater.util.Util;

import java.io.File;
import java.io.FilenameFilter;

public class WinPluginLifeCycleActivity extends AbstractUpdaterActivity {

    public enum Action {
        INIT,
        UNINIT
    }

    /**
     * True only for INIT; decides both the log wording and whether " /u" is appended.
     */
    private final boolean init;

    public WinPluginLifeCycleActivity(Logger logger, Action action) {
        super(logger);
        this.init = action == Action.INIT;
    }

    @Override
    public void perform() {
        runPluginInitBatchFiles(init);
    }

    private void runPluginInitBatchFiles(boolean init) {
        logger.info("Running plugin " + (init ? "" : "un") + "initialization scripts");

        // run setup of each plugin
        String prefix = Util.resolveEnvStrTemplate("%comspec%");
        // Without a command interpreter no script can be launched, so the whole pass is skipped
        // with an error.
        if (!Util.hasLength(prefix) || "%comspec%".equals(prefix)) {
            logger.error("Problem obtaining comspec");
            return;
        }

        // "/c" makes the interpreter run the script and then exit, so waitFor returns when the
        // script finishes.
        prefix = prefix + " /c ";

        for (String s : installDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                try {
                    // Accepts names like "3u.bat", where the text before the first "u" must parse
                    // as a positive integer. "0u.bat" is rejected, and "setu.bat" fails to parse,
                    // is logged and skipped. Scripts run in whatever order File.list returns them.
                    return name.endsWith("u.bat") && Integer.valueOf(name.substring(0, name.indexOf("u"))) > 0;
                } catch (Exception e) {
                    logger.error("Could not parse update file name", e);
                    return false;
                }
            }
        })) {
            // For example, when uninitialising, "2u.bat" becomes the comspec path followed by " /c
            // 2u.bat /u".
            String executable = prefix + s + (init ? "" : " /u");

            try {
                Runtime r = Runtime.getRuntime();
                // The string form of exec splits the command on whitespace. The script runs with
                // installDir as its working directory and this process's environment.
                Process p = r.exec(executable, null, installDir);

                logger.info("Executing [" + executable + "]");

                Thread stdout = new Thread(new OutputGobbler(p.getInputStream(), "STDOUT", new LoggerOutput(logger), logger), "STDOUT Consumer");
                Thread stderr = new Thread(new OutputGobbler(p.getErrorStream(), "STDERR", new LoggerOutput(logger), logger), "STDERR Consumer");

                stdout.start();
                stderr.start();

                p.getOutputStream().close(); // a tidy-up

                int exitCode = p.waitFor();

                stdout.join();
                stderr.join();

                // A non-zero exit code is only logged as an error; later scripts still run.
                if (exitCode == 0) {
                    logger.info("Exit code = " + exitCode);
                } else {
                    logger.error("Exit code = " + exitCode);
                }
            } catch (Exception e) {
                logger.error("Could not run plugin script: " + s, e);
            }
        }
    }
}
