/*
 * Loads the location module's environment, version, core requirement and server base URLs once, in
 * a static initializer, from a classpath properties file; BlueDotFetchTask and MarsUploader read
 * the URLs from it.
 */
package unnamed;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the location module's configuration values from
 * <strong>com/dorvofen/location/config.properties</strong>.
 */
public final class Config {
    /** the build environment */
    public static final String environment;
    public static final String sdkVersion;
    public static final String coreRequirement;
    public static final String baseMarsUrl;
    public static final String baseLocationUrl;

    static {
        final Properties props = new Properties();
        try {
            final String propFile = "com/dorvofen/location/config.properties";
            final ClassLoader loader = Config.class.getClassLoader();

            try (InputStream in = loader.getResourceAsStream(propFile)) {
                // A missing file makes getResourceAsStream return null and load throw; any such
                // failure is rethrown as a RuntimeException, so the first use of Config fails with
                // ExceptionInInitializerError.
                props.load(in);
            }

            environment = props.getProperty("environment");
            sdkVersion = props.getProperty("sdkVersion");
            coreRequirement = props.getProperty("coreReq");
            baseMarsUrl = props.getProperty("baseMarsUrl");
            baseLocationUrl = props.getProperty("baseLocationUrl");

        } catch (Exception e) {
            throw new RuntimeException("Could not read config.properties file.", e);
        }
    }
}
