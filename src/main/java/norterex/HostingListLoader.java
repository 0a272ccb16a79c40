package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Loads the projects of a hosting account in the background and hands them to the project page on
 * the SWT thread, unless the page was closed meanwhile.
 */
final class HostingListLoader implements Runnable {
   private static final LogSink log = LogManager.getLogSink("norterex.hostingprovider");

   private final DefaultProviderSettings account;
   private final ProviderAccount page;
   private final HostingProvider provider;
   private final RemoteRepoLister lister;
   private final Shell shell;

   HostingListLoader(@NotNull DefaultProviderSettings account, @NotNull ProviderAccount page, @NotNull HostingProvider provider, @NotNull RemoteRepoLister lister, @NotNull Shell shell) {
      this.account = account;
      this.page = page;
      this.provider = provider;
      this.lister = lister;
      this.shell = shell;
   }

   public void run() {
      // Read once, and used both for the password prompt and for any error report.
      Context context = this.page.getContext();
      final List projects;
      try {
         // May ask for the master password on the SWT thread.
         String password = this.account.readPassword(new CredentialedTextSource(null, context));
         projects = this.lister.listRepos(this.account.getDomain(), this.account.getUserName(), password);
      } catch (AccessCancelledException ex) {
         // Cancelling the password prompt leaves the list empty.
         return;
      } catch (IOException ex) {
         // A failure is logged and also shown to the user, with the provider's name in the title.
         log.error("Loading the " + this.provider.getHost() + " projects failed", ex);
         FailureReporter.report(ex, context, this.provider.getHost() + " Projects");
         return;
      }

      // setProjects runs on the SWT thread; projects is final so that the runnable can read it.
      Fonts.asyncExec(new Runnable() {
         public void run() {
            // The page may have been closed during loading; once its shell is disposed, the result
            // is dropped.
            if(!HostingListLoader.this.shell.isDisposed()) {
               HostingListLoader.this.page.setProjects(projects);
            }
         }
      });
   }
}
