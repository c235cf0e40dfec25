package com.ibm.random;

import java.security.SecureRandom;

/**
 * Implements a random key generator.
 *
 */

public class TIMkey
{

    byte[] Key;
    private static SecureRandom sr;

    private static final long defaultSeed = 213345457768676436L;      //convenience

    /** The constructor */

    public TIMkey()
    {
        // Generate a 64-bit key as an array with 8 Bytes (Java bytes), using a default seed
        this(64, defaultSeed);
    }

    public TIMkey( int keysize, long Seed)
    {
        //assures that it is a multiple of 8
        keysize = keysize - (keysize % 8);

        try
        {
            //create an instance of the SHA1PRNG generator
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        catch (Exception e)
        {
            sr = new SecureRandom();
        }

        //seed the generator from the system entropy source
        sr.setSeed(sr.generateSeed(20));

        //create a buffer for the key
        Key = new byte[keysize / 8];
        //add the given seed to the generator's seed
        sr.setSeed(Seed);

        //put next random values into our key buffer
        sr.nextBytes(Key);

    }

    /**
     * Prints key to console
     */
    public final void print()
    {
        for (int i = 0; i < Key.length; i++)
        {
            System.out.print(byte2HexString(Key[i]) + ", ");
        }
    }

    /**
     * Returns Key
     */
    public final byte[] getKey()
    {
        return Key;
    }

    /**
     * Compares two keys
     *
     * @param key key used for comparison
     */
    public boolean equals(TIMkey key)
    {
        if (Key.length != key.Key.length)
        {
            return false;
        }
        for (int i = 0; i < Key.length; i++)
        {
            if (Key[i] != key.Key[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts byte into a hexstring.
     * @param byteValue a byte
     * @return a string of length 2 representing the value of <code>byteValue</code> in hex.
     */
    static public String byte2HexString( byte byteValue )
    {
        char[] charRepresentation = new char[2];

        int hi = byteValue >> 4 & 0xF;

        int lo = byteValue & 0xF;

        charRepresentation[0] = radix10to16[hi];

        charRepresentation[1] = radix10to16[lo];

        String stringValue = new String(charRepresentation);

        stringValue = "0x" + stringValue;

        return stringValue;
    }

    /** Translates base 10 digits to base 16 chars. */

    static public final char[] radix10to16 =
    {
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e',
        'f'
    };
}
