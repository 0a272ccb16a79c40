package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Tooltip target backed by a plain label; updates are ignored once the label is disposed.
 */
class LabelTooltipTarget implements TooltipTarget {
    @NotNull
    final Label label;
    final FormBuilder owner;

    LabelTooltipTarget(FormBuilder owner, Label label) {
        this.owner = owner;
        this.label = label;
    }

    /**
     * Disposed widgets throw on setters, so a late update is silently skipped.
     */
    public void setImage(@NotNull Image image) {
        if (label.isDisposed())
            return;
        label.setImage(image);
    }

    public void setToolTip(@NotNull String text) {
        if (label.isDisposed())
            return;
        label.setToolTipText(text);
    }

    public Control getControl() {
        return label;
    }
}
