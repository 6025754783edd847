/*
 * Stand-in for the Windows-only JNI registry library, which no registry serves: the members that
 * CIMSAcct and CIMSBill call, with HKEY_LOCAL_MACHINE kept in java.util.prefs system preferences.
 */
package com.ice.jni.registry;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A registry key: a preferences node whose path is the key path with backslashes as separators.
 */
public class RegistryKey
{
    private final Preferences node;

    RegistryKey(Preferences node)
    {
        this.node = node;
    }

    public RegistryKey openSubKey(String path) throws RegistryException
    {
        String name = path.replace('\\', '/');
        try
        {
            if (!node.nodeExists(name))
                throw new RegistryException("Registry Key Not Found: " + path);
        }
        catch (BackingStoreException e)
        {
            throw new RegistryException(e.toString());
        }
        return new RegistryKey(node.node(name));
    }

    public RegStringValue getValue(String name) throws NoSuchValueException, RegistryException
    {
        String data = node.get(name, null);
        if (data == null)
            throw new NoSuchValueException("Registry Value Not Found: " + name);
        return new RegStringValue(data);
    }
}
