package norterex;

import org.eclipse.swt.graphics.Image;

public final class CompareImages {
	private static Image ignoreWhitespaceIcon;
	private static Image saveIcon;

	/**
	 * May be called only once; a second call fails the guard because the icon is already set.
	 */
	public static void init() {
		Guard.require(ignoreWhitespaceIcon == null);
		ignoreWhitespaceIcon = loadImage("ignore-whitespaces.png");
		saveIcon = loadImage("save.gif");
	}

	public static Image getIgnoreWhitespaceIcon() {
		return ignoreWhitespaceIcon;
	}

	public static Image getSaveIcon() {
		return saveIcon;
	}

	private static Image loadImage(final String relativePath) {
		// Paths are resolved under the comparesettings image folder.
		return Fonts.getImageLoader().load("/images/comparesettings/" + relativePath);
	}
}
