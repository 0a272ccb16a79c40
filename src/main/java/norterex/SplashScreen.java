package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public final class SplashScreen {

    /**
     * Must be called on the UI thread with no splash showing; when ui.splashscreen is false
     * nothing is shown and a no-op reporter comes back.
     */
    public static ProgressReporter show(Image image, Display display, int labelColorID) {
        if (image == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (display == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            Fonts.checkThread();
            Guard.require(splashShell == null);
            if (!SystemProperties.getBooleanProperty("ui.splashscreen", true)) {
                return ProgressReporter.NULL;
            } else {
                splashShell = new Shell(display, SWT.ON_TOP);
                splashShell.setBackgroundImage(image);
                splashShell.setBackgroundMode(SWT.INHERIT_FORCE);
                splashShell.addMouseListener(new SplashClickListener());
                int shellWidth = image.getBounds().width;
                int imageHeight = image.getBounds().height;
                ProgressBar progressBar = new ProgressBar(splashShell, SWT.HORIZONTAL);
                progressBar.setMinimum(0);
                progressBar.setMaximum(100);
                int progressBarHeight = progressBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
                // The bar sits below the image, so the shell is image height plus bar height tall.
                progressBar.setBounds(0, imageHeight, shellWidth, progressBarHeight);
                Label label = new Label(splashShell, SWT.NONE);
                label.setForeground(display.getSystemColor(labelColorID));
                int labelHeight = label.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
                // The label is placed inside the image 18 px above its bottom edge, with a 5 px
                // margin on each side.
                label.setBounds(5, imageHeight - labelHeight - 3 - 15, shellWidth - 5 - 5, labelHeight);
                splashShell.setSize(shellWidth, imageHeight + progressBarHeight);
                UiUtils.centerOnParent(splashShell);
                splashShell.open();
                ConflictTracker tracker = ConflictTracker.instance;
                Completable onFinished = new SplashCloseListener(tracker);
                // The splash closes itself once the tracker reports it is finished.
                tracker.addListener(onFinished);
                return new SplashProgress(label, progressBar);
            }
        }
    }

    /**
     * Safe to call repeatedly; after the first call it does nothing.
     */
    static void hide() {
        if (splashShell != null) {
            splashShell.dispose();
            splashShell = null;
        }

    }

    private static Shell splashShell;
}
