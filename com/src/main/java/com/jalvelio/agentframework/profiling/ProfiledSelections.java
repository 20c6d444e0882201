/*
 * Holds the file inclusions, exclusions, named filters and exclusion date that the server pushes,
 * keeps them in one lazily created instance, and answers path and date queries against them.
 * Settings come in through applySelections, which parses each key, keeps the cleaned strings in
 * profiledSettings and saves them. They also come in through load, which rebuilds the same state
 * from the saved property store. Both paths parse inclusion filters before inclusions, because a
 * folder=filter inclusion is kept only when its filter already exists. Each path pattern is stored
 * as an array of segments after environment variables are expanded, and an AntPathMatcher set to
 * the platform separator matches query paths against those arrays.
 */
package com.jalvelio.agentframework.profiling;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.rez.Files;
import com.jalvelio.agentframework.selection.GlobalFileSelectionRule;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.PathSelectionRule;
import com.jalvelio.agentframework.selection.Selection;
import com.jalvelio.agentframework.selection.filters.Filter;
import com.jalvelio.agentframework.selection.filters.FilterI;
import com.jalvelio.agentframework.selection.filters.StandardFileFilter;
import com.jalvelio.agentframework.settings.UserSettings;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.file.AntPathMatcher;
import com.jalvelio.util.os.OperatingSystem;
import com.jalvelio.util.setting.PropertyStore;
import com.jalvelio.util.text.StringUtils;
import com.jalvelio.util.xml.XmlUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/**
 * This object provides the system inclusions/exclusions on the machine as pushed from
 * the server. These have many forms like
 * <pre>
 *   C:\Documents And Settings\AccountsUser\Desktop\temp
 *   C:\Documents And Settings\AccountsUser\Desktop\tir.txt
 *   C:\Documents And Settings\AccountsUser\Desktop\p*.txt
 * </pre>
 */
public class ProfiledSelections {
    /**
     * Property keys shared by the login-reply map, profiledSettings and the saved property store;
     * the same key names the same value in all three.
     */
    public static final String INCLUSIONS_FILTERS_KEY = "inclusions.filters";
    public static final String INCLUSIONS_KEY = "inclusions";
    public static final String EXCLUSIONS_KEY = "exclusions";
    public static final String EXCLUDEDATE_KEY = "excludedate";
    
    private static Logger log = Logger.getLogger(ProfiledSelections.class);
    
    /**
     * Created on the first getInstance call and then reused; clear and load only refill its
     * collections and never replace the instance.
     */
    private static ProfiledSelections instance;
    
    /**
     * Finds Windows-style variables such as %TEMP%: a word between two percent signs.
     */
    private Pattern winEnvVarPattern = Pattern.compile("%[\\w]+%");
    /**
     * Finds Unix-style variables such as $HOME; the trailing word boundary ends the name at the
     * first character that is not a word character.
     */
    private Pattern unixEnvVarPattern = Pattern.compile("\\$[\\w]+\\b");
    
    private static final String USERHOME = "%USERHOME%";
    private static final String PROFILING_USER_HOME = "profiling.user.home";

    // Profiled filters by filter name
    private Map<String, Filter> incFilters = new HashMap<String, Filter>();
    
    /**
     * Holds the file-only FileFilter built for every well-formed filter line, including lines
     * whose spec failed validation; getFileSelectionRules reads from it, while isIncludedFile
     * reads incFilters.
     */
    private final Map<String, FileFilter> includeFilters = new LinkedHashMap<String, FileFilter>(20);
    
    // Folder pattern parts mapped to the name of the filter applied in that folder
    private Map<String[], String> incFilterPaths = new HashMap<String[], String>();
    
    // Names of all filters used by profiled inclusions
    private List<String> incFilterNames = new ArrayList<String>();
    
    // Profiled inclusions without a filter
    private List<String[]> inclusions = new ArrayList<String[]>();
    
    // Profiled exclusions
    private List<String[]> exclusions = new ArrayList<String[]>();
    
    /**
     * Holds the trimmed raw strings for each key, as they are saved and as the get...String
     * accessors return them.
     */
    private Properties profiledSettings = new Properties();
    private Date exclusionDate;
    /**
     * Millisecond form of exclusionDate, compared directly in isExcluded(long); it stays 0 while
     * no date is set.
     */
    private long exclusionDateAsLong;
    /**
     * Timestamp of the lockdown file taken at the end of load; checkForUpdates reloads only when
     * the file is newer than this.
     */
    private long lastModified; 

