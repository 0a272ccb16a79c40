package norterex;

/**
 * Applies the given filter to the owner when executed.
 */
final class FilterRefreshTask extends UiAction {
  final ModelRoot owner;
  final ItemFilter filter;

  FilterRefreshTask(ModelRoot owner, ItemFilter filter) {
    this.owner = owner;
    this.filter = filter;
  }

  @Override
  protected void execute() {
    owner.selectSource(filter);
  }
}
