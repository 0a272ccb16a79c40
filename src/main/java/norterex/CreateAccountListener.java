package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the provider's account-creation page in a browser when the link is clicked.
 */
class CreateAccountListener implements Listener {
   final CredentialsPanel panel;

   CreateAccountListener(CredentialsPanel panel) {
      this.panel = panel;
   }

   public void handleEvent(Event event) {
      BrowserLauncher.openUrl(this.panel.provider.getUrl());
   }
}