    private final AntPathMatcher pathMatcher = new AntPathMatcher();

    /**
     * load runs before the separator is set; that is harmless because load only parses strings and
     * never calls the matcher.
     */
    private ProfiledSelections() {
        this.load();
        
        // Uses the platform separator so that query paths split the same way as the patterns,
        // which are tokenized on File.separator.
        this.pathMatcher.setPathSeparator(File.separator);
    }
    
    public static ProfiledSelections getInstance() {
        return getInstance(false);
    }

    /**
     * Returns true if any inclusions of any type are defined.
     */
    public boolean isAnyInclusionsDefined() {
        // Broader than hasInclusions because it also counts filter names and defined filters, even
        // a filter that no inclusion path refers to.
        return inclusions.size()>0 || incFilterNames.size()>0 || incFilterPaths.size()>0 || incFilters.size()>0;
    }
    
    /** 
     * Allows you to check for updates.  If the updates indeed 
     * have taken place, we re-load
     */
    public static ProfiledSelections getInstance(boolean checkForUpdate) {
        // Lazy creation runs load once; later calls reuse the loaded state unless checkForUpdate
        // is true.
        if (instance==null) {
            instance = new ProfiledSelections();
        }
        
        if (checkForUpdate) {
            instance.checkForUpdates();
        }
        
        return instance;
    }
    
    /**
     * Reloads only when the lockdown file exists and its timestamp is newer than the one recorded
     * by the last load; otherwise the state in memory is kept.
     */
    private void checkForUpdates() {
        File lockdownFile = Files.getFile(Files.PROFILED_LOCKDOWN_FILE);
        
        if (lockdownFile.exists() && lockdownFile.lastModified() > this.lastModified) {
            this.clear();
            this.load();
        }
    }
    
    /**
     * Empties the parsed collections and the saved strings and unsets the exclusion date, so that
     * isExcluded returns false until a new date is parsed.
     */
    private void clear() {
        this.profiledSettings.clear();
        this.incFilters.clear();
        this.incFilterPaths.clear();
        this.incFilterNames.clear();
        this.inclusions.clear();
        this.exclusions.clear();
        this.exclusionDate = null;
        this.exclusionDateAsLong = 0;
    }
    
    /**
     * Return map of  system settings from the login reply XML xml
     * 
     * @param xml XML
     * @return the properties of the PropertySet element with File=system2.properties
     * @throws TransformerException if the transformation fails
     */
    public static Map<String,Object> valueOfLoginReplyXML(String xml) throws TransformerException {
        // The stylesheet outputs one Name=value line for each Property of the PropertySet whose
        // File attribute is system2.properties, with no newline after the last line.
        String xmlAsProps = XmlUtil.transform(xml, "<?xml version='1.0' encoding='utf-8'?><xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'  xmlns:x='http://www.jalvelio.com/BackupProfessional/StoragePlatform'><xsl:output omit-xml-declaration='yes' method='text'/><xsl:strip-space elements=\"*\"/><xsl:template match='/'>  <xsl:for-each select=\"/x:NameServerResponse/x:ProfiledSettings/x:PropertySet[@File='system2.properties']/x:Property\">    <xsl:value-of select='@Name'/>    <xsl:text>=</xsl:text>    <xsl:value-of select='.'/>    <xsl:if test='position() != last()'>      <xsl:text>&#10;</xsl:text>    </xsl:if>  </xsl:for-each></xsl:template></xsl:stylesheet>");
        
        // Turns those name=value lines into the map that applySelections expects.
        return StringUtils.splitStringIntoMap(xmlAsProps);
    }

