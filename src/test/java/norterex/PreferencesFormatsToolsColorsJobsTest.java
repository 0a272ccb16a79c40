package norterex;

import static norterex.GitTestSupport.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences pages as the dialog fills and saves them: the date and time formats of User
 * Interface, a tool edited on File Tools, and the colours of Built-in Text Editors > Colors.
 */
class PreferencesFormatsToolsColorsJobsTest {

	@TempDir
	File root;

	private Shell shell;

	@BeforeEach
	void openShell() {
		// The manager this returns is dropped, so the settings exist under this test's folder
		// before any page is built.
		settings(root);
		shell = new Shell(Display.getCurrent());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/** A date format typed and a time format picked show in the Example lines and are saved. */
	@Test
	void dateFormatTypedAndTimeFormatPickedAreShownAndSaved() throws DialogException {
		UserInterfacePage page = new UserInterfacePage();
		Control control = page.createControl(shell);
		DateFormatSettings formats = new DateFormatSettings();
		page.loadSettings(formats, new OpenSettings(), new UserInterfaceSettings());
		// The page's Combos are found depth-first in widget order, so the date pattern comes first
		// and the time pattern second.
		List<Combo> combos = widgets(control, Combo.class, new ArrayList<Combo>());
		Combo date = combos.get(0);
		Combo time = combos.get(1);
		// Before any edit, the date combo shows the pattern loaded from the settings.
		assertEquals(formats.getDatePattern(), date.getText());

		date.setText("yyyy-MM-dd");
		// If "HH:mm" is not among the items, indexOf gives -1, SWT ignores select(-1), and the
		// time assertions below fail.
		time.select(Arrays.asList(time.getItems()).indexOf("HH:mm"));
		List<String> shown = new ArrayList<String>();
		// The Example lines are Text widgets, so every Text's content is collected and the
		// formatted dates are looked for among them.
		for (Text text : widgets(control, Text.class, new ArrayList<Text>())) {
			shown.add(text.getText());
		}
		assertTrue(shown.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())), shown.toString());
		assertTrue(shown.contains(new SimpleDateFormat("HH:mm").format(new Date())), shown.toString());
		// The page saves into the same formats object it loaded, so the getters show what was
		// saved.
		page.saveSettings(formats, new OpenSettings(), new UserInterfaceSettings());
		assertEquals("yyyy-MM-dd", formats.getDatePattern());
		assertEquals("HH:mm", formats.getTimePattern());
	}

	/** Edit of a File Tools row, OK in its dialog: the row shows the new pattern at once. */
	@Test
	void editedFileToolRowShowsItsNewPatternAtOnce() {
		Context context = new Context() {
			public Shell getParentShell() {
				return shell;
			}

			// The user's part in the Edit dialog: a new pattern, then OK.
			public void show(PageHandle dialog) {
				// The first Text of the Edit dialog is its pattern field.
				widgets(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText("*.tmq");
				// OK is enabled once the dialog has checked the new text.
				while (Display.getCurrent().readAndDispatch()) {
				}
				((FileTypeEditorPage) dialog).getPrimaryAction().run();
			}
		};
		ExternalToolRegistry registry = new ExternalToolRegistry();
		FileTypeOpener tool = new FileTypeOpener();
		tool.setFilePattern("*.tmp");
		tool.setSystemOpenOrEdit(true);
		registry.getTools().add(tool);
		ExternalToolsPage page = new ExternalToolsPage("NorteRex's", context, 500);
		Control control = page.createControl(shell);
		page.refresh(registry);
		Table table = widgets(control, Table.class, new ArrayList<Table>()).get(0);
		// Column 0 of the table holds the file pattern.
		assertEquals("*.tmp", table.getItem(0).getText(0));

		// The context's show() sets the text and runs OK before this call returns, so the lines
		// below see the result at once.
		button(control, "Edit...").notifyListeners(SWT.Selection, new Event());

		assertEquals("*.tmq", tool.getFilePattern());
		assertEquals("*.tmq", table.getItem(0).getText(0));
	}

	/** Working Tree Compare lists an external comparator's arguments in its Arguments column, as Edit shows them. */
	@Test
	void workingTreeCompareShowsTheArgumentsOfAnExternalComparator() {
		FileStarter command = new FileStarter();
		command.setCommand("/opt/tools/extcmp.sh");
		command.setParameters("${leftFile} ${rightFile}");
		FileComparator tool = FileComparator.create(command, true);
		tool.setFilePattern("*.txt");
		CompareSettings settings = new CompareSettings();
		// Inserting at index 0 makes this comparator row 0, whatever comparators the settings
		// already hold.
		settings.getComparators().getComparators().add(0, tool);
		WorkingTreeComparePage page = new WorkingTreeComparePage(GitTestSupport.nothing(Context.class));
		Control control = page.createControl(shell);
		page.loadSettings(settings);
		Table table = widgets(control, Table.class, new ArrayList<Table>()).get(0);
		// Column 2 is Arguments, which is why row 0 is read at index 2 below.
		assertEquals("Arguments", table.getColumn(2).getText());
		assertEquals("*.txt", table.getItem(0).getText(0));
		assertEquals("${leftFile} ${rightFile}", table.getItem(0).getText(2));
	}

	/**
	 * A new Added colour on the Colors tab is saved, handed to the compare by the editor settings
	 * and kept after a restart; Reset to Defaults puts the default colours back in the buttons.
	 */
	@Test
	void addedColourOfTheColorsTabReachesTheCompareAndResetPutsTheDefaultsBack() throws DialogException {
		RgbColor yellow = new RgbColor(249, 240, 107);
		TextComponentSettings shown = new TextComponentSettings();
		shown.getColorScheme().setAddedColor(yellow);
		SettingsManager first = settings(root);
		DeepCopier copier = new DeepCopier(first.getPreferences(), first.getPreferencesConfig());
		TextEditorsPage page = new TextEditorsPage("Built-in Text Editors");
		Control control = page.createControl(shell);
		page.loadSettings(shown);
		// The page saves into the copier's copy of the preferences, and write() then stores that
		// copy.
		page.saveSettings(((Preferences) copier.getResult()).getNotifications());
		copier.write();
		first.getStateHolder().record("settings.preferences");

		// The theme reads the colours from the same manager's preferences, so it sees the saved
		// Added colour.
		ThemeContext theme = new ThemeContext(ProcessListeners.NONE, first.getPreferences().getKeyBindings(), first.getStateHolder());
		MergeColors colors = (MergeColors) theme.createPresenter(Display.getCurrent());
		assertEquals(yellow.toRGB(), colors.getAdded().getRGB());
		// The presenter's SWT colours are released before the next check.
		colors.dispose();
		// A new settings(root) reads from disk again, which stands for a restart.
		assertEquals(yellow, settings(root).getPreferences().getKeyBindings().getColorScheme().getAddedColor());

		Button reset = button(control, "Reset to Defaults");
		// button() returns null when no label matches, so this gives a clear message instead of a
		// NullPointerException.
		assertNotNull(reset, "the Colors tab has its Reset button");
		reset.notifyListeners(SWT.Selection, new Event());
		// Saving into a fresh settings object checks only what the buttons hold after the reset.
		TextComponentSettings saved = new TextComponentSettings();
		page.saveSettings(saved);
		assertEquals(new ConflictColorScheme().getAddedColor(), saved.getColorScheme().getAddedColor());
	}

	/**
	 * The search is depth-first. A control of the type is collected and its children are not
	 * searched. The passed list is returned so calls can be chained.
	 */
	private static <T extends Control> List<T> widgets(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				widgets(child, type, found);
			}
		}
		return found;
	}

	private static Button button(Control control, String label) {
		for (Button button : widgets(control, Button.class, new ArrayList<Button>())) {
			// SWT marks mnemonics with "&", so "&Edit..." has to match "Edit...".
			if (button.getText().replace("&", "").equals(label)) {
				return button;
			}
		}
		return null;
	}
}
