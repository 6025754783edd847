/*
 * Stand-in for the Windows-only JNI registry library, which no registry serves: the members that
 * CIMSAcct and CIMSBill call, with HKEY_LOCAL_MACHINE kept in java.util.prefs system preferences.
 */
package com.ice.jni.registry;

import java.util.prefs.Preferences;

/**
 * The root keys.
 */
public class Registry
{
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(Preferences.systemRoot());
}
