// Stand-in for the parse exception of the renamed streaming JSON API; cF throws it for the
// errors of com.fasterxml.jackson.core's parser.
package unnamed;

public class cE extends ci {

    public cE(String message) {
        super(message);
    }

    public cE(String message, Throwable cause) {
        super(message, cause);
    }
}
