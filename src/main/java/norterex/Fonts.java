package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the single Display and its SwtResources, and offers helpers for checking and switching to
 * the SWT thread.
 */
public final class Fonts {

    static SwtResources resources;
    @Nullable
    private static Display display;
    @Nullable
    private static ShellActivationTracker shellTracker;
    private static long lastBacklogWarning;
    private static int backlogCount;

    public static Display createDisplay(@NotNull final String appName){
        // Only one display may be created.
        Guard.require(Fonts.display == null);
        // disable IAccessible2 unless it was configured explicitly
        if (SystemProperties.getSystemProperty("org.eclipse.swt.accessibility.UseIA2") == null) {
            System.getProperties().put("org.eclipse.swt.accessibility.UseIA2", "false");
        }
        String qualifiedAppName = appName;
        if (Platform.isWindows()) {
            qualifiedAppName = qualifiedAppName + '-' + ClassLocator.getQualifier(Fonts.class);
        }
        Display.setAppName(qualifiedAppName);
        Display display2;
        // With ui.detectLeaks, SWT tracks allocated resources for the leak detector.
        if (SystemProperties.getBooleanProperty("ui.detectLeaks", false)) {
            final DeviceData data = new DeviceData();
            data.tracking = true;
            display2 = new Display(data);
            final LeakDetector leakDetector = new LeakDetector();
            leakDetector.start();
        } else {
            display2 = new Display();
        }
        // The field is set under the class lock because other threads read it to post runnables.
        synchronized (Fonts.class) {
            Fonts.display = display2;
        }
        resources = new SwtResources(display2);
        // Cached resources are released when the display is disposed.
        display2.disposeExec(new ResourceDisposer());
        if (SWT.getPlatform().equals("win32")) {
            Win32Support.install(display2);
        }
        return display2;
    }

    public static synchronized void disposeDisplay(){
        checkSwtThread();
        synchronized (Fonts.class) {
            display.dispose();
            display = null;
        }
    }

    public static SwtResources getResources(){
        return Fonts.resources;
    }

    public static void checkSwtThread(){
        if (isSwtThread()) {
            return;
        }
        // The stack trace is printed before throwing, so it shows up even if a caller swallows the
        // exception.
        final CheckFailedException e = new CheckFailedException("SWT thread expected, current thread: " + Thread.currentThread());
        e.printStackTrace();
        throw e;
    }

    public static void checkNotSwtThread(){
        if (!isSwtThread()) {
            return;
        }
        final CheckFailedException e = new CheckFailedException("No SWT thread expected");
        e.printStackTrace();
        throw e;
    }

    public static void runInSwtThread(@NotNull final Runnable runnable){
        // On the SWT thread the runnable runs inline. Otherwise the caller blocks in syncExec.
        // Without a display the runnable is dropped with a warning.
        if (isSwtThread()) {
            runnable.run();
            return;
        }
        Display d;
        synchronized (Fonts.class) {
            d = Fonts.display;
        }
        if (d == null) {
            getLog().warn("runnable ignored", new Throwable());
            return;
        }
        warnIfBacklogged();
        final long startTime = System.currentTimeMillis();
        d.syncExec(new TimedRunnable(startTime, runnable));
    }

    public static void runAsync(@NotNull final Runnable runnable){
        runMaybeAsync(runnable, true);
    }

    public static void runMaybeAsync(@NotNull final Runnable runnable, final boolean async){
        // When async is true and the caller is already on the SWT thread, the runnable runs
        // immediately. When async is false, it is always queued, even from the SWT thread.
        if (async && isSwtThread()) {
            runnable.run();
            return;
        }
        Display d;
        synchronized (Fonts.class) {
            d = Fonts.display;
        }
        if (d == null) {
            getLog().warn("runnable ignored", new Throwable());
            return;
        }
        warnIfBacklogged();
        d.asyncExec(runnable);
    }

    @Nullable
    public static Object callInSwtThread(@NotNull final Computation callable){
        if (isSwtThread()) {
            return callable.create();
        }
        final ComputationRunnable runnable = new ComputationRunnable(callable);
        runInSwtThread(runnable);
        return runnable.getResult();
    }

    @NotNull
    public static Object callInSwtThreadNonNull(@NotNull final Computation callable){
        return Guard.requireNonNull(callInSwtThread(callable));
    }

    public static void timerExec(final int milliseconds, @NotNull final Runnable runnable){
        checkSwtThread();
        // Reading display without the lock is fine here: it is written and cleared on the SWT
        // thread only, which was just checked.
        if (Fonts.display == null) {
            getLog().warn("runnable ignored", new Throwable());
            return;
        }
        Fonts.display.timerExec(milliseconds, runnable);
    }

