/*
 * Parcelable record of one location, holding coordinates as strings, accuracy, floor id and update
 * interval, with value equality. The Parcel constructor and writeToParcel must read and write the
 * same five fields in the same order, and CREATOR rebuilds instances through that constructor,
 * which is how LocationGroup's list restores its elements.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorvofen.core.ParcelUtils;

/**
 * Parcelable class that represents a single location.
 */
public class LocationData implements Parcelable {
    /** Longitude of the location. */
    public String longitude;

    /** Latitude of the location. */
    public String latitude;

    /** Horizontal accuracy of the location. */
    public int horizontalAccuracy;

    /** Floor Id for the location. */
    public long floorId;

    /**
     * Update interval of the location.
     */
    public float updateInterval;

    /**
     * Creates a new location data.
     * @param in the parcel to read
     */
    public LocationData(Parcel in) {
        // The order must mirror writeToParcel exactly: two strings, then an int, a long and a
        // float; a mismatch shifts every later read.
        longitude = ParcelUtils.readString(in);
        latitude = ParcelUtils.readString(in);
        horizontalAccuracy = in.readInt();
        floorId = in.readLong();
        updateInterval = in.readFloat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeString(dest, longitude);
        ParcelUtils.writeString(dest, latitude);
        dest.writeInt(horizontalAccuracy);
        dest.writeLong(floorId);
        dest.writeFloat(updateInterval);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationData that = (LocationData) o;

        if (!TextUtils.equals(longitude, that.longitude)) return false;
        if (!TextUtils.equals(latitude, that.latitude)) return false;
        if (horizontalAccuracy != that.horizontalAccuracy) return false;
        if (floorId != that.floorId) return false;
        // Float.compare makes two NaN intervals equal and tells 0.0 apart from -0.0.
        if (Float.compare(updateInterval, that.updateInterval) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null-safe like TextUtils.equals in equals.
        int result = longitude != null ? longitude.hashCode() : 0;
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + horizontalAccuracy;
        // Folds the long's high word into its low word; e.g. floorId 2^32+1 XOR its high word 1 is
        // 2^32, which truncates to 0.
        result = 31 * result + (int) (floorId ^ (floorId >>> 32));
        // -0.0f compares equal to +0.0f here, so both zeros hash to 0 even though equals separates
        // them; that is allowed, since only equal objects must share a hash.
        result = 31 * result + (updateInterval != +0.0f ? Float.floatToIntBits(updateInterval) : 0);
        return result;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MockLocation{");
        sb.append("longitude=").append(longitude);
        sb.append(", latitude=").append(latitude);
        sb.append(", horizontalAccuracy=").append(horizontalAccuracy);
        sb.append(", floorID=").append(floorId);
        sb.append(", updateInterval=").append(updateInterval);
        sb.append('}');
        return sb.toString();
    }

    /** Required CREATOR field that generates instances of this Parcelable class from a Parcel */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Parcel unmarshalling calls this, including LocationGroup's readArrayList.
        public Object createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        public Object[] newArray(int size) {
            return new LocationData[size];
        }
    };
}
