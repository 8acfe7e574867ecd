/*
 * Coordinates indoor navigation for listeners. The constructor loads settings and starts a
 * background loader thread. The static hooks initialize and reportError then mark the manager
 * ready or record a load error, and initialize replays any navigation requested meanwhile.
 * startNavigation and stopNavigation switch the scanner, sensors, WiFi scanning, engine and
 * event-bus registration on and off, and cancel timer-driven mockup locations. Location, heading
 * and motion updates pass through the superclass, are gated until a confirmed location arrives,
 * feed geofencing and the position engine, and are posted to listeners through mainHandler.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class LocationManager2 extends AbstractLocationManager implements NavigationEventListener {

	private String apiKey = null;
	/**
	 * Read only when initialize builds the position engine, so a value set after loading finishes
	 * never reaches that engine.
	 */
	public Integer floorNr = null;

	private NavigationModules navigationModules;
	private GeofencingManager geofencingManager;
	private PositionEngine positionEngine = null;

	/**
	 * Set when the first confirmed WiFi location starts the position engine. stopNavigation resets
	 * it, so the next navigation starts the engine again.
	 */
	private boolean engineStarted = false;
	/**
	 * Holds a startNavigation call made before the manager was ready; initialize replays it and
	 * stopNavigation cancels it.
	 */
	private boolean navigationRequested = false;
	private boolean managerReady = false;
	private boolean navigating = false;
	/**
	 * Kept so that listeners registered after a load failure still receive the error.
	 */
	private String errorMessage = null;
	private List listeners = new ArrayList();
	private Context context;
	public final Handler mainHandler = new Handler();
	private StatusManager statusManager;
	/**
	 * Latches true at the first CONFIRMED location and is never reset, even by stopNavigation.
	 * Until then, no location or heading reaches listeners.
	 */
	private boolean locationConfirmed = false;

	public LocationManager2(Context context, String serverURL,
			String apiAuthKey) {
		this(context, serverURL, apiAuthKey, null);
	}

	/**
	 * Config is loaded before the loader thread starts, so the loader sees it.
	 */
	private LocationManager2(Context context, String serverURL,
			String apiAuthKey, ManagerOptions options) {
		this.config.load();
		this.context = context;
		apiKey = apiAuthKey;
		geofencingManager = new GeofencingManager();
		navigationModules = new NavigationModules(context);
		Thread initializationThread = new Thread(new ManagerLoader(this, serverURL,
				apiAuthKey, null));
		// The loader runs at maximum thread priority; the constructor returns without waiting for
		// it.
		initializationThread.setPriority(Thread.MAX_PRIORITY);
		initializationThread.start();
	}

	/**
	 * Registers a listener at the LocationManager. The listener will be notified of the respective
	 * events.
	 * @param listener a listener to register to the LocationManager
	 */
	public void registerListener(LocationManagerListener listener) {
		// Duplicates are allowed, so a listener added twice receives every posted notification
		// twice.
		listeners.add(listener);
		// A late listener gets the load outcome directly on the calling thread rather than through
		// mainHandler. If both readiness and an error are recorded, it gets both callbacks.
		if (managerReady) {
			listener.didFinishLoadingManager();
		}
		if (errorMessage != null) {
			listener.errorWhileLoadingManager(errorMessage);
		}
	}

	/**
	 * Removes a listener from the Location Manager.
	 * @param listener the listener to remove
	 */
	public void unregisterListener(LocationManagerListener listener) {
		// Removes only the first matching entry, so a listener added twice stays registered once.
		listeners.remove(listener);
	}

	/**
	 * Starts reporting a mockup (fake) location periodically until {@code stopMockupLocation()}
	 * or {@code startNavigation()} is called.
	 * 
	 * @param location
	 *            the actual location
	 * @param uncertainty
	 *            the uncertainty radius
	 * @param confirmed
	 *            indicator confirming a mockup location
	 * @param updatePeriod
	 *            Location update period in seconds.
	 * @throws NavigationException if the navigation has been started
	 */
	public void startMockupLocation(IndoorLocation location, double uncertainty,
			IndoorLocationInfo confirmed, double updatePeriod) throws NavigationException {
		if (navigating) {
			throw new NavigationException(
					"Mockup location cannot be used while startNavigation has been called!");
		}
		// Seconds become milliseconds: 1.5 gives 1500. The int cast drops fractions, and a period
		// below 1 ms becomes 0, which scheduleAtFixedRate rejects with IllegalArgumentException.
		final double mockupPeriod = updatePeriod * 1000;
		final MockupLocationTask lmt = new MockupLocationTask(this, location, uncertainty, confirmed);
		stopMockupLocation(); // a second start replaces the first, so stopMockupLocation stops all
		mockupTimer = new Timer();
		mockupTimer.scheduleAtFixedRate(lmt, 0, (int) mockupPeriod);
	}

	/**
	 * Cancels sending of the mockup location.
	 */
	public void stopMockupLocation() {
		// The cancelled timer stays referenced; a cancelled Timer cannot take new tasks, which is
		// why each start creates a fresh one.
		if (mockupTimer != null)
			mockupTimer.cancel();
	}

	private Timer mockupTimer;

	@Override
	public void startNavigation() {
		// Mockup reporting ends even when navigation is already running or the manager is not yet
		// ready.
		stopMockupLocation();
		if (navigating) {
			return;
		}
		if (managerReady) {
			if (engine != null) {
				engine.start();
			}
			NavigationModules modules = navigationModules;

			// The modules are started once; started stays true until stopNavigation clears it.
			if (!modules.started) {
				if (modules.config.scannerEnabled) {
					if (modules.scannerHolder.scanner != null) {
						PeriodicScanner localScanner = modules.scannerHolder.scanner;
						if (!localScanner.running) {
							// The result maps are reset under the scanner's monitor, the same lock
							// stopNavigation holds while stopping it. The task then fires at once
							// and every scanInterval.
							synchronized (localScanner) {
								localScanner.pendingResults = new HashMap();
								localScanner.lastResults = new HashMap();
							}
							PeriodicScanTask scanTask = new PeriodicScanTask(localScanner);
							localScanner.timer = new Timer();
							localScanner.timer.scheduleAtFixedRate(scanTask, 0L,
									localScanner.config.scanInterval);
							localScanner.running = true;
						}
					}
				}
				SensorModule sensModule = modules.sensorModule;
				if (!sensModule.registered) {
					// each sensor falls back to the game rate if the requested rate is refused
					Sensor accelerometer = sensModule.sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					// The int rate is a sampling period in microseconds: 40000 asks for 25 Hz, and
					// 67000 below asks for about 15 Hz.
					if (!sensModule.sensorManager.registerListener(
							sensModule.sensorListener, accelerometer, 40000)) {
						sensModule.sensorManager.registerListener(
								sensModule.sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
					}
					Sensor magneticField = sensModule.sensorManager
							.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
					if (!sensModule.sensorManager.registerListener(
							sensModule.sensorListener, magneticField, 67000)) {
						sensModule.sensorManager.registerListener(
								sensModule.sensorListener, magneticField, SensorManager.SENSOR_DELAY_GAME);
					}
					// The gyroscope is added only when enabled or in high-accuracy mode, at 50000
					// µs (20 Hz).
					if (sensModule.config.gyroscopeEnabled
							|| sensModule.config.highAccuracyMode) {
						Sensor gyroscope = sensModule.sensorManager
								.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
						if (!sensModule.sensorManager.registerListener(
								sensModule.sensorListener, gyroscope, 50000)) {
							sensModule.sensorManager.registerListener(
									sensModule.sensorListener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
						}
					}
					Sensor pressure = sensModule.sensorManager
							.getDefaultSensor(Sensor.TYPE_PRESSURE);
					// A device without a pressure sensor skips it; otherwise it is sampled at
					// 100000 µs (10 Hz).
					if (pressure != null
							&& !sensModule.sensorManager.registerListener(
									sensModule.sensorListener, pressure, 100000)) {
						sensModule.sensorManager.registerListener(
								sensModule.sensorListener, pressure, SensorManager.SENSOR_DELAY_GAME);
					}
					// Set even if a fallback registration also failed, so stopNavigation always
					// unregisters the listener.
					sensModule.registered = true;
				}
				if (modules.config.wifiEnabled) {
					WifiModule wifiModule = modules.wifiModule;
					wifiModule.requested = true;
					if (!wifiModule.scanning) {
						wifiModule.scanning = true;
						if (wifiModule.config.highAccuracyMode) {
							// configured networks are disabled here and re-enabled on stop
							wifiModule.configuredNetworks = wifiModule.wifiManager
									.getConfiguredNetworks();
							if (wifiModule.configuredNetworks != null) {
								for (int index = 0; index < wifiModule.configuredNetworks.size(); index++) {
									wifiModule.wifiManager.disableNetwork(
											((WifiConfiguration) wifiModule.configuredNetworks.get(index)).networkId);
								}
							}
						}
						// The receiver and first scan are set up only when no receiver remains;
						// stopNavigation nulls it after unregistering, so the next start registers
						// again.
						if (wifiModule.scanReceiver == null) {
							wifiModule.scanReceiver = new ScanResultsReceiver(wifiModule);
							wifiModule.context.registerReceiver(wifiModule.scanReceiver,
									new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
							wifiModule.wifiManager.startScan();
							StatusManager.onWifiScanRequested();
						}
						WifiScanTask wifiScanTask = new WifiScanTask(wifiModule);
						wifiModule.scanTimer = new Timer();
						// Scans fire immediately and then every 2000 ms until stopNavigation
						// cancels the timer.
						wifiModule.scanTimer.scheduleAtFixedRate(wifiScanTask, 0L, 2000L);
					}
				}
				modules.started = true;

			}
			// stopNavigation returns early while navigating is false, so teardown only happens
			// after this point.
			NavigationEventBus.register(this);
			navigating = true;
			return;
		}
		// Not ready yet: the request is stored and replayed by initialize.
		navigationRequested = true;
	}

	@Override
	public void stopNavigation() {

		stopMockupLocation();
		// Cleared first, so a stop issued before loading finishes cancels a pending start.
		navigationRequested = false;
		if (!navigating) {
			return;
		}
		if (managerReady) {
			StatusManager.onNavigationStopped();
			if (navigationModules.started) {
				if (navigationModules.scannerHolder.scanner != null) {
					PeriodicScanner localScanner = navigationModules.scannerHolder.scanner;
					if (localScanner.running) {
						synchronized (localScanner) {
							localScanner.stopScanning();
							if (localScanner.timer != null) {
								localScanner.timer.cancel();
							}
							localScanner.running = false;
						}
					}
				}

				SensorModule sensModule = navigationModules.sensorModule;
				if (sensModule.registered) {
					sensModule.sensorManager.unregisterListener(sensModule.sensorListener);
					sensModule.registered = false;
				}
				WifiModule wifiModule = navigationModules.wifiModule;
				if (wifiModule.scanning) {
					if (wifiModule.scanReceiver != null) {
						// From Eclair MR1 on, an IllegalArgumentException from unregistering is
						// caught and printed; on older versions it propagates.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
							try {
								wifiModule.context.unregisterReceiver(wifiModule.scanReceiver);
								wifiModule.scanReceiver = null;
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						} else {
							wifiModule.context.unregisterReceiver(wifiModule.scanReceiver);
							wifiModule.scanReceiver = null;
						}
					}
					if (wifiModule.scanTimer != null) {
						wifiModule.scanTimer.cancel();
						wifiModule.scanTimer.purge();
					}
					// Re-enables only networks whose status was ENABLED or CURRENT when
					// startNavigation read them, with disableOthers false. Networks that were
					// already disabled stay disabled.
					if (wifiModule.config.highAccuracyMode) {
						if (wifiModule.configuredNetworks != null) {
							for (int index = 0; index < wifiModule.configuredNetworks.size(); index++) {
								int status = ((WifiConfiguration) wifiModule.configuredNetworks.get(index)).status;
								if (status == WifiConfiguration.Status.ENABLED
										|| status == WifiConfiguration.Status.CURRENT) {
									wifiModule.wifiManager.enableNetwork(
											((WifiConfiguration) wifiModule.configuredNetworks.get(index)).networkId, false);
								}
							}
						}
					}
					wifiModule.scanning = false;
				}
				navigationModules.started = false;
			}
			NavigationEventBus.unregister(this);
			engine.stop();
			// engineStarted is reset only when a position engine exists; the next confirmed WiFi
			// location then starts it again.
			if (positionEngine != null) {
				positionEngine.stop();
				engineStarted = false;
			}
			navigating = false;
		}
	}

	@Override
	public final void updateLocation(final IndoorLocation location,
			double locationUncertainty, final IndoorLocationInfo confirmed, LocationSource source) {
		super.updateLocation(location, locationUncertainty, confirmed, source);
		if (!locationConfirmed) {
			// Once latched, later unconfirmed locations pass the gate as well.
			locationConfirmed = confirmed == IndoorLocationInfo.CONFIRMED;
		}

		if (locationConfirmed) {

			// Geofences get the raw location before listeners are notified. With min 2, max 20 and
			// scale 1.5, an uncertainty of 30 clamps to 20 and is sent as 30, while 1 is raised to
			// 2 and sent as 3.
			geofencingManager.dispatchLocation(location);
			// clamp the uncertainty to the configured range, then scale it
			notifyLocationListeners(location,
					Math.min(Math.max(locationUncertainty, config.minUncertainty),
							config.maxUncertainty) * config.uncertaintyScale,
					confirmed);
		}

		// Status counters advance for every update once initialize has set statusManager,
		// confirmed or not.
		if (statusManager != null) {
			StatusManager.onLocationReceived();
			StatusManager.onLocationProcessed();
		}

		if (positionEngine != null && locationConfirmed) {
			if (source == LocationSource.WIFI) {
				// The position engine is started on the first latched WiFi location of each
				// navigation. The recorder gets the raw, unclamped uncertainty.
				if (!engineStarted) {
					// The starter object is created and discarded; engineStarted blocks another
					// until stopNavigation.
					new PositionEngineStarter(positionEngine, positionEngine.context);
					engineStarted = true;
				}
				long timestamp = TimeUtil.nowMillis();
				if (positionEngine.locationRecordingEnabled) {
					// lastHeading is the inherited latest heading at record time.
					positionEngine.locationRecorder.record(timestamp, location,
							locationUncertainty, lastHeading, confirmed,
							source);
				}
			}
		}
	}

	@Override
	public final void updateHeading(double headingRad, final int reliability) {
		super.updateHeading(headingRad, reliability);

		if(statusManager != null){
			StatusManager.onHeadingUpdate();
		}
		
		if (locationConfirmed) {

			// Radians to degrees: π/2 gives 90.0. No wrapping is applied, so negative inputs stay
			// negative.
			double headingDeg = headingRad * 180.0 / Math.PI;

			for (LocationManagerListener listener : (List<LocationManagerListener>) listeners) {
				mainHandler.post(new HeadingNotification(listener, headingDeg, reliability));
			}
		}
	}

	public final void processScanResults(ArrayList scanResults) {

		// Records a scan with the inherited lastLocation and lastInfo only if a location was
		// confirmed, the latest source was WIFI and scan recording is on.
		if (positionEngine != null && locationConfirmed) {

			if (lastSource == LocationSource.WIFI) {
				if (positionEngine.scanRecordingEnabled) {
					ScanRecord scanRecord = new ScanRecord(scanResults, lastLocation,
							positionEngine.context);
					positionEngine.scanRecorder.record(scanRecord, lastInfo);
				}
			}
		}
	}

	@Override
	public final void updateMotionType(final int motionValue) {
		super.updateMotionType(motionValue);
		// Unlike locations and headings, motion types reach listeners even before any location is
		// confirmed.
		for (LocationManagerListener listener : (List<LocationManagerListener>) listeners) {
			mainHandler.post(new MotionTypeNotification(listener, motionValue));
		}

		if (statusManager != null) {

			StatusManager.onMotionTypeUpdate();
		}
	}

	private void notifyLocationListeners(final IndoorLocation location,
			double locationUncertainty, final IndoorLocationInfo confirmed) {
		for (LocationManagerListener listener : (List<LocationManagerListener>) listeners) {
			mainHandler.post(new LocationNotification(listener, location,
					locationUncertainty, confirmed));
		}
	}

	public static boolean isWifiTurnedOn(Context context) {
		return WifiModule.isWifiEnabled(context);
	}

	public static boolean isWifiEnabled(Context context) {
		return WifiModule.isWifiEnabled(context);
	}

	/**
	 * Below Android 4.3 this always reports false; from 4.3 on it is true only when an adapter
	 * exists and is switched on.
	 */
	public static boolean isBleEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
			if ((bluetoothAdapter != null) && bluetoothAdapter.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True from 4.3 on whenever an adapter exists, whether it is on or off.
	 */
	public static boolean isBleAvailable(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
			if ((bluetoothAdapter != null)) {
				return true;
			}
		}
		return false;
	}

	public static double getStepLength() {
		return Settings.get().stepLength;
	}

	public static void setStepLength(double stepLength) {
		// Negative lengths are silently ignored and zero is accepted. The value lives in the
		// Settings singleton, so every Settings.get() caller sees it.
		if (stepLength >= 0)
			Settings.get().stepLength = stepLength;

	}

	@Override
	public Integer getFloorNr() {
		return super.getFloorNr();
	}

	@Override
	public String getMapVersionId() {
		return super.getMapVersionId();
	}

	public static String getSdkVersion() {
		return AbstractLocationManager.getSdkVersion();
	}

	@Override
	public MicelloCoordinate convertToMicelloCoordinate(IndoorLocation lastLocation) {
		return super.convertToMicelloCoordinate(lastLocation);
	}

	@Override
	public final void handleEvent(NavigationEvent event) {
		super.handleEvent(event);
	}

	public static String getMapSource(Context context) {
		return MapSourceProvider.getInstance(context).getMapSource();
	}

	public GeofencingManager getGeofencingManager() {
		return geofencingManager;
	}

	@Override
	public Route getShortestPath(IndoorLocation source, IndoorLocation target) throws NavigationException {
		return super.getShortestPath(source, target);
	}

	public static Context getContext(LocationManager2 manager) {
		return manager.context;
	}

	/**
	 * Runs once loading succeeds. The position engine is built only if enabled in config, from the
	 * heading, floorNr and map version present at this moment.
	 */
	public static void initialize(LocationManager2 locationManager) {
		locationManager.statusManager = StatusManager.getInstance();

		if (locationManager.config.positionEngineEnabled) {
			locationManager.positionEngine = new PositionEngineImpl(
					locationManager.context,
					MapSourceProvider.getInstance(locationManager.context).getMapSource(),
					locationManager.getLastHeading(),
					locationManager.floorNr,
					locationManager.getMapVersionId(),
					locationManager.apiKey);
		}
		// Must be set before the replay, since startNavigation only records a request while
		// managerReady is false.
		locationManager.managerReady = true;
		if (locationManager.navigationRequested) {
			locationManager.startNavigation();
		}
		// Current listeners hear of loading through mainHandler, while later ones get it directly
		// in registerListener.
		for (LocationManagerListener listener : (List<LocationManagerListener>) locationManager.listeners) {
			locationManager.mainHandler.post(new LoadedNotification(listener));
		}
		final Settings config = Settings.get();
		if ((config.sourceSettings.usesWifi())
				&& (!isWifiEnabled(locationManager.context))) {
			for (LocationManagerListener listener : (List<LocationManagerListener>) locationManager.listeners) {
				locationManager.mainHandler.post(new WifiNotEnabledNotification(listener));
			}
		}
		// Devices with no Bluetooth adapter get no BLE warning.
		if ((config.sourceSettings.usesBle())
				&& (!isBleEnabled(locationManager.context))
				&& (isBleAvailable(locationManager.context))) {
			for (LocationManagerListener listener : (List<LocationManagerListener>) locationManager.listeners) {
				locationManager.mainHandler.post(new BleNotEnabledNotification(listener));
			}
		}
	}

	public static void reportError(LocationManager2 locationManager, final String errorMessage) {
		// Stored for later registrations; managerReady is left unchanged.
		locationManager.errorMessage = errorMessage;
		for (LocationManagerListener listener : (List<LocationManagerListener>) locationManager.listeners) {
			locationManager.mainHandler.post(new LoadErrorNotification(listener, errorMessage));
		}
	}

	public static void notifyLocation(LocationManager2 locationManager, IndoorLocation location, double locationUncertainty, IndoorLocationInfo confirmed) {
		// Skips confirmation gating, clamping, scaling and geofencing; the uncertainty reaches
		// listeners exactly as given.
		locationManager.notifyLocationListeners(location, locationUncertainty, confirmed);
	}
}
