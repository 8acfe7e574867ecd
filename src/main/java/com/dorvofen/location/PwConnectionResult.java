package com.dorvofen.location;

/**
 * Result of a failed connection of a location provider, carrying its error code (for example 7
 * for no connection, 8 for a service error, 100 for Bluetooth turned off).
 */
public class PwConnectionResult {

	private final int mErrorCode;

	public PwConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String toString() {
		return "PwConnectionResult{errorCode=" + mErrorCode + '}';
	}
}
