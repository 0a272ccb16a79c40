package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

/**
 * The status bar of a frame: the progress message and bar of the running job, and the
 * notification icon. Reports may come from any thread; they reach the widgets on the UI thread.
 */
public final class StatusProgressReporter implements ProgressReporter {
  @NotNull
  private final NotificationStatusBarFactory notificationFactory;
  /**
   * Null until create runs; reports that arrive before then are dropped.
   */
  private Label label;
  private ProgressBar progressBar;

  public StatusProgressReporter(@NotNull NotificationStatusBarFactory notificationFactory) {
    this.notificationFactory = notificationFactory;
  }

  /**
   * Builds the status bar in the parent of the frame.
   */
  @NotNull
  public Control create(@NotNull ParentFrame frame, @NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    // Three columns: the label takes the spare width, then the bar, then the notification area.
    final GridLayout layout = new GridLayout(3, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    composite.setLayout(layout);

    label = new Label(composite, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
    progressBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    // Hidden until a report with a known count arrives.
    progressBar.setVisible(false);

    final Composite notificationArea = new Composite(composite, SWT.NONE);
    notificationArea.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    notificationFactory.attach(new FormBuilder(notificationArea));
    return composite;
  }

  public void report(final String message) {
    // The text is set later on the UI thread, so the label is checked there, where it may be gone.
    Fonts.runAsync(new Runnable() {
      public void run() {
        if (label != null && !label.isDisposed()) {
          // A null message clears the label.
          label.setText(message == null ? "" : message);
        }
      }
    });
  }

  public void reportProgress(final long position, final long count) {
    Fonts.runAsync(new Runnable() {
      public void run() {
        if (progressBar == null || progressBar.isDisposed()) {
          return;
        }
        // A count of zero or less means the amount of work is not known.
        if (count <= 0) {
          progressBar.setVisible(false);
          return;
        }
        // Scaled to 1000 steps: position 3 of 7 gives 428. The min caps a position past the count
        // at 1000.
        progressBar.setMaximum(1000);
        progressBar.setSelection((int) Math.min(1000, position * 1000 / count));
        progressBar.setVisible(true);
      }
    });
  }

  /**
   * Clears the message and the progress once the job is done.
   */
  public void flush() {
    // Runs after any updates already queued, so it is not undone by an earlier report.
    Fonts.runAsync(new Runnable() {
      public void run() {
        if (label != null && !label.isDisposed()) {
          label.setText("");
        }
        if (progressBar != null && !progressBar.isDisposed()) {
          progressBar.setSelection(0);
          progressBar.setVisible(false);
        }
      }
    });
  }
}
