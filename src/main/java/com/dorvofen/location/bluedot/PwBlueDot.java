/*
 * Holds one position fix (building id, floor level, a MAC address, a timestamp and a LatLng) on
 * top of the inherited MapEntity state, and can be passed between Android components as a
 * Parcelable. A fix counts as stale once more than a minute has passed since its timestamp.
 * Coordinates can be set from a GPS Location by scaling its latitude and longitude with ratios
 * taken from one of three fixed reference points, which a filter index picks.
 */
package com.dorvofen.location.bluedot;

import android.graphics.PointF;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.ParcelUtils;

import java.util.Date;

import unnamed.MapEntity;

public class PwBlueDot extends MapEntity implements Parcelable {

    public static final float ACCURACY = 3.5052f;

    /**
     * Required by Parcelable; it rebuilds instances through the Parcel constructor, which must
     * read fields in the same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<PwBlueDot> CREATOR = new Parcelable.Creator<PwBlueDot>() {
        @Override
        public PwBlueDot[] newArray(int size) {
            return new PwBlueDot[size];
        }

        @Override
        public PwBlueDot createFromParcel(Parcel in) {
            return new PwBlueDot(in);
        }
    };

    /**
     * In milliseconds, since isOld compares it with a difference of Date.getTime values.
     */
    public static final int ONE_MINUTE = 60 * 1000;

    private long           buildingId;

    private int            level;

    private String         macAddress;

    private Date           updatedAt;

    private LatLng         location;

    /**
     * Leaves updatedAt null; only the timestamp constructor uses it, and that constructor sets
     * updatedAt straight away.
     */
    private PwBlueDot() {}

    public PwBlueDot(long time) {
        this();
        updatedAt = new Date(time);
    }

    /**
     * Reads the superclass state first, then the fields in exactly the order writeToParcel writes
     * them; any mismatch would shift every later read.
     */
    public PwBlueDot(Parcel in) {
        super(in);
        buildingId = in.readLong();
        level = in.readInt();
        macAddress = ParcelUtils.readString(in);
        updatedAt = new Date(in.readLong());
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMACAddress() {
        return macAddress;
    }

    public void setMACAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(buildingId);
        dest.writeInt(level);
        ParcelUtils.writeString(dest, macAddress);
        // Assumes updatedAt is set, which holds for both public constructors.
        dest.writeLong(updatedAt.getTime());
        dest.writeParcelable(location, flags);
    }

    /**
     * Compares the current wall-clock time with updatedAt: a fix 90,000 ms old gives 90000 >
     * 60000, so true, while one exactly 60,000 ms old is not yet old.
     */
    public boolean isOld() {
        Date currentDate = new Date();
        long timeDifference = currentDate.getTime() - this.updatedAt.getTime();
        return timeDifference > PwBlueDot.ONE_MINUTE;
    }
    
    /**
     * Scales a GPS location into MSE coordinates using fixed reference ratios chosen by the filter.
     */
    private PointF mseCoordinateForGPSLocation(Location gpsLocation, int filter) {
        // All three filters share the same reference latitude and longitude; only the target point
        // differs.
        Location referenceLocation = new Location("gps");
        referenceLocation.setLatitude(33.773681640625);
        referenceLocation.setLongitude(-84.32725524902344);

        PointF location05 = new PointF(52.4f, 111.1f);
        PointF location10 = new PointF(47.1f, 99.9f);
        PointF location15 = new PointF(47.7f, 98.0f);

        Location lastLocation = new Location("gps");
        PointF lastPoint = new PointF(0, 0);
        // Filter 0 maps to location15, filter 1 to location10 and filter 2 to location05.
        switch (filter) {
        case 0:
            lastLocation = referenceLocation;
            lastPoint = location15;
            break;
        case 1:
            lastLocation = referenceLocation;
            lastPoint = location10;
            break;
        case 2:
            lastLocation = referenceLocation;
            lastPoint = location05;
            break;
        }

        // Each axis is scaled linearly through the origin: for filter 1, xRatio = 47.1 / 33.7737 ≈
        // 1.3946, so the reference latitude maps back to x = 47.1.
        double xRatio = lastPoint.x / lastLocation.getLatitude();
        // For filter 0, yRatio = 98.0 / -84.3273 ≈ -1.1621, so y takes the opposite sign to the
        // longitude.
        double yRatio = lastPoint.y / lastLocation.getLongitude();

        return new PointF((float) (gpsLocation.getLatitude() * xRatio), (float) (gpsLocation.getLongitude() * yRatio));
    }

    /**
     * Converts the GPS fix with the chosen filter, then stores the result through the two-float
     * setCoordinates overload.
     */
    public void setCoordinates(Location location, int filter) {
        PointF calculatedPoint = mseCoordinateForGPSLocation(location, filter);
        setCoordinates(calculatedPoint.x, calculatedPoint.y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Includes the inherited MapEntity state in equality, to match hashCode, which starts from
        // super.hashCode().
        if (!super.equals(o)) {
            return false;
        }

        PwBlueDot pwBlueDot = (PwBlueDot) o;

        if (buildingId != pwBlueDot.buildingId) {
            return false;
        }
        if (level != pwBlueDot.level) {
            return false;
        }
        if (location != null ? !location.equals(pwBlueDot.location) : pwBlueDot.location != null) {
            return false;
        }
        if (macAddress != null ? !macAddress.equals(pwBlueDot.macAddress) : pwBlueDot.macAddress != null) {
            return false;
        }
        if (updatedAt != null ? !updatedAt.equals(pwBlueDot.updatedAt) : pwBlueDot.updatedAt != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same mix that
        // Long.hashCode uses.
        result = 31 * result + (int) (buildingId ^ (buildingId >>> 32));
        result = 31 * result + level;
        result = 31 * result + (macAddress != null ? macAddress.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PwBlueDot{" + "buildingId=" + buildingId + ", level=" + level + ", macAddress='" + macAddress + '\'' + ", updatedAt=" + updatedAt
                + ", location=" + location + '}';
    }
}
