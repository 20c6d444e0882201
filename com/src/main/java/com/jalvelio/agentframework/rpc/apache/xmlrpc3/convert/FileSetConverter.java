/*
 * Writes a FileSet as CRLF-separated FileConverter lines grouped by parent directory, and reads it
 * back. A line starting with '@' holds the parent, written with no parent set so its path is
 * absolute; the lines after it are files relative to that parent. Each call reuses one
 * FileConverter and switches its parent as headers are written or read, so line order matters.
 */
package com.jalvelio.agentframework.rpc.apache.xmlrpc3.convert;

import com.jalvelio.agentframework.rpc.apache.xmlrpc3.XmlRpcTypeConverter;
import com.jalvelio.util.file.FileSet;
import com.jalvelio.util.text.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FileSetConverter extends XmlRpcTypeConverter<FileSet, String>
{
    public FileSetConverter() {
        super(FileSet.class);
    }

    /**
     * Null or empty text gives an empty FileSet, and lines that FileConverter cannot decode are
     * dropped.
     */
    @Override
    public FileSet backConvert(String value) {
        long startTimeMs = System.currentTimeMillis();

        if (value == null)
            return new FileSet();
        if (value.length() == 0)
            return new FileSet();

        List<File> result = new ArrayList<File>();
        BufferedReader reader = new BufferedReader(new StringReader(value));
        
        FileConverter converter = new FileConverter();
        String line;
        try {
            while((line = reader.readLine()) != null)
            {
                if (line.startsWith("@"))
                {
                    // Clearing the parent first makes the header decode as an absolute path; if
                    // decoding fails, the parent stays null.
                    converter.setParent(null);
                    converter.setParent(converter.backConvert(line.substring(1)));
                }
                else
                {
                    File file = converter.backConvert(line);
                    if (file != null)
                        result.add(file);
                }
            }
        } catch(IOException ex) {
            Logger.getLogger(FileSetConverter.class.getName()).error("Unexpected IO exception", ex);
        }

        FileSet res = new FileSet(result.toArray(new File[result.size()]));
        StringUtils.benchmark("GUI: FileSetConverter.backConvert", startTimeMs);
        return res;
    }

    /**
     * Two files match when both are null or their absolute paths are equal.
     */
    private boolean equals(File f1, File f2)
    {
        if (f1 == null || f2 == null) return f1 == f2;
        return f1.getAbsolutePath().equals(f2.getAbsolutePath());
    }

    @Override
    public String convert(FileSet files) {
        long startTimeMs = System.currentTimeMillis();

        if ((files == null) || (files.getFiles().length == 0))
            return "";

        File parent = null;
        FileConverter converter = new FileConverter();
        StringBuilder result = new StringBuilder();
        for(File file : files.getFiles()) {
            if (file != null)
            {
                if (result.length() > 0)
                    result.append("\r\n");
                File p = file.getParentFile();
                // A header is written only when the parent changes: for example, /a/x, /a/y, /b/z
                // give a header for /a, two file lines, a header for /b and one file line. Null
                // entries are skipped.
                if (!equals(parent, p))
                {
                    result.append("@");
                    converter.setParent(null);
                    result.append(converter.convert(p));
                    converter.setParent(p);
                    result.append("\r\n");
                    parent = p;
                }
                result.append(converter.convert(file));
            }
        }

        StringUtils.benchmark("Service: FileSetConverter.convert", startTimeMs);
        
        return result.toString();
    }
}
