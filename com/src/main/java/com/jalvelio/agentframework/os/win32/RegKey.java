/*
 * Holds a native registry key handle in ptr, together with a display name and a creation
 * disposition. The public HKLM and HKU instances carry the fixed root handles, while RegistryApi
 * fills opened keys through the package-private constructors. Finalize closes any handle that is
 * nonzero and is not one of the roots.
 */
package com.jalvelio.agentframework.os.win32;

public class RegKey {
    public static final int HKLM_TYPE = 0;
    public static final int HKU_TYPE = 1;
    public static final int HKOPEN_TYPE = 2;

    private static final long HKLM_HANDLE = 0x80000002;
    private static final long HKU_HANDLE = 0x80000003;
    public static final int DISPOSITION_UNDEFINED = 0;
    public static final int DISPOSITION_KEY_CREATED = 1;
    public static final int DISPOSITION_KEY_OPENED = 2;

    int type;
    String name;
    int disposition;
    /**
     * Zero means no open handle; RegistryApi rejects such keys with NullPointerException.
     */
    long ptr;

    public RegKey(int aType) {
        type = aType;
        switch (type) {
            case HKLM_TYPE:
                ptr = HKLM_HANDLE;
                name = "HKEY_LOCAL_MACHINE";
                break;
            case HKU_TYPE:
                ptr = HKU_HANDLE;
                name = "HKEY_USERS";
                break;
            default:
                // Any other type, including HKOPEN_TYPE, is rejected; opened keys use the
                // package-private constructors instead.
                throw new RuntimeException("Invalid registry key type");
        }
    }

    RegKey() {
        type = HKOPEN_TYPE;
    }

    RegKey(long aKey, int aDisposition) {
        type = HKOPEN_TYPE;
        ptr = aKey;
        disposition = aDisposition;
    }

    public String getName() {
        return name;
    }

    public int getDisposition() {
        return disposition;
    }

    public static final RegKey HKLM = new RegKey(HKLM_TYPE);
    public static final RegKey HKU = new RegKey(HKU_TYPE);

    @Override
    public String toString() {
        String retValue;

        if (name != null) {
            retValue = name;
        } else {
            // Keys without a name fall back to Object.toString.
            retValue = super.toString();
        }

        return retValue;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (ptr != 0 && ptr != HKLM_HANDLE && ptr != HKU_HANDLE) {
                RegistryApi.RegCloseKey(this);
            }
        } finally {
            super.finalize();
        }
    }
}
