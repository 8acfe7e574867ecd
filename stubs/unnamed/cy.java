// Stand-in for the JSON encoding of the renamed streaming JSON API; names match
// com.fasterxml.jackson.core.JsonEncoding, which cz hands them on to.
package unnamed;

public enum cy {
    UTF8
}
