package cims.util;

import java.nio.charset.StandardCharsets;

/**
 * Reversible encryption of the passwords kept in CIMSDBConfig.xml: each UTF-8 byte is mixed with
 * a running key and written as two hex digits, so the result is safe inside an XML attribute.
 */
public class CIMSEncryption
{
    private static final byte[] KEY = "CIMS.Chargeback".getBytes(StandardCharsets.US_ASCII);

    /**
     * A null value is encrypted as the empty string.
     */
    public String encryptString(String value) throws CIMSException
    {
        byte[] plain = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < plain.length; i++)
            hex.append(String.format("%02x", (plain[i] ^ mask(i)) & 0xff));
        return hex.toString();
    }

    public String decryptString(String value) throws CIMSException
    {
        if (value == null || value.length() % 2 != 0)
            throw new CIMSException("Invalid Encrypted Value: " + value);
        byte[] plain = new byte[value.length() / 2];
        for (int i = 0; i < plain.length; i++)
        {
            int high = Character.digit(value.charAt(2 * i), 16);
            int low = Character.digit(value.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw new CIMSException("Invalid Encrypted Value: " + value);
            plain[i] = (byte) (((high << 4) | low) ^ mask(i));
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static int mask(int i)
    {
        return KEY[i % KEY.length] + 7 * i;
    }
}
