/*
 * Turns a File into one '/'-separated line and back: size, last-modified time, file attributes,
 * path, name and extension, then, for Selectable files, node-flag attributes and a selection flag
 * set. Flag sets go through four static transforms chosen once in the static block. When the JDK
 * EnumSet's private "elements" field can be opened by reflection, a set is sent as the decimal
 * value of that bit mask; otherwise it is sent as NodeFlag text. A parent set with setParent makes
 * convert write paths relative to it and makes backConvert build FileBeans under it, so both sides
 * need the same parent.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.agentframework.selection.FileBean;
import com.jalvelio.agentframework.selection.NodeFlag;
import com.jalvelio.agentframework.selection.Selectable;
import com.jalvelio.agentframework.selection.SelectionFlagSet;
import com.jalvelio.util.file.FileAttrib;
import com.jalvelio.util.invoke.constructs.Transform;
import com.jalvelio.util.text.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class FileConverter extends XmlRpcTypeConverter<File, String>
{
    /**
     * Parent given to each FileBean built by backConvert. parentPath is its absolute path, which
     * convert uses to shorten paths; it is null when there is no parent or that path is empty.
     */
    private File parent;
    private String parentPath;
    /**
     * Flag-set codecs shared by all instances. attr2Str and str2Attr carry node attributes, and
     * str2Sel and sel2Str are handed to SelectionFlagSet for the selection field.
     */
    private static Transform<Set<NodeFlag>, String> attr2Str;
    private static Transform<String, Set<NodeFlag>> str2Attr;
    private static Transform<String, Set<NodeFlag>> str2Sel;
    private static Transform<Set<NodeFlag>, String> sel2Str;
    
    /**
     * Reflective handle to the storage field of the class that EnumSet.noneOf returns for
     * NodeFlag. useFastEnum records whether it could be opened, and the prototype is cloned so new
     * sets have that same class.
     */
    private static final Field enumSetStorageField;
    private static final EnumSet<NodeFlag> enumSetPrototype;
    private static final boolean useFastEnum;
    static {
        boolean useFast = false;
        Field storageField = null;
        
        enumSetPrototype = EnumSet.noneOf(NodeFlag.class);
        Class<?> enumSetStorageClass = enumSetPrototype.getClass();
        // Any failure to find or open the field leaves useFast false, so the text codecs below are
        // used instead.
        try {
            storageField = enumSetStorageClass.getDeclaredField("elements");
            storageField.setAccessible(true);
            useFast = true;
        } catch(Exception e) {
            useFast = false;
        }
        useFastEnum = useFast;
        enumSetStorageField = storageField;
        
        if (useFastEnum)
        {
            // Writes the bit mask as a decimal string. The cast expects the storage to be one
            // long; any exception, including a Set of another class, yields an empty string.
            attr2Str = new Transform<Set<NodeFlag>, String>() {
                @Override
                public String transform(Set<NodeFlag> input) {
                    try {
                        return String.valueOf((Long)enumSetStorageField.get(input));
                    } catch(Exception e) {
                        return "";
                    }
                }
            };
            // Rebuilds a set from the decimal mask; for example, "5" sets the flags at ordinals 0
            // and 2. Text that does not parse gives an empty set.
            str2Attr = new Transform<String, Set<NodeFlag>>() {
                @Override
                public Set<NodeFlag> transform(String input) {
                    try {
                        return newFastEnumSet(Long.parseLong(input));
                    } catch(Exception e) {
                        return EnumSet.noneOf(NodeFlag.class);
                    }
                }
            };
            // Like str2Attr, but null or empty text maps directly to an empty mask.
            str2Sel = new Transform<String, Set<NodeFlag>>() {
                @Override
                public Set<NodeFlag> transform(String input) {
                    try {
                        if (input == null || input.length() == 0) return newFastEnumSet(0);
                        return newFastEnumSet(Long.parseLong(input));
                    } catch(Exception e) {
                        return EnumSet.noneOf(NodeFlag.class);
                    }
                }
            };
            // Like attr2Str, but a null set is written as an empty string.
            sel2Str = new Transform<Set<NodeFlag>, String>() {
                @Override
                public String transform(Set<NodeFlag> input) {
                    try {
                        if (input == null) return "";
                        return String.valueOf((Long)enumSetStorageField.get(input));
                    } catch(Exception e) {
                        return "";
                    }
                }
            };
        }
        else
        {
            // Text codecs, used when the storage field could not be opened; they delegate to
            // NodeFlag's own streaming and parsing.
            attr2Str = new Transform<Set<NodeFlag>, String>() {
                @Override
                public String transform(Set<NodeFlag> input) {
                    StringBuilder sb = new StringBuilder();
                    NodeFlag.stream(input, sb);
                    return sb.toString();
                }
            };
            str2Attr = new Transform<String, Set<NodeFlag>>() {
                @Override
                public Set<NodeFlag> transform(String input) {
                    return NodeFlag.parse(input);
                }
            };
            // Reads one flag per character and skips characters for which NodeFlag.parse returns
            // null.
            str2Sel = new Transform<String, Set<NodeFlag>>() {
                @Override
                public Set<NodeFlag> transform(String input) {
                    EnumSet<NodeFlag> flags = EnumSet.noneOf(NodeFlag.class);
                    for(char c : input.toCharArray()) {
                        NodeFlag flag = NodeFlag.parse(c);
                        if (flag != null) flags.add(flag);
                    }
                    return flags;
                }
            };
            // When useFastEnum is false, convert calls sel.stream() without a transform, so this
            // stays null.
            sel2Str = null; // Not used in this case
        }
    }
    
    /**
     * Builds a set with the given bit mask by cloning the empty prototype and writing the storage
     * field. It only works when useFastEnum is true, because enumSetStorageField is null
     * otherwise.
     */
    private static EnumSet<NodeFlag> newFastEnumSet(long value) throws IllegalAccessException
    {
        EnumSet<NodeFlag> result = enumSetPrototype.clone();
        enumSetStorageField.set(result, value);
        return result;
    }
    
    public FileConverter() {
        super(File.class);
    }
    
    /**
     * Affects every later convert and backConvert on this instance. Passing null, or a file whose
     * absolute path is empty, turns off relative paths.
     */
    public void setParent(File parent) {
        this.parent = parent;
        this.parentPath = parent != null ? parent.getAbsolutePath() : null;
        if (this.parentPath != null && this.parentPath.length() == 0)
            this.parentPath = null;
    }
    
    /**
     * Reads the line written by convert. It returns null for null input, and for fewer than five
     * '/' separators, which are logged as a warning.
     */
    @Override
    public File backConvert(String value) {
        if (value == null) return null;
        
        long size       = 0L;
        long modified   = 0L;
        String flags    = null;
        String name     = null;
        String disp     = null;
        String type     = null;
        Set<NodeFlag> attrs = null;
        SelectionFlagSet sel        = null;
        
        // Split the '/'-separated fields by hand
        int len = value.length();
        int start = 0;
        int token = 0;
        char[] chars = value.toCharArray();
        // Each '/' closes the field before it: 0 size, 1 modified time, 2 attribute text, 3 path,
        // 4 display name, 5 type, 6 node attributes. Numbers that fail to parse become 0, and
        // fields after 6 are skipped here.
        for(int index = 0; index < len; index++)
        {
            if (chars[index] != '/') continue;
            
            String str = value.substring(start, index);
            start = index + 1;
            switch (token)
            {
                case 0: try { size      = Long.parseLong(str); } catch(Exception e) { size      = 0L; } break;
                case 1: try { modified  = Long.parseLong(str); } catch(Exception e) { modified  = 0L; } break;
                case 2: flags       = str;                              break;
                case 3: name        = StringUtils.urlDecode(str);       break;
                case 4: disp        = StringUtils.urlDecode(str);       break;
                case 5: type        = StringUtils.urlDecode(str);       break;
                case 6: attrs       = str2Attr.transform(str);          break;
                default:
                    break;
            }
            token++;
        }
        
        // convert always writes at least five separators, so fewer means the line is incomplete.
        if (token < 5) {
            Logger.getLogger(FileConverter.class).warn("Invalid file specification (\"" + value + "\"");
            return null;
        }

        // The text after the last '/' is the final field, and token says which one it is: after
        // five separators it is the type, after six the node attributes, and after seven or more a
        // selection flag set. A trailing '/' leaves that field at its default.
        if (start < len) // Remaining text holds the last field that was written
        {
            String str = value.substring(start, len);
            if (token == 5)      type  = StringUtils.urlDecode(str);
            else if (token == 6) attrs = str2Attr.transform(str);
            else                 sel   = SelectionFlagSet.parse(str, str2Sel);
        }
        
        FileBean result;
        // With a parent, the bean is built relative to it, matching the relative path that convert
        // writes.
        if (parent != null)
            result = new FileBean(parent, name, size, modified, FileAttrib.parse(flags), sel, disp, type);
        else
            result = new FileBean(name, size, modified, FileAttrib.parse(flags), sel, disp, type);
        
        // Node attributes are added after construction; if that field is missing, the bean's own
        // defaults are kept.
        if (attrs != null)
        {
            for(NodeFlag flag : attrs)
                result.addAttribute(flag);
        }
        
        return result;
    }

    @Override
    public String convert(File file) {
        String path    = file.getAbsolutePath();
        String name    = file.getName();
        // Removes the parent prefix and one leading separator; for example, parent /data and file
        // /data/x/y.txt give x/y.txt.
        if (parentPath != null && path.startsWith(parentPath)) {
            path = path.substring(parentPath.length());
            if (path.startsWith("/") || path.startsWith(File.separator))
                path = path.substring(1);
        }
        
        StringBuilder result = new StringBuilder();
        result.append(file.length());
        result.append('/');
        result.append(file.lastModified());
        result.append('/');
        FileAttrib.format(file, result);
        result.append('/');
        result.append(StringUtils.encode(path));
        result.append('/');
        result.append(StringUtils.encode(file.getName()));
        result.append('/');
        String ext = StringUtils.getFilenameExtension(name);
        result.append(StringUtils.encode(ext == null ? "" : ext));
        // getAttributes must not return null here, because its size is read. An empty attribute
        // field is still written when only a selection set exists, so the selection stays in the
        // eighth field.
        if (file instanceof Selectable)
        {
            Selectable selectable = (Selectable)file;
            Set<NodeFlag> attrs = selectable.getAttributes();
            SelectionFlagSet sel = selectable.getSelectionFlagSets();
            if (attrs.size() > 0 || sel != null) {
                result.append('/');
                result.append(attr2Str.transform(attrs));
                if (sel != null) {
                    result.append('/');
                    // In fast mode, the selection set streams its flags as bit masks through
                    // sel2Str, which matches str2Sel in backConvert.
                    if (useFastEnum) result.append(sel.stream(sel2Str));
                    else             result.append(sel.stream());
                }
            }
        }
        return result.toString();
    }
}
