package unnamed;

/**
 * A Wi-Fi access point's BSSID, compared by its lower-case address.
 */
public final class Bssid {
	public final String address;

	public Bssid(String address) {
		this.address = address.toLowerCase();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Bssid && address.equals(((Bssid) o).address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address;
	}
}
