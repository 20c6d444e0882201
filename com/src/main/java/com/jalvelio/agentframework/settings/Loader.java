/*
 * Reads and writes agent setting and selection files: a line-based key=value parser and its
 * writer, serialized saving of backup-set objects, an MD5 file digest, and XML selection loading
 * and saving. Lockdown settings go through PropertyStore; outside the server edition, the lockdown
 * file's MD5 replaces HASH in the defaults store when that key exists. The selection load and save
 * methods are synchronized on the class, and both record the file's modification time in a static
 * field read by getSelectionSetLastModified.
 */
package com.jalvelio.agentframework.settings;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.gui.backupselectiontree.DirInfoI;
import com.jalvelio.agentframework.gui.backupselectiontree.SelectionFileSetI;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.selection.BackupSetI;
import com.jalvelio.util.convert.Base64;
import com.jalvelio.util.file.FileTemplate;
import com.jalvelio.util.file.ObjectOutputStreamCallback;
import com.jalvelio.util.setting.PropertyStore;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.type.Cast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLParserFactory;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("SameParameterValue")
public class Loader {

    private static Logger log = Logger.getRootLogger();

    /**
     * Splits the text into lines, drops everything from the first '#', and maps lowercased,
     * trimmed names to trimmed values; a line without '=' becomes a flag mapped to Boolean.TRUE.
     * Example: "Log_Level = FINE # x" gives log_level -> "FINE", "Verbose" gives verbose -> TRUE,
     * and a blank line adds nothing. A repeated name keeps its last value, and a '#' inside a
     * value cuts it short.
     */
    @Deprecated
    public static Map<String, Object> parseProperties(
            String propsStr
    )
            throws IOException {
        Map<String, Object> result
                = new HashMap<>(20);

        int pos;
        String line;
        BufferedReader in
                = new BufferedReader(
                new StringReader(propsStr));

        while ((line = in.readLine()) != null) {
            pos = line.indexOf('#');
            if (pos >= 0) {
                line = line.substring(0, pos);
            }
            // Only the first '=' splits the line, so "a=b=c" gives name a and value "b=c".
            pos = line.indexOf('=');
            // if there is no '=' on this line
            if (pos < 0) {
                line = line.trim().toLowerCase();
                if (line.length() > 0) {
                    result.put(line, Boolean.TRUE);
                }
                continue;
            }
            String name = line.substring(0, pos).trim().toLowerCase();
            String value = line.substring(pos + 1).trim();

            result.put(name, value);
        }

        return result;
    }

