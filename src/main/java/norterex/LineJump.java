package norterex;

/**
 * A scroll target: reveal a line of the table, keeping the caret line in view.
 */
final class LineJump extends LicenseHelper {
   private final int line;
   private final int caretLine;

   /**
    * Neither line is range-checked here; the table must accept both as given.
    */
   LineJump(int line, int caretLine) {
      this.line = line;
      this.caretLine = caretLine;
   }

   public int getLine() {
      return this.line;
   }

   public int getCaretLine() {
      return this.caretLine;
   }
}
