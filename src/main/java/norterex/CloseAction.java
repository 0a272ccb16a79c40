package norterex;

class CloseAction extends UiAction
{
    final ButtonBarPage owner;

    /* package */ CloseAction( ButtonBarPage owner )
    {
        this.owner = owner;
    }

    @Override
    protected void execute()
    {
        // A false result leaves the dialog open.
        if ( !owner.canProceed() )
        {
            return;
        }
        // Closes with result 2, the same id used for confirming elsewhere.
        owner.onDismiss( 2 );
    }
}
