package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * One overlay image is loaded at class init and shared by all instances.
 */
final class StatusImageDecoration extends AbstractDecoration {
	private static final Image overlayImage = Icons.getOverlayImage();

	private DecorationSource source;

	public StatusImageDecoration(/*@NotNull*/ DecorationSource source) {
		this.source = source;
	}

	/*@Nullable*/
	public Image getImage() {
		return source.hasOverlay() ? overlayImage : null;
	}

	/*@Nullable*/
	public String getText() {
		return source.getText();
	}

	public void setSource(/*@NotNull*/ DecorationSource source) {
		// Identity check: setting the same instance sends no change notice.
		if (this.source == source) return;

		this.source = source;
		notifyChanged();
	}
}
