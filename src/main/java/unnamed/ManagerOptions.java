package unnamed;

/**
 * Options for loading a LocationManager2; none are defined, and the managers pass null.
 */
public final class ManagerOptions {
}
