package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A label whose text comes from keyed values and is updated by a throttled refresh at most every
 * 100 ms; it falls back to a default text.
 */
final class DeferredLabel implements KeyedSink {
    private final KeyedValues values;
    private final Label label;
    private final String defaultText;
    private final ThrottledRunner refresher;

    public DeferredLabel(@NotNull String defaultText, Composite parent) {
        this.values = new KeyedValues();
        this.defaultText = defaultText;

        this.label = new Label(parent, SWT.NONE);
        this.label.setText(defaultText);

        FormBuilder.applyFont(this.label);
        LayoutUtils.cachePreferredSize(this.label);
        this.refresher = new LabelRefresher(this, 100, false);
    }

    public Control getControl() {
        return this.label;
    }

    /**
     * Callable from any thread; the value is stored under the lock and the redraw is throttled.
     */
    public void put(Comparable key, String text) {
        synchronized (this) {
            this.values.put(key, text);
        }

        this.refresher.schedule();
    }

    final void refreshText() {
        // When called off the display thread, the refresh is moved onto it.
        if (!Fonts.isDisplayThread()) {
            Fonts.runLater(new LabelRefreshRunnable(this));
            return;
        }

        // The text is read under the lock, but the widget is updated outside it.
        ValueHolder holder = new ValueHolder();
        synchronized (this) {
            String text = (String) this.values.get();
            if (text == null) {
                text = this.defaultText;
            }

            holder.setValue(text);
        }

        // A refresh that arrives after disposal is ignored.
        if (this.label.isDisposed()) {
            return;
        }

        this.label.setText((String) holder.getValue());
    }
}
