package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options column of the external tools table: whether a tool opens files with the system's
 * default program and whether it is predefined.
 */
final class OptionsColumn extends NamedProvider {
   final ExternalToolsPage page;

   OptionsColumn(ExternalToolsPage page, String title) {
      super(title);
      this.page = page;
   }

   public String getText2(@NotNull Object value) {
      final ExternalTool tool = (ExternalTool) value;
      final StringBuilder text = new StringBuilder();
      if (tool.isUseSystemDefault()) {
         text.append("System default");
      }
      if (tool.isPredefined()) {
         if (text.length() > 0) {
            text.append(", ");
         }
         text.append("Predefined");
      }
      return text.toString();
   }

   public int compare(Object first, Object second, boolean reverse) {
      return compareTexts(first, second, reverse);
   }
}
