/*
 * Turns a character stream into configuration symbols. A hand-written lexer reads characters, with
 * up to two pushed back, and groups them into tokens. A recursive-descent parser then builds
 * Symbol, Key and Value objects from those tokens and stores each finished symbol in the
 * Configuration. A single current Token plus one pushed-back token give the one-token lookahead
 * that parseEnd and parseInfo depend on. The input is a symbol name alone on a line, followed by
 * use lines and key = or key += value lines, up to the next name alone on a line or the end of the
 * stream. The line counter is reported in every parser error.
 */
package com.ibm.configuration;

import java.io.InputStream;

public class Parser2 {

    /**
     * Holds the text and type of one lexed token; the parser reuses one instance, so a token that
     * must survive a readToken call has to be copied with set(Token).
     */
    private class Token {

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

        /**
         * Resets the type to UNKNOWN, so a token built from characters only gets a real type when
         * a reader assigns one.
         */
        protected void clear() {
	    type = UNKNOWN;
            token.setLength(0);
        }

        protected void append(int c) {
            token.append((char)c);
        }

        protected void set(String s, int t) {
	    type = t;
            token.setLength(0);
            token.append(s);
        }

        /**
         * Copies text and type into this instance's own buffer rather than sharing t's, so later
         * reuse of t leaves the copy intact.
         */
        protected void set(Token t) {
            set(t.token.toString(), t.type);
        }

        /**
         * Compares only the text, not the type, so an identifier and a quoted string with the same
         * characters both match.
         */
        protected boolean equals(String s) {
	    if (token.length() != s.length())
		return false;
            for (int i = 0; i < token.length(); i++)
		if (token.charAt(i) != s.charAt(i))
		    return false;
	    return true;
        }

        protected String asString() {
            return token.toString();
	}

        /**
         * Renders the token for error messages, quoting punctuation and strings so they stand
         * apart from identifiers; a string token abc is shown with double quotes around it.
         */
        protected String asExternalString() {
	    switch (type) {
	    case UNKNOWN: return "<unknown>";
	    case EOS: return "<eos>";
	    case NEWLINE: return "<newline>";
	    case COMMA: return "','";
	    case SEMICOLON: return "';'";
	    case AFFECT: return "'='";
	    case APPEND: return "'+='";
	    case USE: return "use";
	    case IDENTIFIER: return token.toString();
	    case STRING: return "\"" + token + "\"";
	    }
	    return "bad token type " + type;

        }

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

	protected int type;

	protected StringBuffer token;

    }

    /**
     * Lexer state: next and afterNext form a two-slot pushback stack, count tracks characters
     * consumed, and lines starts at 1 for error messages.
     */
    private InputStream stream = null;
    private boolean eos = false;
    private int count = 0;
    private int lines = 1;
    private int next = -1;
    private int afterNext = -1; /* a character pushed back before next */

    /**
     * When set, nextToken is returned by the next readToken instead of lexing new input.
     */
    private Token token = null;
    private Token nextToken = null;

    protected Parser2() {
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
     * Pushed-back characters come out first, most recently pushed first; only a real stream read
     * sets eos, and a read error is printed and then treated as end of stream because c stays -1.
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
	if (!eos)
	    count++;
	return c;
    }

    /**
     * Shifts the pending character down one slot, so two characters can be pending at once.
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
     * Characters allowed after the first one of an identifier: digits, ASCII letters and '-', '_',
     * '.'.
     */
    private static boolean isIdentifier(int c) {
	return isDigit(c) || isLetter(c) || "-_.".indexOf(c) >= 0;
    }

    /**
     * Reports whether v has any character outside the identifier set and so needs quotes; "a.b"
     * gives false, "a b" gives true, and an empty string gives false.
     */
    protected static boolean displayAsString(String v) {
	for (int i = 0; i < v.length(); i++)
	    if (!isIdentifier(v.charAt(i)))
		return true;
	return false;
    }


    /**
     * A pushed-back token wins. Otherwise blanks and comments are skipped, then each reader is
     * tried in turn, the first one that accepts the character fills token, and readUnknownToken
     * takes whatever is left.
     */
    private void readToken() {
	if (nextToken != null) {
	    token = nextToken;
	    nextToken = null;
	    return;
	}

	// clear mutates the shared token object, which is why callers copy any token they need to
	// keep.
	token.clear();
	int c;
	/* skip blanks and comments */
	do {
	    c = readChar();
	    if (readEosToken(c))
		return;
	} while (parseBlank(c) || parseComment(c));

	if (readNewlineToken(c))
	    return;

	if (readOperatorToken(c))
	    return;

	if (readStringToken(c))
	    return;

	if (readIdentifierToken(c))
	    return;

	readUnknownToken(c);
    }

    private void unreadToken(Token t) {
	nextToken = t;
    }

    private boolean parseBlank(int c) {
	return " \t".indexOf(c) >= 0;
    }

