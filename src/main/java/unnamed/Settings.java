package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * The one settings object of the SL part. Defaults are set here; when the object is made, load()
 * overrides them with the values of com/dorvofen/location/settings.properties, whose keys are the
 * field names. What the app sets afterwards is kept, as later loads do nothing.
 */
public final class Settings {
	private static final Settings instance = new Settings();

	static {
		instance.load();
	}

	/** Metres walked per detected step. */
	public double stepLength = 0.7;
	public boolean floorChangesEnabled = true;
	public boolean wifiEnabled = true;
	public boolean scannerEnabled = false;
	/** Period of the Bluetooth LE scan in milliseconds. */
	public long scanInterval = 2000;
	public boolean gyroscopeEnabled = false;
	public boolean highAccuracyMode = false;
	public double minUncertainty = 2;
	public double maxUncertainty = 20;
	public double uncertaintyScale = 1;
	/** Uncertainty in metres given to a Wi-Fi fingerprint fix. */
	public double wifiUncertainty = 3;
	public boolean positionEngineEnabled = false;
	public SourceSettings sourceSettings = new SourceSettings("wifi,ble");
	public SdkVersion sdkVersion = new SdkVersion(Config.sdkVersion);
	private boolean loaded;

	public static Settings get() {
		return instance;
	}

	public synchronized void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		Properties props = new Properties();
		try (InputStream in = Settings.class.getClassLoader()
				.getResourceAsStream("com/dorvofen/location/settings.properties")) {
			props.load(in);
			for (Field field : Settings.class.getFields()) {
				String value = props.getProperty(field.getName());
				if (value == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Class type = field.getType();
				if (type == double.class) {
					field.setDouble(this, Double.parseDouble(value));
				} else if (type == long.class) {
					field.setLong(this, Long.parseLong(value));
				} else if (type == boolean.class) {
					field.setBoolean(this, Boolean.parseBoolean(value));
				} else if (type == SourceSettings.class) {
					sourceSettings = new SourceSettings(value);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Could not read settings.properties file.", e);
		}
	}
}
