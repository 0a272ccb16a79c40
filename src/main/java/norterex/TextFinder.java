package norterex;

import org.eclipse.swt.graphics.Point;

/**
 * Holds one search and finds the next match from the caret or the current selection. A failed
 * search may wrap after confirmation.
 */
public final class TextFinder {

  public TextFinder( String pattern,
                     boolean caseSensitive,
                     boolean backward,
                     boolean initialText )
  {
    // An empty pattern would match at every offset.
    Guard.require( pattern.length() > 0 );
    this.pattern = pattern;
    this.caseSensitive = caseSensitive;
    this.backward = backward;
    this.firstSearch = initialText;
  }

  public void find( EditorView editor,
                    boolean preferBackward,
                    FindCallback callback )
  {
    int caretOffset = editor.getCaretOffset();
    // l1 and l2 bound the range checked after a wrap. A wrapped hit counts only if it falls
    // between them.
    int l1;
    int l2;
    int index;
    if( preferBackward == backward ) {
      l1 = caretOffset - 1;
      if( firstSearch ) {
        // The first backward search starts at the caret; later ones start just before the
        // selection, so the current match is skipped.
        index = caretOffset;
        l2 = caretOffset + 1;
        firstSearch = false;
      } else {
        Point selection = editor.getSelection();
        int min = Math.min( selection.x, selection.y );
        index = min - 1;
        l2 = min + 1;
      }
      index = TextSearch.findBackward( editor, pattern, index, caseSensitive );
    } else {
      // First forward search: l1 = -1 and l2 = 0 leave an empty range, so a failed wrap always
      // reports not found.
      l1 = -1;
      l2 = 0;
      if( firstSearch ) {
        index = 0;
        firstSearch = false;
      } else {
        Point selection = editor.getSelection();
        l1 = Math.min( selection.x, selection.y ) - 1;
        // Later forward searches start at the selection end to step past the current match.
        index = Math.max( selection.x, selection.y );
      }
      index = TextSearch.findForward( editor, pattern, index, caseSensitive );
    }
    if( index >= 0 ) {
      select( editor, index );
    } else {
      // nothing found from the current position: search again over the whole text
      if( preferBackward == backward ) {
        index = TextSearch.findBackward( editor, pattern, caretOffset, caseSensitive );
      } else {
        index = TextSearch.findForward( editor, pattern, 0, caseSensitive );
      }
      // A wrapped hit is offered only inside the l2..l1 range; otherwise not found is reported.
      if( MathUtil.isBetween( l2, index, l1 ) ) {
        // True when the requested direction differs from the stored one.
        if( callback.confirmContinue( preferBackward ^ backward ) ) {
          select( editor, index );
        }
      } else {
        callback.onNotFound();
      }
    }
  }

  private void select( EditorView textOwner, int index ) {
    textOwner.setSelection( index, index + pattern.length() );
  }

  private final String pattern;
  private final boolean caseSensitive;
  private final boolean backward;
  private boolean firstSearch;
}
