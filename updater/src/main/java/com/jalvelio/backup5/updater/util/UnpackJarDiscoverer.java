/*
 * Builds the ordered list of update jars to unpack from one path. An existing regular file is
 * returned on its own, and any other path is treated as a directory of numbered jars.
 */
package com.jalvelio.backup5.updater.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UnpackJarDiscoverer {

    private final File updateDirOrFilePath;

    public UnpackJarDiscoverer(File updateDirOrFile) {
        this.updateDirOrFilePath = updateDirOrFile;
    }

    public List<File> discover() {
        List<File> jarsToUnpack = new ArrayList<File>();

        File f;

        // Numbering starts at 1 and stops at the first gap. With update1.jar, update2.jar and
        // update4.jar present, only the first two are returned, in that order. A missing path or a
        // directory without update1.jar gives an empty list.
        if (!updateDirOrFilePath.isFile()) {
            // enumerate update1.jar, update2.jar, ... until one is missing
            int count = 0;
            for( ;; ) {
                count++;
                f = new File(updateDirOrFilePath, "update" + count + ".jar");
                if (f.exists()) {
                    jarsToUnpack.add(f);
                } else {
                    // terminal
                    break;
                }
            }
        } else {
            jarsToUnpack.add(updateDirOrFilePath);
        }



        return jarsToUnpack;
    }
}
