package norterex;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

final class SplashProgress implements ProgressReporter {

    /**
     * Updates are posted to the UI thread, so this may be called from any thread; updates after
     * disposal are dropped.
     */
    public void report(String text) {
        if (!this.label.isDisposed()) {
            Fonts.runAsync(new StatusTextUpdate(this, text));
        }
    }

    public void reportProgress(long workDone, long workTotal) {
        if (!this.progressBar.isDisposed()) {
            Fonts.runAsync(new ProgressUpdate(this, workDone, workTotal));
        }
    }

    SplashProgress(Label label, ProgressBar progressBar) {
        this.label = label;
        this.progressBar = progressBar;
    }

    final Label label;
    final ProgressBar progressBar;
}
