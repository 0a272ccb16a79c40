package norterex;

import static norterex.GitTestSupport.git;
import static norterex.GitTestSupport.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Preferences pages of the text editors (smart editing, font) and of the Log (Gravatar images),
 * as PreferencesPage fills and saves them on a copy of the preferences; and the commit message that
 * the Commit dialog starts from the commit.template of the repository.
 */
class EditorPreferencesAndCommitTemplateJobsTest {

	@TempDir
	File root;

	/**
	 * Runs the Built-in Text Editors page as the dialog does: the page shows the values, OK saves
	 * them into the copy, the copy is written back and recorded. Returns the settings after that.
	 */
	private SettingsManager saveThroughTextEditorsPage(TextComponentSettings shown) throws DialogException {
		// settings(root) reads the settings stored under root, so calling it again later stands
		// for a restart.
		SettingsManager settings = settings(root);
		// The page saves into this copy and never into the live preferences. write() then puts the
		// copy back.
		DeepCopier copier = new DeepCopier(settings.getPreferences(), settings.getPreferencesConfig());
		Shell shell = new Shell(Display.getCurrent());
		TextEditorsPage page = new TextEditorsPage("Built-in Text Editors");
		page.createControl(shell);
		page.loadSettings(shown);
		page.saveSettings(((Preferences) copier.getResult()).getNotifications());
		shell.dispose();
		copier.write();
		// The record stores the preferences, which lets a later settings(root) read them back.
		settings.getStateHolder().record("settings.preferences");
		return settings;
	}

	@Test
	void smartEditingSettingsAreKeptAfterARestartAndTheEditorsFollowThem() throws Exception {
		TextComponentSettings shown = new TextComponentSettings();
		SmartEditPreferences smartEdit = shown.getFontSettings().getSmartEditPreferences();
		smartEdit.setSmartHome(false);
		smartEdit.setSmartEnterDeleteWhitespace(false);
		smartEdit.setFocusNextChangeAfterTakingChange(false);
		SettingsManager first = saveThroughTextEditorsPage(shown);

		// The editors get the font settings through the preferences' editor settings (ThemeContext).
		FontSettings live = first.getPreferences().getKeyBindings().getFontSettings();
		assertFalse(live.isSmartHome());
		assertFalse(live.getFocusNextChangeAfterTakingChange());
		StyledText text = new StyledText(new Shell(Display.getCurrent()), SWT.MULTI);
		SmartKeyHandler.install(text, live);
		text.setText("    line x");
		// Offset 9 lies between "line " and "x": four spaces, then "line", then the space at
		// offset 8.
		text.setCaretOffset(9);
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		enter.character = SWT.CR;
		text.notifyListeners(SWT.KeyDown, enter);
		// Auto-indent stays on; with the whitespace trimming off, the space before the caret stays.
		assertEquals("    line \n    x", text.getText());
		Event home = new Event();
		home.keyCode = SWT.HOME;
		text.notifyListeners(SWT.KeyDown, home);
		// Home and End operate on the line, not the document.
		assertEquals(10, text.getCaretOffset());
		text.getShell().dispose();

		// A fresh settings(root) reads back what the page saved, as a restart would.
		FontSettings loaded = settings(root).getPreferences().getKeyBindings().getFontSettings();
		assertFalse(loaded.isSmartHome());
		assertFalse(loaded.isSelectIndentEnabled());
		assertFalse(loaded.getFocusNextChangeAfterTakingChange());
		// Auto-indent was never switched off on the page, so it is still on after the restart.
		assertTrue(loaded.isIndentEnabled());
	}

	/** Ctrl+Space completes the word before the caret, the text's first word among the candidates. */
	@Test
	void ctrlSpaceCompletesTheWordBeforeTheCaretWithTheFirstWordOfTheText() {
		StyledText text = new StyledText(new Shell(Display.getCurrent()), SWT.MULTI);
		SmartKeyHandler.install(text, new TextComponentSettings().getFontSettings());
		text.setText("hello he");
		// Offset 8 is the end of "he", the word that the completion replaces.
		text.setCaretOffset(8);
		Event complete = new Event();
		complete.keyCode = ' ';
		complete.character = ' ';
		complete.stateMask = SWT.CTRL;
		text.notifyListeners(SWT.KeyDown, complete);
		assertEquals("hello hello", text.getText());
		text.getShell().dispose();
	}

