/*
 * Turns a byte stream into configuration symbols: a hand-written lexer reads characters one at a
 * time with up to two characters and one token of pushback, and a recursive-descent parser builds
 * Symbol, Key and Value objects and stores them in a Configuration. A symbol is an identifier
 * alone on a line, followed by lines of the form key = value, key += value or use name..., ending
 * at end of input or at the next identifier that stands alone on a line. A value is a
 * comma-separated list of infos, each a bare identifier or string or a name = identifier-or-string
 * pair. All lexer and parser state lives in instance fields, so parseStream resets it before each
 * run; Configuration shares one static instance for all its parse calls.
 */
package com.ibm.configuration;

import java.io.InputStream;

public class Parser {
    // ------------------------------------------------------------------
    //
    // Class Token
    //
    // ------------------------------------------------------------------

    private class Token {
        /**
         * Starts as UNKNOWN and clear() resets to it, so a stray character or an unclosed string
         * stays UNKNOWN and is rejected wherever an identifier, string or operator is expected.
         */
        protected int type = UNKNOWN;
        /**
         * Reused buffer holding the token text; for strings it holds the text without the
         * surrounding quotes.
         */
        protected StringBuffer token = null;

        private static final int UNKNOWN = 0;
        private static final int EOS = 1;
        private static final int NEWLINE = 2;
        private static final int COMMA = 3;
        private static final int SEMICOLON = 4;
        private static final int AFFECT = 5;
        private static final int APPEND = 6;
        private static final int USE = 9;
        private static final int IDENTIFIER = 10;
        private static final int STRING = 11;

        protected boolean isEos() {
            return type == EOS;
        }

        protected boolean isNewline() {
            return type == NEWLINE;
        }

        protected boolean isComma() {
            return type == COMMA;
        }

        protected boolean isSemicolon() {
            return type == SEMICOLON;
        }

        protected boolean isAffect() {
            return type == AFFECT;
        }

        protected boolean isAppend() {
            return type == APPEND;
        }

        protected boolean isUse() {
            return type == USE;
        }

        protected boolean isIdentifier() {
            return type == IDENTIFIER;
        }

        protected boolean isString() {
            return type == STRING;
        }

        protected Token() {
            token = new StringBuffer();
        }

        protected void clear() {
            type = UNKNOWN;
            token.setLength(0);
        }

        protected void append(int c) {
            token.append((char) c);
        }

        protected void set(String s, int t) {
            type = t;
            token.setLength(0);
            token.append(s);
        }

        protected void set(Token t) {
            set(t.token.toString(), t.type);
        }

        /**
         * Compares text only, ignoring the type, so a quoted "use" matches in parseUse just like
         * the bare word.
         */
        protected boolean equals(String s) {
            if (token.length() != s.length()) {
                return false;
            } else {
                for (int i = 0; i < token.length(); i++) {
                    if (token.charAt(i) != s.charAt(i)) {
                        return false;
                    }
                }
            }

            return true;
        }

        protected String asString() {
            return token.toString();
        }

        /**
         * Renders a token for error messages: identifiers as-is, strings wrapped in quotes again,
         * fixed tokens by their symbol.
         */
        protected String asExternalString() {
            switch (type) {
                case UNKNOWN:
                    return "<unknown>";
                case EOS:
                    return "<eos>";
                case NEWLINE:
                    return "<newline>";
                case COMMA:
                    return "','";
                case SEMICOLON:
                    return "';'";
                case AFFECT:
                    return "'='";
                case APPEND:
                    return "'+='";
                case USE:
                    return "use";
                case IDENTIFIER:
                    return token.toString();
                case STRING:
                    return '"' + token.toString() + '"';
                default:
                    return "bad token type " + type;
            }
        }
    } // Token

    // ------------------------------------------------------------------
    //
    // Class Parser
    //
    // ------------------------------------------------------------------

    private InputStream stream = null;
    private boolean eos = false;
    private int count = 0;
    private int lines = 1;
    private int next = -1;
    /**
     * next and afterNext form a two-slot stack of pushed-back characters, where -1 marks an empty
     * slot.
     */
    private int afterNext = -1; // a character pushed back before next
    /**
     * token is the current token and nextToken a single pushed-back one that readToken returns
     * before reading more input.
     */
    private Token token = null;
    private Token nextToken = null;

    protected Parser() {
        token = new Token();
    }

