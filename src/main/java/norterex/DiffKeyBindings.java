package norterex;

import org.eclipse.swt.SWT;

/**
 * Action ids and the menus, key bindings and handlers of the diff view.
 */
public final class DiffKeyBindings {

  public static final ActionId takeLeft = ActionId.of( "edit-take-left" );
  public static final ActionId takeRight = ActionId.of( "edit-take-right" );

  public static final ActionId ignoreWhitespace = ActionId.of( "view-ignore-whitespaces" );
  public static final ActionId ignoreCase = ActionId.of( "edit-ignore-case-changes" );
  public static final ActionId layoutLeftBesideRight = ActionId.of( "view-layout-left-beside-right" );
  public static final ActionId layoutLeftOverRight = ActionId.of( "view-layout-left-over-right" );
  public static final ActionId synchronizeScrolling = ActionId.of( "view-synchronize-scrolling" );

  public static final ActionId previousDiff = ActionId.of( "goto-previous-diff" );
  public static final ActionId nextDiff = ActionId.of( "goto-next-diff" );

  public static MenuStructure createEditMenu( 
    String name,
    boolean enableReplace,
    ActionRegistry actionRegistry
  ) {
    MenuStructure menu = new MenuStructure( name );
    ActionBindings.addEditActions( menu, actionRegistry );
    menu.addSeparator();

    ActionBindings.addSearchActions( menu, enableReplace, actionRegistry );
    menu.addSeparator();

    addEditItems( menu, actionRegistry );
    return menu;
  }

  public static void addEditItems( MenuStructure menu, ActionRegistry actionRegistry ) {

    ActionBindings.createAction(
      menu,
      actionRegistry,
      takeLeft,
      UiStrings.getTakeLeftBlockLabel(),
      UiStrings.getTakeLeftTooltip()
    )
      .withKeys( SWT.ARROW_RIGHT, SWT.COMMAND | SWT.CTRL, SWT.ARROW_RIGHT, SWT.ALT )
      .withBinding( KeyBindings.getTakeLeftImage(), UiStrings.getTakeLeftLabel() );        
    ActionBindings.createAction(
      menu,
      actionRegistry,
      takeRight,
      UiStrings.getTakeRightBlockLabel(),
      UiStrings.getTakeRightTooltip()
    )
      .withKeys( SWT.ARROW_LEFT, SWT.COMMAND | SWT.CTRL, SWT.ARROW_LEFT, SWT.ALT )
      .withBinding( KeyBindings.getTakeRightImage(), UiStrings.getTakeRightLabel() );

  }

  public static void addViewItems( MenuStructure menu, ActionRegistry actionRegistry ) {
    ActionBindings.createAction(
      menu,
      actionRegistry,
      layoutLeftBesideRight,
      UiStrings.getLeftBesideRightLabel(),
      UiStrings.getLeftBesideRightTooltip()
    )
      .withKeys(   '1',
        SWT.CTRL | KeyModifiers.shift()
      );
    ActionBindings.createAction(
      menu,
      actionRegistry,
      layoutLeftOverRight,
      UiStrings.getLeftAboveRightLabel(),
      UiStrings.getLeftAboveRightTooltip()
    )
      .withKeys(   '2',
        SWT.CTRL | KeyModifiers.shift()
      );
    menu.addSeparator();

    addIgnoreItems( menu, actionRegistry );
    menu.addSeparator();

    ActionBindings.createAction(
      menu,
      actionRegistry,
      synchronizeScrolling,
      UiStrings.getSynchronizeScrollingLabel(),
      UiStrings.getSynchronizeScrollingTooltip()
    );
    menu.addSeparator();

    ActionBindings.addSettingsAction( menu, actionRegistry );
  }

  public static void addIgnoreItems( MenuStructure menu, ActionRegistry actionRegistry ) {
    ActionBindings.createAction(
      menu,
      actionRegistry,
      ignoreWhitespace,
      CompareStrings.ignoreWhitespaceTitle(),
      CompareStrings.ignoreWhitespaceTooltip()
    )
      .withKeys( 'I',
        KeyModifiers.primary
      )
      .withImage( CompareImages.getIgnoreWhitespaceIcon(), CompareStrings.ignoreWhitespaceShort() );    
    ActionBindings.createAction(
      menu,
      actionRegistry,
      ignoreCase,
      CompareStrings.ignoreCaseTitle(),
      CompareStrings.ignoreCaseTooltip()
    );
  }

