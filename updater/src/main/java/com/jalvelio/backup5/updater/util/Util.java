/*
 * Static helpers the updater uses for file trees, property files, classpath resources,
 * environment-variable templates and external commands. The file and property helpers mostly log
 * failures through the given Logger instead of throwing. copyFile, the resource helpers and exec
 * let IOException propagate instead. mergeProperties is built on readProps and writeProps. exec
 * drains the child's output on two threads into one shared buffer before it returns an ExecResult.
 */
package com.jalvelio.backup5.updater.util;

import com.jalvelio.backup5.updater.Unpacker;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class Util {

    public interface FileFunction {
        void apply(File f);
    }

    /**
     * Visits every entry below dir, depth-first, but never dir itself. A subdirectory's contents
     * reach the function before the subdirectory does, which is what lets deleteDir remove
     * children before their parents.
     */
    public static void forEachFileRecursive(File dir, FileFunction fileFunction) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                forEachFileRecursive(f, fileFunction);
            }

            fileFunction.apply(f);
        }
    }

    /**
     * Deletes the tree bottom-up and then dir itself. Delete results are ignored, so a file that
     * cannot be removed also leaves its parent directories in place, with no error reported.
     */
    public static void deleteDir(File dir) {
        forEachFileRecursive(dir, new FileFunction() {
            @Override
            public void apply(File f) {
                f.delete();
            }
        });

        dir.delete();
    }

    /**
     * Matches only direct children whose name ends in a dot plus the extension. For example, "jar"
     * matches "a.jar" but not "ajar". A failed delete is logged as a warning and the loop
     * continues.
     */
    public static void deleteFilesWithExtension(File dir, final String extension, final Logger logger) {

        // there are just files here no need for recursion
        for (File f : dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith("." + extension);
            }
        })) {
            logger.info("Delete " + f.getName());
            if (!f.delete()) {
                logger.warn("Could not delete " + f.getName());
            }
        }
    }

    /**
     * Same-named keys take the value from fromPropFile. For example, from {a=1} and to {a=2, b=3}
     * gives {a=1, b=3}, which is written back to toPropFile. A file that cannot be read
     * contributes an empty set, because readProps logs the error and returns empty properties.
     */
    public static void mergeProperties(File fromPropFile, File toPropFile, Logger logger) {
        Properties fromProps = readProps(fromPropFile, logger);
        Properties toProps = readProps(toPropFile, logger);

        // the "from" props have priority over the "to" props

        toProps.putAll(fromProps);

        writeProps(logger, toPropFile, toProps, null);
    }

    public static void copyFile(File from, File to) throws IOException {

        // Missing parent directories are created first so the output stream can be opened; an
        // existing target is overwritten.
        to.getParentFile().mkdirs();

        byte[] buf = new byte[1024];
        FileInputStream fis = new FileInputStream(from);
        try {
            FileOutputStream fos = new FileOutputStream(to);
            // The nested finally blocks close the output before the input, and both are closed
            // even if copying throws.
            try {
                int len;
                while( (len=fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Replaces the file's content with the text encoded as UTF-8. An IOException, including
     * failure to open the file, is logged and not rethrown.
     */
    public static void writeTextFile(File file, String text, Logger logger) {
        PrintWriter writer = null;

        try {
            writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), "UTF-8"));
            writer.print(text);
        } catch (IOException e) {
            logger.error("Could not write file " + file.getAbsolutePath(), e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Reads all lines of a classpath resource resolved relative to the Unpacker class, so a path
     * without a leading slash is looked up in Unpacker's package. Lines are decoded with the
     * platform default charset. A missing resource raises IOException, and a null path raises
     * IllegalArgumentException.
     */
    public static List<String> getResidentTextFileLines(String rezPath) throws IOException {
        List<String> result = new ArrayList<String>();
        if (rezPath == null) {
            throw new IllegalArgumentException("Resource path must be specified");
        }

        InputStream stream = Unpacker.class.getResourceAsStream(rezPath);
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while( (line = reader.readLine()) != null) {
                result.add(line);
            }
        } else {
            throw new IOException(String.format("Error loading stream for %s/%s", Util.class.getPackage().getName(), rezPath));
        }

        return result;
    }

    /**
     * Splitting on percent signs makes the pieces alternate between literal text and variable
     * names, starting with literal text. For example, "%TEMP%\x" splits into "", "TEMP" and "\x",
     * and becomes the value of TEMP followed by "\x". An unset variable contributes an empty
     * string, and a null or empty template is returned unchanged.
     */
    public static String resolveEnvStrTemplate(String formatStr) {
        String result = formatStr;
        if (formatStr != null && formatStr.length() > 0) {
            StringBuilder res = new StringBuilder(formatStr.length() + 20);

            // Starts as true because it is flipped before each piece is handled, so index 0 is
            // literal and every odd index is a variable name.
            boolean inVar = true;
            String[] substAry = formatStr.split("%");
            Map<String, String> env = System.getenv();
            for (String s : substAry) {
                inVar = !inVar;
                String piece;
                if (inVar) {
                    piece = env.get(s);

                    // Tries the exact name, then upper case, then lower case, then the first key
                    // that equals it ignoring case.
                    if (piece == null) {
                        // try to normalize different variants of case
                        piece = env.get(s.toUpperCase());
                        if (piece == null) {
                            piece = env.get(s.toLowerCase());
                            if (piece == null) {
                                // exhausted other possibilities, try a case-insensitive search
                                for (String key : env.keySet()) {
                                    if (key.equalsIgnoreCase(s)) {
                                        piece = env.get(key);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    piece = s;
                }
                res.append(piece != null && piece.length() > 0 ? piece : "");
            }

            result = res.toString();
        }

        return result;
    }

    public static boolean hasLength(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Copies the named resource, resolved relative to residentClass, into targetFile and returns
     * the file actually written. If an existing target cannot be deleted, a random UUID is
     * prefixed to its name in the same directory, so callers must use the returned File.
     */
    public static File extractResidentFile(Class<?> residentClass, String resName, File targetFile) throws IOException {
        if (targetFile.exists()) {
            targetFile.delete();
        }

        if (targetFile.exists()) {
            // we will try to make it almost unique... almost
            targetFile = new File(targetFile.getParentFile(), UUID.randomUUID().toString() + targetFile.getName());
        }

        if (residentClass == null) {
            throw new NullPointerException("residentClass");
        }

        if (resName == null) {
            throw new NullPointerException("resName");
        }

        InputStream in = residentClass.getResourceAsStream(resName);
        if (in != null) {
            try {
                OutputStream out = new FileOutputStream(targetFile);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while( (len = in.read(buf, 0, buf.length)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } else {
            throw new IOException(String.format("Resident binary named %s not found", resName));
        }

        return targetFile;
    }

    /**
     * Plain concatenation with no separator; a null element is appended as the text "null".
     */
    public static String str(String... elements) {
        StringBuilder sb = new StringBuilder();
        for (String s : elements) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Needs at least one element, because the first one seeds the builder. For example, join(" ",
     * "sc", "query", "x") gives "sc query x".
     */
    public static String join(String separator, String ...elements) {
        StringBuilder sb = new StringBuilder(elements[0]);
        for (int i = 1; i < elements.length; i++) {
            sb.append(separator).append(elements[i]);
        }
        return sb.toString();
    }

    /**
     * Waits for the child to exit and returns the command joined with spaces, everything it wrote
     * to stdout and stderr, and its exit code. A null workingDir starts the child in this
     * process's current directory.
     */
    public static ExecResult exec(Logger logger, File workingDir, String ...commandArray) throws IOException, InterruptedException  {
        Process ps;

        // When workingDir is given, a null environment array is passed, so the child inherits the
        // variables of this process.
        if (workingDir == null) {
            ps = Runtime.getRuntime().exec(commandArray);
        } else {
            ps = Runtime.getRuntime().exec(commandArray, null, workingDir);
        }

        StringOutput output = new StringOutput();
        // Each stream is drained on its own thread, so a child that fills one pipe cannot stall
        // while this thread is in waitFor.
        Thread stdout = new Thread(new OutputGobbler(ps.getInputStream(), "STDOUT", output, logger), "STDOUT Consumer");
        Thread stderr = new Thread(new OutputGobbler(ps.getErrorStream(), "STDERR", output, logger), "STDERR Consumer");

        stdout.start();
        stderr.start();

        ps.getOutputStream().close(); // a tidy-up

        int resultCode = ps.waitFor();

        // Joining after waitFor ensures the gobblers have consumed all remaining output before
        // output.toString() is read.
        stdout.join();
        stderr.join();

        return new ExecResult(join(" ", commandArray), output.toString(), resultCode);
    }

    public static ExecResult exec(Logger logger, String ...commandArray) throws IOException, InterruptedException  {
        return exec(logger, null, commandArray);
    }

    /**
     * Any exception while loading is logged and not thrown. The result is empty, or only partly
     * filled, when the file is missing or unreadable. A failure to close is logged only at debug
     * level.
     */
    public static Properties readProps(File file, Logger logger) {
        Properties result = new Properties();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            result.load(fis);
        } catch (Exception e) {
            logger.error("Could not read properties file " + file.getAbsolutePath(), e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.debug("Could not close properties file " + file.getAbsolutePath(), e);
                }
            }
        }

        return result;
    }

    /**
     * Writes through FileTemplate using Properties.store; a null comments value writes no comment
     * line. Any failure is logged and swallowed.
     */
    public static void writeProps(Logger logger, File file, final Properties properties, final String comments) {
        FileTemplate template = new FileTemplate(logger);
        try {
            template.writeObject(file, new FileTemplate.OutputStreamCallback() {
                @Override
                public void write(OutputStream outputStream) throws Exception {
                    properties.store(outputStream, comments);
                }
            });
        } catch (Exception ex) {
            logger.error("Failed write properties to " + file.getAbsolutePath(), ex);
        }
    }

    /**
     * Empties dir depth-first but keeps dir itself. A missing dir is left alone, and a regular
     * file raises IllegalArgumentException.
     */
    public static void forceDirectoryEmpty(File dir) throws IOException {
        if (dir.exists()) {
            if (dir.isFile()) {
                throw new IllegalArgumentException("Not a directory");
            }

            for (File f : dir.listFiles()) {

                // A subdirectory is emptied first because File.delete cannot remove a directory
                // that still has entries.
                if (f.isDirectory()) {
                    forceDirectoryEmpty(f);
                    f.delete();
                } else {
                    f.delete();
                }
            }
        }
    }
}