    /**
     * Applies the profiled selection values, saves them and resets
     * the global filters of the backup tree.
     */
    public void applySelections(Map<String,Object> props) {
        // Starts from empty state, so a key missing from props removes that setting instead of
        // keeping the old one.
        this.clear();
        
        Object inclusionsFiltersProperty = props.get(INCLUSIONS_FILTERS_KEY);

        if (inclusionsFiltersProperty!=null) {
            // Trims the value and drops a trailing comma before parsing; a value that ends up
            // empty is neither applied nor stored.
            String incFiltersStr = StringUtils.trimTrailingComma(inclusionsFiltersProperty.toString().trim());
            
            if (incFiltersStr!=null && (!incFiltersStr.equals(""))) {
                this.setupInclusionsFilters(incFiltersStr);
                this.profiledSettings.setProperty(INCLUSIONS_FILTERS_KEY, incFiltersStr);
            }
        }
        
        Object inclusionsProperty = props.get(INCLUSIONS_KEY);

        if (inclusionsProperty!=null) {
            String inclusionsStr = StringUtils.trimTrailingComma(inclusionsProperty.toString().trim());
            
            if (inclusionsStr!=null && (!inclusionsStr.equals(""))) {
                this.setupSystemInclusions(inclusionsStr);
                this.profiledSettings.setProperty(INCLUSIONS_KEY, inclusionsStr);
            }
        }
        
        Object exclusionsProperty = props.get(EXCLUSIONS_KEY);
        
        if (exclusionsProperty!=null) {
            String exclusionsStr = StringUtils.trimTrailingComma(exclusionsProperty.toString().trim());
            
            if (exclusionsStr!=null && (!exclusionsStr.equals(""))) {
                this.setupSystemExclusions(exclusionsStr);
                this.profiledSettings.setProperty(EXCLUSIONS_KEY, exclusionsStr);
            }
        }
        
        Object exclusionsDateProperty = props.get(EXCLUDEDATE_KEY);
        
        if (exclusionsDateProperty!=null) {
            String excDateStr = StringUtils.trimTrailingComma(exclusionsDateProperty.toString().trim());
            
            if (excDateStr!=null && (!excDateStr.equals(""))) {
                this.setupExcludeDate(excDateStr);
                this.profiledSettings.setProperty(EXCLUDEDATE_KEY, excDateStr);
            }
        }
        
        // Saves only after all four keys are handled, so the store holds exactly the strings that
        // were applied.
        this.saveSystemSelections();
        
        // If we've changed the profiled settings, we need to wipe out any existing global filters
        try {
            // A failure here is logged and does not undo the settings already applied and saved.
            Manager.getInstance().getCoreFactory().getBackupTreeService().resetGlobalFilters();
        }
        catch(Exception e) {
            log.error("Could not reset global filters", e);
        }
    }
    
    public boolean hasInclusions() {
        // Counts only path-based inclusions; named filters that no path uses do not count.
        return this.incFilterPaths.size()>0 || this.inclusions.size()>0;
    }
    
