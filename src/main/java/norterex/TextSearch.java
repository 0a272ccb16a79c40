package norterex;

final class TextSearch {

  /**
   * Searches from the given offset to the end of the text, line by line. Returns the absolute
   * match offset or -1.
   */
  public static int findForward( EditorView editor,
                                 String pattern,
                                 int offset,
                                 boolean caseSensitive )
  {
    // -1 means the offset is outside the text.
    int line = editor.getLineAtOffset( offset );
    if( line == -1 ) {
      return -1;
    }
    // Column within the line. For example, line start 40 and offset 45 give column 5.
    int column = offset - editor.getOffsetAtLine( line );
    int lineCount = editor.getLineCount();
    while( line < lineCount ) {
      String text = editor.getLineText( line );
      int index = TextSearch.findInLine( text, pattern, column, caseSensitive, false );
      if( index >= 0 ) {
        return editor.getOffsetAtLine( line ) + index;
      }
      line++;
      // Lines after the first are searched from their start.
      column = -1;
    }
    return -1;
  }

  /**
   * Mirror of findForward running towards the start of the text. From the second line on, the last
   * match in each line wins.
   */
  public static int findBackward( EditorView editor,
                                  String pattern,
                                  int offset,
                                  boolean caseSensitive )
  {
    int line = editor.getLineAtOffset( offset );
    if( line == -1 ) {
      return -1;
    }
    int column = offset - editor.getOffsetAtLine( line );
    while( line >= 0 ) {
      String text = editor.getLineText( line );
      int index = TextSearch.findInLine( text, pattern, column, caseSensitive, true );
      if( index >= 0 ) {
        return editor.getOffsetAtLine( line ) + index;
      }
      line--;
      column = -1;
    }
    return -1;
  }

  private static int findInLine( String text,
                                 String pattern,
                                 int index,
                                 boolean caseSensitive,
                                 boolean backward )
  {
    text = TextSearch.caseFold( text, caseSensitive );
    pattern = TextSearch.caseFold( pattern, caseSensitive );
    // A negative index means the whole line is searched. The case fold lowercases text and pattern
    // alike.
    if( index >= 0 ) {
      index = backward
              ? text.lastIndexOf( pattern, index )
              : text.indexOf( pattern, index );
    } else {
      index = backward
              ? text.lastIndexOf( pattern )
              : text.indexOf( pattern );
    }
    return index >= 0 ? index : -1;
  }

  private static String caseFold( String text, boolean caseSensitive ) {
    return caseSensitive ? text : text.toLowerCase();
  }
}
