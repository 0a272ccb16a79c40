package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects buttons in groups by ButtonKind on a lazily created composite. One of the build methods
 * then arranges them for the platform's dismissal side.
 */
@SuppressWarnings("unchecked")
public final class ButtonPanel {

  private final Composite parent;
  Composite contents;
  List otherButtons;
  List firstButtons;
  List secondButtons;
  List thirdButtons;

  public ButtonPanel( Composite parent ) {
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.parent = parent;
  }

  /**
   * Creates the composite on first use; every button and label must be added through it.
   */
  @NotNull
  public Composite getContents() {
    if( contents == null ) {
      contents = WidgetFactory.createComposite( parent );
    }
    Composite result = contents;
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  @NotNull
  public Button addAction( UiAction action, ButtonKind kind ) {
    if( action == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( kind == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    Button button = ButtonFactory.createButton( action, getContents() );
    // addButtonToGroup requires the button's parent to be this composite.
    addButtonToGroup( button, kind );
    if( button == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return button;
  }

  /**
   * Adds a button for the action, as addAction does.
   */
  @NotNull
  public Button addButton( UiAction action, ButtonKind kind ) {
    return addAction( action, kind );
  }

  @NotNull
  public Button addButton( String text ) {
    if( text == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The dialogs read its selection: it is the check box of the button row.
    Button result = WidgetFactory.createCheckBox( text, getContents() );
    addControlToGroup( result, ButtonKind.OTHER );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  @NotNull
  public Label addLabel( Image image ) {
    if( image == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    Label result = WidgetFactory.createImageLabel( image, getContents() );
    addControlToGroup( result, ButtonKind.OTHER );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  @NotNull
  public Control buildRowLayout() {
    Control result = buildWith( new ButtonPanelLayout( this ) );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  /**
   * The alternate layout has no place for SECOND buttons, so any must be absent.
   */
  @NotNull
  public Control buildAltRowLayout() {
    Guard.require( secondButtons == null );
    Control result = buildWith( new AltButtonPanelLayout( this ) );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  //////////////////
  // Helping methods

  private void addButtonToGroup( @NotNull Button button, @NotNull ButtonKind kind ) {
    if( button == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( kind == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    Guard.require( button.getParent() == getContents() );
    addControlToGroup( button, kind );
  }

  public void addControlToGroup( @NotNull Control control, @NotNull ButtonKind kind ) {
    if( control == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( kind == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    List group = groupFor( kind );
    group.add( control );
  }

  @NotNull
  private List groupFor( @NotNull ButtonKind kind ) {
    if( kind == ButtonKind.FIRST ) {
      firstButtons = ensureList( firstButtons );
      if( firstButtons != null ) {
        return firstButtons;
      }
    } else if( kind == ButtonKind.SECOND ) {
      secondButtons = ensureList( secondButtons );
      if( secondButtons != null ) {
        return secondButtons;
      }
    } else if( kind == ButtonKind.THIRD ) {
      thirdButtons = ensureList( thirdButtons );
      if( thirdButtons != null ) {
        return thirdButtons;
      }
    } else {
      otherButtons = ensureList( otherButtons );
      if( otherButtons != null ) {
        return otherButtons;
      }
    }
    throw new IllegalStateException( "@NotNull method must not return null" );
  }

  @NotNull
  private List ensureList( @Nullable List list ) {
    if( list == null ) {
      // Initial capacity 2, since panels usually hold few buttons per kind.
      List list2 = new ArrayList( 2 );
      if( list2 != null ) {
        return list2;
      }
    } else if( list != null ) {
      return list;
    }
    throw new IllegalStateException( "@NotNull method must not return null" );
  }

  @NotNull
  private Control buildWith( @NotNull PanelLayout layout ) {
    Composite contents = Guard.requireNonNull( this.contents );
    GridHelper gridHelper = new GridHelper( contents );
    gridHelper.leftColumn();
    layout.layout( gridHelper );
    layout.applyTabOrder( gridHelper );
    if( contents == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return contents;
  }

  /**
   * True when the platform puts dismissal buttons on the right, which reverses the group order.
   */
  final boolean isDismissalOnRight() {
    return parent.getDisplay().getDismissalAlignment() == SWT.RIGHT;
  }

}
