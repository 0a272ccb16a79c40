package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears which repository URL the user chose, for example from a hosting provider's list.
 */
interface UrlCallback {
   /**
    * Called with the chosen URL, which is annotated never to be null.
    */
   void onUrlChosen(@NotNull String url);
}
