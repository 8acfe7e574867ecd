/*
 * Parcelable named sequence of LocationData entries sharing one update interval, with value
 * equality over all four fields. The Parcel constructor mirrors writeToParcel field for field, and
 * the list elements are restored through LocationData's CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorvofen.core.ParcelUtils;

import java.util.ArrayList;

/**
 * Parcelable class that represents a collection of locations.
 */
public class LocationGroup implements Parcelable {
    private String name;
    private String description;

    /**
     * Update interval of this sequence of locations.
     */
    public float updateInterval;

    /**
     * Collection of {@link LocationData}
     */
    public ArrayList<LocationData> locations;

    /**
     * Creates a new location group.
     * @param in the parcel to read
     */
    public LocationGroup(Parcel in) {
        name = ParcelUtils.readString(in);
        description = ParcelUtils.readString(in);
        updateInterval = in.readFloat();
        // The LocationData class loader lets readArrayList find that class's CREATOR for each
        // element; the strings and the float must be read first, in the order writeToParcel writes
        // them.
        locations = in.readArrayList(LocationData.class.getClassLoader());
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
        ParcelUtils.writeString(dest, name);
        ParcelUtils.writeString(dest, description);
        dest.writeFloat(updateInterval);
        // writeList writes each LocationData as a Parcelable, so the list round-trips as long as
        // it holds LocationData entries.
        dest.writeList(locations);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationGroup that = (LocationGroup) o;

        if (!TextUtils.equals(name, that.name)) return false;
        if (!TextUtils.equals(description, that.description)) return false;
        if (Float.compare(updateInterval, that.updateInterval) != 0) return false;

        // Compares the lists element by element with LocationData.equals, so order matters;
        // locations must be non-null here and in hashCode.
        return locations.equals(that.locations);
    }

    @Override
    public int hashCode() {
        // Null-safe like TextUtils.equals in equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // -0.0f is == +0.0f, so both zeros hash to 0 while Float.compare in equals still separates
        // them.
        result = 31 * result + (updateInterval != +0.0f ? Float.floatToIntBits(updateInterval) : 0);
        // The list hash combines element hashes in order, which keeps it consistent with the
        // element-wise equals.
        result = 31 * result + locations.hashCode();
        return result;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MockLocation{");
        sb.append("name=").append(name);
        sb.append(", description=").append(description);
        sb.append(", updateInterval=").append(updateInterval);
        sb.append(", locations=").append(locations);
        sb.append('}');
        return sb.toString();
    }

    /** Required CREATOR field that generates instances of this Parcelable class from a Parcel */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new LocationGroup(in);
        }

        public Object[] newArray(int size) {
            return new LocationGroup[size];
        }
    };
}
