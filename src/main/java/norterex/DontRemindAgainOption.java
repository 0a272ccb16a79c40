package norterex;

class DontRemindAgainOption implements LabeledRefreshable {
	final PanelRegistry prompt;
	final ProjectWindow owner;

	DontRemindAgainOption(ProjectWindow owner, PanelRegistry prompt) {
		this.owner = owner;
		this.prompt = prompt;
	}

	/**
	 * Always returns the fixed label; the null check can never fire.
	 */
	public String getLabel() {
		if ("Don't remind me again" == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return "Don't remind me again";
	}

	/**
	 * Refreshing this option always disables the prompt, never re-enables it.
	 */
	public void refresh() {
		prompt.setEnabled(false);
	}
}
