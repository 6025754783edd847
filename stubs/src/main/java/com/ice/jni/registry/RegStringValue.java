/*
 * Stand-in for the Windows-only JNI registry library, which no registry serves: the members that
 * CIMSAcct and CIMSBill call, with HKEY_LOCAL_MACHINE kept in java.util.prefs system preferences.
 */
package com.ice.jni.registry;

/**
 * A string value read from a key.
 */
public class RegStringValue
{
    private final String data;

    RegStringValue(String data)
    {
        this.data = data;
    }

    public String getData()
    {
        return data;
    }
}
