package unnamed;

/**
 * The map point that a Micello transformation rotates and scales around.
 */
public final class Origin extends Offset {

	Origin(Offset offset) {
		super(offset.x, offset.y);
	}
}
