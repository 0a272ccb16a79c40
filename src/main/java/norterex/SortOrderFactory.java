package norterex;

/**
 * Creates an empty TableSortState for the "TableColumnSortOrder" entry.
 */
final class SortOrderFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new TableSortState();
  }
}
