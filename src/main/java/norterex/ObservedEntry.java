package norterex;

class ObservedEntry extends ChangedPath
{
    final SvnCommitOperation owner;

    ObservedEntry(SvnCommitOperation owner, String path, long revision, char type, boolean directory)
    {
    super(path, revision, type, directory);
    this.owner = owner;
    }

    /**
     * Brackets the replay of this path with the owner's before and after hooks.
     */
    @Override
    public void replayEntry(PathEditor editor, long context)
    {
    this.owner.editHooks.beforeReplay(editor, getPath());
    super.replayEntry(editor, context);
    this.owner.editHooks.afterReplay(editor, getPath());
    }
}
