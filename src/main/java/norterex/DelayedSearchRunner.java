package norterex;

/**
 * The delayed search of an editor; delayPeriod and forked go unchanged to ThrottledRunner.
 */
class DelayedSearchRunner extends ThrottledRunner {

  final BaseEditor owner;

  DelayedSearchRunner(BaseEditor broker, int delayPeriod, boolean forked) {
    super(delayPeriod, forked);
    this.owner = broker;
  }

  /**
   * Skips the search whenever the owner's isEditable returns true.
   */
  @Override
  protected void execute() {
    if (owner.isEditable()) {
      return;
    }
    owner.performSearch();
  }

}
