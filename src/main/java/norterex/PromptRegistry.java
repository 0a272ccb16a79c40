package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers the credential requests of the GIT_ASKPASS helper: each running git process registers
 * its prompt under its launcher id, and a request carrying that id is asked through it. Git asks
 * for the user name and the password in two requests, so the answer is kept per URL until git
 * reports it rejected.
 */
public final class PromptRegistry implements Identity {
	private static final LogSink LOG = LogManager.getLogSink("norterex.askpass");

	private final Map prompts = new HashMap();
	private final Map credentials = new HashMap();

	public synchronized void register(long requestId, @NotNull AskPassPrompt prompt) {
		prompts.put(Long.valueOf(requestId), prompt);
	}

	public synchronized void unregister(@NotNull AskPassPrompt prompt) {
		for (Iterator it = prompts.values().iterator(); it.hasNext(); ) {
			if (it.next() == prompt) {
				it.remove();
			}
		}
	}

	@Override
	@Nullable
	public MergeOutput askCredentials(long requestId, @Nullable String url, @Nullable String user) {
		AskPassPrompt prompt;
		synchronized (this) {
			MergeOutput known = (MergeOutput)credentials.get(url);
			if (known != null && (user == null || user.equals(known.getLeft()))) {
				return known;
			}
			prompt = (AskPassPrompt)prompts.get(Long.valueOf(requestId));
		}
		if (prompt == null) {
			LOG.warn("No prompt registered for request " + requestId);
			return null;
		}
		MergeOutput answer = prompt.askCredentials(url, user);
		if (answer != null) {
			synchronized (this) {
				credentials.put(url, answer);
			}
		}
		return answer;
	}

	@Override
	public synchronized void invalidateCredentials(@Nullable String url) {
		credentials.remove(url);
	}
}
