package norterex;

/**
 * Base for actions on a ChangesViewModel; the model must be non-null.
 */
public abstract class ChangesDelegate extends ActionDelegate {
	protected ChangesDelegate(ChangesViewModel model) {
		super(model);
		if (model == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}
}
