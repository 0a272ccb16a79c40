package norterex;

import static norterex.GitTestSupport.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Preferences > Authentication > Change Master Password, as its action opens the dialog.
 */
class MasterPasswordJobsTest {

	@TempDir
	File root;

	/**
	 * The dialog at its normal size shows the current and both new-password fields and the whole
	 * hint; the password changed there opens the store read again.
	 */
	@Test
	void changedMasterPasswordIsTypedIntoVisibleFieldsAndOpensTheStoreAfterARestart() throws Exception {
		List<String> problems = new ArrayList<String>();
		// Checks the dialog at its normal size, then types a valid change.
		File file = changePassword(dialog -> {
			for (Text field : widgets(dialog.getShell(), Text.class, new ArrayList<Text>())) {
				if (!shown(field, field.getSize())) {
					problems.add("field " + field.getBounds() + " in " + field.getParent().getSize());
				}
			}
			for (Label label : widgets(dialog.getShell(), Label.class, new ArrayList<Label>())) {
				// The height the hint needs when wrapped at its current width.
				Point needed = label.computeSize(label.getSize().x, SWT.DEFAULT);
				if (label.getText().startsWith("When setting") && !shown(label, needed)) {
					problems.add("hint " + label.getBounds() + " needs " + needed);
				}
			}
			type(dialog, "old-pw1");
		});
		assertTrue(problems.isEmpty(), problems.toString());
		// A new object reads the file from disk, as after a restart.
		PasswordStoreFile restarted = new PasswordStoreFile(file);
		restarted.read();
		assertTrue(restarted.checkPassword("new-pw2"));
		assertFalse(restarted.checkPassword("old-pw1"));
	}

	/** A wrong current password keeps the dialog open with the field cleared, and the store as it was. */
	@Test
	void wrongCurrentMasterPasswordKeepsTheDialogAndTheStore() throws Exception {
		List<String> current = new ArrayList<String>();
		File file = changePassword(dialog -> {
			type(dialog, "wrong-pw");
			// The first field is the current password, expected to be cleared after a wrong entry.
			current.add(widgets(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).getText());
			// Cancel closes the dialog, so the action ends.
			dialog.cancel();
		});
		assertEquals(Arrays.asList(""), current);
		PasswordStoreFile restarted = new PasswordStoreFile(file);
		restarted.read();
		assertTrue(restarted.checkPassword("old-pw1"));
	}

	/**
	 * Runs Change Master Password of a store whose master password is "old-pw1", the dialog
	 * answered as given; the store's file.
	 */
	private File changePassword(Consumer<ChangePasswordDialog> answer) throws Exception {
		settings(root);
		File file = new File(root, "passwords");
		// The store starts with master password "old-pw1".
		new PasswordStoreFile(file).resetWithPassword("old-pw1");
		Shell shell = new Shell(Display.getCurrent());
		Context context = new Context() {
			public Shell getParentShell() {
				return shell;
			}

			// The message that follows a change is closed as it shows.
			public void show(PageHandle dialog) {
				// Only the change dialog gets the test's answer, so any other message shown is
				// closed.
				if (dialog instanceof ChangePasswordDialog) {
					answer.accept((ChangePasswordDialog) dialog);
				}
			}
		};
		try {
			PasswordStore.openStore(file).createProvider(context).run();
		} finally {
			// Runs even if the action throws, so no shell outlives the test.
			shell.dispose();
		}
		return file;
	}

	/** Types the current password and "new-pw2" twice, then OK. */
	private static void type(ChangePasswordDialog dialog, String current) {
		List<Text> fields = widgets(dialog.getShell(), Text.class, new ArrayList<Text>());
		fields.get(0).setText(current);
		fields.get(1).setText("new-pw2");
		fields.get(2).setText("new-pw2");
		// Handles the pending events so the dialog has seen the typed text before OK.
		while (Display.getCurrent().readAndDispatch()) {
		}
		dialog.getPrimaryAction().run();
	}

	/** Whether the control has the size and lies, with that size, inside each of its parents. */
	private static boolean shown(Control control, Point needed) {
		Point size = control.getSize();
		// Width must reach the needed width, capped at 20: needed 300 requires at least 20, and
		// needed 12 requires 12. Height must be met in full.
		if (size.x < Math.min(needed.x, 20) || size.y < needed.y) {
			return false;
		}
		// Each control up to the shell must fit inside its parent's size. The shell itself is not
		// checked.
		for (Control c = control; !(c instanceof Shell); c = c.getParent()) {
			Point parent = c.getParent().getSize();
			if (c.getLocation().x + c.getSize().x > parent.x || c.getLocation().y + c.getSize().y > parent.y) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks children depth first in their order, so fields 0 to 2 follow the dialog's layout
	 * order.
	 */
	private static <T extends Control> List<T> widgets(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				widgets(child, type, found);
			}
		}
		return found;
	}
}
