// Stand-in for the parser of the renamed streaming JSON API: a thin adapter handing on to
// com.fasterxml.jackson.core.JsonParser.
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;

import java.io.Closeable;
import java.io.IOException;

public final class cF implements Closeable {

    private final JsonParser parser;

    cF(JsonParser parser) {
        this.parser = parser;
    }

    private static cJ token(JsonToken token) {
        return token == null ? null : cJ.valueOf(token.name());
    }

    /** Moves to the next token and returns it. */
    public cJ a() throws IOException {
        try {
            return token(parser.nextToken());
        } catch (JsonProcessingException e) {
            throw new cE(e.getOriginalMessage(), e);
        }
    }

    /** Skips the children of the current object or array. */
    public cF b() throws IOException {
        try {
            parser.skipChildren();
            return this;
        } catch (JsonProcessingException e) {
            throw new cE(e.getOriginalMessage(), e);
        }
    }

    /** The current token. */
    public cJ c() {
        return token(parser.currentToken());
    }

    /** The name of the current field. */
    public String d() throws IOException {
        return parser.currentName();
    }

    /** The text of the current token. */
    public String f() throws IOException {
        return parser.getText();
    }

    /** The current number as an int. */
    public int g() throws IOException {
        try {
            return parser.getIntValue();
        } catch (JsonProcessingException e) {
            throw new cE(e.getOriginalMessage(), e);
        }
    }

    /** The current number as a double. */
    public double j() throws IOException {
        try {
            return parser.getDoubleValue();
        } catch (JsonProcessingException e) {
            throw new cE(e.getOriginalMessage(), e);
        }
    }

    public void close() throws IOException {
        parser.close();
    }
}
