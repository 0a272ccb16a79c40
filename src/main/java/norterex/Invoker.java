package norterex;

import org.jetbrains.annotations.NotNull;

class Invoker implements BackgroundJob {
  private static final LogSink LOG = LogManager.getLogSink("norterex.invoker");

  Invoker(GlobalContext context, Notification finisher) {
    this.context = context;
    this.finisher = finisher;
  }

  final GlobalContext context;
  final Notification finisher;

  @Override
  public InitListener execute(@NotNull Object result, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable, @NotNull Context executionContext) {
    boolean ok;

    try {
      ok = context.executor.run(context.executor.repository, executionContext);
    } catch (OperationException e) {
      LOG.error(e.getMessage(), e);
      FailureReporter.report(e, false, executionContext);
      return null;
    }

    if (! ok) {
      // A false result skips proceed and hands the finisher to R instead.
      R.access$200(context.executor, finisher);
      return null;
    }

    context.executor.proceed();
    return null;
  }
}
