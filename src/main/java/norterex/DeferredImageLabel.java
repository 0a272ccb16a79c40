package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Label whose text and image can be set from any thread; scheduled values are applied together
 * after a 100 ms throttle.
 */
public final class DeferredImageLabel implements LabelTarget {
    @NotNull
    final CLabel label;

    private final ThrottledRunner updater;
    /**
     * Null unless the label was created with enableTooltip.
     */
    HoverTip tooltipHelper;
    private String pendingText;
    private Image pendingImage;

    /**
     * Centered text; createFlat differs only in left alignment.
     */
    public static DeferredImageLabel create(String text, boolean enableTooltip, @NotNull Composite parent) {
        return new DeferredImageLabel(text, enableTooltip, SWT.CENTER, parent);
    }

    public static DeferredImageLabel createFlat(String text, boolean enableTooltip, @NotNull Composite parent) {
        return new DeferredImageLabel(text, enableTooltip, SWT.LEFT, parent);
    }

    /**
     * Setting the text first lets the cached preferred size fit it; the label then starts empty.
     */
    private DeferredImageLabel(@NotNull String text, boolean enableTooltip, int style, @NotNull Composite parent) {
        label = new CLabel(parent, style);
        label.setText(text);
        LayoutUtils.cachePreferredSize(label);
        label.setText("");
        if (enableTooltip)
            tooltipHelper = new HoverTip(label);

        // 100 is the throttle delay in ms between scheduling and applyPending.
        updater = new DeferredUpdater(this, 100, false);
    }

    public CLabel getControl() {
        return label;
    }

    /**
     * Only the latest scheduled text survives; earlier ones are overwritten before the updater
     * runs.
     */
    public void scheduleText(String text) {
        // The lock on this guards the pending fields shared between any thread and the UI thread.
        synchronized (this) {
            pendingText = text;
        }
        // Scheduled outside the lock, so the updater is never called while it is held.
        updater.schedule();
    }

    public void setText(String text) {
        // Must run on the UI thread; scheduleText is the variant for other threads.
        Fonts.checkUiThread();

        // Calls arriving after disposal are dropped instead of raising SWT's widget-disposed
        // error.
        if (label.isDisposed())
            return;

        label.setText(text);
    }

    public void setToolTipLater(String text) {
        // Queued to the UI thread, so this returns before the tooltip changes.
        Fonts.asyncExec(new TooltipTextUpdate(this, text));
    }

    public void setTooltipSource(StyledTextBuilder content) {
        Fonts.asyncExec(new TooltipSourceUpdate(this, content));
    }

    public void scheduleImage(Image image) {
        synchronized (this) {
            pendingImage = image;
        }
        updater.schedule();
    }

    /**
     * Also records the image as pending so a later applyPending does not bring back an older
     * scheduled image.
     */
    public void setImage(Image image) {
        Fonts.checkUiThread();

        synchronized (this) {
            pendingImage = image;
        }

        if (label.isDisposed())
            return;

        label.setImage(image);
    }

    /**
     * Reads both values under the lock so text and image come from one consistent snapshot.
     */
    final void applyPending() {
        // Checked first so a disposed label skips the snapshot; setText and setImage check again.
        if (label.isDisposed())
            return;

        String text;
        Image image;

        synchronized (this) {
            text = pendingText;
            image = pendingImage;
        }

        setText(text);
        setImage(image);
    }
}
