package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * A remote a branch can be pulled from or fetched into: its name, what is known of it, and the
 * remote-tracking branches fetched from it.
 */
public interface RemoteRepository {
	@NotNull
	String getName();

	/**
	 * The text a chooser shows for the remote: its name and URL.
	 */
	@NotNull
	String getDisplayText();

	/**
	 * The remote-tracking branches of the remote.
	 */
	@NotNull
	Collection getBranches();

	@NotNull
	RemoteInfo getRemoteInfo();

	/**
	 * A remote of the given info, with its remote-tracking branches.
	 */
	@NotNull
	static RemoteRepository of(@NotNull final RemoteInfo info, @NotNull Collection branches) {
		if (info == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (branches == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// The branches are copied when the remote is made. Later changes to the caller's
		// collection are not seen, and the copy is read-only.
		final Collection copy = Collections.unmodifiableCollection(new ArrayList(branches));
		return new RemoteRepository() {
			@NotNull
			public String getName() {
				// A remote info without a name gives the text "null" here, not a null value.
				return String.valueOf(info.getName());
			}

			@NotNull
			public String getDisplayText() {
				RepoUrl url = info.getUrl();
				// Without a URL, only the name is shown.
				return url != null ? getName() + " (" + url + ")" : getName();
			}

			@NotNull
			public Collection getBranches() {
				return copy;
			}

			@NotNull
			public RemoteInfo getRemoteInfo() {
				return info;
			}

			@Override
			public String toString() {
				return getDisplayText();
			}
		};
	}
}
