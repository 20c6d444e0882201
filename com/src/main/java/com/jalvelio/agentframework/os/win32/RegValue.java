/*
 * Carries a registry value's name, type code and payload. The constructors set only the string or
 * the DWORD payload. Each getter returns its own field, so a getter that does not match the type
 * yields null or 0 unless something else fills that field.
 */
package com.jalvelio.agentframework.os.win32;

/**
 * Win32 Registry Value
 */
public class RegValue {
    /**
     * Type codes matched by getTypeDescription.
     */
    public static final int REG_SZ = 1;
    public static final int REG_EXPAND_SZ = 2;
    public static final int REG_BINARY = 3;
    public static final int REG_DWORD = 4;
    public static final int REG_MULTI_SZ = 7;

    int type;
    String name;
    String stringValue;
    int dwordVal;
    String[] stringArray;
    byte[] byteArray;

    public RegValue() {
    }

    public RegValue(String aName, int aType, String stringVal) {
        name = aName;
        type = aType;
        stringValue = stringVal;
    }

    public RegValue(String aName, int aType, int dWordVal) {
        name = aName;
        type = aType;
        dwordVal = dWordVal;
    }

    public int getType() {
        return type;
    }

    public String getStringValue() {
        return stringValue;
    }

    public String[] getStringArray() {
        return stringArray;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public int getIntValue() {
        return dwordVal;
    }

    public String getName() {
        return name;
    }

    public static final String getTypeDescription(int type) {
        String retString;
        switch (type) {
            case REG_SZ:
                retString = "REG_SZ";
                break;
            case REG_BINARY:
                retString = "REG_BINARY";
                break;
            case REG_DWORD:
                // DWORD is reported without the REG_ prefix that the other types carry.
                retString = "DWORD";
                break;
            case REG_EXPAND_SZ:
                retString = "REG_EXPAND_SZ";
                break;
            case REG_MULTI_SZ:
                retString = "REG_MULTI_SZ";
                break;
            default:
                // Unlisted codes keep their number, so 5 yields Unknown:5.
                retString = "Unknown:" + type;
                break;
        }

        return retString;
    }

    @Override
    public String toString() {
        // For example, a value named Path of type 2 prints Path:type=REG_EXPAND_SZ, and a null
        // name prints as null.
        return name + ":type=" + getTypeDescription(type);
    }
}
