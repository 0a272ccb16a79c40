package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The provider of SVN branch layouts where no log session offers one: it knows only the access
 * level (Git installation and Subversion settings) through which the layouts would be reached.
 * The submodule definitions carry their own layouts, so SvnSubmodules.load does not ask it.
 */
public final class DefaultLayoutProvider {
	@NotNull private final AccessLevel accessLevel;

	public DefaultLayoutProvider(@NotNull AccessLevel accessLevel) {
		// Checked at run time as well, since the annotation alone does not stop a null argument.
		if (accessLevel == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.accessLevel = accessLevel;
	}

	@NotNull
	public AccessLevel getAccessLevel() {
		// Never null, as the constructor refuses null.
		return accessLevel;
	}
}
