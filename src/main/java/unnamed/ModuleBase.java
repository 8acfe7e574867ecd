package unnamed;

/**
 * Base of the library's modules; each module is one shared instance.
 */
public abstract class ModuleBase {

	protected ModuleBase() {
	}
}
