package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Enables each listed extension by writing an empty value under "hgext.<name>" in the extensions
 * section.
 */
final class HgExtensionsEnabler implements BackgroundJob {
  final HgRepositorySnapshot repository;
  final List extensions;
  final Runnable callback;

  HgExtensionsEnabler(HgRepositorySnapshot repository, List extensions, Runnable callback) {
    this.repository = repository;
    this.extensions = extensions;
    this.callback = callback;
  }

  public InitListener execute(HgClientPool pool, ProgressReporter reporter, Cancellable cancellable, Context context) {
    if(pool == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(reporter == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(cancellable == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if(context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      // The acquired client is always released, even if writing the configuration fails.
      HgClient client = pool.acquire(this.repository);

      try {
        HgConfigEditor config = client.getConfig();
        Iterator iterator = this.extensions.iterator();

        while(iterator.hasNext()) {
          HgExtension extension = (HgExtension)iterator.next();
          config.setValue("extensions", "hgext." + extension.getName(), "");
        }
      } finally {
        client.release();
      }

      // The callback runs later on completion, not here.
      return new HgExtensionsEnablerCallback(this);
    }
  }

  public InitListener execute(Object pool, ProgressReporter reporter, Cancellable cancellable, Context context) {
    return execute((HgClientPool) pool, reporter, cancellable, context);
  }
}
