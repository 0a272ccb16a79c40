package norterex;

/**
 * Hides directory and file nodes by their local change, using the view's filter settings.
 */
public final class LocalChangeVisibilityFilter extends ViewFilter
{
	private FileViewFilter settings;


	public LocalChangeVisibilityFilter()
	{
		settings = new FileViewFilter();
	}


	@Override
	protected boolean isActive()
	{
		return settings.isFiltering();
	}


	/**
	 * Only modified and ignored kinds depend on the settings; every other kind is always visible.
	 */
	protected boolean isVisible(WorkingTreeDirectory node)
	{
		if (node == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		// A null kind is neither modified nor ignored, so such a node stays visible.
		final LocalChangeKind kind = node.getChange();

		if (kind == LocalChangeKind.modified) {
			return settings.showsModified();
		}

		if (kind == LocalChangeKind.ignored) {
			return settings.showsIgnored();
		}

		return true;
	}


	@Override
	protected Visibility getVisibility(Node node)
	{
		// Any node other than a FileNode fails this cast with a ClassCastException.
		return getVisibility((FileNode)node);
	}


	/**
	 * Checks run in a fixed order, and the first match decides which invisibility reason is
	 * reported.
	 */
	protected Visibility getVisibility(FileNode fh)
	{
		final ChangeType ct = fh.getStatusInfo();
		final ChangeStatus cs = fh.getStatusType();

		// Unchanged means a clean status together with no change type at all.
		if (!settings.showsUnchanged() && ChangeStatus.isClean(cs) && (ct == ChangeType.none)) {
			final Visibility v = Visibility.invisible_unchanged;
			if (v == null) {
				throw new IllegalStateException("@NotNull method must not return null");
			}
			return v;
		}

		if (!settings.showsModified() && (cs == ChangeStatus.modified)) {
			final Visibility v = Visibility.invisible_modified;
			if (v == null) {
				throw new IllegalStateException("@NotNull method must not return null");
			}
			return v;
		}

		if (!settings.showsIgnored() && (cs == ChangeStatus.ignored)) {
			final Visibility v = Visibility.invisible_ignored;
			if (v == null) {
				throw new IllegalStateException("@NotNull method must not return null");
			}
			return v;
		}

		// With mode-only changes hidden, a clean status with any change type is hidden, reported
		// under the modified reason.
		if (!settings.showsModeOnly()) {
			// Example: a clean status with a change type other than none, while mode-only changes
			// are hidden, gives invisible_modified even while modified files are shown.
			final boolean changedMode = (ct != ChangeType.none);
			final boolean clean = ChangeStatus.isClean(cs);
			if (changedMode && clean) {
				final Visibility v = Visibility.invisible_modified;
				if (v == null) {
					throw new IllegalStateException("@NotNull method must not return null");
				}
				return v;
			}
		}

		final Visibility v = Visibility.visible;
		if (v == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return v;
	}


	/**
	 * Replacing the settings affects all later visibility answers; null is rejected.
	 */
	public void setSettings(FileViewFilter settings)
	{
		if (settings == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		// The settings object is held, not copied, so later changes to it also take effect.
		this.settings = settings;
	}


	@Override
	protected boolean isVisible(VcsNode obj)
	{
		// Any node other than a WorkingTreeDirectory fails this cast.
		return isVisible((WorkingTreeDirectory)obj);
	}
}
