/*
 * Wraps the app's private preferences file "com.dorvofen.location.sl"; each get call builds a new
 * wrapper around that same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SL part's preferences of the app.
 */
public final class AppPrefs {
	public final SharedPreferences preferences;

	private AppPrefs(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static AppPrefs get(Context context) {
		return new AppPrefs(context.getSharedPreferences("com.dorvofen.location.sl", Context.MODE_PRIVATE));
	}
}
