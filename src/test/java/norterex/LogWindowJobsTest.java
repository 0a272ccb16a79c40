package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the log window: the Changes panel's diff of a commit or of one of its files, the
 * dates of the window, and the blame window's step to an older revision.
 */
class LogWindowJobsTest {

	@TempDir
	File root;

	private final DateFormatSettings dates = new DateFormatSettings();

	private ChangesPanel changesPanel() {
		return new ChangesPanel(new CacheDir(root), dates, null, null, null, DiffOptions.DEFAULT);
	}

	private RevCommit commit(Git git, String message, String... files) throws Exception {
		for (String file : files) {
			Files.write(new File(root, file).toPath(), (file + " of " + message + "\n").getBytes(StandardCharsets.UTF_8));
			git.add().addFilepattern(file).call();
		}
		return git.commit().setMessage(message).call();
	}

	private Git init() throws Exception {
		Git git = Git.init().setDirectory(root).call();
		StoredConfig config = git.getRepository().getConfig();
		config.setString("user", null, "name", "Tester");
		config.setString("user", null, "email", "tester@example.org");
		config.save();
		return git;
	}

	@Test
	void fileOfCommitShowsItsDiff() throws Exception {
		Git git = init();
		commit(git, "root", "a.txt");
		RevCommit second = commit(git, "second", "a.txt", "b.txt");
		git.getRepository().close();

		String text = changesPanel().describe(second.getId(), VfsPath.create("b.txt"));
		assertTrue(text.startsWith("commit " + second.getName()), text);
		assertTrue(text.contains("+++ b/b.txt") && text.contains("+b.txt of second"), text);
		assertFalse(text.contains("a.txt"), text);
	}

	@Test
	void rootCommitShowsItsFiles() throws Exception {
		Git git = init();
		RevCommit first = commit(git, "root", "a.txt", "b.txt");
		git.getRepository().close();

		String text = changesPanel().describe(first.getId(), null);
		assertTrue(text.contains("--- /dev/null\n+++ b/a.txt") && text.contains("+++ b/b.txt"), text);
		assertTrue(text.contains("+a.txt of root"), text);
	}

	@Test
	void datesShowOnce() {
		dates.setDatePattern("yyyy-MM-dd");
		dates.setTimePattern("HH:mm");
		Date date = new Date(1673172000000L);
		String day = dates.getDateFormat().format(date);
		assertEquals(10, day.length(), day);
		assertEquals(day + " " + dates.getTimeFormat().format(date), dates.getDateTimeFormat().format(date));
	}

	@Test
	void blamePreviousRevisionOfLine() throws Exception {
		Git git = init();
		RevCommit first = commit(git, "root", "a.txt");
		Files.write(new File(root, "a.txt").toPath(), "a.txt of root\nsecond line\n".getBytes(StandardCharsets.UTF_8));
		git.commit().setAll(true).setMessage("second").call();
		BlameResult blame = git.blame().setFilePath("a.txt").call();
		blame.computeAll();
		git.getRepository().close();

		assertNull(BlameFrame.olderRevision(blame, 0));
		assertEquals(first.getName(), BlameFrame.olderRevision(blame, 1).getName());
	}
}
