package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Puts a chosen URL into the menu selector and refreshes it.
 */
final class MenuActionHandler implements UrlCallback {
   final MenuSelector menu;

   MenuActionHandler(MenuSelector menu) {
      this.menu = menu;
   }

   public void onUrlChosen(@NotNull String url) {
      this.menu.setUrl(url);
      this.menu.refresh();
   }
}
