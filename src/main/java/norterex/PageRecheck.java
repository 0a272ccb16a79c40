package norterex;

/**
 * Tells a page that one of its inputs was reset outside its checks, as after a wrong current
 * password: the page runs its checks again and shows their result.
 */
final class PageRecheck {
  private final ManagedAction page;

  PageRecheck(ManagedAction page) {
    // Fails when the recheck is built, rather than later when fire runs with no page.
    if (page == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    this.page = page;
  }

  public void fire() {
    page.execute();
  }
}
