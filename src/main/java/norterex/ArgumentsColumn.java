package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The arguments column of the external tools table: what is passed to the program; empty for a
 * tool that uses the system's default program.
 */
final class ArgumentsColumn extends NamedProvider {
   final ExternalToolsPage page;

   ArgumentsColumn(ExternalToolsPage page, String title) {
      super(title);
      this.page = page;
   }

   public String getText2(@NotNull Object value) {
      final ExternalTool tool = (ExternalTool) value;
      return tool.isUseSystemDefault() ? null : tool.getLauncher().getArguments();
   }

   public int compare(Object first, Object second, boolean reverse) {
      return compareTexts(first, second, reverse);
   }
}
