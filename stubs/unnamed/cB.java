// Stand-in for the generator of the renamed streaming JSON API: a thin adapter handing on to
// com.fasterxml.jackson.core.JsonGenerator.
package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class cB {

    private final JsonGenerator generator;

    cB(JsonGenerator generator) {
        this.generator = generator;
    }

    /** Starts an object. */
    public void c() throws IOException {
        generator.writeStartObject();
    }

    /** Ends an object. */
    public void d() throws IOException {
        generator.writeEndObject();
    }

    /** Starts an array field. */
    public void d(String name) throws IOException {
        generator.writeArrayFieldStart(name);
    }

    /** Ends an array. */
    public void b() throws IOException {
        generator.writeEndArray();
    }

    public void a(String name, String value) throws IOException {
        generator.writeStringField(name, value);
    }

    public void a(String name, long value) throws IOException {
        generator.writeNumberField(name, value);
    }

    public void a(String name, int value) throws IOException {
        generator.writeNumberField(name, value);
    }

    public void a(String name, double value) throws IOException {
        generator.writeNumberField(name, value);
    }

    public void close() throws IOException {
        generator.close();
    }
}
