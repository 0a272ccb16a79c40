package norterex;

/**
 * One entry of an ItemList: a node for one key, which the list finds by identity.
 */
final class ItemEntry extends SettingsPage {
  private final FileEntry2 entry;

  public ItemEntry(FileEntry2 entry) {
    if (entry == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    this.entry = entry;
  }

  public FileEntry2 getEntry() {
    return entry;
  }
}
