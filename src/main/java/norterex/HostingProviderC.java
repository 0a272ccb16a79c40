package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the Bitbucket repositories that a user is a member of. The password is the user's app
 * password; the setting norterex.hosting.bitbucket.api gives the API's address.
 */
public final class HostingProviderC extends JsonRepoLister {
   /**
    * Read once, when the class loads; setting the property later has no effect.
    */
   private static final String API = System.getProperty("norterex.hosting.bitbucket.api", "https://api.bitbucket.org");

   public static HostingProvider create(@NotNull final ProxySettings proxySettings, @NotNull Passphrase passphrase) {
      // Null domain suffix, so no domain field is shown for this provider.
      ProviderTexts texts = new ProviderTexts("https://bitbucket.org/account/signup/", null, null, "Please enter the user name from your bitbucket account.", "Please enter an app password for your bitbucket account.", "Use the same user name as for the bitbucket website.", "If you don\'t have a bitbucket account yet, but want to use bitbucket, please register at bitbucket.org.", "Use an app password created on the bitbucket website.");
      return new HostingProvider("bitbucket", "Bitbucket", null, texts, passphrase) {
         @Override
         protected RemoteRepoLister createLister(ProxyCredentials credentials) {
            return new HostingProviderC(proxySettings, credentials);
         }
      };
   }

   HostingProviderC(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      super(proxySettings, credentials);
   }

   /**
    * The host argument is not used. Each page of the answer names the next one, until the last.
    */
   public List listRepos(String host, String userName, String password) throws IOException {
      List repositories = new ArrayList();
      // Asks only for repositories the user is a member of, 100 per page.
      String url = API + "/2.0/repositories?role=member&pagelen=100";
      // The loop ends on the first page that has no string "next" link.
      while(url != null) {
         Object answer = this.requestJson(url, userName, password);
         // A page that is not an object holding a values list fails the whole listing, even after
         // earlier pages succeeded.
         if(!(answer instanceof Map) || !(((Map)answer).get("values") instanceof List)) {
            throw new IOException("Unexpected answer from Bitbucket: " + answer);
         }

         Map page = (Map)answer;
         for (Object entry : (List)page.get("values")) {
            // Every entry is cast to a Map; an entry without a string name or an HTTPS clone link
            // is skipped.
            Map repository = (Map)entry;
            String cloneUrl = findCloneUrl(repository);
            Object name = repository.get("name");
            if(name instanceof String && cloneUrl != null) {
               Object description = repository.get("description");
               // An empty description counts as none.
               String text = description instanceof String && ((String)description).length() > 0 ? (String)description : null;
               repositories.add(new RepositoryInfo((String)name, text, cloneUrl));
            }
         }

         Object next = page.get("next");
         // The next URL is used exactly as the answer gives it, query included.
         url = next instanceof String ? (String)next : null;
      }

      return repositories;
   }

   /**
    * The HTTPS clone link of a repository, or null when it has none.
    */
   private static String findCloneUrl(Map repository) {
      Object links = repository.get("links");
      // A missing level, or one that is not a map, gives null rather than an exception.
      Object clone = links instanceof Map ? ((Map)links).get("clone") : null;
      if(!(clone instanceof List)) {
         return null;
      }

      for (Object link : (List)clone) {
         // Only a link named "https" with a string href counts, and the first such link is used;
         // any other link is passed over.
         if(link instanceof Map && "https".equals(((Map)link).get("name")) && ((Map)link).get("href") instanceof String) {
            return (String)((Map)link).get("href");
         }
      }
      return null;
   }
}
