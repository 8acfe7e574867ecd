package unnamed;

/**
 * Device details posted to MARS. equals and hashCode call methods on all five fields, so none may
 * be null when instances are compared or hashed.
 */
public class DeviceInfo {
    private String apBssid;
    private String deviceId;
    private String ipAddress;
    private String macAddress;
    private String platformId;

    /**
     * Creates a DeviceInfo instance for use in posting data to mars.
     * @param macAddress the MAC address of the device, must not be <code>null</code>
     */
    private DeviceInfo(String macAddress) {
        // Java assertions run only when enabled, so by default this line does not stop a null.
        assert(macAddress != null);

        this.macAddress = macAddress;
    }

    /**
     * Creates a DeviceInfo instance for use in posting data to mars.
     * @param apBssid used to identify the access point. must not be <code>null</code>
     * @param deviceId must not be <code>null</code>
     * @param ipAddress the IP address of the device must not be <code>null</code>
     * @param macAddress the MAC address of the device, must not be <code>null</code>
     * @param platformId an identifier for this platform must not be <code>null</code>
     */
    public DeviceInfo(String apBssid, String deviceId, String ipAddress,
                      String macAddress, String platformId) {
        // Chains to the private constructor so the MAC check runs before the other fields are set.
        this(macAddress);

        assert(apBssid != null);
        assert(deviceId != null);
        assert(ipAddress != null);
        assert(platformId != null);

        this.apBssid = apBssid;
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.platformId = platformId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        if (!apBssid.equals(that.apBssid)) return false;

        if (!deviceId.equals(that.deviceId)) return false;

        if (!ipAddress.equals(that.ipAddress)) return false;

        if (!macAddress.equals(that.macAddress)) return false;

        return platformId.equals(that.platformId);

    }

    @Override
    public int hashCode() {
        // Uses the same fields, in the same order, as equals, so equal instances get equal hashes.
        int result = apBssid.hashCode();
        result = 31 * result + deviceId.hashCode();
        result = 31 * result + ipAddress.hashCode();
        result = 31 * result + macAddress.hashCode();
        result = 31 * result + platformId.hashCode();
        return result;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Device{");
        sb.append("apBSSID='").append(apBssid).append('\'');
        sb.append(", deviceId").append("='").append(deviceId).append('\'');
        sb.append(", ipAddress").append("='").append(ipAddress).append('\'');
        sb.append(", macAddress").append("='").append(macAddress).append('\'');
        sb.append(", platformId").append("='").append(platformId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
