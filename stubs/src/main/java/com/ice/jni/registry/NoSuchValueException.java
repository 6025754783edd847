/*
 * Stand-in for the Windows-only JNI registry library, which no registry serves: the members that
 * CIMSAcct and CIMSBill call, with HKEY_LOCAL_MACHINE kept in java.util.prefs system preferences.
 */
package com.ice.jni.registry;

/**
 * The key has no value of the name asked for.
 */
public class NoSuchValueException extends RegistryException
{
    public NoSuchValueException(String msg)
    {
        super(msg);
    }
}
