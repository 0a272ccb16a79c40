package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The class CloneEncoder performs the write-back step of the DeepCopier operation.
 */
public final class CloneEncoder extends ObjectCloner {
  private final IdentityKeyMap originals;
  private final PropertySource options;

  /**
   * start runs inside the constructor, so the whole clone structure is scanned as soon as the
   * encoder exists.
   */
  public CloneEncoder(@NotNull final Persistable current, @NotNull final Resolver resolver, @NotNull final PropertySource options, final IdentityKeyMap originals) throws StorageException {
    super(current, resolver, options);
    this.originals = originals;
    this.options = options;
    start();
  }

  /**
   * @see #cloneChild(Persistable)
   */
  private CloneEncoder(@NotNull final Persistable current, final IdentityKeyMap identityKeyMap, @NotNull final WriteTracker writeTracker, @NotNull final Resolver resolver, @NotNull final PropertySource options, @NotNull final IdentityKeyMap originals) {
    super(current, identityKeyMap, writeTracker, resolver, options);
    this.originals = originals;
    this.options = options;
  }

  /**
   * Creates an encoder for a child object that shares this encoder's state.
   */
  @Override
  protected Object cloneChild(@NotNull final Persistable child) throws StorageException {
    // The child shares the identity cache, the write tracker and the clone-to-original map.
    final CloneEncoder cloner = new CloneEncoder(child, getCache(), getWritten(), getResolver(), options, originals);
    cloner.start();
    return cloner;
  }

  /**
   * @see ObjectCloner#loadRoot()
   */
  @Override
  protected Persistable loadRoot() throws StorageException {
    // When the source is a clone made by the decoder, the original is reused as the target so data
    // is written back onto it; other objects get a new instance.
    final Persistable result = (Persistable) originals.get(getSource());
    return (result != null ? result : super.loadRoot());
  }
}
