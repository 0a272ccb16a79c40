package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectInserter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console commands --list-index and --status, run as "java NorteRex" runs them: from a jar,
 * whose folder the program takes as its installation (a class folder as shallow as
 * target/classes has none), with a settings directory of the test's own.
 */
class IndexStatusCommandTest {

	@TempDir
	static File temp;

	private static File jar;

	@BeforeAll
	static void packProgram() throws Exception {
		// The folder the test classes were built into; jarring it into the temp folder gives the
		// program a folder of its own to take as its installation.
		File classes = new File(NorteRexLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		jar = new File(temp, "norterex.jar");
		// The jar tool of the JDK running the tests; "-C classes ." puts the folder's content at
		// the root of the jar, so each class keeps its package path.
		Process process = new ProcessBuilder(tool("jar"), "cf", jar.getPath(), "-C", classes.getPath(), ".").inheritIO().start();
		assertEquals(0, process.waitFor());
	}

	@Test
	void listsTheIndexEntriesWithIdSizeStageAndPath() throws Exception {
		File repo = new File(temp, "listed");
		createRepository(repo).getRepository().close();

		String out = runProgram(new File(temp, "settings-list"), temp, "--list-index", repo.getPath());

		// Two entries: a.txt and d/b.txt, with nothing added after the commit.
		String[] lines = out.split("\n");
		assertEquals(2, lines.length, out);
		// The blob id of "one\n" is computed here without writing anything; its size is the 4
		// bytes of "one\n".
		String id = new ObjectInserter.Formatter().idFor(Constants.OBJ_BLOB, "one\n".getBytes(StandardCharsets.UTF_8)).getName();
		// The object size, right-aligned in 12 columns, and stage 0 follow the id.
		assertTrue(lines[0].startsWith("100644  " + id + "  " + String.format("%12d", 4) + "  0  "), lines[0]);
		assertTrue(lines[0].endsWith("  a.txt"), lines[0]);
		assertTrue(lines[1].endsWith("  d/b.txt"), lines[1]);
	}

	@Test
	void listsASubmoduleEntryWithoutASize() throws Exception {
		File repo = new File(temp, "with-submodule");
		createRepository(repo).getRepository().close();
		// The commit of a submodule entry lies in the submodule, not in this repository.
		String commit = "1111111111111111111111111111111111111111";
		// The command-line git writes the gitlink entry (mode 160000) straight into the index,
		// with no file or object behind it.
		Process process = new ProcessBuilder(GitRepositoryCommandsTest.gitExecutable().getPath(), "update-index", "--add", "--cacheinfo",
				"160000," + commit + ",sub").directory(repo).inheritIO().start();
		assertEquals(0, process.waitFor());

		String out = runProgram(new File(temp, "settings-submodule"), temp, "--list-index", repo.getPath());

		// The size column stays 12 blanks wide, so the stage and path keep their places.
		assertTrue(out.contains("160000  " + commit + "  " + String.format("%12s", "") + "  0  "), out);
	}

	@Test
	void statusOfTheCurrentDirectoryPrintsOnlyChangedFiles() throws Exception {
		// The settings name the git executable, as the settings page stores it.
		File settingsDir = new File(temp, "settings-status");
		// The settings are saved before the program starts, into the directory that
		// -Dnorterex.settings later points it to.
		SettingsManager settings = new SettingsManager(new HashSet(), AppDirectories.create(temp, temp, settingsDir));
		settings.getPreferences().getGitSettings().setGitExe(GitRepositoryCommandsTest.gitExecutable());
		settings.save();
		File repo = new File(temp, "scanned");
		Git git = createRepository(repo);
		Files.write(new File(repo, "a.txt").toPath(), "two\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(repo, "c.txt").toPath(), "new\n".getBytes(StandardCharsets.UTF_8));
		git.add().addFilepattern("c.txt").call();
		git.getRepository().close();

		// Run inside the repository with no path given, so --status scans the current directory.
		String out = runProgram(settingsDir, repo, "--status");

		assertTrue(out.contains("Scanning " + repo + "\n"), out);
		// a.txt differs only in the working tree and c.txt only in the index, so their letters
		// stand in different columns.
		assertTrue(out.contains("\n    M   /a.txt\n"), out);
		assertTrue(out.contains("\n  A     /c.txt\n"), out);
		assertFalse(out.contains("b.txt"), out);
		// Three files: a.txt, c.txt and the unchanged d/b.txt, which is counted but not printed.
		assertTrue(out.contains("Scanning of 3 files took "), out);
	}

	/**
	 * A repository with a.txt ("one") and d/b.txt committed.
	 */
	private static Git createRepository(File dir) throws Exception {
		Git git = Git.init().setDirectory(dir).call();
		new File(dir, "d").mkdir();
		Files.write(new File(dir, "a.txt").toPath(), "one\n".getBytes(StandardCharsets.UTF_8));
		// Saved a minute before it is staged, so an edit the test makes later lies in another second,
		// as a user's does: an index time of a whole second is compared to the second only.
		new File(dir, "a.txt").setLastModified(System.currentTimeMillis() - 60000);
		Files.write(new File(dir, "d/b.txt").toPath(), "x\n".getBytes(StandardCharsets.UTF_8));
		git.add().addFilepattern(".").call();
		git.commit().setAuthor("Tester", "tester@example.org").setCommitter("Tester", "tester@example.org").setMessage("first").call();
		return git;
	}

	private static String runProgram(File settingsDir, File directory, String... args) throws Exception {
		// The jar comes first on the class path, so its classes are found before those of the
		// test's own class path.
		List<String> command = new ArrayList<String>(Arrays.asList(tool("java"), "-Dnorterex.settings=" + settingsDir,
				"-cp", jar + File.pathSeparator + System.getProperty("java.class.path"), "NorteRex"));
		command.addAll(Arrays.asList(args));
		// Standard output is read to its end before waiting, so a full pipe cannot stall the
		// child; standard error goes to the test's log.
		Process process = new ProcessBuilder(command).directory(directory).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), out);
		return out;
	}

	private static String tool(String name) {
		return new File(new File(System.getProperty("java.home"), "bin"), name).getPath();
	}
}
