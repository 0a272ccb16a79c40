package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseRunner implements InitListener {
    final RebaseOperation owner;

    RebaseRunner(final RebaseOperation owner) {
        this.owner = owner;
    }

    @Override
    public void execute(@NotNull final Context context) {
        final RebasePlanner planner = new RebasePlanner(this.owner.owner.lenient, this.owner.repository, this.owner.owner.gitService, context);
        // The planner bounds are stored under "git.rebase", with 850 as the default.
        planner.setBounds(this.owner.owner.settings.getState("git.rebase", 850));
        // If the planner is not confirmed, nothing is queued.
        if (!planner.isConfirmed()) {
            return;
        }
        final OperationPlan plan = planner.getPlan();
        this.owner.queue.add(plan, new PrefixFilter(Titles.mainTitle()));
    }

    public void accept(@NotNull final Context context) {
        execute(context);
    }
}