    public static boolean isSwtThread(){
        return Display.getCurrent() != null;
    }

    public static void noOp(){
    }

    public static void runEventLoop(){
        // Ends once the display is disposed. Any Throwable is handed off so that one failing event
        // does not stop the loop.
        for (Display d = Fonts.display; !d.isDisposed(); ) {
            try {
                ColumnTable.resetTimer();
                if (!d.readAndDispatch()) {
                    d.sleep();
                }
            } catch (Throwable throwable) {
                UncaughtHandler.handle(throwable);
            }
        }
    }

    public static void beep(){
        checkSwtThread();
        if (Fonts.display == null) {
            return;
        }
        Fonts.display.beep();
    }

    public static void addIdleHook(@NotNull final ShellActivationListener listener){
        checkSwtThread();
        // Created lazily on the SWT thread, so no lock is needed.
        if (shellTracker == null) {
            shellTracker = new ShellActivationTracker(Fonts.display);
        }
        shellTracker.addListener(listener);
    }

    /**
     * Alpha is clamped to [0, 1]: 0 gives a and 1 gives b. Example: red 200 and red 100 at alpha
     * 0.25 give 175.
     */
    public static RGB blendColors(final Color a, final Color b, final double alpha){
        final double betweenAlpha = MathUtil.clampDouble(0.0, alpha, 1.0);
        final int red = MathUtil.clampInt(0, Rounding.round(a.getRed() * (1.0 - betweenAlpha) + b.getRed() * betweenAlpha), 255);
        final int green = MathUtil.clampInt(0, Rounding.round(a.getGreen() * (1.0 - betweenAlpha) + b.getGreen() * betweenAlpha), 255);
        final int blue = MathUtil.clampInt(0, Rounding.round(a.getBlue() * (1.0 - betweenAlpha) + b.getBlue() * betweenAlpha), 255);
        return new RGB(red, green, blue);
    }

    // Thread checks under the names the callers use.

    public static void assertUiThread(){
        checkSwtThread();
    }

    public static void assertDisplayThread(){
        checkSwtThread();
    }

    public static void assertAccess(){
        checkSwtThread();
    }

    public static void checkUiThread(){
        checkSwtThread();
    }

    public static void checkDisplayThread(){
        checkSwtThread();
    }

    public static void checkThread(){
        checkSwtThread();
    }

    public static void assertWorkerThread(){
        checkNotSwtThread();
    }

    public static boolean isDisplayThread(){
        return isSwtThread();
    }

    /**
     * Makes sure the display's resources exist, so fonts and images can be fetched. Callers on any
     * thread may call it; without a display nothing happens.
     */
    public static synchronized void ensureCreated(){
        if (Fonts.resources == null && Fonts.display != null && !Fonts.display.isDisposed()) {
            resources = new SwtResources(Fonts.display);
        }
    }

    public static void ensureLoaded(){
        ensureCreated();
    }

    public static void init(){
        ensureCreated();
    }

    public static void begin(){
        ensureCreated();
    }

    public static void load(){
        ensureCreated();
    }

    public static void refresh(){
        ensureCreated();
    }

    public static void reset(){
        ensureCreated();
    }

    public static void clear(){
        ensureCreated();
    }

    /**
     * Processes the outstanding paint requests of the display; only on the SWT thread.
     */
    public static void flush(){
        if (isSwtThread() && Fonts.display != null && !Fonts.display.isDisposed()) {
            Fonts.display.update();
        }
    }

    /**
     * Disposes the display if there is one; used on exit.
     */
    public static void dispose(){
        if (Fonts.display != null) {
            disposeDisplay();
        }
    }

    // The shared resources under the names the callers use.

    @NotNull
    public static SwtResources getInstance(){
        ensureCreated();
        return Guard.requireNonNull(Fonts.resources);
    }

    @NotNull
    public static SwtResources getDefault(){
        return getInstance();
    }

