/*
 * Runs the CheckerSample program and compares everything it prints with a fixed report. The report
 * holds the file metadata, the single machines, each group (with a warning for an empty one) and
 * the totals.
 */
package com.ibm.configuration;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CheckerSampleTest {

    @Test
    public void reportsTheShippedSample() throws Exception {
        // Standard output is swapped for a buffer and restored in finally, so a failing main
        // cannot leave later tests printing into the buffer.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            CheckerSample.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // The totals follow from the sections above: two single machines and two groups, one of
        // which has no machines.
        assertEquals("File metadata\n"
            + "-------------\n"
            + "Type:      ios-configuration\n"
            + "Collector: CheckerSample\n"
            + "Name:      config-sample3.txt\n"
            + "Version:   3\n"
            + "Date:      2026-12-10\n"
            + "Comment:   machines and groups of the sample\n"
            + "\nSingle machines\n"
            + "---------------\n"
            + "192.0.2.10, ssh:22, 30, admin/s3cret!\n"
            + "192.0.2.11, telnet:23, 30, admin/s3cret!\n"
            + "\nGroups of machines\n"
            + "------------------\n"
            + "Group lab-routers:\n"
            + "192.0.2.20, ssh:22, 10, operator/op-pass\n"
            + "192.0.2.21, telnet:23, 10, guest/op-pass\n"
            + "\nGroup spare-routers:\n"
            + "WARNING: no machines found in this group !\n"
            + "\nTotal\n"
            + "-----\n"
            + "Found 2 single machines\n"
            + "Found 2 groups, but 1 is empty !\n", out.toString());
    }
}
