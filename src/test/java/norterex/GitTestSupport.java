package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

/**
 * What the job tests share: git run in a directory as a tester, stand-ins of the program's
 * interfaces that do nothing (no refresh, no listener, no dialog parent), and the settings and
 * display events that windows work with.
 */
final class GitTestSupport {
	private GitTestSupport() {
	}

	/** Runs git in the directory; fails the test when git fails. Its trimmed output. */
	static String git(File dir, String... args) throws Exception {
		return run(true, dir, args);
	}

	/** Runs git in the directory, whether it succeeds or not. Its trimmed output. */
	static String gitAllowFail(File dir, String... args) throws Exception {
		return run(false, dir, args);
	}

	private static String run(boolean check, File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(GitRepositoryCommandsTest.gitExecutable().getPath(),
				"-c", "user.name=Tester", "-c", "user.email=tester@example.org"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertTrue(process.waitFor() == 0 || !check, "git " + String.join(" ", args) + ": " + out);
		return out;
	}

	/**
	 * The settings of a first start in a folder of the directory, on the display with the window
	 * images that the program loads at its start.
	 */
	static SettingsManager settings(File dir) {
		if (Display.getCurrent() == null) {
			Fonts.createDisplay("NorteRex");
		}
		if (ConflictChecker.getImages().length == 0) {
			NorteRexIcons.initialize();
		}
		File settingsDir = new File(dir, "settings");
		settingsDir.mkdirs();
		return new SettingsManager(new HashSet(), AppDirectories.create(new File(dir, "app"), new File(dir, "default"), settingsDir));
	}

	/** Runs the events of the display until the condition holds, ten seconds at most. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/** A stand-in of the interface whose methods do nothing and give false, 0 or null. */
	static <T> T nothing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null));
	}
}
