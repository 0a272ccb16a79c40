package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * When the action completes, it starts an update check using the stored queue, proxy settings and
 * callback.
 */
public abstract class AbstractCheckTask extends AbstractAction {

  private final UpdateChecker host;
  private final ProxyCredentials settings;
  private final QueueType queue;
  private final Context callback;

  protected AbstractCheckTask(@NotNull final Model host,
                              @NotNull final UpdateChecker checker,
                              @NotNull final ProxyCredentials settings,
                              @NotNull final QueueType queue,
                              @NotNull final Context callback) {
    super(host);
    this.host = checker;
    this.settings = settings;
    this.queue = queue;
    this.callback = callback;
    host.register(this);
  }

  @Override
  protected final void complete(@NotNull final Model model) {
    this.host.check(this.queue, this.settings, this.callback);
  }

}
