/*
 * Routes the application's log output into an ErrorLog and shows a bug-report dialog when an error
 * or fatal call carries a location. install builds the reporter, puts it behind a LogTask with a
 * fallback factory as the LogManager factory, and binds it to Guard together with an
 * AssertionReporter. Info, warn, error and fatal messages are written as lines to errorUi,
 * followed by any throwable, while trace and debug are dropped. Located errors are deferred to the
 * display thread, where the cause chain is checked for out-of-memory, linkage and a known SWT
 * failure before the generic bug dialog is used.
 */
package norterex;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance serves as the log sink, its own sink factory and the error reporter; all fields are
 * fixed by the constructor.
 */
public final class InternalErrorReporter implements LogSink, LogSinkFactory, ErrorReporter {

	/**
	 * Taken from ConflictTracker once at construction, then handed to every dialog this reporter
	 * opens.
	 */
	private final Context services;
	/**
	 * Receives every log line and throwable, and shows the bug dialogs.
	 */
	private final ErrorLog errorUi;
	private final String appName;
	private final String version;
	private final String supportEmail;

	public static void install(@NotNull String appName, @Nullable String version, @NotNull String supportEmail, @NotNull LogSinkFactory fallback, @NotNull ErrorLog errorUi) {
		// Constructing the reporter writes the version line to errorUi before the factory is
		// replaced, so that line precedes anything logged through the new factory.
		InternalErrorReporter reporter = new InternalErrorReporter(appName, version, supportEmail, errorUi);
		// Log requests go to this reporter, with the given fallback factory as an alternative.
		final LogTask factory = new LogTask(fallback, reporter);
		LogManager.setFactory(factory);
		Guard.setLogger(new HandlerBinding(new AssertionReporter(), reporter));
	}

	public static String toIdentifier(String message) {
		// A null message throws NullPointerException at toLowerCase, which uses the default
		// locale.
		return new HeapWarningMessage(message.toLowerCase(), message).buildMessage();
	}

