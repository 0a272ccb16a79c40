package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a refresh failure in the given frame.
 */
class RefreshFailureCallback implements InitListener
{
  final OperationException failure;
  final BranchRefresher owner;

  RefreshFailureCallback( BranchRefresher owner, OperationException failure )
  {
    this.owner = owner;
    this.failure = failure;
  }

  public void accept( @NotNull Context frame )
  {
    FailureReporter.report( failure, false, frame );
  }
}
