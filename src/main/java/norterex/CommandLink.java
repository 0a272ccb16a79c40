package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A link shown under a notification's message: the label the user sees and the command name that
 * the notification receives when the link is clicked.
 */
public final class CommandLink {
	@NotNull
	private final String name;
	@NotNull
	private final String label;

	public CommandLink(@NotNull String name, @NotNull String label) {
		this.name = name;
		this.label = label;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	/**
	 * The label is returned, so widgets that show the link through toString show the text the user
	 * sees.
	 */
	@Override
	public String toString() {
		return label;
	}
}