    /**
     * Appends each entry as a lowercased name=value line ending in CRLF, rendering values through
     * Cast.stream and skipping keys with no text. If the builder already holds text, a CRLF goes
     * first so the new block starts on its own line. Keys that differ only in case or spacing come
     * out as identical-looking lines.
     */
    public static void streamProperties(
            Map<String, Object> settings,
            StringBuilder result
    ) {
        if (settings == null || result == null) {
            throw new IllegalArgumentException(
                    "properties and result parameters must be specified");
        }
        if (result.length() > 0) {
            result.append("\r\n");
        }
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            if (!StringUtils.hasText(entry.getKey())) {
                continue;
            }
            result.append(
                    entry.getKey().trim().toLowerCase());
            result.append("=");
            result.append(Cast.stream(entry.getValue()));
            result.append("\r\n");
        }
    }

    /**
     * Serializes any object other than a selection set or a DirInfoI through FileTemplate; those
     * two kinds are rejected before the file is touched. Any write failure becomes an IOException
     * that names the path and keeps the original exception as its cause.
     */
    public static void saveBackupSet(
            File backupSet,
            Object obj
    )
            throws IOException {

        if ((obj instanceof SelectionFileSetI)
                || (obj instanceof DirInfoI)) {
            throw new RuntimeException(
                    "BackupUtils.saveBackupSet() should not be used to "
                            + "save a DirInfoAbs or a SelectionFileSet. "
                            + "Use saveSelectionFileSet()");
        }

        try {
            FileTemplate fileTemplate = new FileTemplate();
            fileTemplate.writeObject(backupSet, obj);
        } catch (Exception e) {
            IOException ex = new IOException(
                    "Failed saving selection to file '"
                            + backupSet.getAbsolutePath() + "': "
                            + e.getClass().toString() + " : "
                            + e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Feeds the whole file into a fresh MD5 digest in 1024-byte reads and returns it unfinished,
     * so the caller calls digest() to get the 16-byte hash. A missing MD5 provider is rethrown as
     * IOException, and try-with-resources closes the stream even if a read fails.
     */
    public static MessageDigest getMD5MessageDigest(File file)
            throws IOException {

        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsa) {
            IOException exception = new IOException(nsa.getMessage());
            exception.initCause(nsa);
            throw exception;
        }
        int n = 0;
        byte[] inb = new byte[1024];
        try (FileInputStream fin = new FileInputStream(file)) {
            while ((n = fin.read(inb)) > -1) {
                messagedigest.update(inb, 0, n);
            }
        }
        return messagedigest;
    }

    /**
     * Writes the lockdown properties first. Then, only outside the server edition and only if the
     * defaults already have a HASH entry, it replaces HASH with the Base64 MD5 of the lockdown
     * file, taken after the new settings went to the store. If there is no HASH entry, none is
     * added.
     */
    public static void saveLockdownSettings(Properties settings) throws IOException {
        PropertyStore pl = PropertyStore.getLockDownPropertyStore();
        pl.setProperties(settings);

        if (!Manager.isServerEdition()) {
            PropertyStore pd = PropertyStore.getDefaultsPropertyStore();
            Properties defaults = pd.getProperties();
            if (defaults.getProperty("HASH") != null) {
                String newHash = Base64.encode(
                        getMD5MessageDigest(Files.getFile(Files.LOCKDOWN_FILE)).digest());
                defaults.put("HASH", newHash);
                pd.setProperties(defaults);
            }
        }
    }

    /**
     * Last modification time recorded for the selection file. loadSelectionFileSet sets it even
     * when parsing fails, saveSelectionFileSet only after a successful write; it is 0 until either
     * runs.
     */
    private static long selectionSetLastModified = 0L;

    public static long getSelectionSetLastModified() {
        return selectionSetLastModified;
    }

    /**
     * Counts every descendant of root, not root itself: a root with two children, one of which has
     * three children, gives 2 + 3 = 5.
     */
    private static int countChildNodes(IXMLElement root) {

        int children = 0;
        Vector<IXMLElement> childNodes = root.getChildren();
        Iterator<IXMLElement> iter = childNodes.iterator();

        while (iter.hasNext()) {
            IXMLElement child = iter.next();
            children++;

            if (child.hasChildren()) {
                children += countChildNodes(child);
            }
        }

        return children;
    }

    /**
     * Reads the whole file into memory, parses it with NanoXML's default parser and returns the
     * root element; the recursive node count runs only with debug logging on, since it walks the
     * whole tree. If the file read throws, the try has not begun and the timestamp stays
     * unchanged. A parse error still runs the finally block, which records it.
     */
    public static synchronized XMLElement loadSelectionFileSet(File backupSet) throws Exception {

        log.debug("++++++++++++++++++++++++++++++++++++++++");
        log.debug("ENTERING loadSelectionFileSet() FOR " + backupSet.getAbsolutePath());

        String content = FileUtils.readFileToString(backupSet);

        log.debug("PARSING XML - START");

        try {
            IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
            IXMLReader reader = StdXMLReader.stringReader(content);
            parser.setReader(reader);

            XMLElement rootEl = (XMLElement) parser.parse();
            if (log.isDebugEnabled()) {
                int recursiveCount = countChildNodes(rootEl);
                log.debug("TOTAL CHILD XML NODES: " + recursiveCount);
            }

            log.debug("PARSING XML - DONE");
            return rootEl;
        } finally {
            log.debug("backupset.xml size (bytes): " + backupSet.length());
            log.debug("EXITING loadSelectionFileSet()");
            log.debug("++++++++++++++++++++++++++++++++++++++++");

            selectionSetLastModified = backupSet.lastModified();
        }
    }

    /**
     * Writes the selection's XML through an ObjectOutputStream callback given to FileTemplate,
     * then stores the file's new modification time; any exception is wrapped in an IOException
     * naming the file.
     */
    public static synchronized void saveSelectionFileSet(final BackupSetI backupSet,
                                                         final SelectionFileSetI selection)
            throws IOException {

        File backupSetFile = backupSet.getFile();
        try {
            FileTemplate fileTemplate = new FileTemplate();
            fileTemplate.writeObject(
                    backupSetFile,
                    new ObjectOutputStreamCallback() {

                        @Override
                        public void write(ObjectOutputStream out)
                                throws Exception {

                            selection.toXML(out);
                        }
                    });
            selectionSetLastModified = backupSetFile.lastModified();
        } catch (Exception e) {
            IOException ex
                    = new IOException(
                    "Failed saving selection to file '"
                            + backupSetFile.getAbsolutePath()
                            + "': " + e.getClass().toString()
                            + " : " + e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }
}
