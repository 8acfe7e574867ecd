/*
 * Request body for the MARS post, holding the app/venue identifier, device details, a timestamp
 * and a schema version fixed at "1.0". MarsUploader builds one per upload and passes it to
 * getRestService as the POST payload; value equality spans all four fields.
 */
package unnamed;

public class MarsPayload {
    private AppIdentifier app;
    private DeviceInfo device;
    private String schemaVersion;
    private String timestamp;

    /**
     * Creates a payload for posting to the MARS server.
     * @param app app/venue identifier
     * @param device device info
     * @param timestamp a timestamp value. must not be <code>null</code>
     */
    public MarsPayload(AppIdentifier app, DeviceInfo device, String timestamp) {
        // Only the timestamp is checked, and only when assertions are enabled; app and device may
        // be null.
        assert(timestamp != null);

        this.app = app;
        this.device = device;
        this.timestamp = timestamp;

        // This value is set here rather than passed in, so every payload carries the same version.
        this.schemaVersion = "1.0";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MarsPayload that = (MarsPayload) o;

        // Each field is compared null-safely: two nulls match, one null does not.
        if (app != null ? !app.equals(that.app) : that.app != null)
            return false;
        if (device != null ? !device.equals(that.device) : that.device != null)
            return false;
        if (schemaVersion != null ? !schemaVersion.equals(that.schemaVersion) : that.schemaVersion != null)
            return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, matching the null-safe equals; e.g. four null fields give 0.
        int result = app != null ? app.hashCode() : 0;
        result = 31 * result + (device != null ? device.hashCode() : 0);
        result = 31 * result + (schemaVersion != null ? schemaVersion.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MarsPayload{");
        sb.append("app='").append(app).append('\'');
        sb.append(", device").append("=").append(device).append('\'');
        sb.append(", schemaVersion").append("='").append(schemaVersion).append('\'');
        sb.append(", timestamp").append("=").append(timestamp);
        sb.append('}');
        return sb.toString();
    }
}
