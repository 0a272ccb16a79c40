package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;

/**
 * Texts of the Undo Last Commit command and of its confirmation.
 */
final class UndoTexts {
	private UndoTexts() {
	}

	public static String getTitle() {
		return "Undo Last Commit";
	}

	public static String getMessage() {
		return "There is no commit to undo.";
	}

	public static String getDetail() {
		return "The repository has no HEAD commit yet.";
	}

	public static String getConfirmText() {
		return "Undo";
	}

	/**
	 * The question when the commit can be undone, else the reason why it cannot.
	 */
	public static String getHeader(boolean undoable) {
		return undoable ? "Do you want to undo the last commit?" : "The last commit can't be undone.";
	}

	/**
	 * Describes the last commit of the branch; when it can't be undone, tells why.
	 */
	public static String describe(boolean undoable, PersonIdent author, Date date, String email, String branch) {
		// A missing author or date leaves its part empty, so the text never shows null.
		String who = author != null ? author.getName() : "";
		if (email != null && email.length() > 0) {
			// The email is appended even without a name, giving " <email>".
			who = who + " <" + email + ">";
		}
		// Medium date with short time, in the default locale.
		String when = date != null ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date) : "";
		String text = "The last commit on branch '" + branch + "' was made by " + who + " on " + when + ".";
		if (undoable) {
			return text + " Its changes will be kept in the Index.";
		}
		return text + " It is not the tip of a local branch or it has already been pushed.";
	}
}
