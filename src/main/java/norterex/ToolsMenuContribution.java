package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Action set, toolbar and menus for the conflict solver window; each window's menu model gives its
 * actions the key strokes of the conflict solver's menus.
 */
public final class ToolsMenuContribution extends MenuBarBuilder {
   private final FileCompareController compareController;
   private final ConflictActions conflictActions;
   private final StandardActions standardActions;

   /**
    * conflictActions is used by super() before the checks and is never null-checked; a null fails
    * there with NullPointerException.
    */
   public ToolsMenuContribution(ConflictSolverModel solver, Context context, SettingsHolder settingsHolder, ModifiedListener compareConfig, StandardActions standardActions, WindowCloser windowCloser, ConflictActions conflictActions, ActionContext actionContext, SearchOptionsHolder searchOptions, FileSaver fileSaver) {
      super(conflictActions.getWindow(), new MenuModel(conflictActions.getActionRegistry(), new ContextRegistry(), new KeyStrokeSettings()), actionContext);
      if(solver == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(settingsHolder == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(compareConfig == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(standardActions == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if(windowCloser == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else if(actionContext == null) {
         // Argument 6 is conflictActions, already dereferenced above, so the numbering skips it.
         throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
      } else if(searchOptions == null) {
         throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
      } else if(fileSaver == null) {
         throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
      }

      this.conflictActions = conflictActions;
      this.standardActions = standardActions;
      this.compareController = new FileCompareController(compareConfig, context);
      // Registers each action under its id; createToolBar and createMenus look actions up by these
      // same ids, so an id missing here leaves its toolbar or menu slot without an action.
      this.registerAction(CloseWindowAction.ID, CloseWindowAction.create(this.getOwner(), conflictActions.getWindowState(), conflictActions.getWindow(), this.getActions(), windowCloser, context));
      // One SaveActions instance serves plain save and also creates the save-and-stage and
      // save-and-close variants.
      SaveActions saveActions = new SaveActions(solver, this.compareController, fileSaver, context);
      this.registerAction(ConflictActions.COMPARE, this.compareController);
      this.registerAction(MenuExtras.SETTINGS, standardActions.getSettingsAction());
      // About is registered only where the platform keeps it in the application menu.
      if(MenuExtras.ABOUT_IN_MENU) {
         this.registerAction(MenuExtras.ABOUT, standardActions.getAboutAction());
      }

      this.registerAction(MenuExtras.EXIT, standardActions.getExitAction());
      this.registerAction(EditActionIds.UNDO, new CommitAction(solver));
      this.registerAction(EditActionIds.REDO, new RedoAction(solver));
      this.registerAction(EditActionIds.CUT, new CutAction(solver));
      this.registerAction(EditActionIds.COPY, new EditorCopyAction(solver));
      this.registerAction(EditActionIds.PASTE, new EditorPasteAction(solver));
      // true and false pick the left or right side for apply and the forward or backward direction
      // for navigation.
      this.registerAction(ConflictSolverActionIds.APPLY_LEFT, new BooleanOptionAction(solver, true));
      this.registerAction(ConflictSolverActionIds.APPLY_RIGHT, new BooleanOptionAction(solver, false));
      this.registerAction(ConflictActions.TAKE_OURS, new ResolveAction(ResolveChoice.OURS, solver));
      this.registerAction(ConflictActions.TAKE_THEIRS, new ResolveAction(ResolveChoice.THEIRS, solver));
      this.registerAction(ConflictActions.TAKE_THEIRS_THEN_OURS, new ResolveAction(ResolveChoice.THEIRS_THEN_OURS, solver));
      this.registerAction(ConflictActions.TAKE_OURS_THEN_THEIRS, new ResolveAction(ResolveChoice.OURS_THEN_THEIRS, solver));
      // Settings are read once here; the toggles are bound to those view-option objects.
      this.registerAction(ConflictSolverActionIds.IGNORE_WHITESPACE, new OptionToggleAction(solver, ((ConflictSolverSettings)settingsHolder.get()).getViewOptions().getIgnoreWhitespace()));
      this.registerAction(ConflictSolverActionIds.SHOW_LINE_NUMBERS, new OptionToggleAction(solver, ((ConflictSolverSettings)settingsHolder.get()).getViewOptions().getShowLineNumbers()));
      this.registerAction(EditActionIds.OPEN_EXTERNALLY, ExternalToolActions.createOpenAction(solver, settingsHolder, context));
      this.registerAction(EditActionIds.SAVE, saveActions);
      this.registerAction(EditActionIds.SAVE_AND_STAGE, saveActions.createSaveAndStageAction());
      this.registerAction(EditActionIds.SAVE_AND_CLOSE, saveActions.createSaveAndCloseAction());
      // The find/replace dialog is the Replace item of the Edit menu, as in the compare view.
      this.registerAction(ActionBindings.replaceAction, new RevertAction(solver, searchOptions, context));
      CompareSession findAction = new CompareSession(solver, searchOptions, context);
      this.registerAction(EditActionIds.FIND, findAction);
      this.registerAction(ActionBindings.findNextAction, findAction.nextAction());
      this.registerAction(ActionBindings.findPreviousAction, findAction.previousAction());
      this.registerAction(ActionBindings.gotoLineAction, new PreviousChangeAction(solver, context));
      this.registerAction(ConflictSolverActionIds.PREVIOUS_CHANGE, new ChangeNavigationAction(solver, false));
      this.registerAction(ConflictSolverActionIds.NEXT_CHANGE, new ChangeNavigationAction(solver, true));
      this.registerAction(ConflictActions.gotoPreviousConflict, new ConflictNavigationAction(solver, false));
      this.registerAction(ConflictActions.gotoNextConflict, new ConflictNavigationAction(solver, true));
      this.registerAction(ConflictActions.viewLayoutAll, new MergeLayoutItem(MergeLayout.LEFT_MERGE_RIGHT, solver));
      this.registerAction(ConflictActions.viewLayoutLeftMerge, new MergeLayoutItem(MergeLayout.LEFT_MERGE, solver));
      this.registerAction(ConflictActions.viewLayoutRightMerge, new MergeLayoutItem(MergeLayout.MERGE_RIGHT, solver));
      this.registerAction(ConflictActions.viewLayoutLeftRightAboveMerge, new MergeLayoutItem(MergeLayout.LEFT_RIGHT_MERGE, solver));
   }

   public FileCompareController getCompareController() {
      return this.compareController;
   }

   /**
    * Toolbar order: compare, change navigation and whitespace, apply, the four take-side
    * resolutions, then conflict navigation after a separator of the other kind.
    */
   public Control createToolBar(Shell shell) {
      ToolbarStructure layout = new ToolbarStructure();
      layout.addButton(ConflictActions.COMPARE);
      layout.addSeparator(false);
      layout.addButton(ConflictSolverActionIds.PREVIOUS_CHANGE);
      layout.addButton(ConflictSolverActionIds.NEXT_CHANGE);
      layout.addButton(ConflictSolverActionIds.IGNORE_WHITESPACE);
      layout.addSeparator(false);
      layout.addButton(ConflictSolverActionIds.APPLY_LEFT);
      layout.addButton(ConflictSolverActionIds.APPLY_RIGHT);
      layout.addSeparator(false);
      layout.addButton(ConflictActions.TAKE_THEIRS);
      layout.addButton(ConflictActions.TAKE_OURS);
      layout.addButton(ConflictActions.TAKE_OURS_THEN_THEIRS);
      layout.addButton(ConflictActions.TAKE_THEIRS_THEN_OURS);
      layout.addSeparator(true);
      layout.addButton(ConflictActions.gotoPreviousConflict);
      layout.addButton(ConflictActions.gotoNextConflict);
      ToolBar bar = WidgetFactory.createToolBar(shell);
      layout.attachView(new StretchToolBar(bar, true), this.getActions());
      return bar;
   }

   /** The menus' registry, which names the actions registered here. */
   @Override
   protected ActionRegistry getActionRegistry() {
      return this.conflictActions.getActionRegistry();
   }

   public void createMenus(StandardActions standardActions) {
      this.conflictActions.fillMenuBar(this.getActions(), standardActions);
   }

   /**
    * Besides letting the actions read their state, builds the window's menus from them; called
    * once the shell exists.
    */
   @Override
   public void initialize() {
      super.initialize();
      this.createMenus(this.standardActions);
   }

   /**
    * Called when the window opens: besides binding the actions, the window's modified marker
    * follows the compare view from its first state on.
    */
   public void attach(ConflictSolverDialog dialog) {
      super.attach(dialog);
      dialog.onModifiedChanged(!this.compareController.isNotModified());
   }

   /**
    * Called when the window closes: besides releasing the actions, the compare view lets go of the
    * documents of the window.
    */
   @Override
   public void unbind() {
      super.unbind();
      this.compareController.setModel(null, null, null, null);
   }
}
