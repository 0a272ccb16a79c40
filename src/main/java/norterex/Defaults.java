package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Defaults shared by the pages of the rebase wizard.
 */
final class Defaults {
    private Defaults() {
    }

    /**
     * The image that the rebase pages show in their header.
     */
    public static Image get() {
        // Nothing is cached here; each call asks ToolbarIcons.
        return ToolbarIcons.getRebaseIcon();
    }
}
