/*
 * Parses one sample text through parseString, through Parser2, with CRLF line ends and from
 * encrypted files, and checks every result with the same assertParsed. All these paths must
 * therefore agree on inheritance, repeated values and per-value fields. Further tests cover a use
 * line at end of input, the display of an empty key, and the exact message and line of parse
 * errors.
 */
package com.ibm.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.blowfish.BFOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

    /**
     * There are three symbols. defaults has a quoted value and a trailing comment; host1 uses
     * defaults, overrides port and adds aliases twice; group1 has machines values with their own
     * ip and port fields.
     */
    private static final String TEXT = "# hosts\n"
        + "defaults\n"
        + "port = 22\n"
        + "user = \"root user\"   # trailing comment\n"
        + "\n"
        + "host1\n"
        + "use defaults\n"
        + "type = server\n"
        + "port = 2222\n"
        + "aliases += a1\n"
        + "aliases += \"a 2\", a3\n"
        + "group1\n"
        + "type = group\n"
        + "port = 23\n"
        + "machines += ip=h1, port=24\n"
        + "machines += ip=h2\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String ids(Symbol[] symbols) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < symbols.length; i++) {
            ids.append(i > 0 ? " " : "").append(symbols[i].getSymbol());
        }
        return ids.toString();
    }

    private static void assertParsed(Configuration config) {
        assertEquals("defaults host1 group1", ids(config.getSymbols()));
        Symbol host = config.getSymbol("host1");
        assertEquals("2222", host.getValue("port"));
        // A count of 1 shows that host1's own port replaces the inherited 22 rather than adding a
        // second value.
        assertEquals(1, host.getValuesCount("port"));
        assertEquals("22", config.getSymbol("defaults").getValue("port"));
        // The value is inherited through use defaults, with its quotes and the trailing comment
        // removed.
        assertEquals("root user", host.getValue("user"));
        assertEquals(2, host.getValuesCount("aliases"));
        assertEquals("a1", host.getValue("aliases", 0));
        // The second += line stays one value: its quotes are dropped and the comma remains inside.
        assertEquals("a 2, a3", host.getValue("aliases", 1));
        assertEquals("host1 group1", ids(config.getSymbols("type")));
        // The two-argument form also matches the value, so only group1 qualifies.
        assertEquals("group1", ids(config.getSymbols("type", "group")));
        assertEquals("defaults host1 group1", ids(config.getSymbols("port")));

        Key machines = config.getSymbol("group1").getKey("machines");
        // The first machine sets port 24 itself. The second has no port and gets group1's 23.
        // Neither it nor group1 sets user, so that lookup is null.
        assertEquals("24", machines.getValue(0, "port"));
        assertEquals("23", machines.getValue(1, "port"));
        assertNull(machines.getValue(1, "user"));
    }

    @Test
    public void parsesLfAndCrlfText() throws Exception {
        String[] texts = {TEXT, TEXT.replaceAll("\n", "\r\n")};
        for (int i = 0; i < texts.length; i++) {
            Configuration config = new Configuration();
            config.parseString(texts[i]);
            assertParsed(config);
        }
    }

    @Test
    public void parser2ParsesTheSameText() throws Exception {
        Configuration config = new Configuration();
        new Parser2().parseStream(new ByteArrayInputStream(TEXT.getBytes()), config);
        assertParsed(config);
    }

    @Test
    public void aUseLineMayEndTheFile() throws Exception {
        // No newline follows use a, so the last line ends at end of input.
        String text = "a\nx = 1\n\nb\nuse a";
        Configuration config = new Configuration();
        config.parseString(text);
        assertEquals("1", config.getSymbol("b").getValue("x"));
        config = new Configuration();
        new Parser2().parseStream(new ByteArrayInputStream(text.getBytes()), config);
        assertEquals("1", config.getSymbol("b").getValue("x"));
    }

    @Test
    public void displaysAKeyWithoutValue() throws Exception {
        Configuration config = new Configuration();
        config.parseString("a\nx =\ny = 1\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.getSymbol("a").display(new PrintStream(out, true), "");
        assertEquals("define a\n  x = ;\n  y = 1;\nend\n", out.toString());
    }

    private static void assertParseError(String text, String message) {
        try {
            new Configuration().parseString(text);
            fail("ConfigurationException expected");
        } catch (Exception e) {
            assertEquals(ConfigurationException.class, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void parseErrorsCarryTheirLineNumber() {
        assertParseError("use\nx = 1\n", "Parser error at line 1: reserved word use");
        assertParseError("a\nx = 1\ny 2\n", "Parser error at line 3: '=' expected in key but got 2");
        assertParseError("a\nx = 1\n\nb\nuse nothing\n", "Parser error at line 5: unknown symbol 'nothing'");
    }

    @Test
    public void parsesEncryptedFilesWithAGivenOrTheDefaultKey() throws Exception {
        byte[] key = "config key".getBytes();
        File withKey = folder.newFile("with-key.enc");
        File withDefault = folder.newFile("default.enc");
        // Each stream is closed before parsing, since close writes the last padded block.
        OutputStream out = new BFOutputStream(key, new FileOutputStream(withKey));
        out.write(TEXT.getBytes());
        out.close();
        out = new BFOutputStream(new FileOutputStream(withDefault));
        out.write(TEXT.getBytes());
        out.close();

        Configuration config = new Configuration();
        config.parseEncryptedFile(withKey.getPath(), key);
        assertParsed(config);
        config = new Configuration();
        config.parseEncryptedFile(withDefault.getPath());
        assertParsed(config);
    }
}