    @NotNull
    public static SwtResources current(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getDefaultFonts(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getFontSet(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getSystemFonts(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getHeading(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getTextFont(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getColors(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getImages(){
        return getInstance();
    }

    @NotNull
    public static SwtResources getImageLoader(){
        return getInstance();
    }

    /**
     * The resources that dispose what is added to them together with the display.
     */
    @NotNull
    public static SwtResources disposer(){
        return getInstance();
    }

    // Running on the SWT thread under the names the callers use.

    /**
     * Queues the runnable on the SWT thread, even when called from it.
     */
    public static void asyncExec(@NotNull final Runnable runnable){
        runMaybeAsync(runnable, false);
    }

    public static void runLater(@NotNull final Runnable runnable){
        runMaybeAsync(runnable, false);
    }

    public static void runOnIdle(@NotNull final Runnable runnable){
        runMaybeAsync(runnable, false);
    }

    public static void invokeLater(@NotNull final Runnable runnable){
        runMaybeAsync(runnable, false);
    }

    public static void invokeLater(@NotNull final Runnable runnable, final boolean async){
        runMaybeAsync(runnable, async);
    }

    /**
     * Queues the runnable; the bug dialog it opens must not block the caller.
     */
    public static void runInBackground(@NotNull final Runnable runnable){
        runMaybeAsync(runnable, false);
    }

    /**
     * Runs the runnable on the SWT thread and waits for it.
     */
    public static void syncExec(@NotNull final Runnable runnable){
        runInSwtThread(runnable);
    }

    public static void runSync(@NotNull final Runnable runnable){
        runInSwtThread(runnable);
    }

    public static void run(@NotNull final Runnable runnable){
        runInSwtThread(runnable);
    }

    public static void runInUi(@NotNull final Runnable runnable){
        runInSwtThread(runnable);
    }

    public static void runOnDisplay(@NotNull final Runnable runnable){
        runInSwtThread(runnable);
    }

    public static void runOnUiThread(@NotNull final Runnable runnable){
        runInSwtThread(runnable);
    }

    /**
     * Runs the runnable on the SWT thread, waits for it and logs how long it took.
     */
    public static void profile(@NotNull final Runnable runnable){
        final long startTime = System.currentTimeMillis();
        runInSwtThread(runnable);
        final LogSink log = getLog();
        if (log.isDebugEnabled()) {
            log.debug("ran " + runnable.getClass().getName() + " in " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }

    /**
     * Creates the value on the SWT thread and waits for it.
     */
    @Nullable
    public static Object runAndWait(@NotNull final UiCallable callable){
        return callInSwtThread(callable::call);
    }

    /**
     * Creates the value on the SWT thread and waits for it.
     */
    @Nullable
    public static Object create(@NotNull final Computation computation){
        return callInSwtThread(computation);
    }

    /**
     * Calls the callable on the SWT thread and waits for its value; a checked exception is
     * rethrown wrapped.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T call(@NotNull final java.util.concurrent.Callable<T> callable){
        return (T)callInSwtThread(() -> {
            try {
                return callable.call();
            }
            catch (RuntimeException e) {
                throw e;
            }
            catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Runs the exit task on the SWT thread, or directly when there is no display any more.
     */
    public static void runOnExit(@NotNull final Runnable runnable){
        Display d;
        synchronized (Fonts.class) {
            d = Fonts.display;
        }
        if (d == null) {
            runnable.run();
            return;
        }
        runInSwtThread(runnable);
    }

    /**
     * Runs the runnable on the SWT thread after the delay; must be called on the SWT thread.
     */
    public static void runLater(final int milliseconds, @NotNull final Runnable runnable){
        timerExec(milliseconds, runnable);
    }

    public static void runDelayed(final int milliseconds, @NotNull final Runnable runnable){
        timerExec(milliseconds, runnable);
    }

    public static void scheduleDelayed(final int milliseconds, @NotNull final Runnable runnable){
        timerExec(milliseconds, runnable);
    }

    public static void register(@NotNull final ShellActivationListener listener){
        addIdleHook(listener);
    }

    static LogSink getLog(){
        return LogManager.getLogSink("q.swt");
    }

    // logs when more than 100 runnables per second get scheduled
    private static void warnIfBacklogged(){
        final LogSink log = getLog();
        // Counting happens only while debug logging is on.
        if (!log.isDebugEnabled()) {
            return;
        }
        long delta = 0L;
        int count = 0;
        synchronized (Fonts.class) {
            final long now = System.currentTimeMillis();
            // Calls within one second of the last check are only counted. The first later call
            // computes the rate and resets the count, and is not counted itself. Example: 150
            // calls, then one at 1200 ms, gives 125 per second and is logged.
            delta = now - Fonts.lastBacklogWarning;
            if (delta < 1000.0) {
                ++Fonts.backlogCount;
                return;
            }
            Fonts.lastBacklogWarning = now;
            count = Fonts.backlogCount;
            Fonts.backlogCount = 0;
            if (1000.0 * count / delta < 100.0) {
                return;
            }
        }
        log.debug("a lot of SWT runnables scheduled: " + count + " within " + delta + "ms", new Throwable());
    }
}
