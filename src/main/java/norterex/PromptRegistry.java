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

	/**
	 * Launcher id as a Long, mapped to its prompt; guarded by this.
	 */
	private final Map prompts = new HashMap();
	/**
	 * Answers by URL that the store did not take. A null URL is a valid HashMap key here. Guarded
	 * by this.
	 */
	private final Map credentials = new HashMap();
	@Nullable
	private final CredentialStore store;
	@NotNull
	private final TransportRegistry transports;

	public PromptRegistry() {
		this(null, TransportRegistry.getInstance());
	}

	/**
	 * With a store, the answers are kept there (the passwords in the password store) under their
	 * URL until git reports them rejected or the user removes them in the preferences; requests
	 * of hg commands are asked in the context of the extension registered under their id.
	 */
	public PromptRegistry(@Nullable CredentialStore store, @NotNull TransportRegistry transports) {
		this.store = store;
		this.transports = transports;
	}

	public synchronized void register(long requestId, @NotNull AskPassPrompt prompt) {
		prompts.put(Long.valueOf(requestId), prompt);
	}

	/**
	 * Removes every id the prompt is registered under, since one prompt may be registered for
	 * several ids.
	 */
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
			prompt = (AskPassPrompt)prompts.get(Long.valueOf(requestId));
		}
		if (prompt == null) {
			// Without a registered prompt, a transport extension registered under the id supplies
			// the context, and the extension is marked injected before it is asked.
			final ExtensionInjector injector = transports.find(requestId);
			if (injector != null) {
				injector.setInjected();
				prompt = new AskPassPrompt(null, injector.getContext());
			}
		}
		if (prompt == null) {
			LOG.warn("No prompt registered for request " + requestId);
			return null;
		}
		final CredentialedTextSource passwords = new CredentialedTextSource(null, prompt.getContext());
		// The password store may ask for the master password, so it is read outside the lock.
		MergeOutput known = store != null ? findStored(url, passwords) : null;
		if (known == null) {
			synchronized (this) {
				known = (MergeOutput)credentials.get(url);
			}
		}
		// A known answer is reused only when git names no user or names the same user. For any
		// other user, the prompt asks again.
		if (known != null && (user == null || user.equals(known.getLeft()))) {
			return known;
		}
		MergeOutput answer = prompt.askCredentials(url, user);
		// Answers the store took are not also kept in memory. A null URL, a missing store or a
		// cancelled master password request leaves them in the memory map.
		if (answer != null && !store(url, answer, passwords)) {
			synchronized (this) {
				credentials.put(url, answer);
			}
		}
		return answer;
	}

	private boolean store(@Nullable String url, @NotNull MergeOutput answer, @NotNull CredentialContextSource passwords) {
		if (store == null || url == null) {
			return false;
		}
		final AskedPassword asked = AskedPassword.create(store.getContext());
		try {
			asked.setCredentials(url, (String)answer.getLeft(), (String)answer.getRight(), passwords);
		}
		catch (AccessCancelledException e) {
			LOG.debug("master password request cancelled, the password for " + url + " is not stored");
			return false;
		}
		asked.setAccepted(true);
		store.addAskedPassword(asked);
		return true;
	}

	@Nullable
	private MergeOutput findStored(@Nullable String url, @NotNull CredentialContextSource passwords) {
		// Reached only when store is non-null, as askCredentials checks it before calling.
		final AskedPassword stored = url != null ? store.findAskedPassword(url) : null;
		if (stored == null) {
			return null;
		}
		try {
			final String password = stored.getPassword(passwords);
			return password != null ? new MergeOutput(stored.getUserName(), password) : null;
		}
		catch (AccessCancelledException e) {
			LOG.debug("master password request cancelled for " + url);
			return null;
		}
	}

	@Override
	public synchronized void invalidateCredentials(@Nullable String url) {
		credentials.remove(url);
		if (store != null && url != null) {
			synchronized (store) {
				store.removeAskedPassword(url);
			}
		}
	}
}
