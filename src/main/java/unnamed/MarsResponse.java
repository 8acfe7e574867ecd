package unnamed;

/**
 * Answer of a MARS registration; error is null when it succeeded.
 */
public class MarsResponse {

    ErrorInfo error;

    /**
     * Status and reason of a failed registration. Status 0 marks a network failure.
     */
    public class ErrorInfo {
        int status;
        String reason;

        public ErrorInfo(int status, String reason) {
            this.status = status;
            this.reason = reason;
        }
    }
}
