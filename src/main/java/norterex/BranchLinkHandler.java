package norterex;

import org.jetbrains.annotations.NotNull;

class BranchLinkHandler implements LinkHandler {
	final CommitDetailsPanel owner;

	BranchLinkHandler(CommitDetailsPanel owner) {
		this.owner = owner;
	}

	public void onLinkClicked(@NotNull String link) {
		String refName = extractRef(link);
		if (refName != null) {
			owner.selectRef(refName);
		}
	}

	@Override
	public String getTooltip(@NotNull String link) {
		String refName = extractRef(link);
		return refName == null ? null : "Select branch " + refName;
	}


	private String extractRef(String link) {
		String selectRef = "norterex://selectRef?";
		return link.startsWith(selectRef) ? link.substring(selectRef.length()) : null;
	}
}
