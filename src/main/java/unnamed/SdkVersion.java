/*
 * Parses a dotted version string into integer parts and orders two versions by comparing those
 * parts from left to right.
 */
package unnamed;

/**
 * A dotted version such as 2.4.0, compared part by part.
 */
public final class SdkVersion implements Comparable<SdkVersion> {
	private final int[] parts;

	public SdkVersion(String version) {
		String[] fields = version.trim().split("\\.");
		parts = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			parts[i] = Integer.parseInt(fields[i]);
		}
	}

	@Override
	public int compareTo(SdkVersion other) {
		// A missing part counts as 0, so 2.4 and 2.4.0 compare equal; the first differing part
		// decides, so 2.10 is above 2.9.
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			sb.append(i == 0 ? "" : ".").append(parts[i]);
		}
		return sb.toString();
	}
}
