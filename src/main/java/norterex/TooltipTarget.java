package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * A control that can show an image and a tooltip text.
 */
public interface TooltipTarget extends ControlHolder {
    void setImage(@NotNull Image image);

    void setToolTip(@NotNull String text);
}
