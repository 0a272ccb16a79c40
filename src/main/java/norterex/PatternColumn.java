package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The pattern column of the external tools table: the file names a tool opens.
 */
final class PatternColumn extends NamedProvider {
   final ExternalToolsPage page;

   PatternColumn(ExternalToolsPage page, String title) {
      super(title);
      this.page = page;
   }

   public String getText2(@NotNull Object value) {
      return ((ExternalTool) value).getFilePattern();
   }

   public int compare(Object first, Object second, boolean reverse) {
      return compareTexts(first, second, reverse);
   }
}
