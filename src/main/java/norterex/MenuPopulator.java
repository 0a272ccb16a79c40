package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Fills a menu from a menu structure for one menu key.
 */
public final class MenuPopulator implements MenuContributor {

  private final MenuStructure group;
  private final MenuKey key;

  public MenuPopulator( MenuStructure group, MenuKey key ) {
    if( group == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( key == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    this.group = group;
    this.key = key;
  }

  public void populateMenu( @NotNull Menu menu ) {
    if( menu == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The third argument is always true here; what it controls lies in MenuStructure.populateMenu.
    group.populateMenu( key, menu, true );
  }

}
