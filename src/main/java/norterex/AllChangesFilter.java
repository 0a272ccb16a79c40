package norterex;

class AllChangesFilter implements ChangeKindFilter {
  final ChangeCollection changes;

  AllChangesFilter(ChangeCollection arg) {
    changes = arg;
  }

  /**
   * Accepts every kind; the held collection is never consulted.
   */
  public boolean accepts(ChangeKind value) {
    return true;
  }
}
