package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

/**
 * A message, a progress bar and, when the operation can be cancelled, a Cancel button. The
 * operation reports from its own thread; the widgets are updated on the display thread. One panel
 * serves one operation after the other.
 */
public final class ProgressPanel implements ProgressView {
    private final CursorSetter cursor;
    private final boolean cancelable;
    /**
     * Written on the display thread by the Cancel button and read from the operation's thread,
     * hence volatile.
     */
    private volatile boolean cancelled;
    private Label messageLabel;
    private ProgressBar progressBar;
    private Button cancelButton;

    public ProgressPanel(@NotNull CursorSetter cursor, boolean cancelable) {
        this.cursor = cursor;
        this.cancelable = cancelable;
    }

    /**
     * Builds the panel; without showMessage only the bar and the button are shown.
     */
    @NotNull
    public Control createControl(boolean showMessage, @NotNull Composite parent) {
        // A rebuilt panel starts uncancelled even if the previous operation was cancelled.
        cancelled = false;
        Composite composite = WidgetFactory.createComposite(parent);
        // The Cancel button takes a second column; the message spans all columns.
        GridLayout layout = new GridLayout(cancelable ? 2 : 1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        if (showMessage) {
            messageLabel = new Label(composite, SWT.NONE);
            messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, layout.numColumns, 1));
        }
        // The bar runs from 0 to 100 to match the percentage that reportProgress computes.
        progressBar = WidgetFactory.createProgressBar(0, 100, composite);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (cancelable) {
            cancelButton = new Button(composite, SWT.PUSH);
            cancelButton.setText("Cancel");
            cancelButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // Disabling the button keeps further clicks from requesting the cancel again.
                    setRequested(true);
                    cancelButton.setEnabled(false);
                }
            });
        }
        return composite;
    }

    /**
     * Ends what the previous operation left on the panel once it is shown for the next one: the
     * panel shows the waiting now instead of the cursor, the cancel request is cleared and the
     * message and the bar start empty.
     */
    public void stop() {
        // Widgets may already be disposed when the panel is reused, so each one is checked before
        // it is touched.
        cursor.resetCursor();
        cancelled = false;
        if (cancelButton != null && !cancelButton.isDisposed()) {
            cancelButton.setEnabled(true);
        }
        if (messageLabel != null && !messageLabel.isDisposed()) {
            messageLabel.setText("");
        }
        if (progressBar != null && !progressBar.isDisposed()) {
            progressBar.setSelection(0);
        }
    }

    public void report(final String message) {
        // Reports arrive from the operation's thread and are posted to the display thread. By the
        // time they run, the widget may be gone, hence the disposed check.
        Fonts.runAsync(new Runnable() {
            public void run() {
                if (messageLabel != null && !messageLabel.isDisposed()) {
                    // A null message clears the label.
                    messageLabel.setText(message != null ? message : "");
                }
            }
        });
    }

    public void reportProgress(final long position, final long count) {
        Fonts.runAsync(new Runnable() {
            public void run() {
                if (progressBar != null && !progressBar.isDisposed()) {
                    // A count of zero or less shows 0 rather than dividing by zero. Example:
                    // position 3 of count 8 gives 300 / 8 = 37. The clamp keeps a position beyond
                    // the count at 100.
                    int percentage = count <= 0 ? 0 : (int) (position * 100 / count);
                    progressBar.setSelection(MathUtil.clamp(0, percentage, 100));
                }
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRequested(boolean requested) {
        cancelled = requested;
    }
}
