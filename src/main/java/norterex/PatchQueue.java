package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The patch queues (hg mq) of an opened Hg repository: revisions are imported as patches of the
 * active queue and replayed from it. Obtained from a {@link RepoHandle}.
 */
public interface PatchQueue extends ReplayEngine {

  /**
   * Turns the revision into a patch of the active queue under the given name.
   */
  void importRevision(@NotNull Integer revision, @NotNull String patchName, @NotNull Monitor monitor);

  /**
   * Unapplies all applied patches of the active queue.
   */
  void pop(@NotNull Monitor monitor);

  /**
   * Creates a new patch queue under the given name.
   */
  void createQueue(@NotNull String queueName, @NotNull Monitor monitor);

  /**
   * Makes the named queue the active one.
   */
  void activate(@NotNull String queueName, @NotNull Monitor monitor);

  /**
   * Deletes the named patch queue.
   */
  void delete(@NotNull String queueName, @NotNull Monitor monitor);
}
