package com.jalvelio.vss;

import com.jalvelio.util.os.OperatingSystem;

public class VSSFactory {

    /**
     * This becomes true only after both the library load and init() complete without an
     * UnsatisfiedLinkError.
     */
    private static boolean available = false;

    static {
        if (OperatingSystem.isWindows()) {
            try {
                String arch = "";
                // An os.arch containing "64", such as amd64, selects the library name with the 64
                // suffix.
                if (System.getProperty("os.arch").contains("64")) {
                    arch = "64";
                }

                String osName = System.getProperty("os.name").toLowerCase();

                // XP has its own library. On Windows 2000 nothing is loaded, so init() normally
                // fails to link and available stays false.
                if (osName.contains("xp")) {
                    System.loadLibrary("vssjnixp" + arch);
                } else // no vss library is loaded on Windows 2000
                if (!osName.contains("2000")) {
                    System.loadLibrary("vssjni" + arch);
                }

                // init() must run after the library is loaded. Only UnsatisfiedLinkError is
                // caught; any other throwable escapes the static initializer as an initialization
                // error.
                init(); //init VSS env.
                available = true;
            } catch (UnsatisfiedLinkError e) {
            }
        }
    }

    /**
     * Check if VSS is available on the OS. VSS is available only on Windows, except Windows 2000.
     * @return true if VSS is available, false otherwise
     */
    public static boolean isAvailable() {
        return available;
    }

    /**
     * Create a {@link VssBackupComponents} object.
     * According to MS VSS the backup sequence from the caller must follow the below order
     * of events:
     * 1. Create the VssBackupComponents object with this method.
     * 2. Call the VssBackupComponents.InitializeForBackup() method &lt;optional&gt;
     * 3. VssBackupComponents.GatherWriterMetadata()
     * 4. VssBackupComponents.StartSnapshotSet()
     * 5. VssBackupComponents.AddToSnapshotSet()
     * 6. VssBackupComponents.SetState()
     * 7. VssBackupComponents.PrepareForBackup()
     * 8. VssBackupComponents.DoSnapshotSet()
     * ... do custom operation here
     * ... add components info
     * ... set backup succeeded
     * 9. VssBackupComponents.BackupComplete()
     *
     * @return {@link VssBackupComponents}
     */
    public static VssBackupComponents createVssBackupComponents() {
        // If isAvailable() is false, the native call here fails with UnsatisfiedLinkError.
        return getBackupComponents0();
    }
    //free vss memory
    static void deleteUnknown(final long ptr) {
        // After this call the same ptr refers to freed native memory and must not be passed to any
        // native method again.
        delete_CUnknown(ptr);
    }

    // native methods
    private static native void delete_CUnknown(final long ptr);
    private static native VssBackupComponents getBackupComponents0();
    private static native void init();
}
