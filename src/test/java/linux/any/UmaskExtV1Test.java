/*
 * Runs the umask collectors the way a host would: set the UMASK_FILES parameter, call start, then
 * executeV2. It then checks the rows of the one message returned. UmaskExtV1 fills
 * LINUX_UMASK_EXT_V1, the test variant fills LINUX_UMASK_EXT_T1, and a failure yields a single
 * ERROR_LOG message.
 */
package linux.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UmaskExtV1Test {

    /** A collector with no scripts folder of its own. */
    public static class NoScripts extends UmaskExtV1 {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file.getPath();
    }

    private Message[] run(CollectorV2 collector, String[] files) throws Exception {
        collector.setParameterValues("UMASK_FILES", new Vector(Arrays.asList(files)));
        collector.start();
        return collector.executeV2();
    }

    private void assertRows(Message message, Object[][] rows) {
        Vector data = message.getDataVector();
        // Row 0 holds the column headers. Each later row is the path, the umask text and the line
        // number as an Integer.
        assertArrayEquals(new String[]{"PATH", "UMASK", "LINE_NUMBER"}, (Object[]) data.elementAt(0));
        assertEquals(rows.length + 1, data.size());
        for (int i = 0; i < rows.length; i++) {
            assertArrayEquals(rows[i], (Object[]) data.elementAt(i + 1));
        }
    }

    @Test
    public void reportsTheUmaskLinesOfEachFile() throws Exception {
        String profile = write("profile", "# umask 077\nexport A=1\numask 022\n");
        String bashrc = write("bashrc", "\n  UMASK 027   # stricter\n");
        String missing = new File(folder.getRoot(), "missing").getPath();

        Message[] messages = run(new UmaskExtV1(), new String[]{profile, missing, bashrc});

        assertEquals(1, messages.length);
        assertEquals("LINUX_UMASK_EXT_V1", messages[0].getTable());
        assertRows(messages[0], new Object[][]{
            {profile, "022", Integer.valueOf(3)},
            {bashrc, "027", Integer.valueOf(2)}});
    }

    @Test
    public void testVariantReportsIntoTheTTable() throws Exception {
        String profile = write("profile", "umask 002\n");

        Message[] messages = run(new UmaskExtV1test(), new String[]{profile});

        assertEquals(1, messages.length);
        assertEquals("LINUX_UMASK_EXT_T1", messages[0].getTable());
        assertRows(messages[0], new Object[][]{{profile, "002", Integer.valueOf(1)}});
    }

    @Test
    public void aFailureAnswersOneErrorLogMessage() throws Exception {
        // The run is expected to fail, and the failure comes back as a message rather than an
        // exception.
        Message[] messages = run(new NoScripts(), new String[]{write("profile", "umask 022\n")});

        assertEquals(1, messages.length);
        assertEquals("ERROR_LOG", messages[0].getTable());
    }
}
