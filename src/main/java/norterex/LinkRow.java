package norterex;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * One row of a details panel: its label and the link text beside it.
 */
public final class LinkRow {
	@NotNull
	public final Label label;
	@NotNull
	public final LinkText text;

	/**
	 * Both fields are final, so a row always keeps the label and text it was built with.
	 */
	public LinkRow(@NotNull Label label, @NotNull LinkText text) {
		this.label = label;
		this.text = text;
	}
}