    protected void reset() {
        stream = null;
        eos = false;
        count = 0;
        lines = 1;
        next = -1;
        afterNext = -1;
        token = new Token();
        nextToken = null;
    }

    protected void reset(InputStream s) {
        reset();
        stream = s;
    }

    /**
     * Pushed-back characters are served first; otherwise a byte is read from the stream, and a
     * read exception is printed and treated as end of input because c stays -1.
     */
    private int readChar() {
        int c = -1;

        if (next != -1) {
            c = next;
            next = afterNext;
            afterNext = -1;
        } else {
            try {
                c = stream.read();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

            eos = c == -1;
        }

        if (!eos) {
            count++;
        }

        return c;
    }

    /**
     * Pushes c in front of any character already pushed, e.g. after "name\nfoo" the newline token
     * has pushed back 'f', and parseEnd then pushes '\n' before it, giving '\n','f'.
     */
    private void unreadChar(int c) {
        afterNext = next;
        next = c;
        count--;
    }

    private static boolean isBlank(int c) {
        return " \t".indexOf(c) >= 0;
    }

    private static boolean isDelimiter(int c) {
        return " \t\n\r,;)".indexOf(c) >= 0;
    }

    private static boolean isDigit(int c) {
        return "0123456789".indexOf(c) >= 0;
    }

    private static boolean isUpper(int c) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) >= 0;
    }

    private static boolean isLower(int c) {
        return "abcdefghijklmnopqrstuvwxyz".indexOf(c) >= 0;
    }

    private static boolean isLetter(int c) {
        return isLower(c) || isUpper(c);
    }

    /**
     * Characters allowed after the first one of an identifier, e.g. "host-1.a_b" reads as one
     * identifier.
     */
    private static boolean isIdentifier(int c) {
        return isDigit(c) || isLetter(c) || "-_.".indexOf(c) >= 0;
    }

    // to help displaying non-standard identifiers
    protected static boolean displayAsString(String v) {
        // Returns true when any character lies outside the identifier set, e.g. "a b" or "x,y"; an
        // empty string returns false, and the stricter first-character rule of readIdentifierToken
        // is not checked.
        for (int i = 0; i < v.length(); i++) {
            if (!isIdentifier(v.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Skips blanks and comments, then tries the rules in order; a newline is tested before
     * operators, strings and identifiers, and whatever no rule accepts becomes a one-character
     * unknown token.
     */
    private void readToken() {
        if (nextToken != null) {
            token = nextToken;
            nextToken = null;
            return;
        }

        // The same Token object is cleared and refilled on each read, so any token that must
        // outlive the next read is copied first, as parseEnd and parseInfo do.
        token.clear();
        int c;

        do {
            c = readChar();

            if (readEosToken(c)) {
                return;
            }

        } while (parseBlank(c) || parseComment(c));

        if (readNewlineToken(c)) {
            return;
        }

        if (readOperatorToken(c)) {
            return;
        }

        if (readStringToken(c)) {
            return;
        }

        if (readIdentifierToken(c)) {
            return;
        }

        readUnknownToken(c);
    }

    private void unreadToken(Token t) {
        nextToken = t;
    }

    private boolean parseBlank(int c) {
        return " \t".indexOf(c) >= 0;
    }

    /**
     * The comment runs to the line end, which is pushed back so it still yields a NEWLINE token.
     */
    private boolean parseComment(int c) {
        if (c != '#') {
            return false;
        } else {
            do {
                c = readChar();
                if (c == -1) {
                    return true;
                }
            } while (c != '\n' && c != '\r');

            unreadChar(c);
            return true;
        }
    }

    private boolean readEosToken(int c) {
        if (c != -1) {
            return false;
        } else {
            token.clear();
            token.set("<eos>", Token.EOS);
            return true;
        }
    }

    private boolean readNewlineToken(int c) {
        if (c != '\n' && c != '\r') {
            return false;
        } else {
            token.clear();
            token.append(c);
            int n = readChar();

            // "\r\n" or "\n\r" make one newline token; "\n\n" gives two, since the second '\n' is
            // pushed back.
            if (c == '\n' && n == '\r' || c == '\r' && n == '\n') {
                token.append(n);
            } else {
                unreadChar(n);
            }

            // lines counts newline tokens and feeds error messages; newlines inside string
            // literals are not counted.
            lines++;
            token.type = Token.NEWLINE;

            return true;
        }
    }

    private boolean readOperatorToken(int c) {
        switch (c) {
            case ',':
                token.set(",", Token.COMMA);
                return true;

            case ';':
                token.set(";", Token.SEMICOLON);
                return true;

            // A '+' without '=' pushes its lookahead back and returns false, so it ends up as an
            // unknown token "+".
            case '+': {
                int n = readChar();

                if (n == '=') {
                    token.set("+=", Token.APPEND);
                    return true;
                } else {
                    unreadChar(n);
                    return false;
                }
            }

            case '=':
                token.set("=", Token.AFFECT);
                return true;

            default:
                return false;
        }
    }

    private boolean readStringToken(int c) {
        switch (c) {
            case '"': {
                token.clear();

                // There are no escapes: everything up to the next quote, newlines included,
                // becomes the string text.
                for (;;) {
                    c = readChar();
                    // unclosed string: leave the token as unknown
                    if (c == -1) {
                        return true;
                    }
                    if (c == '"') {
                        token.type = Token.STRING;
                        return true;
                    } else {
                        token.append(c);
                    }
                }
            }

            default:
                return false;
        }
    }

    private boolean readIdentifierToken(int c) {
        // An identifier must start with a digit or letter, so "-x" begins with an unknown token.
        if (!isDigit(c) && !isLetter(c)) {
            return false;
        } else {
            token.clear();

            do {
                token.append(c);
                c = readChar();
            } while (isIdentifier(c));

            // The terminating character is pushed back, e.g. in "k=v" the '=' becomes the next
            // token.
            unreadChar(c);
            token.type = Token.IDENTIFIER;

            return true;
        }
    }

    private boolean readUnknownToken(int c) {
        token.clear();
        token.append(c);
        return true;
    }

    //
    // Parse an input stream for symbol entries
    //
    protected void parseStream(InputStream s, Configuration config) throws ConfigurationException {
        // The instance is shared, so state left from a previous stream, including pushed-back
        // characters and tokens, is cleared before reading.
        reset(s);
        for (;;) {
            readToken();

            if (token.isEos()) {
                return;
            }

            // Blank lines between symbols are skipped; any other token must begin a symbol.
            if (token.isNewline()) {
                continue;
            } else {
                parseSymbol(config);
            }
        }

    }

    //
    // Parse a symbol entry
    //
    private boolean parseSymbol(Configuration config) throws ConfigurationException {
        if (!token.isIdentifier()) {
            throw parserException("bad symbol identifier found " + token.asExternalString());
        }

        // found symbol identifier
        checkIdentifier();
        // "use" cannot name a symbol, since inside a symbol that word is read as a use line.
        checkReservedWord();

        String id = token.asString();

        // symbol identifier must be followed by newline
        readToken();

        if (!token.isNewline()) {
            throw parserException("newline expected after symbol identifier but got " + token.asExternalString());
        }

        // we can now create the symbol
        Symbol symbol = new Symbol(config, id);

        // then parse for keys
        readToken();

        while (true) {
            // parseUse leaves the token on the newline or end of input that closed its line, so
            // the readToken here moves past it.
            if (parseNewline() || parseUse(config, symbol)) {
                readToken();
                continue;
            } else if (parseEnd()) {
                // The symbol reaches the configuration only here, once complete, replacing any
                // symbol with the same id.
                config.setSymbol(symbol);
                return true;
            } else if (!parseKey(symbol)) {
                throw parserException("unexpected " + token.asExternalString() + " in symbol definition");
            }

            readToken();
        }
    }

    private boolean parseNewline() {
        return token.isNewline();
    }

    private boolean parseUse(Configuration config, Symbol symbol) throws ConfigurationException {
        // Expects one or more identifiers on the same line; the end-of-input and newline checks
        // make a bare "use" fail.
        if (!token.equals("use")) {
            return false;
        } else {
            readToken();

            checkUnexpectedEos();
            checkUnexpectedNewline();
            checkIdentifier();

            processUse(config, symbol, token.asString());

            for (;;) {
                readToken();

                if (token.isNewline() || token.isEos()) {
                    return true;
                } else {
                    checkIdentifier();
                    processUse(config, symbol, token.asString());
                }

            }
        }
    }

    private boolean parseEnd() {
        if (token.isEos()) {
            return true;
        } else {
            if (token.isIdentifier()) {
                Token p = new Token();
                p.set(token);
                readToken();

                if (token.isNewline()) {
                    // push back identifier and newline: they start the next symbol
                    unreadChar('\n');
                    // The pushed-back newline is counted again when reread, so the count is
                    // lowered here to keep it right.
                    lines--;
                    unreadToken(p);
                    return true;
                } else {
                    // Not a symbol header: the identifier becomes current again and the lookahead
                    // stays pending for parseKey.
                    nextToken = token;
                    token = p;
                }
            }

            return false;
        }
    }

    private void processUse(Configuration config, Symbol symbol, String s) throws ConfigurationException {
        // Only symbols already held by config resolve, i.e. those completed earlier in this input
        // or in earlier parse calls on the same configuration; the used symbol's keys are then
        // passed to putKeys.
        Symbol usedSymbol = config.getSymbol(s);

        if (usedSymbol == null) {
            throw parserException("unknown symbol '" + s + "'");
        }

        symbol.putKeys(usedSymbol);
    }

    private boolean parseKey(Symbol symbol) throws ConfigurationException {
        if (!token.isIdentifier()) {
            return false;
        } else {
            Key key = symbol.putKey(token.asString());
            readToken();

            if (token.isAffect()) {
                // got '=' -> simple key
                readToken();

                if (token.isNewline()) {
                    // no value
                    unreadToken(token);
                    return true;
                } else {
                    // got value so parse value
                    unreadToken(token);
                    return parseValue(key, false);
                }
            } else if (token.isAppend()) {
                // got '+=' -> values list
                return parseValue(key, true);
            } else {
                // neither '+=' nor '='
                throw parserException("'=' expected in key but got " + token.asExternalString());
            }
        }
    }

    /**
     * Example: "k = a, x = \"b c\"" yields one Value with a bare info a and a named info x set to
     * b c.
     */
    private boolean parseValue(Key key, boolean append) throws ConfigurationException {
        Value value = new Value(key);

        do {
            parseInfo(value);
            readToken();
        } while (token.isComma());

        // After the last info the line must end; e.g. "k = a b" fails here on b.
        if (!token.isNewline() && !token.isEos()) {
            throw parserException("',' expected in key value but got " + token.asExternalString());
        } else if (append) {
            key.addValue(value);
        } else {
            key.setValue(value);
        }

        return true;
    }

    private boolean parseInfo(Value value) throws ConfigurationException {
        readToken();

        // Copied because the next readToken refills the shared token object.
        Token previousToken = new Token();
        previousToken.set(token);

        readToken();

        if (token.isComma() || token.isNewline() || token.isEos()) {
            // read previous symbol as unique value
            if (!previousToken.isIdentifier() && !previousToken.isString()) {
                throw parserException("bad information value " + previousToken.asExternalString());
            } else {
                // The terminator is pushed back for parseValue's readToken; the named branch
                // pushes nothing back, since parseValue then reads the token after the field
                // value.
                unreadToken(token);
                value.putInfo(previousToken.asString());
                return true;
            }
        } else if (token.isAffect()) {
            // got a named field 'xx = yyy'
            if (previousToken.isIdentifier()) {
                // get field value
                readToken();

                if (!token.isIdentifier() && !token.isString()) {
                    throw parserException("bad information value " + token.asExternalString());
                }

                value.putInfo(previousToken.asString(), token.asString());
                return true;
            }
            // no valid information name
            throw parserException("bad information name " + previousToken.asExternalString());
        }
        // got neither ',' nor newline nor '=' after symbol
        throw parserException("'=' or ',' expected in key value but got " + token.asExternalString());
    }

    private void checkIdentifier() throws ConfigurationException {
        if (!token.isIdentifier()) {
            throw parserException("bad identifier " + token.asExternalString());
        }
    }

    private void checkUnexpectedEos() throws ConfigurationException {
        if (token.isEos()) {
            throw parserException("unexpected end of file !");
        }
    }

    private void checkUnexpectedNewline() throws ConfigurationException {
        if (token.isNewline()) {
            throw parserException("unexpected newline !");
        }
    }

    private void checkReservedWord() throws ConfigurationException {
        if (token.equals("use")) {
            throw parserException("reserved word " + token.asExternalString());
        }
    }

    /**
     * The line number is where the lexer stands, which can already be past the offending token,
     * e.g. after its newline was read.
     */
    private ConfigurationException parserException(String m) {
        return new ConfigurationException("Parser error at line " + lines + ": " + m);
    }
}
