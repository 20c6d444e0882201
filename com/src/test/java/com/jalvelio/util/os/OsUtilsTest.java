/*
 * Checks that exactly one of the three OsUtils implementations claims each OperatingSystem value,
 * how each implementation decides whether a path names a network share, and how Windows account
 * names are compared.
 */
package com.jalvelio.util.os;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules behind picking the OsUtils of a system and telling network shares in a selection apart.
 */
class OsUtilsTest {

    @Test
    void eachSystemHasExactlyOneOsUtils() {
        OsUtils[] all = {new Win32Utils(), new NetwareUtils(), new DefaultOSUtils()};
        // Every enum value is counted, so a system added to the enum must be claimed by exactly
        // one implementation.
        for (OperatingSystem os : OperatingSystem.values()) {
            int n = 0;
            for (OsUtils u : all) if (u.appliesTo(os)) n++;
            assertEquals(1, n, os.name());
        }
        assertTrue(new Win32Utils().appliesTo(OperatingSystem.WINDOWS));
        assertTrue(new NetwareUtils().appliesTo(OperatingSystem.NETWARE));
    }

    @Test
    void networkSharesAreUrlsWithAHost() {
        OsUtils unix = new DefaultOSUtils(), win = new Win32Utils();
        assertTrue(unix.isNetworkShare("smb://nas.local/backup"));
        // The space in the host makes the URL invalid, so it is not taken as a share.
        assertFalse(unix.isNetworkShare("smb://bad host/backup"));
        assertFalse(unix.isNetworkShare("/home/user"));
        assertTrue(win.isNetworkShare("smb://nas.local/backup"));
        // The Windows utilities also accept a UNC path, which the Java literal writes with doubled
        // backslashes.
        assertTrue(win.isNetworkShare("\\\\nas\\backup"));
        assertFalse(win.isNetworkShare("C:\\Users"));
    }

    @Test
    void accountsOfOneDomainDifferByUser() {
        assertFalse(Win32Utils.userAccountEquals("joe@office", "ann@office"));
        // The same user written as user@domain and in the domain-backslash-user form is equal,
        // with the domain's letter case ignored.
        assertTrue(Win32Utils.userAccountEquals("joe@office", "OFFICE\\joe"));
    }
}
