package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ExecutablesSettingsPage implements PageSource {
	private final ExecutablesPanel executableChooser = new ExecutablesPanel();
	private final ProcessListener store;
	private final int maxWidth;
	private final Context monitor;

	public ExecutablesSettingsPage(ProcessListener store, int maxWidth, Context monitor) {
		this.store = store;
		this.maxWidth = maxWidth;
		this.monitor = monitor;
	}

	public String getTitle() {
		return "Executables";
	}

	@NotNull
	public Control createControl(@NotNull Composite container) {
		Composite composite = WidgetFactory.createComposite(container);
		Control control = executableChooser.createControl("Executables", monitor, null, composite);
		GridHelper helper = new GridHelper(composite);
		helper.leftColumnAlt();
		helper.leftColumn();
		helper.leftSpacingColumnAlt();
		helper.leftColumn();
		helper.placeControl(Labels.createWrappedLabel("In order to use all NorteRex/Hg functionality, you need to have command line Git or Mercurial installed on your system. Provide here the full path to the installed 'git' or 'hg' executable.",
				Fonts.current().getDefaultFont(), maxWidth, composite), 0, 0);
		helper.placeControl(control, 2, 0);
		return composite;
	}

	public void loadSettings(GitSettings settings, HgSettings hgSettings) {
		executableChooser.setGitExecutable(settings.getGitExe(), true);
		executableChooser.setHgExecutable(hgSettings.getHgExecutable(), true);
	}

	/**
	 * At least one executable must be set; only an executable that differs from the stored one is
	 * verified.
	 */
	public void saveSettings(GitSettings settings, HgSettings hgSettings) throws DialogException {
		File gitExe = executableChooser.getGitExecutable();
		File hgExe = executableChooser.getHgExecutable();
		if (gitExe == null && hgExe == null) {
			throw new DialogException(executableChooser.getGitModel(), "Please specify either the 'git' or 'hg' executable.",
					"You need to install the Git or Mercurial command line tools on your system to be able to use NorteRex/Hg.");
		}
		// Verification runs the chosen executable, so unchanged paths skip it to avoid a slow
		// save.
		if (gitExe != null && !Equality.areEqual(gitExe, settings.getGitExe())) {
			try {
				GitVerifier.verifyGit(gitExe, store, monitor);
			} catch (OperationException e) {
				throw new DialogException(executableChooser.getGitModel(), e.getMessage(), e.getDetails());
			}
		}
		if (hgExe != null && !Equality.areEqual(hgExe, hgSettings.getHgExecutable())) {
			try {
				GitVerifier.verifyHg(hgExe, store, monitor);
			} catch (OperationException e) {
				String details = e.getDetails();
				// Mercurial details may be null, so an empty string stands in for them.
				throw new DialogException(executableChooser.getHgModel(), e.getMessage(), details != null ? details : "");
			}
		}
		// Reached only when every changed executable passed verification, so a failure leaves both
		// settings untouched.
		settings.setGitExe(gitExe);
		hgSettings.setHgExecutable(hgExe);
	}
}
