package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted commit preferences; only removing missing files is suggested by default.
 */
public final class CommitOptions implements Persistable {
	private boolean missing = true;
	private boolean untracked;
	private boolean amendPushedCommits;
	private boolean showSignOff;

	public boolean isMissing() {
		return this.missing;
	}

	public void setMissing(final boolean missing) {
		this.missing = missing;
	}

	public boolean isUntracked() {
		return this.untracked;
	}

	public void setUntracked(final boolean untracked) {
		this.untracked = untracked;
	}

	public boolean isAmendPushedCommits() {
		return this.amendPushedCommits;
	}

	public void setAmendPushedCommits(final boolean amendPushedCommits) {
		this.amendPushedCommits = amendPushedCommits;
	}

	public boolean isShowSignOff() {
		return this.showSignOff;
	}

	public void setShowSignOff(final boolean showSignOff) {
		this.showSignOff = showSignOff;
	}

	public void writeTo(final @NotNull PropertyWriter propertyWriter) {
		propertyWriter.writeBoolean("missing", this.missing);
		propertyWriter.writeBoolean("untracked", this.untracked);
		propertyWriter.writeBoolean("amendPushedCommits", this.amendPushedCommits);
		propertyWriter.writeBoolean("showSignOff", this.showSignOff);
	}

	/**
	 * Each stored value falls back to the current field value, so absent keys keep the defaults.
	 */
	public void readFrom(final @NotNull PropertyReader propertyReader) throws StorageException {
		this.missing = propertyReader.readBoolean("missing", this.missing);
		this.untracked = propertyReader.readBoolean("untracked", this.untracked);
		this.amendPushedCommits = propertyReader.readBoolean("amendPushedCommits", this.amendPushedCommits);
		this.showSignOff = propertyReader.readBoolean("showSignOff", this.showSignOff);
	}
}