	private InternalErrorReporter(@NotNull String appName, @Nullable String version, @NotNull String supportEmail, @NotNull ErrorLog errorUi) {
		// Only appName is checked; a null errorUi would instead fail at the logWithContext call
		// below.
		if (appName == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		this.version = version;
		this.appName = appName;
		this.supportEmail = supportEmail;
		this.errorUi = errorUi;
		// The version line is written first so that every log starts with it.
		errorUi.logWithContext(appName + " version = " + version);
		services = ConflictTracker.instance.getParentProvider();
	}

	@Override
	public void error(@NotNull String location, @NotNull Throwable cause) {
		// The throwable is not written to errorUi here; only the deferred report is scheduled.
		reportAsync(cause);
	}

	@Override
	public void fatal(String location, @NotNull Throwable cause) {
		reportAsync(cause);
	}

	@NotNull
	@Override
	public LogSink getLogSink(@NotNull String messageFormat) {
		// The same sink is returned for every format.
		return this;
	}

	@Override
	public boolean isTraceEnabled() {
		// Matches the empty trace and debug bodies, so callers testing these flags can skip
		// building messages that would be dropped.
		return false;
	}

	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	@Override
	public boolean isInfoEnabled() {
		return true;
	}

	@Override
	public void trace(Object message) {
	}

	@Override
	public void trace(Object message, Throwable cause) {
	}

	@Override
	public void debug(Object message) {
	}

	@Override
	public void debug(Object message, Throwable cause) {
	}

	@Override
	public void info(@NotNull Object message) {
		// String.valueOf turns a null message into the text "null" rather than throwing.
		errorUi.logLine(String.valueOf(message));
	}

	@Override
	public void info(@NotNull Object message, @NotNull Throwable cause) {
		errorUi.logLine(String.valueOf(message));
		// The message line always comes before the throwable's output.
		errorUi.logThrowable(cause);
	}

	@Override
	public void warn(@NotNull Object message) {
		errorUi.logLine(String.valueOf(message));
	}

	@Override
	public void warn(@NotNull Object message, @NotNull Throwable cause) {
		errorUi.logLine(String.valueOf(message));
		errorUi.logThrowable(cause);
	}

	@Override
	public void error(@NotNull Object message) {
		errorUi.logLine(String.valueOf(message));
	}

	@Override
	public void error(@NotNull Object message, @NotNull Throwable cause) {
		errorUi.logLine(String.valueOf(message));
		errorUi.logThrowable(cause);
	}

	@Override
	public void fatal(@NotNull Object message) {
		errorUi.logLine(String.valueOf(message));
	}

	@Override
	public void fatal(@NotNull Object message, @NotNull Throwable cause) {
		errorUi.logLine(String.valueOf(message));
		errorUi.logThrowable(cause);
	}

	private void reportAsync(@NotNull Throwable cause) {
		// The dialog must be shown on the display thread, so reporting is always deferred to it.
		Fonts.runAsync(new ErrorReportTask(this, cause));
	}

	void showBugReport(@NotNull Throwable cause) {
		// Must run on the display thread, which reportAsync arranges.
		Fonts.assertDisplayThread();
		// A recognized error gets its own dialog and skips the generic bug report.
		if (handleKnownErrors(cause)) {
			return;
		}

		String dialogTitle = "Internal Error";
		String versionTail;
		// The suffix after the first '-' is dropped, e.g. "3.1.2-beta" becomes "3.1.2". A null
		// version is kept as is.
		if (version != null && version.contains("-")) {
			versionTail = version.substring(0, version.indexOf("-"));
		} else {
			versionTail = version;
		}

		String intro =
				appName + " has created the following log file "
						+ "which contains more detailed information "
						+ "about the performed operations "
						+ "and the error. "
						+ "Please send the file as an attachment to " + supportEmail + " "
						+ "with a brief description of how to reproduce the problem.";
		String thanks = "Thank you for helping us to improve " + appName + "!";
		String subject = "Bug report for " + appName + " " + versionTail;
		// The {0} placeholder is passed to showBugDialog unfilled.
		String instructions = "Please attach the following file:\n\n"
				+ "{0}\n\n"
				+ "and provide a short description of how you ran into this bug:\n\n"
				+ "Thanks!";
		// The subject uses the shortened version, e.g. "Bug report for App 3.1.2".
		errorUi.showBugDialog(dialogTitle, "An internal error has been detected!", intro, thanks, supportEmail, subject, instructions, services);
	}

	private boolean handleKnownErrors(@NotNull Throwable cause) {
		Fonts.assertDisplayThread();

		Set reporter = new HashSet(); // guards against cycles in the cause chain
		// Checks the whole cause chain, so a wrapped error is still recognised.
		for (Throwable throwable = cause; throwable != null && reporter.add(throwable); throwable = throwable.getCause()) {
			// Within each link the checks run as out-of-memory, then linkage, then the SWT trace,
			// and the outermost matching link decides the dialog.
			if (throwable instanceof OutOfMemoryError) {
				OptionDialog dialog = new OptionDialog(MessageDialog.errorType, outOfMemoryText(), this.appName + " ran out of memory!", toIdentifier(this.appName), "Continue", "Shut Down", false, null, this.services);
				// Choosing "Shut Down" ends the process; "Continue" keeps it running.
				if (!dialog.openConfirm()) {
					System.exit(-1);
				}
				return true;
			}

			if (throwable instanceof LinkageError) {
				String message = appName + " has detected inconsistencies within its installation files (JAR files), "
						+ "what has most likely been caused by a faulty installation.\n\n"
						+ "Please uninstall " + appName + " completely, make sure there are no more installation files left "
						+ "(especially JAR files), then reinstall.\n\n"
						+ "If the problem persists, send following log file as an attachment to " + supportEmail + ".";
				errorUi.queueBugReport("Internal Error", "Your " + appName + "-installation seems to be damaged.", message, "", supportEmail, services);
				// A damaged installation is treated as unrecoverable, so the return below is never
				// reached.
				System.exit(-1);
				return true;
			}

			// Each link's own formatted stack trace is tested, so a nested SWT failure is still
			// found.
			if (isSwtBugStackTrace(NodeFormatter.formatStackTrace(throwable))) {
				showSwtBugDialog();
				return true;
			}
		}

		return false;
	}

	/**
	 * A plain substring test on the formatted text, so the order of the frames does not matter.
	 */
	private static boolean isSwtBugStackTrace(String stackTrace) {
		// All three frames must appear to match this known SWT accessibility failure.
		return stackTrace.contains("at org.eclipse.swt.widgets.Widget.error")
				&& stackTrace.contains("at org.eclipse.swt.accessibility.Accessible.get_accRole")
				&& stackTrace.contains("at org.eclipse.swt.accessibility.Accessible$1.method13");
	}

	private static String outOfMemoryText() {
		return "Out Of Memory";
	}

	/**
	 * Because the dialog is modal, setVisible blocks the caller until the dialog is hidden.
	 */
	private static void showFatalDialog(String appName, String... bugLines) {
		Button exitButton = new Button("Exit " + appName);
		exitButton.addActionListener(new ExitListener());

		// A plain AWT modal dialog, which does not depend on SWT still working.
		Dialog dialog = new Dialog((Frame) null, "Fatal Error", true);
		dialog.setLayout(new BoxLayout(dialog, BoxLayout.Y_AXIS));
		// Each bug line becomes one Label, stacked top to bottom by the vertical BoxLayout.
		for (String line : bugLines) {
			dialog.add(new Label(line));
		}
		dialog.add(new Label("Please exit " + appName + " and restart it again."));
		dialog.add(exitButton);

		dialog.setResizable(false);
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the packed dialog on the primary screen.
		int x = (screenSize.width - dialog.getWidth()) / 2;
		int y = (screenSize.height - dialog.getHeight()) / 2;
		dialog.setLocation(x, y);
		dialog.setVisible(true);
	}

	private void showSwtBugDialog() {
		// The second argument joins the restart advice and the vote request into one label line.
		showFatalDialog(appName, "You have run into an SWT bug.", "To fix this problem, " + appName + " should be restarted now." + " Please vote for the resolution of this bug at https://bugs.eclipse.org/bugs/show_bug.cgi?id=380505");
	}
}