    /**
     * Consumes a '#' comment up to, but not including, the line end, which is pushed back so the
     * comment line still yields a newline token; a comment at end of stream returns without
     * pushback.
     */
    private boolean parseComment(int c) {
	if (c != '#')
	    return false;
	do {
	    c = readChar();
	    if (c == -1)
		return true;
	} while (c != '\n' && c != '\r');
	unreadChar(c);
	return true;
    }

    private boolean readEosToken(int c) {
	if (c != -1)
	    return false;
	token.clear();
	token.set("<eos>", Token.EOS);
	return true;
    }

    /**
     * Treats "\n\r" or "\r\n" as one newline and counts one line; two equal line-end characters in
     * a row make two newlines.
     */
    private boolean readNewlineToken(int c) {
	if (c != '\n' && c != '\r')
	    return false;
	token.clear();
	token.append(c);
	int n = readChar();
	if ((c == '\n' && n == '\r') || (c == '\r' && n =='\n'))
	    token.append(n);
	else unreadChar(n);
	lines++;
	token.type = Token.NEWLINE;
	return true;
    }

    /**
     * A '+' not followed by '=' pushes the next character back and returns false, so the '+' ends
     * up as an UNKNOWN token from readUnknownToken.
     */
    private boolean readOperatorToken(int c) {
	switch (c) {
	case '+':
	    {
		int n = readChar();
		if (n == '=') {
		    token.set("+=", Token.APPEND);
		    return true;
		}
		unreadChar(n);
	    }
	    return false;
	case ',':
	    token.set(",", Token.COMMA);
	    return true;
	case ';':
	    token.set(";", Token.SEMICOLON);
	    return true;
	case '=':
	    token.set("=", Token.AFFECT);
	    return true;
	}
	return false;
    }

    /**
     * No escapes are recognised: everything up to the next double quote, line ends included,
     * becomes the text, and line ends inside a string do not advance lines.
     */
    private boolean readStringToken(int c) {
	switch (c) {
	case '"':
	    token.clear();
	    while (true) {
		c = readChar();
		/* an unterminated string ends at end of stream */
		if (c == '"' || c == -1) {
		    token.type = Token.STRING;
		    return true;
		}
		token.append(c);
	    }
	}
	return false;
    }

    /**
     * An identifier must start with a digit or letter and then take identifier characters, so
     * log.level-2 is a single token; the first character that does not fit is pushed back.
     */
    private boolean readIdentifierToken(int c) {
	if (!isDigit(c) && !isLetter(c))
	    return false;
	token.clear();
	do {
	    token.append(c);
	    c = readChar();
	} while (isIdentifier(c));
	unreadChar(c);
	token.type = Token.IDENTIFIER;
	return true;
    }

    /**
     * The type stays UNKNOWN from clear, so any parser check on this token fails with its
     * character in the message.
     */
    private boolean readUnknownToken(int c) {
	token.clear();
	token.append(c);
	return true;
    }

    /**
     * At top level, blank lines are skipped and each other line must begin a symbol definition,
     * which parseSymbol consumes in full.
     */
    protected void parseStream(InputStream s, Configuration config) throws ConfigurationException {
	reset(s);
	while (true) {
	    readToken();
	    if (token.isEos())
		return;
	    if (token.isNewline())
		continue;
	    parseSymbol(config);
	}
    }

    // -------------------------------------------------------------------------
    // parsing methods
    // -------------------------------------------------------------------------

    private boolean parseSymbol(Configuration config) throws ConfigurationException {
	// A header must be a single non-reserved identifier alone on its line.
	if (!token.isIdentifier())
	    throw(parserException("bad symbol identifier found " + token.asExternalString()));
	checkIdentifier();
	checkReservedWord();
	String id = token.asString();
	readToken();
	if (!token.isNewline())
	    throw(parserException("newline expected after symbol identifier but got " + token.asExternalString()));
	// In the body loop, blank lines and use lines are consumed, an identifier alone on a line or
	// end of stream finishes the symbol, and anything else must be a key line.
	Symbol symbol = new Symbol(config, id);
	while (true) {
	    readToken();
	    if (parseNewline() || parseUse(config, symbol)) {
	    } else if (parseEnd()) {
		config.setSymbol(symbol);
		return true;
	    } else if (!parseKey(symbol)) {
		throw(parserException("unexpected " + token.asExternalString() + " in symbol definition"));
	    }
	}
    }

    private boolean parseNewline() {
	return token.isNewline();
    }

    /**
     * After use, each identifier up to the end of the line copies the keys of a symbol already in
     * config, so a symbol can only use symbols defined earlier; use base extra takes keys from
     * both.
     */
    private boolean parseUse(Configuration config, Symbol symbol) throws ConfigurationException {
	if (!token.equals("use"))
	    return false;
	readToken();
	checkUnexpectedEos();
	checkUnexpectedNewline();
	checkIdentifier();
	processUse(config, symbol, token.asString());
	while (true) {
	    readToken();
	    if (token.isNewline() || token.isEos())
		return true;
	    checkIdentifier();
	    processUse(config, symbol, token.asString());
	}
    }

