// Stand-in for the processing exception of the renamed streaming JSON API: an I/O exception with
// a message, as com.fasterxml.jackson.core.JsonProcessingException is.
package unnamed;

import java.io.IOException;

public class ci extends IOException {

    public ci(String message) {
        super(message);
    }

    public ci(String message, Throwable cause) {
        super(message, cause);
    }
}
