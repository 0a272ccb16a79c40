package norterex;

/**
 * A ref tree action that runs one of two actions of the menu key by id. Which one is chosen from
 * the result the supplier gives when it runs.
 */
class RefreshResultActionTask extends UiAction
{
    RefreshResultActionTask(RefTreePanel outer, Supplier aResult, MenuKey anId, ActionId stashesId, ActionId remoteId)
    {
        super();
        owner = outer;
        model = aResult;
        controller = anId;
        first = stashesId;
        second = remoteId;
    }

    @Override
    protected void execute()
    {
        // The supplier must give a RefreshResult; it is read anew on every run.
        RefreshResult evt = (RefreshResult) model.get();
        // When there are selections or tags, no action runs. Otherwise the stashes action runs if
        // a remote item exists, or the remote action runs if the result is single.
        boolean flag = evt.hasSelections() || evt.hasTags();

        if (flag)
        {
        }
        else if (evt.getRemoteItem() != null)
            controller.get(first).run();
        else if (evt.isSingle())
            controller.get(second).run();
    }

    final Supplier model;
    final MenuKey controller;
    final ActionId first;
    final ActionId second;
    final RefTreePanel owner;
}
