package norterex;

import org.jetbrains.annotations.NotNull;

class CommitLinkHandler implements LinkHandler {
	final CommitDetailsPanel owner;

	CommitLinkHandler(CommitDetailsPanel owner) {
		this.owner = owner;
	}

	public void onLinkClicked(@NotNull String link) {
		final String selectCommit = extractSha(link);
		if (selectCommit != null) {
			owner.selectCommit(selectCommit);
		}
	}

	@Override
	public String getTooltip(@NotNull String link) {
		String sha = extractSha(link);
		return sha == null ? null : "Select commit with SHA " + sha;
	}

	private String extractSha(String link) {
		String selectCommit = "norterex://selectCommit?";
		// The SHA is everything after the prefix, taken as it stands; an empty remainder still
		// counts as a match.
		return link.startsWith(selectCommit) ? link.substring(selectCommit.length()) : null;
	}
}
