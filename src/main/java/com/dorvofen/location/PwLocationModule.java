/*
 * Lazily creates a single PwLocationModule on the first getInstance call and returns it
 * afterwards; the constructor is private.
 */
package com.dorvofen.location;

import unnamed.ModuleBase;

public final class PwLocationModule extends ModuleBase {

	private static PwLocationModule mInstance = null;

	private PwLocationModule() {
		super();
	}

	public static PwLocationModule getInstance() {
		if (mInstance == null) {
			mInstance = new PwLocationModule();
		}

		return mInstance;
	}

}
