package norterex;

class ViewStateProvider implements Supplier {
	final ProjectWindow owner;

	ViewStateProvider(ProjectWindow owner) {
		this.owner = owner;
	}

	/**
	 * Fails instead of returning null when the view state has no result yet.
	 */
	public RefreshResult get() {
		RefreshResult result = owner.viewState.getResult();
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}
}
