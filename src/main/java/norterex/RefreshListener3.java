package norterex;

/**
 * Forwards refresh notifications to the column table.
 */
final class RefreshListener3
  implements RefreshListener
{
  final ColumnTable host;

  RefreshListener3(ColumnTable host)
  {
    this.host = host;
  }

  public void onRefresh()
  {
    this.host.refresh();
  }
}
