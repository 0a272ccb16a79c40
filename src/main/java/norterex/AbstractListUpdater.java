package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractListUpdater extends CloneBase {

  private final ModelRoot store;

  protected AbstractListUpdater(@NotNull final CloneHost clone,
                                @NotNull final ModelRoot store) {
    super(clone);
    this.store = store;
    clone.register(this);
  }

  /**
   * Active only when a repository is open and the store holds at least one item.
   */
  @Override
  protected boolean isActive(@NotNull final CloneHost clone) {
    return clone.getRepository() != null && this.store.size() > 0;
  }

  @Override
  protected void refresh(@NotNull final CloneHost clone) {
    final List<Object> items = this.store.getItems();

    final List<Object> updated = transform(items);

    // Replaces all items with the transformed list and then flushes the store.
    this.store.replace(updated);
    this.store.flush();
  }

  protected abstract List<Object> transform(List<Object> items);

}
