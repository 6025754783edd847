/*
 * Stand-in for the Windows-only JNI registry library, which no registry serves: the members that
 * CIMSAcct and CIMSBill call, with HKEY_LOCAL_MACHINE kept in java.util.prefs system preferences.
 */
package com.ice.jni.registry;

/**
 * A key could not be opened or read.
 */
public class RegistryException extends Exception
{
    public RegistryException(String msg)
    {
        super(msg);
    }
}