    /**
     * Detects the end of a symbol body by reading one token ahead, because an identifier followed
     * by a newline is the header of the next symbol.
     */
    private boolean parseEnd() {
	if (token.isEos())
	    return true;
	if (token.isIdentifier()) {
	    /* save current token */
	    Token previousToken = new Token();
	    previousToken.set(token);
	    /* read next token */
	    readToken();
	    // Restores both tokens: parseStream re-reads the identifier from nextToken and then the
	    // newline from the pushed-back character. lines is lowered because that newline will be
	    // counted again.
	    if (token.isNewline()) {
		/* push back previous token */
		unreadChar('\n');
		lines--;
		unreadToken(previousToken);
		return true;
	    } else {
		/* push back current token */
		nextToken = token;
		/* reset current token */
		token = previousToken;
		return false;
	    }
	}
	return false;
    }

    private void processUse(Configuration config, Symbol symbol, String s) throws ConfigurationException {
	Symbol usedSymbol = config.getSymbol(s);
	if (usedSymbol == null)
	    throw(parserException("unknown symbol '" + s + "'"));
	symbol.putKeys(usedSymbol);
    }

    /**
     * A key line is a name followed by '=' to replace or '+=' to add a value; the key is put into
     * the symbol before the operator is checked.
     */
    private boolean parseKey(Symbol symbol) throws ConfigurationException {
	if (!token.isIdentifier())
	    return false;
	Key key = symbol.putKey(token.asString());
	readToken();
	if (token.isAffect()) {
	    return parseValue(key, false);
	} else if (token.isAppend()) {
	    return parseValue(key, true);
	} else {
	    throw(parserException("'=' expected in key but got "+ token.asExternalString()));
	}
    }

    /**
     * Reads comma-separated items into one Value and requires the list to end at a newline or end
     * of stream; host = a, port=80 gives an unnamed item a and a named item port.
     */
    private boolean parseValue(Key key, boolean append) throws ConfigurationException {
	Value value = new Value(key);
	while (true) {
	    parseInfo(value);
	    readToken();
	    if (!token.isComma())
		break;
	}
	if (!token.isNewline() && !token.isEos())
	    throw(parserException("',' expected in key value but got " + token.asExternalString()));
	if (append) {
	    key.addValue(value);
	} else {
	    key.setValue(value);
	}
	return true;
    }

    /**
     * Reads two tokens to tell a bare item from a name=value pair; for a bare item the separator
     * read after it is pushed back so parseValue sees it.
     */
    private boolean parseInfo(Value value) throws ConfigurationException {
	readToken();
	/* save previous token */
	Token previousToken = new Token();
	previousToken.set(token);
	readToken();
	if (token.isComma() ||
	    token.isNewline() ||
	    token.isEos()) {
	    if (previousToken.isIdentifier() ||
		previousToken.isString()) {
		unreadToken(token);
		value.putInfo(previousToken.asString());
		return true;
	    } else {
		throw(parserException("bad information value " + previousToken.asExternalString()));
	    }
	} else if (token.isAffect()) {
	    // For name=value the value token is consumed here, so parseValue's next read lands
	    // directly on the separator.
	    if (previousToken.isIdentifier()) {
		readToken();
		if (token.isIdentifier() || token.isString()) {
		    value.putInfo(previousToken.asString(), token.asString());
		    return true;
		} else {
		    throw(parserException("bad information value " + token.asExternalString()));
		}
	    } else {
		throw(parserException("bad information name " + previousToken.asExternalString()));
	    }
	} else {
	    throw(parserException("'=' or ',' expected in key value but got " + token.asExternalString()));
	}
    }

    // -------------------------------------------------------------------------
    // exception methods
    // -------------------------------------------------------------------------

    private void checkIdentifier() throws ConfigurationException {
	if (!token.isIdentifier())
	    throw(parserException("bad identifier " + token.asExternalString()));
    }

    private void checkUnexpectedEos() throws ConfigurationException {
	if (token.isEos())
	    throw(parserException("unexpected end of file !"));
    }

    private void checkUnexpectedNewline() throws ConfigurationException {
	if (token.isNewline())
	    throw(parserException("unexpected newline !"));
    }

    /**
     * Uses a text comparison, so a symbol named use is rejected.
     */
    private void checkReservedWord() throws ConfigurationException {
	if (token.equals("use"))
	    throw(parserException("reserved word " + token.asExternalString()));
    }

    /**
     * Prefixes the current line count, which is the line being read when the error is found.
     */
    private ConfigurationException parserException(String m) {
	return new ConfigurationException("Parser error at line " + lines + ": " + m);
    }

}
