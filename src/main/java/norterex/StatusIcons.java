package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the status tree: how a finished operation ended. Each is loaded on first use from the
 * /images/hgapp/ resource folder and then kept; the image registry owns and disposes them.
 */
public final class StatusIcons {

	private static Image failedIcon;
	private static Image warningIcon;
	private static Image doneIcon;

	/**
	 * All three getters share the class lock. Each image loads once and the same instance is
	 * returned afterwards, which StatusGroupNode compares by identity.
	 */
	public static synchronized Image getFailedIcon() {
		if (failedIcon == null) {
			failedIcon = loadImage("status-failed.png");
		}
		return failedIcon;
	}

	public static synchronized Image getWarningIcon() {
		if (warningIcon == null) {
			warningIcon = loadImage("status-warning.png");
		}
		return warningIcon;
	}

	public static synchronized Image getDoneIcon() {
		if (doneIcon == null) {
			doneIcon = loadImage("status-done.png");
		}
		return doneIcon;
	}

	private static Image loadImage(String name) {
		return Fonts.getInstance().getImage("/images/hgapp/" + name);
	}
}
