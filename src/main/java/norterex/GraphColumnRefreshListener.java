package norterex;

/**
 * Forwards refresh notifications to the column table.
 */
final class GraphColumnRefreshListener
  implements RefreshListener
{
  final ColumnTable host;

  GraphColumnRefreshListener(ColumnTable host)
  {
    this.host = host;
  }

  public void onRefresh()
  {
    // Every notification refreshes the whole table; none is filtered out.
    this.host.refresh();
  }
}
