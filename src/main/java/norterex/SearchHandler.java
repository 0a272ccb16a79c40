package norterex;

import java.util.List;

/**
 * The find action of a text view: it opens the find dialog and, through nextAction and
 * previousAction, searches again for the last searched text, so all three share one search state.
 */
final class SearchHandler extends AbstractSelectionAction {
  private final EditorPresenter presenter;
  private final SearchOptionsHolder optionsHolder;
  private final Context context;
  private final Action3 nextAction;
  private final Action3 previousAction;

  SearchHandler( EditorPresenter presenter, SearchOptionsHolder optionsHolder, Context context ) {
    super( presenter );
    this.presenter = presenter;
    this.optionsHolder = optionsHolder;
    this.context = context;
    this.nextAction = new RepeatSearchAction( false );
    this.previousAction = new RepeatSearchAction( true );
  }

  public Action3 nextAction() {
    return nextAction;
  }

  public Action3 previousAction() {
    return previousAction;
  }

  @Override
  protected boolean isEnabledFor( EditorView editor ) {
    return true;
  }

  @Override
  protected void perform( EditorView editor ) {
    FindReplaceDialog.open( editor, optionsHolder, context );
  }

  /**
   * The most recent search text of the shared options, or null before the first search.
   */
  private String lastSearch() {
    List searches = optionsHolder.getOptions().getPreviousSearches();
    if( searches.isEmpty() ) {
      return null;
    }
    String text = String.valueOf( searches.get( 0 ) );
    return text.length() == 0 ? null : text;
  }

  /**
   * Searches the last text again in one direction; before any search it opens the find dialog.
   */
  final class RepeatSearchAction extends AbstractSelectionAction {
    private final boolean backward;

    RepeatSearchAction( boolean backward ) {
      super( presenter );
      this.backward = backward;
    }

    @Override
    protected boolean isEnabledFor( EditorView editor ) {
      return true;
    }

    @Override
    protected void perform( EditorView editor ) {
      String pattern = lastSearch();
      if( pattern == null ) {
        FindReplaceDialog.open( editor, optionsHolder, context );
        return;
      }
      boolean caseSensitive = optionsHolder.getOptions().isCaseSensitive();
      // The direction comes from the finder's own flag; true as the preferred direction follows it.
      new TextFinder( pattern, caseSensitive, backward, false ).find( editor, true, new FindCallback() {
        public void onNotFound() {
          ConflictChecker.showErrorDefault( UiStrings.getFindTextTitle(), UiStrings.getNoMoreOccurrencesMessage(), null,
                                       false, context );
        }

        public boolean confirmContinue( boolean wrapped ) {
          return ConflictChecker.confirm( UiStrings.getFindTextTitle(), UiStrings.getContinuePrompt( wrapped ),
                                          UiStrings.getNotFoundMessage( wrapped ),
                                          UiStrings.getFindFromStartOrEndLabel( wrapped ), false, context );
        }
      } );
    }
  }
}