  public static MenuStructure createNavigationMenu( String name, ActionRegistry actionRegistry ) {
    MenuStructure menu = new MenuStructure( name );
    ActionBindings.createAction(
      menu,
      actionRegistry,
      previousDiff,
      UiStrings.getPreviousChangeName(),
      UiStrings.getPreviousChangeTooltip()
    )
      .withKeys( SWT.F6, SWT.SHIFT )
      .withBinding(
        KeyBindings.getDiffPreviousImage(),
        UiStrings.getPreviousChangeLabel()
      );
    ActionBindings.createAction(
      menu,
      actionRegistry,
      nextDiff,
      UiStrings.getNextChangeName(),
      UiStrings.getNextChangeTooltip()
    )
      .withKeys( SWT.F6, 0 )
      .withBinding(
        KeyBindings.getDiffNextImage(),
        UiStrings.getNextChangeLabel()
      );
    menu.addSeparator();

    ActionBindings.addGotoLineAction( menu, actionRegistry );
    return menu;
  }

  public static void bindActions( 
    DiffPanel diffPanel,
    DeepCopier editorSettingsCopier,
    SearchOptionsHolder options,
    Context context,
    ActionMapper actionMapper
  ) {
    if( diffPanel == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( editorSettingsCopier == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    if( options == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    if( context == null ) {
      throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
    }
    if( actionMapper == null ) {
      throw new IllegalArgumentException( "Argument 4 for @NotNull parameter must not be null" );
    }

    CompareSession findAction = new CompareSession( diffPanel, options, context );
    actionMapper.register( ActionBindings.undoAction, new CommitAction( diffPanel ) );
    actionMapper.register( ActionBindings.redoAction, new RedoAction( diffPanel ) );
    actionMapper.register( ActionBindings.cutAction, new ConditionalAction( diffPanel ) );
    actionMapper.register( ActionBindings.copyAction, new AlwaysEnabledAction( diffPanel ) );
    // Each id is registered once here; the action classes decide enablement.
    actionMapper.register( ActionBindings.pasteAction, new SkipAction( diffPanel ) );
    actionMapper.register( takeLeft, new TakeAction( diffPanel, true ) );
    actionMapper.register( takeRight, new TakeAction( diffPanel, false ) );

    IgnoreWhitespaceToggle ignoreWhitespaceToggle = new IgnoreWhitespaceToggle( 
      diffPanel,
      ((CompareEditorSettings)editorSettingsCopier.getResult()).getIgnoreWhitespacesOption()
    );
    actionMapper.register( ignoreWhitespace, ignoreWhitespaceToggle );
    actionMapper.register(
      ignoreCase,
      new IgnoreWhitespaceToggle(
        diffPanel,
        ((CompareEditorSettings)editorSettingsCopier.getResult()).getIgnoreCaseOption()
      )
    );
    actionMapper.register( 
      layoutLeftBesideRight,
      LayoutActions.leftBesideRight( diffPanel )
    );
    actionMapper.register(
      layoutLeftOverRight,
      LayoutActions.leftOverRight( diffPanel )
    );
    actionMapper.register( 
      synchronizeScrolling,
      new IgnoreWhitespaceToggle (
        diffPanel,
        ((CompareEditorSettings)editorSettingsCopier.getResult()).getUnifiedScrollOption()
      )
    );
    actionMapper.register(
      ActionBindings.settingsAction,
      CompareEditorSettingsPanel.createPage( diffPanel, editorSettingsCopier, context )
    );
    actionMapper.register( ActionBindings.findAction, findAction );
    actionMapper.register( ActionBindings.findNextAction, findAction.nextAction() );
    actionMapper.register( ActionBindings.findPreviousAction, findAction.previousAction() );
    actionMapper.register(
      ActionBindings.replaceAction,
      new RevertAction( diffPanel, options, context )
    );
    actionMapper.register(
      ActionBindings.gotoLineAction,
      new PreviousChangeAction( diffPanel, context )
    );
    actionMapper.register(
      previousDiff,
      new DiffNavigationAction( diffPanel, false )
    );
    actionMapper.register(
      nextDiff,
      new DiffNavigationAction( diffPanel, true )
    );
  }

}
