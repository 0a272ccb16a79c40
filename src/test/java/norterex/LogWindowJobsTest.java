package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the log window: the Changes panel's diff of a commit or of one of its files, with
 * the commit's date.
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

		dates.setDatePattern("yyyy-MM-dd");
		dates.setTimePattern("HH:mm");
		String text = changesPanel().describe(second.getId(), VfsPath.create("b.txt"));
		assertTrue(text.startsWith("commit " + second.getName()), text);
		// The commit's date shows once, followed by its time.
		assertTrue(text.contains("\nDate:   " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(second.getCommitTime() * 1000L)) + "\n"), text);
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
}
