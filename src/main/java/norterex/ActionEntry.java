package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Menu key and label are fixed at construction. Image and tooltip can be set once, later.
 */
final class ActionEntry {
    final String menuKey;
    final String label;

    Image image;
    String hoverText;


    ActionEntry(String menuKey, String label) {
        this.menuKey = menuKey;
        this.label = label;
    }


    /**
     * Copies all four values. Image and tooltip are null when they were never set.
     */
    public void applyTo(Action3 action) {
        action.setMenuKey(menuKey);
        action.setLabel(label);
        action.setImage(image);
        action.setTooltip(hoverText);
    }


    public void setImage(@NotNull Image image) {
        // The image can be assigned only once, so calling either setter a second time fails here.
        Guard.require(this.image == null);
        this.image = image;
    }

    public void setImageAndTooltip(@NotNull Image image, @NotNull String tooltip) {
        Guard.require(this.image == null);
        this.image = image;
        this.hoverText = tooltip;
    }
}
