package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for the user name and password that a git process wants through GIT_ASKPASS,
 * on behalf of the task that runs the process. Without a context nobody can be asked, and every
 * request counts as cancelled.
 */
public final class AskPassPrompt {
	private static final LogSink LOG = LogManager.getLogSink("norterex.askpass");

	private final UserTask task;
	private final Context context;
	private boolean pending;
	private boolean answered;

	public AskPassPrompt(UserTask task, Context context) {
		this.task = task;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Shows the login page for the URL with the given user name filled in.
	 *
	 * @return the user name (left) and password (right), or null when the user cancelled
	 */
	@Nullable
	public MergeOutput askCredentials(@Nullable final String url, @Nullable final String user) {
		// Without a context no page can be shown; null reads as cancelled, and pending and
		// answered stay untouched.
		if (context == null) {
			return null;
		}
		synchronized (this) {
			// Set before the blocking syncExec, so isPending reports true for the whole time the
			// page is open and the process does not time out.
			pending = true;
		}
		// A one-element array, because the anonymous Runnable can only write through a final
		// variable.
		final MergeOutput[] result = new MergeOutput[1];
		try {
			Fonts.syncExec(new Runnable() {
				public void run() {
					LoginPage page = new LoginPage(url, user, context);
					if (page.openConfirm()) {
						result[0] = new MergeOutput(page.userName, page.password);
					}
				}
			});
		}
		finally {
			// In finally, so pending is cleared even when the page throws. answered is or-ed in,
			// so one confirmed page stays recorded until finish.
			synchronized (this) {
				pending = false;
				answered |= result[0] != null;
			}
		}
		return result[0];
	}

	/**
	 * Whether the user is being asked right now, so the process must not time out.
	 */
	public synchronized boolean isPending() {
		return pending;
	}

	/**
	 * Called once the process ended; accepted is false when git reported that the entered
	 * credentials were refused.
	 */
	public synchronized void finish(boolean accepted) {
		if (answered && !accepted) {
			LOG.warn("The entered credentials were refused" + (task != null ? " for " + task : ""));
		}
		// Reset for the next process; the warning is logged only for credentials the user actually
		// entered.
		answered = false;
	}

	/**
	 * The page that asks for the user name and the password of a URL.
	 */
	private static final class LoginPage extends MessagePage implements PageContent {
		private final String initialUser;
		private TextEntryField userField;
		private OptionalTextField passwordField;
		String userName;
		String password;

		LoginPage(@Nullable String url, @Nullable String user, @NotNull Context context) {
			super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Enter the credentials", "Git needs a user name and password for '" + (url != null ? url : "the remote repository") + "'.", context);
			this.initialUser = user;
			setTitle("Authentication");
		}

		public void validate(BaseControl editor) throws ActionAbortException {
			// Only the user name is required; an empty password is allowed.
			if (editor == userField && userField.getValue() == null) {
				throw new ActionAbortException("Please enter the user name.");
			}
		}

		@Override
		protected Control createContent(@NotNull Composite parent) {
			Composite composite = WidgetFactory.createComposite(parent);
			userField = TextEntryField.create("User name", composite);
			passwordField = new OptionalTextField("Password", composite);
			if (initialUser != null) {
				userField.setText(initialUser);
			}
			final MnemonicAssigner mnemonics = MnemonicAssigner.create();
			userField.applyTo(mnemonics);
			passwordField.applyTo(mnemonics);
			mnemonics.assign();

			final GridHelper layout = new GridHelper(composite);
			layout.leftColumnAlt();
			layout.leftSpacingWide();
			layout.stretchColumnAlt();
			layout.leftColumn();
			layout.leftSpacingColumn();
			layout.leftColumn();
			layout.placeWrapper(userField, 0, 0);
			layout.placeWrapper(passwordField, 2, 0);
			return composite;
		}

		@Override
		protected boolean canProceed() {
			userName = userField.requireText();
			// A missing password becomes the empty string, so a confirmed page never gives a null
			// password.
			password = passwordField.getValue() != null ? passwordField.getValue() : "";
			return true;
		}
	}
}
