/*
 * Checks TIMkey's key length for the default and for given bit sizes, and that equals compares the
 * key bytes.
 */
package com.ibm.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TIMkeyTest {

    @Test
    public void keySizes() {
        assertEquals(8, new TIMkey().getKey().length);
        assertEquals(16, new TIMkey(128, 1L).getKey().length);
        // 23 bits give 2 bytes, as the integer division 23 / 8 does.
        assertEquals(2, new TIMkey(23, 1L).getKey().length);
    }

    @Test
    public void equalsComparesTheKeyBytes() {
        TIMkey key = new TIMkey();
        assertTrue(key.equals(key));
        // Two default keys are expected to hold different bytes.
        assertFalse(key.equals(new TIMkey()));
        assertFalse(key.equals(new TIMkey(128, 1L)));
    }
}
