package norterex;

/**
 * Checkable action that switches to one perspective and is checked while that perspective is
 * current.
 */
class PerspectiveAction extends UiAction
{
    private final String perspectiveId;
    final PerspectiveManager host;

    public PerspectiveAction(final PerspectiveManager host, final String perspectiveId)
    {
        super();
        this.host = host;
        this.perspectiveId = perspectiveId;
        setEnabled(true);
        setCheckable(true);
        updateChecked();
    }

    public void updateChecked()
    {
        setChecked(ObjectUtils.equal(host.currentId, perspectiveId));
    }

    @Override
    protected void execute()
    {
        host.switchPerspective(perspectiveId);
    }

    /** Makes this a check action, shown checked while its perspective is current. */
    private void setCheckable(final boolean checkable)
    {
        setSelectable(checkable);
    }
}