    /**
     * True on the first exclusion pattern that matches the whole path; false when no exclusions
     * are set.
     */
    public boolean isExcludedDir(String path) {
        for (String[] exclusionParts:this.exclusions) {
            if (this.pathMatcher.match(exclusionParts, path)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Uses the same exclusion patterns and the same whole-path match as isExcludedDir.
     */
    public boolean isExcludedFile(String path) {
        for (Object exclusion:this.exclusions) {
            String[] parts = (String[])exclusion;
            
            if (this.pathMatcher.match(parts, path)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isIncludedDir(String path) {
        for (String[] inclusion:this.inclusions) {           
            if (this.pathMatcher.match(inclusion, path)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isInIncludedPath(String path) {
        String pth = null;
        
        // Drops one leading slash so that a path like "/C:/Users" becomes "C:/Users" and splits
        // into ["C:", "Users"].
        if (path.startsWith("/")) {
            pth = path.substring(1, path.length());
        }
        else {
            pth = path;
        }
        
        // Splits on either slash or backslash, whatever the platform separator is.
        String[] strDirs = pth.split("[\\\\/]");
        
        for (String[] inclusion:this.inclusions) {           
            // submatch is given the split segments and the stripped path, so a directory on the
            // way to an inclusion can be accepted before the full pattern is reached.
            if (this.pathMatcher.submatch(inclusion, strDirs, pth)) {
                return true;
            }
        }

        // The root "/" counts as included whenever any plain inclusion or filter name exists; this
        // check runs after the plain inclusions loop.
        if (path.equals("/") && (this.incFilterNames.size()>0 || this.inclusions.size()>0)) {
            return true;
        }
                
        // Then tries the folder patterns that carry a filter; keySet hands back the same array
        // instances that were stored as keys.
        for (String[] inclusion:this.incFilterPaths.keySet()) {
            if (this.pathMatcher.submatch(inclusion, strDirs, pth)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isIncludedFile(String path) {
        for (String[] inclusion:this.inclusions) {
            // A plain inclusion matches any file at or below its pattern; for example ["C:",
            // "Data"] is tested as ["C:", "Data", "**"].
            if (this.constainsPatternParts(inclusion, path)) {
                return true;
            }
        }
        
        Iterator<String[]> iter = this.incFilterPaths.keySet().iterator();
        
        while (iter.hasNext()) {
            String[] patternParts = iter.next();
            
            if (this.constainsPatternParts(patternParts, path)) {
                // Works because patternParts is the key instance taken from the keySet; an equal
                // but separate array would not be found, since arrays compare by identity.
                String filterName = this.incFilterPaths.get(patternParts);
                FilterI filter = this.incFilters.get(filterName);
                
                // A file under a filtered folder is included only when that folder's filter also
                // lets it through.
                if (filter!=null && filter.allowsThrough(path)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    private boolean constainsPatternParts(String[] patternParts, String path) {
        // Copies the pattern into a longer array instead of changing the stored one, which the
        // other match methods also use.
        String[] patternPartsExtended = new String[patternParts.length+1];
        
        System.arraycopy(patternParts, 0, patternPartsExtended, 0, patternParts.length);

        patternPartsExtended[patternPartsExtended.length-1] = "**";
                
        return this.pathMatcher.match(patternPartsExtended, path);
    }
    
    public boolean isExcluded(Date modifiedDate) {
        // With no exclusion date, nothing is excluded by date, and a null date is accepted here
        // without error.
        if (this.exclusionDate==null) {
            return false;
        }
        
        if (modifiedDate == null) {
            throw new IllegalArgumentException("Last modified date object for file is null!");
        }
        
        return this.isExcluded(modifiedDate.getTime());
    }
    
    /**
     * A modified time of 0 is rejected only while an exclusion date is set.
     */
    public boolean isExcluded(long modifiedDate) {
        if (this.exclusionDate==null) {
            return false;
        }
        
        if (modifiedDate == 0) {
            throw new IllegalArgumentException("Last modified date for file is 0!");
        }
        
        // Inclusive: a file modified at exactly the parsed date, which is midnight local time,
        // counts as excluded.
        return modifiedDate <= this.exclusionDateAsLong;
    }
    
    public boolean hasProfiledFilter(FilterI filter) {
        // Compares by name against the names taken from folder=filter inclusions, and not against
        // the filters defined.
        return this.incFilterNames.contains(filter.getName());
    }
    
    
    public Filter[] getIncludeFiltersForDir(String path) {
        // The directory is split with the matcher's own helper, and each filtered folder pattern
        // must match it fully.
        String[] pathParts = this.pathMatcher.extractPartsForPath(path);
        
        ArrayList<Filter> list = new ArrayList<Filter>(this.incFilterPaths.size());
        
        for (String[] patternParts:this.incFilterPaths.keySet()) {
            if (this.pathMatcher.match(patternParts, pathParts, path)) {
                String filterName = this.incFilterPaths.get(patternParts);
                
                if (filterName!=null) {
                    list.add(this.incFilters.get(filterName));
                }
            }
        }
        
        // Returns null rather than an empty array when no filtered folder pattern matches the
        // directory.
        if (list.size()==0) {
            return null;
        }
        
        return list.toArray(new Filter[list.size()]);
    }
    
    /**
     * Return the profiled file selection rules
     * 
     * @return File selection rules
     */
    public GlobalFileSelectionRule[] getFileSelectionRules() {
        // This localized name is given to both exclusion and plain inclusion rules; filtered rules
        // use the filter name.
        final String exclName = Shortcuts.$S("J_F_S_File_Has_Been_Excluded");
        final Set<NodeFlag> includedByFilter = Selection.INCLUDED_BY_PROFILING_FILTER.getFlags();
        final Set<NodeFlag> included = Selection.INCLUDED_BY_PROFILING.getFlags();
        final Set<NodeFlag> excluded = Selection.EXCLUDED_BY_PROFILING.getFlags();
        final List<GlobalFileSelectionRule> result = new ArrayList<GlobalFileSelectionRule>(20);
        
        /* exclusions */ {
            for (String[] exclusionParts:this.exclusions) {
                // Skips null or empty patterns so that no rule is built from a pattern with no
                // segments.
                if (exclusionParts == null || exclusionParts.length == 0) continue;
                
                // Exclusion rules get 0 as their first argument, while inclusion rules below get
                // 100.
                result.add(new PathSelectionRule(0, exclName, null, excluded, exclusionParts, null));
            }
        }
        
        /* inclusions */ {
            for (String[] inclusionParts:this.inclusions) {
                if (inclusionParts == null || inclusionParts.length == 0) continue;
                
                result.add(new PathSelectionRule(100, exclName, null, included, inclusionParts, null));
            }
        }
        
        for (Map.Entry<String[], String> inclusion:this.incFilterPaths.entrySet()) {
            String[] folderSpec = inclusion.getKey();
            String filterName = inclusion.getValue();
            
            if (filterName == null)
                continue;
            
            // Reads the FileFilter map, and a folder whose filter has no FileFilter entry produces
            // no rule.
            FileFilter fileFilter = includeFilters.get(filterName);
            
            if (fileFilter != null) {
                result.add(new PathSelectionRule(100, filterName, null, includedByFilter, folderSpec, fileFilter));
            }
        }
        
        return result.toArray(new GlobalFileSelectionRule[result.size()]);
    }

    private void setupInclusionsFilters(String value) {
        // Each CSV item must read name=spec; a spec containing '=' splits into more than two parts
        // and is rejected.
        String[] lines = StringUtils.parseCsv(value);

        for (String line:lines) {
            String[] parts = line.split("=");
            
            // String.split drops trailing empty strings, so "docs=" gives one part and is logged
            // as an error, while "docs= " gives two parts.
            if (parts!=null && parts.length==2) {
                String fName = parts[0];
                String fSpec = parts[1];
                
                log.info("Applying profiled filter " + fName + "=" + fSpec);
                
                // A blank spec skips validation and still creates the Filter; an invalid non-blank
                // spec is logged, and its name is left out of incFilters.
                if (fSpec.trim().length()!=0 && !Filter.isValidFilterSpec(fSpec)) {
                    log.warn("Invalid dynamic profile filter " + fName + " spec: " + fSpec);
                }
                else {
                    Filter filter = new Filter(fName, fSpec, null);
                    this.incFilters.put(fName, filter);
                }
                
                // A blank spec becomes "*" for the file-only filter; for example "docs= " yields
                // Filter("docs", " ") and a FileFilter with spec "*".
                if (fSpec.trim().length() == 0)
                    fSpec = "*";
                
                this.includeFilters.put(fName, StandardFileFilter.getFileOnlyInstance(fName, fSpec));
            }
            else {
                log.error("Tokenizing failed for line: " + line + " in " + value);
            }
        }
    }
    
    private void setupSystemInclusions(String value) {
        // Each call rebuilds the plain inclusions from scratch; filter paths and names are only
        // added to.
        this.inclusions.clear();
        
        String[] lines = StringUtils.parseCsv(value);

        for (String line:lines) {
            // Environment variables are expanded before splitting on '=', so a variable whose
            // value holds '=' changes the part count.
            line = translate(line);
            String[] parts = line.split("=");

            log.info("Applying profiling system inclusion: " + line);
            
            switch (parts.length) {
            case 1: {
                // On platforms whose separator is not a backslash, one trailing backslash is
                // removed so that no empty or stray segment remains.
                if (File.separatorChar != '\\' && line.endsWith("\\"))
                    line = line.substring(0, line.length() - 1);
                
                String[] fileFolderParts = compile(StringUtils.tokenizeToStringArray(line, File.separator));
                this.inclusions.add(fileFolderParts);
                break;
            } case 2: {
                if (File.separatorChar != '\\' && parts[0].endsWith("\\"))
                    parts[0] = parts[0].substring(0, parts[0].length() - 1);
                
                String[] folderFilterParts = compile(StringUtils.tokenizeToStringArray(parts[0], File.separator));
                
                // A folder=filter line whose filter was not defined earlier is dropped without a
                // log; this is why filters are parsed first.
                if (this.incFilters.get(parts[1])!=null) {
                    this.incFilterPaths.put(folderFilterParts, parts[1]);
                    this.incFilterNames.add(parts[1]);
                }
                
                break;
            } default: {
                log.error("Error in profiled inclusion specification: " + line);
                break;
            }
            }
            
        }   // for
        
        // Sorted only by name; a filter used by several folders appears once for each folder.
        Collections.sort(this.incFilterNames);
    }
    
    private String translate(String line) {
        // Only Windows expands %VAR%; other platforms except Linux and Mac return the line
        // unchanged.
        if (OperatingSystem.isWindows()) {
            if (line.indexOf('%') < 0) 
                return line;
            
            log.debug("Profiling translation line before: " + line);
            Matcher matcher = this.winEnvVarPattern.matcher(line);
            
            while (matcher.find()) {
                String var = matcher.group();
                String replacement;
                
                // %USERHOME% is matched without regard to case and comes from the user setting,
                // not from the environment.
                if (var.equalsIgnoreCase(USERHOME)) {
                    replacement = this.getUserHomeSetting();
                }
                else {
                    replacement = System.getenv(var.replaceAll("%", ""));
                }
                
                if (replacement != null) {
                    replacement = replacement.replace("\\", "\\\\");
                    // replaceAll replaces every occurrence of the variable; a variable that
                    // resolves to null is left in the line as written.
                    line = line.replaceAll(var, replacement);
                }
            }
            
            log.debug("Profiling translation line after: " + line);
        }
        else if (OperatingSystem.isLinux() || OperatingSystem.isMac()) {
            // Checks for '%' as well, because %USERHOME% is also supported on Unix-like systems.
            if (line.indexOf('$') < 0 && line.indexOf('%') < 0)
                return line;
            
            log.debug("Profiling translation line before: " + line);
            
            // Finds %USERHOME% without regard to case by searching an upper-cased copy; only the
            // first occurrence is replaced.
            int start = line.toUpperCase().indexOf(USERHOME);

            String userHome = this.getUserHomeSetting();
            
            // When the user-home setting is null, the %USERHOME% text stays in the line.
            if (userHome!=null && start > -1) {
                if (start == 0) {
                    line = userHome + line.substring(USERHOME.length());
                }
                else {
                    line = line.substring(0, start) + userHome + line.substring(start+USERHOME.length());
                }
            }
            
            Matcher matcher = this.unixEnvVarPattern.matcher(line);
            
            while (matcher.find()) {
                String var = matcher.group();
                String replacement = System.getenv(var.replace("$", ""));
                
                if (replacement != null) {
                    replacement = replacement.replace("\\", "\\\\");
                    // The variable is quoted because '$' is a regex anchor; for example
                    // "$HOME/docs" with HOME=/home/u becomes "/home/u/docs".
                    line = line.replaceAll(Pattern.quote(var), replacement);
                }
            }
            
            log.debug("Profiling translation line after: " + line);
        }
        
        return line;
    }
    
    /*
     * A single part containing "*." is turned into two parts: "**"
     * followed by that part, so it matches at any depth.
     */
    private String[] compile(String[] parts) {
        // Only single-segment patterns are rewritten; "C:\*.tmp" has two segments and stays as it
        // is.
        if (parts.length != 1) 
            return parts;
        
        // For example "*.tmp" becomes ["**", "*.tmp"], while a single name without "*." such as
        // "temp" stays one segment.
        if (parts[0].indexOf("*.") > -1) {
            String tail = parts[0];
            parts = new String[2];
            parts[0] = "**";
            parts[1] = tail;
        }
        
        return parts;
    }
    
         
    /**
     * Adds to the exclusions without clearing them; callers clear first.
     */
    private void setupSystemExclusions(String value) {
        String[] lines = StringUtils.parseCsv(value);

        for (String line:lines) {
            // A plain name without path characters is excluded at any depth
            if (line.matches("^[^ \\\\\\\\/:*?\\\"\\\"<>|]+([ ]+[^ \\\\\\\\/:*?\\\"\\\"<>|]+)*$")) {
                // For example, "Thumbs.db" becomes "**\Thumbs.db" on Windows, while "C:\temp" or
                // "*.tmp" contains a listed character and is left as it is.
                line = "**" + System.getProperty("file.separator") + line;
            }
        
            // Variables are expanded after the "**" prefix is added, so the check above sees the
            // unexpanded text.
            line = translate(line);
            
            String[] pattern = compile(StringUtils.tokenizeToStringArray(line, File.separator));
            
            log.info("Applying profiling system exclusion: " + line);

            this.exclusions.add(pattern);
        }   // for
    }
    
    private void setupExcludeDate(String value) {
        // Parsed in the default time zone, so the cutoff is local midnight of the given day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
            exclusionDate = df.parse(value.trim());
            exclusionDateAsLong = exclusionDate.getTime();
            log.info("Applying profiling exclusion date of " + exclusionDate);
        } catch (ParseException e) {
            // A bad date is only logged and exclusionDate keeps its previous value, which is null
            // after clear, while applySelections still stores the raw string.
            log.error("Error parsing the excludedate in profiled settings from SP", e);
        }
    }
    
    /**
     * A failed write is logged, and the settings in memory stay applied.
     */
    private void saveSystemSelections() {
        try {
            PropertyStore.getProfiledLockDownPropertyStore().setProperties(
                    this.profiledSettings);
        } catch (IOException e) {
            log.error("Unable to save p_system2.properties", e);
        }
    }

    private void load() {
		try {
			// Replaces profiledSettings with the saved properties, whose values applySelections
			// has already trimmed.
			this.profiledSettings = PropertyStore.getProfiledLockDownPropertyStore().getProperties();
		} catch (IOException io) {
			// On a read error, clear runs and the keys below are then looked up in the emptied
			// properties.
			this.clear();
		}
		
        String inclusionsFilters = (String) profiledSettings
                .get(ProfiledSelections.INCLUSIONS_FILTERS_KEY);
        String inclusions = (String) profiledSettings.get(ProfiledSelections.INCLUSIONS_KEY);
        String exclusions = (String) profiledSettings.get(ProfiledSelections.EXCLUSIONS_KEY);
        String excludeDate = (String) profiledSettings.get(ProfiledSelections.EXCLUDEDATE_KEY);

        // Same order as applySelections: filters first, so that folder=filter inclusions can find
        // their filter.
        if (inclusionsFilters != null) {
            this.setupInclusionsFilters(inclusionsFilters);
        }
        if (inclusions != null) {
            this.setupSystemInclusions(inclusions);
        }
        if (exclusions != null) {
            this.setupSystemExclusions(exclusions);
        }
        if (excludeDate != null) {
            this.setupExcludeDate(excludeDate);
        }
        
        // Records the file's timestamp for checkForUpdates; File.lastModified returns 0 for a file
        // that does not exist.
        File lockdownFile = Files.getFile(Files.PROFILED_LOCKDOWN_FILE);
        this.lastModified = lockdownFile.lastModified();
    }
    
    /**
     * Returns null when the core factory has no user settings, and %USERHOME% is then left
     * unexpanded.
     */
    private String getUserHomeSetting() {
        UserSettings settings = Manager.getInstance().getCoreFactory()
        		.getUserSettings();
        
        if (settings == null) {
            return null;
        }
        
        return settings.getString(PROFILING_USER_HOME);
    }
    
    public Date getExclusionDate() {
        return exclusionDate;
    }

    public long getExclusionDateAsLong() {
        return exclusionDateAsLong;
    }

    /**
     * The get...String accessors return the saved raw strings, or null for a key that was never
     * set.
     */
    public String getExclusionsString() {
        return(profiledSettings.getProperty(EXCLUSIONS_KEY));
    }

    public String getExclusionDateString() {
        return(profiledSettings.getProperty(EXCLUDEDATE_KEY));
    }

    public String getInclusionsString() {
        return(profiledSettings.getProperty(INCLUSIONS_KEY));       
    }

    public String getFilterInclusionsString() {
        return(profiledSettings.getProperty(INCLUSIONS_FILTERS_KEY));
    }

    /**
     * Digests the segments of the plain inclusions, the filtered folders and the exclusions, then
     * the exclusion date in milliseconds as decimal text; filter names and specs are left out.
     */
    public String calculateHexHash() {
        try {
            MessageDigest md5Calc = MessageDigest.getInstance("md5");
            
            for (String[] s1:this.inclusions) {
                for (String s:s1) {
                    md5Calc.update(s.getBytes());
                }
            }
            
            for (String[] s1:this.incFilterPaths.keySet()) {
                for (String s:s1) {
                    md5Calc.update(s.getBytes());
                }
            }
            
            for (String[] s1:this.exclusions) {
                for (String s:s1) {
                    md5Calc.update(s.getBytes());
                }
            }
            
            // The date text always enters the digest, as "0" when no date is set.
            byte[] md5 = md5Calc.digest(Long.valueOf(this.exclusionDateAsLong).toString().getBytes());
            
            return StringUtils.hexEncode(md5);
        }
        catch(Exception e) {}
        
        // Any exception, such as MD5 being unavailable, is swallowed and results in an empty
        // string.
        return "";
    }
}
