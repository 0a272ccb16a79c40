package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds a menu with one default entry per registered hosting provider.
 */
public class HostingProviderMenus {
   public static Menu createMenu(ProviderSettingsStore store, ProcessListener handler, MenuSelector view, Context ctx, Shell shell) {
      return createMenu(store, handler, new MenuActionHandler(view), ctx, shell);
   }

   /**
    * The same menu, handing the chosen URL to the callback.
    */
   public static Menu createMenu(ProviderSettingsStore store, ProcessListener handler, UrlCallback action, Context ctx, Shell shell) {
      MenuBuilder menuBuilder = new MenuBuilder(false, shell);
      for (HostingProvider provider : (List<HostingProvider>)store.getProviders()) {
         // Each entry is built from the account found for that provider in the store; choosing a
         // URL updates the view.
         menuBuilder.addDefault(provider.createOperation(provider.findAccount(store), action, handler, ctx));
      }

      return menuBuilder.takeMenu();
   }
}
