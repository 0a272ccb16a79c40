package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog listing the project tree with open, rename, group and delete actions; subclasses decide
 * which projects may be opened or deleted.
 */
public abstract class ProjectTreePage extends ContentAndButtonsDialog {

  private final TreeController model;
  private NodeModelBase renameAction;
  private NodeModelBase createGroupAction;
  private NodeModelBase deleteAction;
  NodeModelBase openAction;
  private ProjectTree menuSource;
  private boolean resizable = true;

  protected abstract boolean canDeleteProject( ProjectTreeItem project );
  protected abstract boolean canOpenProject( ProjectTreeItem project );


  public ProjectTreePage( final ProjectLabelProvider labelProvider, final Context context ) {
    super( SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, context );
    if( context == null ) {
      throw new NullPointerException( "context" );
    }
    model = new TreeController( labelProvider, true );
    setTitle( ProjectActionLabels.openOrManageProjectsLabel() );
    setResizable( false );
  }


  @Override
  protected Control createContents( final Composite parent ) {
    if( parent == null ) {
      throw new NullPointerException( "parent" );
    }
    Composite composite = WidgetFactory.createComposite( parent );
    Control tree = model.createControl( new Point( 400, 300 ), composite );
    TreeHost host = model.getTree();
    // menuSource is only set during setMenuSource, so contents must be built from within that
    // call.
    model.setModel( menuSource );
    NodeSelectionModel nodeSelectionModel = model.getTreeHelper();
    renameAction = new RenameAction( nodeSelectionModel, model, this, getContext() );
    createGroupAction = new CreateGroupAction( nodeSelectionModel, model, getContext() );
    deleteAction = new DeleteAction( nodeSelectionModel, this, getContext() );
    // Created before the menu and the button bar, which both refer to openAction.
    openAction = new OpenProjectAction( this, nodeSelectionModel );
    MenuBuilder builder = new MenuBuilder( false, parent.getShell() );
    fillMenu( builder );
    host.setMenu( builder.getMenu() );
    List<AbstractAction> actions = new ArrayList<>();
    collectActions( actions );
    addDoubleClickListener( host );
    GridHelper grid = new GridHelper( composite );
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.leftColumnAlt();
    grid.leftColumn();
    grid.placeControl( tree, 0, 0 );
    // The button row goes into row 2, leaving row 1 empty between tree and buttons.
    grid.placeControl( createButtonRow( host, actions, composite ), 0, 2 );
    return composite;
  }

  @Override
  protected void createButtonBar( final ButtonPanel buttonPanel ) {
    if( buttonPanel == null ) {
      throw new NullPointerException( "buttonPanel" );
    }
    Button openButton = buttonPanel.addAction( openAction, ButtonKind.FIRST );
    buttonPanel.addAction( new ButtonAction( this, DialogStrings.getCloseText(), -1 ), ButtonKind.THIRD );
    setDefaultButton( openButton );
  }

  public TreeController getModel() {
    return model;
  }

  public void selectProject( final ProjectTreeItem project ) {
    // Relies on menuSource, which is null outside setMenuSource.
    menuSource.fireProjectAdded( project );
  }

  /////////
  // Input

  public void setMenuSource( final ProjectTree menuSource ) {
    if( menuSource == null ) {
      throw new NullPointerException( "menuSource" );
    }
    // The menu source is only held while the dialog is built.
    this.menuSource = menuSource;
    try {
      open();
    } finally {
      this.menuSource = null;
    }
  }


  /////////////
  // Internal

  protected void fillMenu( final MenuBuilder builder ) {
    builder.addDefault( openAction );
    builder.addDefault( renameAction );
    builder.addDefault( createGroupAction );
    // Placed before delete so delete stands apart from the other entries.
    builder.refreshDirty();
    builder.addDefault( deleteAction );
  }


  private void addDoubleClickListener( final TreeHost tree ) {
    tree.addDoubleClickListener( new ProjectDoubleClickListener( this ) );
  }

  private void collectActions( final List<AbstractAction> actions ) {
    actions.add( renameAction );
    actions.add( createGroupAction );
    // A null entry marks a separator; createButtonRow turns it into a line break before the next
    // button.
    actions.add( null );
    actions.add( deleteAction );
  }

  private Control createButtonRow( final TreeHost tree, final List<AbstractAction> actions, final Composite parent ) {
    if( tree == null ) {
      throw new NullPointerException( "tree" );
    }
    if( actions == null ) {
      throw new NullPointerException( "actions" );
    }
    Composite composite = WidgetFactory.createComposite( parent );
    List<Button> buttons = createButtons( tree, actions, composite );
    GridHelper grid=new GridHelper( composite );
    grid.leftColumnAlt();
    boolean first = true;
    boolean separate = false;
    // Separators are placed only between buttons, so a leading null adds nothing and a trailing
    // one is ignored.
    for( Button button : buttons ) {
      if( button == null ) {
        separate = true;
      } else {
        if( !first ) {
          if( separate ) {
            grid.leftSpacingColumnAlt();
          } else {
            grid.leftSpacingColumn();
          }
        }
        grid.placeControl( button, grid.leftColumn(), 0 );
        first = false;
      }
    }
    return composite;
  }

  private List<Button> createButtons( final TreeHost tree, final List<AbstractAction> actions, final Composite parent ) {
    if( tree == null ) {
      throw new NullPointerException( "tree" );
    }
    if( actions == null ) {
      throw new NullPointerException( "actions" );
    }
    MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
    List<Button> result = new ArrayList<>( 1 );
    for( AbstractAction action : actions ) {
      if( action == null ) {
        result.add( null );
      } else {
        Button button = createButton( action, tree, mnemonicAssigner, parent );
        result.add( button );
      }
    }
    // Mnemonics are applied after all buttons exist so they can be assigned across the whole row
    // without clashes.
    mnemonicAssigner.apply();
    return result;
  }

  private static Button createButton(
    final AbstractAction action,
    final TreeHost tree,
    final MnemonicAssigner mnemonicAssigner,
    final Composite parent
  ) {
    tree.register( action );
    Button result = ButtonFactory.createButton( action, parent );
    mnemonicAssigner.addButton( result );
    return result;
  }

  /**
   * A dialog that is not resizable keeps the size it opens with.
   */
  public void setResizable( final boolean resizable ) {
    if( !resizable && this.resizable ) {
      getShell().addListener( SWT.Show, event -> {
        if( !this.resizable ) {
          getShell().setMaximumSize( getShell().getSize() );
        }
      } );
    }
    this.resizable = resizable;
  }

}
