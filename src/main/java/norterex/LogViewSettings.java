package norterex;

/**
 * The settings of a log view as the Mercurial log keeps them: the layout of its table, its filter
 * and the settings of its root.
 */
interface LogViewSettings {

  /**
   * The column layout of the log table.
   */
  ColumnSettings getTableUiSettings();

  FilterState getFilterConfiguration();

  RootSettings getRootSettings();
}