	@Test
	void textFontIsKeptAfterARestartAndTheEditorsCreateIt() throws Exception {
		settings(root);
		List<String> families = new ArrayList<String>(FontSettings.getFontNames(Display.getCurrent()));
		// DejaVu Sans Mono is used when installed, or else the first installed family. The list
		// must not be empty, or get(0) throws.
		String family = families.contains("DejaVu Sans Mono") ? "DejaVu Sans Mono" : families.get(0);
		TextComponentSettings shown = new TextComponentSettings();
		shown.getFontSettings().setFamily(family);
		shown.getFontSettings().setSize(16);
		SettingsManager first = saveThroughTextEditorsPage(shown);

		Font font = first.getPreferences().getKeyBindings().getFontSettings().createFont(Display.getCurrent());
		assertEquals(family, font.getFontData()[0].getName());
		assertEquals(16, font.getFontData()[0].getHeight());
		// The created Font is an SWT resource, so it is disposed once it has been checked.
		font.dispose();
		FontSettings loaded = settings(root).getPreferences().getKeyBindings().getFontSettings();
		assertEquals(family, loaded.getFamily());
		assertEquals(16, loaded.getSize());
	}

	@Test
	void gravatarSettingIsKeptAfterARestartAndTheUserImagesFollowIt() {
		SettingsManager first = settings(root);
		DeepCopier copier = new DeepCopier(first.getPreferences(), first.getPreferencesConfig());
		Shell shell = new Shell(Display.getCurrent());
		GravatarPanel page = new GravatarPanel();
		page.createControl(shell);
		ActionSettings shown = new ActionSettings();
		shown.setShowGravatars(false);
		page.loadSettings(shown);
		page.saveSettings(((Preferences) copier.getResult()).getActionRegistry());
		shell.dispose();
		copier.write();
		first.getStateHolder().record("settings.preferences");

		// The user images read their on/off state from the preferences through apply.
		UserSettings images = new UserSettings(first.getPreferences().getProxySettings(), null, Display.getCurrent());
		images.apply(first.getPreferences().getActionRegistry());
		assertFalse(images.isEnabled());
		assertFalse(settings(root).getPreferences().getActionRegistry().isShowGravatars());
	}

	/** Commit of the Git window opens the Commit dialog with the repository's commit.template. */
	@Test
	void commitDialogStartsFromTheCommitTemplate(@TempDir File settingsDir) throws Exception {
		git(root, "init", "-q");
		Files.write(new File(root, "template.txt").toPath(), "Subject\n\n# Why\n".getBytes(StandardCharsets.UTF_8));
		git(root, "config", "commit.template", "template.txt");
		AppController application = GitTestSupport.application(settingsDir);
		RepositoryWindow window = GitTestSupport.openWindow(application, root);
		UiAction commit = window.getActiveView().getActionRegistry().getAction(Strings.COMMIT);
		GitTestSupport.until(commit::isEnabled);
		List<String> shown = new ArrayList<String>();
		// The handler is registered before the commit runs, so that it catches the dialog as it
		// opens. It reads every Text and then cancels, so no commit is made.
		GitTestSupport.answerNextDialog(dialog -> {
			for (Control control : GitTestSupport.controls(dialog.getShell())) {
				if (control instanceof Text) {
					shown.add(((Text) control).getText());
				}
			}
			dialog.cancel();
		});
		commit.run();
		// This waits until the dialog handler has run.
		GitTestSupport.until(() -> !shown.isEmpty());
		assertTrue(shown.contains("Subject\n\n# Why\n"));
		GitTestSupport.settle();
		assertTrue(window.closeAll(true));
		// Shutting down the file monitor keeps it from outliving the test.
		application.getFileMonitor().shutdown();
	}
}
