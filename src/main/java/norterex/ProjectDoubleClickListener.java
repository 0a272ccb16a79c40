package norterex;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

class ProjectDoubleClickListener implements IDoubleClickListener {

  final ProjectTreePage page;

  ProjectDoubleClickListener( final ProjectTreePage page ) {
    this.page = page;
  }

  @Override
  public void doubleClick( final DoubleClickEvent event ) {
    // Double-click opens the selected project like the Open button.
    page.openAction.activate();
  }

}
