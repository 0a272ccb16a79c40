package norterex;

/**
 * A completion string plus the offset where the replaced word begins.
 */
final class TextProposal implements CompletionProposal {
   private final String text;
   final int offset;

   TextProposal(String text, int offset) {
      this.text = text;
      this.offset = offset;
   }

   public String getText() {
      return this.text;
   }

   public int getOffset() {
      return this.offset;
   }

   public String getDisplayText() {
      return this.text;
   }

   public int getStart() {
      return this.offset;
   }

   public String getReplacement() {
      return this.text;
   }
}
