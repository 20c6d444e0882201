/*
 * Turns a registry path such as "HKLM\Software\Foo" into a hive and the key path below it, then
 * opens, creates, reads, writes and enumerates that key through RegistryApi. Each operation opens
 * its own key handle and closes it before returning, so no handle is kept between calls and one
 * query can be reused. Native failures are rethrown as RegistryQueryException carrying the
 * original message. exists and getIf instead turn a "cannot find the file specified" message into
 * false or null.
 */
package com.jalvelio.agentframework.os.win32;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.text.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class RegistryQuery
{
    /**
     * Hive parsed from the first path component, accepted in short form (HKLM, HKU) or long form
     * (HKEY_LOCAL_MACHINE, HKEY_USERS).
     */
    private final RegKey hive;
    /**
     * Everything after the first backslash, e.g. "HKLM\Software\Foo" gives "Software\Foo"; this is
     * the subkey passed to every RegistryApi call.
     */
    private final String keys;
    private final String[] components;
    private final String queryPath;

    /**
     * Non-static inner class, so getQueryPath can return the path of the query that raised it.
     */
    public class RegistryQueryException extends RuntimeException
    {
        public RegistryQueryException(String message)
        {
            super(message);
        }

        public String getQueryPath()
        {
            return queryPath;
        }
    }

    public static RegistryQuery at(String queryPath)
    {
        return new RegistryQuery(queryPath);
    }

    public RegistryQuery(String queryPath)
    {

        if (!StringUtils.hasText(queryPath))
        {
            throw new ArgumentNullException("regPath");
        }
        // The first backslash separates the hive from the key path, so a bare hive such as "HKLM"
        // is rejected.
        int firstSlash = queryPath.indexOf("\\");
        if (firstSlash == -1)
        {
            throw new IllegalArgumentException("Invalid registry path");
        }

        this.queryPath = queryPath;
        this.keys = queryPath.substring(firstSlash + 1);
        // The regex "\\\\" matches one literal backslash: "hklm\Software\Foo" splits into ["hklm",
        // "Software", "Foo"], and the upper-casing below makes hive matching case-insensitive.
        this.components = queryPath.split("\\\\");
        RegKey hive = null;
        String hiveStr = components[0].toUpperCase();
        if (hiveStr.equals("HKLM"))
        {
            hive = RegKey.HKLM;
        }
        else if (hiveStr.equals("HKU"))
        {
            hive = RegKey.HKU;
        }
        else if (hiveStr.equals("HKEY_LOCAL_MACHINE"))
        {
            hive = RegKey.HKLM;
        }
        else if (hiveStr.equals("HKEY_USERS"))
        {
            hive = RegKey.HKU;
        }


        // Any other hive name, e.g. "HKCU", ends up here and is rejected.
        if (hive == null)
        {
            throw new IllegalArgumentException("Invalid Registry Hive");
        }
        this.hive = hive;
    }

    /**
     * Opens the key for read only to probe it. The error message text is what tells "not found"
     * (false) apart from other failures such as access denied, which are thrown.
     */
    public boolean exists()
    {
        try
        {
            RegKey key = RegistryApi.RegOpenKeyExForRead(hive, keys);
            RegistryApi.RegCloseKey(key);
            return true;
        }
        catch (Exception e)
        {
            String s = e.getMessage();
            if (s != null && s.toLowerCase().contains("cannot find the file specified"))
            {
                return false;
            }
            throw new RegistryQueryException(e.getMessage());
        }

    }

    /**
     * Opens the key through RegCreateKeyEx rather than an open-only call. The value's name, type
     * and data all travel inside the RegValue.
     */
    public void set(String valName, RegValue value) throws RegistryQueryException
    {

        try
        {
            RegKey key = RegistryApi.RegCreateKeyEx(hive, keys);
            try
            {

                RegistryApi.RegSetValueEx(key, value);

            }
            finally
            {
                RegistryApi.RegCloseKey(key);
            }
        }
        catch (Exception e)
        {
            throw new RegistryQueryException(e.getMessage());
        }
    }

    public void setSz(String valName, String val) throws RegistryQueryException
    {
        // 1 = REG_SZ
        set(valName, new RegValue(valName, 1, val));
    }

    public void setDword(String valName, int val) throws RegistryQueryException
    {
        // 4 = REG_DWORD
        set(valName, new RegValue(valName, 4, val));

    }

    public void setMultiSz(String valName, List<String> val) throws RegistryQueryException

    {
        setMultiSz(valName, val.toArray(new String[val.size()]));


    }

    /**
     * REG_MULTI_SZ data is carried in stringArray, so the constructor's scalar value is passed as
     * null.
     */
    public void setMultiSz(String valName, String[] val) throws RegistryQueryException

    {
        // 7 = REG_MULTI_SZ
        RegValue v = new RegValue(valName, 7, null);
        v.stringArray = val;
        set(valName, v);

    }

    public void setExpandSz(String valName, String val) throws RegistryQueryException
    {
        // 2 = REG_EXPAND_SZ
        set(valName, new RegValue(valName, 2, val));
    }

    /**
     * Binary data is carried in byteArray in the same way, with null as the scalar value.
     */
    public void setBinary(String valName, byte[] val) throws RegistryQueryException
    {
        // 3 = REG_BINARY
        RegValue v = new RegValue(valName, 3, null);
        v.byteArray = val;
        set(valName, v);
    }

    /**
     * RegGetValue fills the fresh RegValue in place. Any failure, including a missing key or
     * value, becomes a RegistryQueryException.
     */
    public RegValue get(String valName) throws RegistryQueryException
    {
        try
        {
            RegKey key = RegistryApi.RegOpenKeyExForRead(hive, keys);
            try
            {
                RegValue val = new RegValue();
                RegistryApi.RegGetValue(key, valName, val);


                return val;

            }
            finally
            {
                RegistryApi.RegCloseKey(key);
            }
        }
        catch (Exception e)
        {
            throw new RegistryQueryException(e.getMessage());
        }
    }

    /**
     * Returns null when the key or value is missing, recognised by the same message text as
     * exists. Other errors are still thrown.
     */
    public RegValue getIf(String valuename)
    {
        try
        {
            return get(valuename);
        }
        catch (Exception e)
        {
            String s = e.getMessage();
            if (s != null && s.toLowerCase().contains("cannot find the file specified"))
            {
                return null;
            }
            throw new RegistryQueryException(e.getMessage());
        }
    }


    /**
     * True only when getIf finds the value; errors other than "not found" propagate instead of
     * yielding false.
     */
    public boolean contains(String valueName)
    {
        return getIf(valueName) != null;
    }

    //Util methods
    public List<String> subKeys()
    {
        // Collects subkey names in enumeration order and returns an empty list when the key has
        // none.
        List<String> l = new LinkedList<String>();

        try
        {
            RegKey key = RegistryApi.RegOpenKeyExForRead(hive, keys);
            try
            {
                String subKeyName;
                // Indexes from 0 upward until RegEnumKeyEx returns null, which ends the
                // enumeration.
                for (int i = 0; ; i++)
                {
                    subKeyName = RegistryApi.RegEnumKeyEx(key, i);
                    if (subKeyName == null)
                    {
                        break;
                    }

                    l.add(subKeyName);
                }

            }
            finally
            {
                RegistryApi.RegCloseKey(key);
            }
        }
        catch (Exception e)
        {
            throw new RegistryQueryException(e.getMessage());
        }


        return l;
    }

    public List<RegValue> values()
    {
        // Same index walk as subKeys, stopping when RegEnumValue returns false.
        List<RegValue> l = new LinkedList<RegValue>();

        try
        {
            RegKey key = RegistryApi.RegOpenKeyExForRead(hive, keys);
            try
            {
                for (int i = 0; ; i++)
                {
                    // A new RegValue each pass, because RegEnumValue fills it in place and the
                    // list keeps the reference.
                    RegValue value = new RegValue();
                    boolean result = RegistryApi.RegEnumValue(key, i, value);
                    if (!result)
                    {
                        break;
                    }

                    l.add(value);
                }

            }
            finally
            {
                RegistryApi.RegCloseKey(key);
            }
        }
        catch (Exception e)
        {
            throw new RegistryQueryException(e.getMessage());
        }


        return l;
    }

    /**
     * Creates the key, closes the handle at once, and returns this for chaining, e.g.
     * RegistryQuery.at(p).createKeys().setSz(name, val).
     */
    public RegistryQuery createKeys()
    {


        try
        {


            RegistryApi.RegCloseKey(RegistryApi.RegCreateKeyEx(this.hive, this.keys));

        }
        catch (Exception e)
        {
            throw new RegistryQueryException(e.getMessage());
        }

        return this;
    }

    @Override
    public String toString()
    {
        return "Registry Query: " + queryPath;
    }

}
