package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the dialogs, the wizards and the toolbar editor. Each is loaded on first use from the
 * /images/hgapp/ resource folder and then kept; the image registry owns and disposes them.
 */
public final class DialogIcons {

	/**
	 * Each field stays null until its getter first runs; every getter is synchronized on the
	 * class, so concurrent first calls load an icon only once.
	 */
	private static Image clearIcon;
	private static Image computerIcon;
	private static Image directoriesIcon;
	private static Image editorChooserIcon;
	private static Image editorMenuChooserIcon;
	private static Image errorIcon;
	private static Image errorSmallIcon;
	private static Image infoSmallIcon;
	private static Image refreshingIcon;
	private static Image searchIcon;
	private static Image stepSelectedIcon;
	private static Image stepUnselectedIcon;
	private static Image toolbarSeparatorFixedIcon;
	private static Image toolbarSeparatorStretchIcon;
	private static Image warningSmallIcon;
	private static Image infoIcon;
	private static Image warningIcon;
	private static Image questionIcon;

	/**
	 * No instances; only the static getters are used.
	 */
	private DialogIcons() {
	}

	public static synchronized Image getClearIcon() {
		// A null result is not kept, so a later call loads again.
		if (clearIcon == null) {
			clearIcon = loadImage("clear.png");
		}
		return clearIcon;
	}

	public static synchronized Image getComputerIcon() {
		if (computerIcon == null) {
			computerIcon = loadImage("computer.png");
		}
		return computerIcon;
	}

	public static synchronized Image getDirectoriesIcon() {
		if (directoriesIcon == null) {
			directoriesIcon = loadImage("directories.png");
		}
		return directoriesIcon;
	}

	public static synchronized Image getEditorChooserIcon() {
		if (editorChooserIcon == null) {
			editorChooserIcon = loadImage("editor-chooser.png");
		}
		return editorChooserIcon;
	}

	public static synchronized Image getEditorMenuChooserIcon() {
		if (editorMenuChooserIcon == null) {
			editorMenuChooserIcon = loadImage("editor-menu-chooser.png");
		}
		return editorMenuChooserIcon;
	}

	public static synchronized Image getErrorIcon() {
		if (errorIcon == null) {
			errorIcon = loadImage("error.png");
		}
		return errorIcon;
	}

	/**
	 * The small variants of error, info and warning are separate files, not scaled from the large
	 * icons.
	 */
	public static synchronized Image getErrorSmallIcon() {
		if (errorSmallIcon == null) {
			errorSmallIcon = loadImage("error-small.png");
		}
		return errorSmallIcon;
	}

	public static synchronized Image getInfoSmallIcon() {
		if (infoSmallIcon == null) {
			infoSmallIcon = loadImage("info-small.png");
		}
		return infoSmallIcon;
	}

	public static synchronized Image getRefreshingIcon() {
		if (refreshingIcon == null) {
			refreshingIcon = loadImage("refreshing.png");
		}
		return refreshingIcon;
	}

	public static synchronized Image getSearchIcon() {
		if (searchIcon == null) {
			searchIcon = loadImage("search.png");
		}
		return searchIcon;
	}

	public static synchronized Image getStepSelectedIcon() {
		if (stepSelectedIcon == null) {
			stepSelectedIcon = loadImage("step-selected.png");
		}
		return stepSelectedIcon;
	}

	public static synchronized Image getStepUnselectedIcon() {
		if (stepUnselectedIcon == null) {
			stepUnselectedIcon = loadImage("step-unselected.png");
		}
		return stepUnselectedIcon;
	}

	public static synchronized Image getToolbarSeparatorFixedIcon() {
		if (toolbarSeparatorFixedIcon == null) {
			toolbarSeparatorFixedIcon = loadImage("toolbar-separator-fixed.png");
		}
		return toolbarSeparatorFixedIcon;
	}

	public static synchronized Image getToolbarSeparatorStretchIcon() {
		if (toolbarSeparatorStretchIcon == null) {
			toolbarSeparatorStretchIcon = loadImage("toolbar-separator-stretch.png");
		}
		return toolbarSeparatorStretchIcon;
	}

	public static synchronized Image getWarningSmallIcon() {
		if (warningSmallIcon == null) {
			warningSmallIcon = loadImage("warning-small.png");
		}
		return warningSmallIcon;
	}

	public static synchronized Image getInfoIcon() {
		if (infoIcon == null) {
			infoIcon = loadImage("info.png");
		}
		return infoIcon;
	}

	public static synchronized Image getWarningIcon() {
		if (warningIcon == null) {
			warningIcon = loadImage("warning.png");
		}
		return warningIcon;
	}

	public static synchronized Image getQuestionIcon() {
		if (questionIcon == null) {
			questionIcon = loadImage("question.png");
		}
		return questionIcon;
	}

	private static Image loadImage(String name) {
		// Every name resolves under one folder, for example clear.png becomes
		// /images/hgapp/clear.png.
		return Fonts.getInstance().getImage("/images/hgapp/" + name);
	}
}
