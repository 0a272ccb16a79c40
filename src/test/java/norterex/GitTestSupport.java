package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the job tests share: git run in a directory as a tester, and stand-ins of the program's
 * interfaces that do nothing (no refresh, no listener, no dialog parent).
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

	/** A stand-in of the interface whose methods do nothing and give false, 0 or null. */
	static <T> T nothing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null));
	}
}
