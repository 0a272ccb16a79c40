package norterex;

public interface ProjectSwitchHandler {

  /**
   * Queried per menu item to decide labels, checks and enablement.
   */
  boolean isOpen( final ProjectTreeItem project );
  boolean open( final ProjectTreeItem project );
  boolean isCurrent( final ProjectTreeItem project );

}
