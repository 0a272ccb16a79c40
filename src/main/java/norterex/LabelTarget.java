package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * A label that can be updated directly on the UI thread or scheduled from other threads.
 */
public interface LabelTarget extends ControlHolder {
    void setTooltipSource(@NotNull StyledTextBuilder source);

    void scheduleImage(Image value);

    void setText(@NotNull String text);

    void scheduleText(@NotNull String text);

    void setToolTipLater(@NotNull String text);

    void setImage(Image image);
}
