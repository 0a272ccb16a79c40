package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the repositories of all projects of a Codebase account. The API takes the account name and
 * the user name together as login, and the user's API key as password; the setting
 * norterex.hosting.codebase.api gives the API host.
 */
public final class HostingProviderD extends AbstractRemoteRepoLister implements RemoteRepoLister {
   /**
    * Read once when the class loads, so changing the property later has no effect on this lister.
    */
   private static final String API = System.getProperty("norterex.hosting.codebase.api", "api3.codebasehq.com");

   public static HostingProvider create(@NotNull final ProxySettings proxySettings, @NotNull Passphrase passphrase) {
      ProviderTexts texts = new ProviderTexts("http://www.codebasehq.com/pricing", "codebasehq.com", "Please enter the account name from your codebase account.", "Please enter the user name from your codebase account.", "Please enter the API key from your codebase profile.", "Use the same account and user name as for the codebase website.", "If you don\'t have a codebase account yet, but want to use codebase, please register at codebasehq.com.", "Use the API key shown in the settings of your codebase profile.");
      return new HostingProvider("codebase", "Codebase", null, texts, passphrase) {
         @Override
         protected RemoteRepoLister createLister(ProxyCredentials credentials) {
            return new HostingProviderD(proxySettings, credentials);
         }
      };
   }

   HostingProviderD(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      super(proxySettings, credentials);
   }

   /**
    * The host argument is the account name.
    */
   public List listRepos(String account, String userName, String password) throws IOException {
      // The API login joins account and user with a slash, e.g. account "team" and user "dev" give
      // "team/dev".
      String login = account + "/" + userName;
      List repositories = new ArrayList();
      // One request lists the projects and one more follows per project, so n projects cost n + 1
      // requests.
      XmlDocument document = this.request(API + "/projects", login, password);
      try {
         // A project without a name or permalink element fails the whole listing; no partial list
         // is returned.
         for (XmlNode project : (List<XmlNode>)XmlUtils2.findChildren(document.getRoot(), "project")) {
            String projectName = XmlUtils2.requireChild(project, "name").getText();
            String permalink = XmlUtils2.requireChild(project, "permalink").getText();
            XmlDocument projectRepositories = this.request(API + "/" + permalink + "/repositories", login, password);
            // The repositories of all projects go into one list, in the order the projects come.
            addRepositories(projectRepositories, projectName, repositories);
         }
      } catch (XmlException ex) {
         log.error(this.describe(document), ex);
         throw new IOException(ex);
      }

      return repositories;
   }

   /**
    * Turns XML failures into IOException, so callers of listRepos handle a single exception type.
    */
   private XmlDocument request(String hostAndPath, String login, String password) throws IOException {
      try {
         return this.requestXml(hostAndPath, login, password);
      } catch (XmlException ex) {
         throw new IOException(ex);
      }
   }

   /**
    * Adds the repositories of one project, described by the project's name.
    */
   private void addRepositories(XmlDocument document, String projectName, List list) throws IOException {
      try {
         for (XmlNode repository : (List<XmlNode>)XmlUtils2.findChildren(document.getRoot(), "repository")) {
            String name = XmlUtils2.requireChild(repository, "name").getText();
            String url = XmlUtils2.requireChild(repository, "clone-url").getText();
            // A clone-url whose text is null is skipped instead of listed.
            if(url != null) {
               list.add(new RepositoryInfo(name, projectName, url));
            }
         }
      } catch (XmlException ex) {
         log.error(this.describe(document), ex);
         throw new IOException(ex);
      }
   }
}
