package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the repositories that a GitHub user owns or works on. The password is the user's password
 * or a personal access token; the setting norterex.hosting.github.api gives the API's address.
 */
public final class HostingProviderA extends JsonRepoLister {
   /**
    * Read once, when the class loads; setting the property later has no effect.
    */
   private static final String API = System.getProperty("norterex.hosting.github.api", "https://api.github.com");
   /**
    * The most repositories the API returns per page.
    */
   private static final int PAGE_SIZE = 100;

   public static HostingProvider create(@NotNull final ProxySettings proxySettings, @NotNull Passphrase passphrase) {
      // Null domain suffix, so no domain field is shown for this provider.
      ProviderTexts texts = new ProviderTexts("https://github.com/signup", null, null, "Please enter the user name from your GitHub account.", "Please enter the password or an access token for your GitHub account.", "Use the same login information as for the GitHub website.", "If you don\'t have a GitHub account yet, but want to use GitHub, please register at github.com.", "Use a personal access token from the GitHub website.");
      return new HostingProvider("github", "GitHub", null, texts, passphrase) {
         @Override
         protected RemoteRepoLister createLister(ProxyCredentials credentials) {
            return new HostingProviderA(proxySettings, credentials);
         }
      };
   }

   HostingProviderA(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      super(proxySettings, credentials);
   }

   /**
    * The host argument is not used; the user's repositories are asked for page by page until a
    * page is not full.
    */
   public List listRepos(String host, String userName, String password) throws IOException {
      List repositories = new ArrayList();
      // Pages start at 1. When the last page holds exactly 100 entries, one more request follows,
      // and the page it returns, being short, ends the loop.
      for (int page = 1; ; page++) {
         Object answer = this.requestJson(API + "/user/repos?per_page=" + PAGE_SIZE + "&page=" + page, userName, password);
         // Any answer other than a JSON array fails the whole listing, including pages already
         // read.
         if(!(answer instanceof List)) {
            throw new IOException("Unexpected answer from GitHub: " + answer);
         }

         List entries = (List)answer;
         for (Object entry : entries) {
            // Every entry is cast to a Map; an entry without a string name or a string clone_url
            // is skipped.
            Map repository = (Map)entry;
            Object name = repository.get("name");
            Object url = repository.get("clone_url");
            if(name instanceof String && url instanceof String) {
               // A description that is not a string is stored as null.
               Object description = repository.get("description");
               repositories.add(new RepositoryInfo((String)name, description instanceof String ? (String)description : null, (String)url));
            }
         }

         if(entries.size() < PAGE_SIZE) {
            return repositories;
         }
      }
   }
}
