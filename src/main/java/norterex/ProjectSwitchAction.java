package norterex;

final class ProjectSwitchAction extends UiAction {

  private final ProjectTreeItem project;
  private final ProjectSwitchHandler handler;

  ProjectSwitchAction( final ProjectTreeItem project, final ProjectSwitchHandler handler ) {
    if( project == null ) {
      throw new NullPointerException( "project" );
    }
    this.project = project;
    this.handler = handler;
    // Open projects are marked with an arrow, and the current one is checked; closed projects show
    // their path.
    if( handler.isOpen( project ) ) {
      String label = project.getLabel();
      setText( "-> " + label );
      setDescription( "Switch to the open project '" + label + "'." );
      if( handler.isCurrent( project ) ) {
        setChecked( true );
        setCurrent( true );
      }
    } else {
      String label = project.getLabel();
      setText( label );
      String path = project.getPath();
      setDescription( "Open the project '" + label + "' (" + path + ")." );
    }
    finish();
  }


  /**
   * Shows the action as the selected radio item, the way the menu marks the current project.
   */
  void setCurrent( final boolean current ) {
    setRadio( current );
    setSelected( current );
  }

  /**
   * Ends the configuration: observers take over the text, description and check state set so far.
   */
  void finish() {
    firePropertyChanged( "Name" );
    update();
  }


  //////////////////
  // Action methods

  @Override
  protected boolean isEnabled() {
    // The current project cannot be switched to again.
    return super.isEnabled() && !handler.isCurrent( project );
  }

  @Override
  protected void execute() {
    handler.open( project );
  }

}
