package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One registered hosting provider: its id, under which its account is stored, its name, the texts
 * of its credentials form and the proxy password its listers use. Subclasses create the lister
 * that asks the provider's web service for an account's repositories.
 */
public abstract class HostingProvider {
   /**
    * The key of the stored account; getDisplayName returns it, while getHost returns the name.
    */
   private final String id;
   private final String name;
   /**
    * Null when the provider has no link of its own.
    */
   private final String link;
   private final ProviderTexts texts;
   private final Passphrase proxyPassword;

   protected HostingProvider(@NotNull String id, @NotNull String name, String link, @NotNull ProviderTexts texts, @NotNull Passphrase proxyPassword) {
      this.id = id;
      this.name = name;
      this.link = link;
      this.texts = texts;
      this.proxyPassword = proxyPassword;
   }

   /**
    * The lister for this provider, authenticating at the proxy with the given credentials.
    */
   protected abstract RemoteRepoLister createLister(ProxyCredentials credentials);

   /**
    * The provider's name, such as "Assembla", shown in lists, titles and menus.
    */
   @NotNull
   public String getHost() {
      return this.name;
   }

   /**
    * The id under which the provider's account is stored; the preferences match accounts by it.
    */
   @NotNull
   public String getDisplayName() {
      return this.id;
   }

   @NotNull
   public CredentialsPanel createSettingsPanel() {
      return new CredentialsPanel(this.texts);
   }

   /**
    * The stored account of this provider; created empty when there is none yet.
    */
   @NotNull
   public DefaultProviderSettings findAccount(@NotNull ProviderSettingsStore store) {
      return store.getProviderSettings(this.id);
   }

   /**
    * Lists the repositories of the account at the provider, which checks that the provider is
    * reachable and accepts the account's credentials.
    */
   public List pushChange(@NotNull DefaultProviderSettings account, @NotNull CredentialContextSource source, Context context) throws IOException, AccessCancelledException {
      String password = account.readPassword(source);
      // Every check builds a new lister; the proxy password comes from the provider and the
      // account password comes from source.
      return this.createLister(new PasswordHolder(this.proxyPassword, context)).listRepos(account.getDomain(), account.getUserName(), password);
   }

   /**
    * The columns of the project table: name and URL of each repository.
    */
   @NotNull
   public List<ColumnSpec> getColumns() {
      List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
      // Both columns sort by their text and honour the reverse flag.
      columns.add(new NamedProvider("Name") {
         public String getTextOrNull(@NotNull Object value) {
            return ((RepositoryInfo)value).getName();
         }

         public int compare(Object first, Object second, boolean reverse) {
            return compareTexts(first, second, reverse);
         }
      });
      columns.add(new NamedProvider("URL") {
         public String getTextOrNull(@NotNull Object value) {
            return ((RepositoryInfo)value).getUrl();
         }

         public int compare(Object first, Object second, boolean reverse) {
            return compareTexts(first, second, reverse);
         }
      });
      return columns;
   }

   /**
    * The menu entry that shows the account's projects and hands the URL of the chosen one to the
    * callback. It is enabled only while the account is complete.
    */
   @NotNull
   public UiAction createOperation(@NotNull final DefaultProviderSettings account, @NotNull final UrlCallback callback, @NotNull final ProcessListener processes, @NotNull final Context context) {
      UiAction action = new UiAction(this.name + " Projects...") {
         protected void execute() {
            // The lister is created each time the action runs, not when the menu is built.
            ProviderAccount page = new ProviderAccount(HostingProvider.this, HostingProvider.this.createLister(new PasswordHolder(HostingProvider.this.proxyPassword, context)), account, processes, context);
            // Result 2 is the primary button, which stores the selected project.
            if(page.open() == 2) {
               callback.onUrlChosen(page.getSelectedUrl());
            }
         }
      };
      // The enabled state reflects the account as it is when the action is created.
      action.setEnabled(account.isComplete());
      return action;
   }

   @Override
   public String toString() {
      // Shows the name, followed by the link in parentheses when there is one.
      return this.link != null ? this.name + " (" + this.link + ")" : this.name;
   }
}
