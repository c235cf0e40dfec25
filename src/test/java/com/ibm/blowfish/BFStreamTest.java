/*
 * Checks that BFOutputStream and BFInputStream undo each other with the default key, a phrase key
 * and a one-byte key. It also checks that ciphertext grows in whole 8-byte blocks, that short
 * reads are handled and that cut-off input is refused. The helpers write and read one byte at a
 * time, so the single-byte paths are covered too.
 */
package com.ibm.blowfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class BFStreamTest {

    private static final byte[] CUSTOM_KEY = "my secret key".getBytes();

    /**
     * A null key selects the default-key constructor. The buffer is read only after close, because
     * an empty input still yields 8 bytes, which can only come from close.
     */
    private static byte[] encrypt(byte[] key, byte[] clear) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BFOutputStream bfos = key == null ? new BFOutputStream(out) : new BFOutputStream(key, out);
        for (int i = 0; i < clear.length; i++) {
            bfos.write(clear[i]);
        }
        bfos.close();
        return out.toByteArray();
    }

    private static byte[] decrypt(byte[] key, byte[] cipher) throws IOException {
        return decrypt(key, new ByteArrayInputStream(cipher));
    }

    private static byte[] decrypt(byte[] key, InputStream in) throws IOException {
        BFInputStream bfis = key == null ? new BFInputStream(in) : new BFInputStream(key, in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = bfis.read()) != -1;) {
            out.write(c);
        }
        bfis.close();
        return out.toByteArray();
    }

    /**
     * cipherLength is the next multiple of 8 strictly above the clear length: 0 gives 8, 8 gives
     * 16, and the 22-byte text gives 24.
     */
    private static void roundTrip(byte[] key, String text, int cipherLength) throws Exception {
        byte[] clear = text.getBytes("ISO-8859-1");
        byte[] cipher = encrypt(key, clear);
        assertEquals(cipherLength, cipher.length);
        // copyOf zero-fills short texts to 8 bytes, so even the empty text gets a check that the
        // first block changed.
        assertFalse(Arrays.equals(Arrays.copyOf(clear, 8), Arrays.copyOf(cipher, 8)));
        assertArrayEquals(clear, decrypt(key, cipher));
    }

    @Test
    public void roundTripsWithTheDefaultAndACustomKey() throws Exception {
        byte[][] keys = {null, CUSTOM_KEY, {'k'}};
        for (int k = 0; k < keys.length; k++) {
            roundTrip(keys[k], "", 8);
            roundTrip(keys[k], "abc", 8);
            roundTrip(keys[k], "12345678", 16);
            roundTrip(keys[k], "symbol\nkey = \"value\"\n\u00ff", 24);
        }
    }

    @Test
    public void aCustomKeyDiffersFromTheDefaultKey() throws Exception {
        byte[] clear = "12345678".getBytes();
        assertFalse(Arrays.equals(encrypt(null, clear), encrypt(CUSTOM_KEY, clear)));
    }

    @Test
    public void readsBlocksThatArriveInPieces() throws Exception {
        byte[] clear = "symbol\nkey = value\n".getBytes();
        // At most 3 bytes arrive per call and none are reported available, so the reader must keep
        // reading until each block of the 24 cipher bytes is whole.
        InputStream pipe = new ByteArrayInputStream(encrypt(null, clear)) {
            public int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }

            public int available() {
                return 0;
            }
        };
        assertArrayEquals(clear, decrypt(null, pipe));
    }

    @Test(expected = IOException.class)
    public void misalignedDataThrows() throws Exception {
        // Ten clear bytes give 16 cipher bytes. Cutting them to 13 leaves a 5-byte tail, which the
        // reader must refuse with an IOException.
        byte[] cipher = encrypt(null, "1234567890".getBytes());
        decrypt(null, Arrays.copyOf(cipher, 13));
    }
}
