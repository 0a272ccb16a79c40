package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the repository dialogs (tag, stash) and of the status decoration. Each is loaded on
 * first use from the /images/hgapp/ resource folder and then kept; the image registry owns and
 * disposes them.
 */
public final class Icons {

	/**
	 * Each field stays null until its getter first runs; the synchronized getters guard them by
	 * the class lock.
	 */
	private static Image dialogIcon;
	private static Image applyStashIcon;
	private static Image saveStashIcon;
	private static Image overlayImage;

	private Icons() {
	}

	public static synchronized Image getDialogIcon() {
		if (dialogIcon == null) {
			dialogIcon = loadImage("tag-dialog.png");
		}
		return dialogIcon;
	}

	public static synchronized Image applyStash() {
		if (applyStashIcon == null) {
			applyStashIcon = loadImage("stash-apply-dialog.png");
		}
		return applyStashIcon;
	}

	public static synchronized Image saveStash() {
		if (saveStashIcon == null) {
			saveStashIcon = loadImage("stash-save-dialog.png");
		}
		return saveStashIcon;
	}

	public static synchronized Image getOverlayImage() {
		if (overlayImage == null) {
			overlayImage = loadImage("status-overlay.png");
		}
		return overlayImage;
	}

	/**
	 * Delegated and not kept here; caching is left to DialogIcons.
	 */
	public static Image getInfoSmallIcon() {
		return DialogIcons.getInfoSmallIcon();
	}

	public static Image getRebaseIcon() {
		return ToolbarIcons.getRebaseIcon();
	}

	/**
	 * All names resolve under /images/hgapp/, the same folder that Icon uses.
	 */
	private static Image loadImage(String name) {
		return Fonts.getInstance().getImage("/images/hgapp/" + name);
	}
}
