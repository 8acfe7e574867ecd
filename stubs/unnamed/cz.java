// Stand-in for the JSON factory of the renamed streaming JSON API that the map code calls: a thin
// adapter handing on to com.fasterxml.jackson.core.JsonFactory.
package unnamed;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class cz {

    private final JsonFactory factory = new JsonFactory();

    /** Creates a parser reading the stream. */
    public cF a(InputStream in) throws IOException {
        return new cF(factory.createParser(in));
    }

    /** Creates a generator writing the stream in the encoding. */
    public cB a(OutputStream out, cy encoding) throws IOException {
        return new cB(factory.createGenerator(out, JsonEncoding.valueOf(encoding.name())));
    }
}
