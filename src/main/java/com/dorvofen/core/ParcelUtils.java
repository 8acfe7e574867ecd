package com.dorvofen.core;

import android.os.Parcel;

/**
 * Reads and writes strings that may be null.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    /**
     * Writes the string; a null one is read back as null.
     */
    public static void writeString(Parcel dest, String value) {
        // The platform marks null with length -1, so null round-trips.
        dest.writeString(value);
    }

    public static String readString(Parcel in) {
        return in.readString();
    }
}
