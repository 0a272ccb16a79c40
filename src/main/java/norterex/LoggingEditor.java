package norterex;

import java.io.OutputStream;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Decorator that writes each editor call to the trace log and then passes it on unchanged. Null
 * checks run before logging, so a bad call is neither logged nor passed on.
 */
public class LoggingEditor implements PathEditor {

	final PathEditor delegate;
	final AppLogger logger;

	public LoggingEditor(PathEditor delegate, AppLogger logger) {
		this.logger = logger;
		this.delegate = delegate;
	}

	public void addCopy(norterex.SvnBranchBinding entry, String source, long revision) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("addBranch", entry, source, revision);
		delegate.addCopy(entry, source, revision);
	}

	public void openBranch(norterex.SvnBranchBinding entry, long revision) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("openBranch", entry, revision);
		delegate.openBranch(entry, revision);
	}

	/**
	 * Logged as "closeBranch", since flush ends the current branch revision.
	 */
	public void flush() {
		log("closeBranch");
		delegate.flush();
	}

	/**
	 * Logged as "deleteBranch", since closing an entry removes its branch ref.
	 */
	public void closeEntry(norterex.SvnBranchBinding entry) {
		if (entry == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("deleteBranch");
		delegate.closeEntry(entry);
	}

	public void targetRevision(long revision) {
		log("targetRevision", revision);
		delegate.targetRevision(revision);
	}

	public void openRoot(long revision) {
		log("openRoot", revision);
		delegate.openRoot(revision);
	}

	public void deleteEntry(String s, long l) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("deleteEntry", s, l);
		delegate.deleteEntry(s, l);
	}

	public void absentDir(String s) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("absentDir", s);
		delegate.absentDir(s);
	}

	public void absentFile(String s) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("absentFile", s);
		delegate.absentFile(s);
	}

	public void addDir(String s, String s1, long l) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("addDir", s, s1, l);
		delegate.addDir(s, s1, l);
	}

	public void openDir(String s, long l) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("openDir", s, l);
		delegate.openDir(s, l);
	}

	public void changeDirProperty(String s, SVNPropertyValue svnPropertyValue) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("changeDirProperty", s, svnPropertyValue);
		delegate.changeDirProperty(s, svnPropertyValue);
	}

	public void closeDir() throws WrappedException {
		log("closeDir");
		delegate.closeDir();
	}

	public void addFile(String s, String s1, long l) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("addFile", s, s1, l);
		delegate.addFile(s, s1, l);
	}

	public void openFile(String s, long l) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("openFile", s, l);
		delegate.openFile(s, l);
	}

	public void changeFileProperty(String s, String s1, SVNPropertyValue svnPropertyValue) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (s1 == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		log("changeFileProperty", s, s1, svnPropertyValue);
		delegate.changeFileProperty(s, s1, svnPropertyValue);
	}

	public void closeFile(String s, String s1) throws WrappedException {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("closeFile", s, s1);
		delegate.closeFile(s, s1);
	}

	public SVNCommitInfo closeEdit() throws WrappedException {
		log("closeEdit");
		return delegate.closeEdit();
	}

	public void abortEdit() {
		log("abortEdit");
		delegate.abortEdit();
	}

	public void applyTextDelta(String s, String s1) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("applyTextDelta", s, s1);
		delegate.applyTextDelta(s, s1);
	}

	/**
	 * Only the path is logged. The diff window is passed on without being logged.
	 */
	public OutputStream textDeltaChunk(String s, SVNDiffWindow svnDiffWindow) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (svnDiffWindow == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		log("textDeltaChunk", s);
		return delegate.textDeltaChunk(s, svnDiffWindow);
	}

	public void textDeltaEnd(String s) {
		if (s == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		log("textDeltaEnd", s);
		delegate.textDeltaEnd(s);
	}

	/**
	 * Not logged.
	 */
	public void complete() {
		delegate.complete();
	}

	private void log(Object... args) {
		String str = formatArgs(args);
		logger.trace(str);
	}

	/**
	 * Joins the arguments with spaces, and quotes strings so that empty or blank paths can be
	 * seen. For example, ("openDir", "a", 5) becomes "openDir" "a" 5. The last separator is
	 * removed.
	 */
	private static String formatArgs(Object[] args) {
		if (args == null || args.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Object object : args) {
			if (object == null) {
				builder.append("null");
			} else if (object instanceof String) {
				builder.append('"').append(object).append('"');
			} else {
				builder.append(object.toString());
			}
			builder.append(' ');
		}
		builder.deleteCharAt(builder.length() - 1);
		String str = builder.toString();
		if (str == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return str;
	}
}
