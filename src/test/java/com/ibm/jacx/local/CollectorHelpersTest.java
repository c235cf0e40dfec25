/*
 * Tests the helpers of AbstractLocalCollector through a minimal subclass. They cover reading files
 * with or without comment lines, running commands split at whitespace or through a shell, finding
 * files by name prefix, and checking the OS against the compatible list. FileUtil and CommandUtil
 * are checked as well, including a command that floods stderr.
 */
package com.ibm.jacx.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import any.any.CommandUtil;
import any.any.FileUtil;

import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CollectorHelpersTest {

    /** The least collector that the helpers can be called on. */
    private static class Collector extends AbstractLocalCollector {
        /**
         * This is the compatible OS list that getOsName checks against.
         */
        private String[] os;

        Collector(String[] os) {
            this.os = os;
        }

        public String[] getCompatibleOS() {
            return os;
        }

        public CollectorTable[] getTables() {
            return null;
        }

        public Message[] executeV2() {
            return null;
        }

        String osName() throws IOException {
            return getOsName();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Collector collector = new Collector(new String[]{"Linux"});

    /**
     * Drains an iterator into a list so results compare with Arrays.asList.
     */
    private static List list(Iterator iterator) {
        List lines = new ArrayList();
        while (iterator.hasNext()) {
            lines.add(iterator.next());
        }
        return lines;
    }

    private File write(File file, String text) throws IOException {
        // Parent folders are created so nested paths like sub/dir/umask.deep can be written.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void readFileSkipsCommentLinesOnRequest() throws Exception {
        String path = write(new File(folder.getRoot(), "f"), "a\n# c\nb\n").getPath();

        assertEquals(Arrays.asList("a", "b"), list(collector.readFile(path, true)));
        assertEquals(Arrays.asList("a", "# c", "b"), list(collector.readFile(path, false)));
        try {
            collector.readFile(new File(folder.getRoot(), "missing").getPath(), false);
            fail("IOException expected");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("missing"));
        }
    }

    @Test
    public void execSplitsTheCommandAtWhitespace() throws Exception {
        // Empty tokens between the repeated spaces must be dropped, so echo gets just a and b and
        // prints a single line.
        assertEquals(Arrays.asList("a b"), list(collector.exec("echo  a   b")));
    }

    @Test
    public void findFiltersByPrefixAndRecurses() throws Exception {
        File root = folder.getRoot();
        File top = write(new File(root, "umask.top"), "");
        File deep = write(new File(root, "sub/dir/umask.deep"), "");
        write(new File(root, "sub/other"), "");

        // The prefix matches both umask files at any depth but not sub/other. Both lists are
        // sorted because find's order is not relied on. A null prefix counts all three files but
        // not the two folders.
        List found = collector.find(root.getPath(), "umask");
        Collections.sort(found);
        List expected = Arrays.asList(new File[]{deep, top});
        Collections.sort(expected);
        assertEquals(expected, found);
        assertEquals(3, collector.find(root.getPath(), null).size());
    }

    @Test
    public void getOsNameRefusesAnIncompatibleOs() throws Exception {
        String os = System.getProperty("os.name");
        // A list holding the running OS passes; any other list gives the message below.
        assertEquals(os, new Collector(new String[]{os}).osName());
        try {
            new Collector(new String[]{"AIX"}).osName();
            fail("IOException expected");
        } catch (IOException e) {
            assertEquals("Incompatible OS: " + os, e.getMessage());
        }
    }

    @Test
    public void execShellCommandRunsThroughTheShell() throws Exception {
        // The shell interprets the ;, so two echo commands print two lines.
        assertEquals(Arrays.asList("x", "y"), list(CommandUtil.execShellCommand("echo x; echo y")));
    }

    @Test(timeout = 20000)
    public void execDrainsALargeErrorOutput() throws Exception {
        // 200000 bytes go to stderr before stdout prints done. Stderr text does not appear among
        // the lines, and the timeout turns a hang into a failure.
        String script = "head -c 200000 /dev/zero >&2; echo done";
        assertEquals(Arrays.asList("done"), list(CommandUtil.execShellCommand(script)));
        assertEquals(Arrays.asList("done"), list(collector.exec(new String[]{"/bin/sh", "-c", script})));
    }

    @Test
    public void fileUtilReadsNoLinesOfAMissingFile() throws Exception {
        // Unlike the collector's readFile, a missing file yields an empty iterator rather than an
        // IOException, and comment lines are kept.
        assertFalse(FileUtil.readFile(new File(folder.getRoot(), "missing").getPath()).hasNext());
        String path = write(new File(folder.getRoot(), "f"), "# kept\nb\n").getPath();
        assertEquals(Arrays.asList("# kept", "b"), list(FileUtil.readFile(path)));
    }
}
