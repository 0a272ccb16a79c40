package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Name and description are fixed at construction. Image and tooltip can be set once, later.
 */
final class ActionEntry {
    final String name;
    final String description;

    Image icon;
    String tooltip;


    ActionEntry(String name, String description) {
        this.name = name;
        this.description = description;
    }


    /**
     * Copies all four values. Image and tooltip are null when they were never set.
     */
    public void applyTo(UiAction action) {
        action.setName(name);
        action.setDescription(description);
        action.setImage(icon);
        action.setTooltip(tooltip);
    }


    /**
     * Gives the action this entry's name, description, image and tooltip.
     */
    public void bind(@NotNull UiAction action) {
        applyTo(action);
    }

    public void setImage(@NotNull Image image) {
        // The image can be assigned only once, so calling either setter a second time fails here.
        Guard.require(this.icon == null);
        this.icon = image;
    }

    public void setImageAndTooltip(@NotNull Image image, @NotNull String tooltip) {
        Guard.require(this.icon == null);
        this.icon = image;
        this.tooltip = tooltip;
    }
}
