/*
 * Immutable value pairing a client id with a venue guid; MarsUploader builds one per upload, and
 * MarsPayload's equals and hashCode delegate to it.
 */
package unnamed;

public final class AppIdentifier {
    private final String clientId;
    private final String venueGuid;

    public AppIdentifier(String clientId, String venueGuid) {
        this.clientId = clientId;
        this.venueGuid = venueGuid;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppIdentifier appIdentifier = (AppIdentifier) o;

        // Both fields must be non-null here and in hashCode, since each is dereferenced directly.
        return clientId.equals(appIdentifier.clientId) && venueGuid.equals(appIdentifier.venueGuid);

    }

    @Override
    public final int hashCode() {
        int result = clientId.hashCode();
        // Example: clientId "a" (hash 97) and venueGuid "b" (hash 98) give 31*97+98 = 3105.
        result = 31 * result + venueGuid.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "App{" +
                "clientId='" + clientId + '\'' +
                ", venueGuid='" + venueGuid + '\'' +
                '}';
    }
}
