package norterex;

class ActionRegistrar implements ButtonRegistry
{
	final ActionRunner manager;


	ActionRegistrar(ActionRunner manager)
	{
		this.manager = manager;
	}


	public void register(BaseControl model, PageContent runner)
	{
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (runner == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		// Each control may be registered only once.
		Guard.require(manager.actions.contains(model) == false);


		TextValueControl ori = manager.asRefreshable(model);
		// Applied before the listener is set so this initial change does not schedule a run.
		if (ori != null)
			ori.apply();

		model.setListener(manager.dispatcher);
		
		manager.actions.add(model);

		// Kept in step with actions; runOne depends on every listed control having a runner.
		manager.runners.put(model, runner);
	}
}
