package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log window's jobs on a file of a commit: Save As writes the file as the commit holds it.
 */
class LogWindowFileRevisionJobsTest {

	@TempDir
	File root;

	/** Where Save As writes, outside the working tree. */
	@TempDir
	File saved;

	@Test
	void saveAsWritesTheFileOfTheSelectedCommit() throws Exception {
		GitTestSupport.git(root, "init", "-q");
		GitTestSupport.git(root, "config", "user.name", "Tester");
		GitTestSupport.git(root, "config", "user.email", "tester@example.org");
		File file = new File(root, "a.txt");
		Files.write(file.toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
		GitTestSupport.git(root, "add", "a.txt");
		GitTestSupport.git(root, "commit", "-qm", "first");
		Files.write(file.toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
		GitTestSupport.git(root, "commit", "-qam", "second");
		Files.write(file.toPath(), "three\n".getBytes(StandardCharsets.UTF_8));
		GitTestSupport.git(root, "commit", "-qam", "third");
		CommitId second = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~1").trim());
		CommitId first = CommitIds.parse(GitTestSupport.git(root, "rev-parse", "HEAD~2").trim());

		// The file list of the second commit, and its row as the log window's selection holds it.
		CacheDir project = new CacheDir(root);
		List<? extends ChangeNode2> rows = new CommitFilesInput(Collections.singletonList(first), Collections.emptyList(), second)
				.loadItems(project, new RepositoryCacheImpl());
		ChangeNode2 row = rows.get(0);
		CommitData selected = new CommitData(row.getEntry(), row.getId(), row.getTargetId(), row.getParents(), row.getDetails(), row.getRoot());

		File target = new File(saved, "a.txt");
		LogRequest[] opened = new LogRequest[1];
		FileOptions requests = repository -> opened[0] = GitRepositoryCommandsTest.openRequest(root);
		assertNull(new CheckOutToFileTask(selected, target, project, requests, GitTestSupport.nothing(ShellProvider.class))
				.execute(ProgressReporter.NULL, Cancellable.NONE));
		assertEquals("two\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		assertEquals("", GitTestSupport.git(root, "status", "--porcelain"));
	}
}
