package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Places controls into a GridHelper row, inserting gaps between sections and between controls, and
 * records the order for the tab list.
 */
abstract class PanelLayout {

  final ButtonPanel panel;

  private final List controls;
  private final SharedGroup sharedGroup;
  private final int defaultButtonWidth;
  private final ThemeProvider metrics;
  private boolean pendingGap;
  private boolean firstInSection;
  private int gapBefore;
  private boolean anyAdded;

  public abstract void layout( GridHelper gridHelper );

  protected PanelLayout( ButtonPanel panel ) {
    this.panel = panel;
    controls = new ArrayList();
    if( Platform.isMac() ) {
      defaultButtonWidth = 80;
      sharedGroup = null;
    } else {
      defaultButtonWidth = 80;
      sharedGroup = null;
    }
    metrics = ThemeProvider.getInstance();
  }

  protected final void startSection() {
    pendingGap = true;
    firstInSection = true;
    // No gap is added before the first control of the panel.
    gapBefore = anyAdded ? metrics.getSectionGap() : 0;
  }

  protected final void startGappedSection() {
    pendingGap = true;
    firstInSection = true;
    gapBefore = anyAdded ? 24 : 0;
  }

  protected final void addControls( List group, GridHelper gridHelper ) {
    if( group != null ) {
      for( Iterator iterator = group.iterator(); iterator.hasNext(); ) {
        Control control = ( Control )iterator.next();
        controls.add( control );
        // The first control of a new section gets the section gap, and each later control gets the
        // fixed gap. pendingGap stays true after the first add, so every later control is
        // separated.
        if( pendingGap ) {
          if( firstInSection ) {
            gridHelper.leftColumnAlt( gapBefore );
            firstInSection = false;
          } else {
            gridHelper.leftColumnAlt( metrics.getSectionGap() );
          }
        }
        // Only push buttons get the 80-pixel minimum width; labels and other controls get 0.
        boolean isButton = control instanceof Button && ( ( ( Button )control ).getStyle() & SWT.PUSH ) != 0;
        int minWidth = isButton ? defaultButtonWidth : 0;
        int buttonSpec = gridHelper.ifRequiredAltColumn( minWidth, sharedGroup );
        gridHelper.placeControl( control, 0, buttonSpec );
        anyAdded = true;
        pendingGap = true;
      }
    }
  }

  /**
   * Closes a section that was started but got no controls, then sets the tab order to placement
   * order.
   */
  public void applyTabOrder( GridHelper gridHelper ) {
    if( pendingGap && firstInSection ) {
      gridHelper.leftColumnAlt( 0 );
    }
    Control[] controlArray = ( Control[] )controls.toArray( new Control[ controls.size() ] );
    panel.contents.setTabList( controlArray );
  }
}
