/*
 * Holds a base map version id and link sequence with start and end locations for a sub-path. The
 * public startLocation and endLocation begin as the constructor's values and can be reassigned by
 * callers. The original pair keeps those constructor values, and toString reports both pairs.
 */
package unnamed;

public final class SubPathInfo {
	private String baseMapVersionId;
	private LinkSequence baseLinkSequence;
	private FloorGeoLocation originalStartLocation;
	private FloorGeoLocation originalEndLocation;
	public FloorGeoLocation startLocation;
	public FloorGeoLocation endLocation;

	public SubPathInfo(String baseMapVersionId, LinkSequence baseLinkSequence, FloorGeoLocation startLocation, FloorGeoLocation endLocation) {
		this.baseMapVersionId = baseMapVersionId;
		this.baseLinkSequence = baseLinkSequence;
		this.originalStartLocation = startLocation;
		this.originalEndLocation = endLocation;
		this.startLocation = originalStartLocation;
		this.endLocation = originalEndLocation;
	}

	public final String toString() {
		return "SubPathInfo [baseMapVersionId=" + this.baseMapVersionId + ", baseLinkSequence=" + this.baseLinkSequence + ", originalStartLocation=" + this.originalStartLocation + ", originalEndLocation=" + this.originalEndLocation + ", startLocation=" + this.startLocation + ", endLocation=" + this.endLocation + "]";
	}
}
