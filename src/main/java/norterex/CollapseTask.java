package norterex;

class CollapseTask extends UiAction
{
    CollapseTask(RefTreePanel outer, Supplier aResult, MenuKey anId, ActionId stashesId, ActionId remoteId)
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
        RefreshResult evt = (RefreshResult) model.get();

        // Exactly one of the two actions always runs, and which one depends on whether a remote
        // item exists.
        if (evt.getRemoteItem() != null)
            controller.get(first).run();
        else
            controller.get(second).run();
    }

    final Supplier model;
    final MenuKey controller;
    final ActionId first;
    final ActionId second;
    final RefTreePanel owner;
}
