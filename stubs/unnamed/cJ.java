// Stand-in for the token type of the renamed streaming JSON API; names match
// com.fasterxml.jackson.core.JsonToken, which cF translates from.
package unnamed;

public enum cJ {
    NOT_AVAILABLE, START_OBJECT, END_OBJECT, START_ARRAY, END_ARRAY, FIELD_NAME, VALUE_EMBEDDED_OBJECT,
    VALUE_STRING, VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL
}
