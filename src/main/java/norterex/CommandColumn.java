package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The command column of the external tools table: the program a tool runs.
 */
final class CommandColumn extends NamedProvider {
   final ExternalToolsPage page;

   CommandColumn(ExternalToolsPage page, String title) {
      super(title);
      this.page = page;
   }

   public String getText2(@NotNull Object value) {
      return ((ExternalTool) value).getCommand();
   }

   public int compare(Object first, Object second, boolean reverse) {
      return compareTexts(first, second, reverse);
   }
}
