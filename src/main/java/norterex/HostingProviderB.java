package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the Git and Subversion repositories of a Beanstalk account. The account's domain names the
 * API host; the setting norterex.hosting.beanstalk.host gives the host suffix.
 */
public final class HostingProviderB extends AbstractRemoteRepoLister implements RemoteRepoLister {
   /**
    * Read once, when the class loads; setting the property later has no effect.
    */
   private static final String HOST = System.getProperty("norterex.hosting.beanstalk.host", "beanstalkapp.com");

   public static HostingProvider create(@NotNull final ProxySettings proxySettings, @NotNull Passphrase passphrase) {
      ProviderTexts texts = new ProviderTexts("http://beanstalkapp.com/pricing", HOST, "Please enter the domain name from your beanstalk account.", "Please enter the user name from your beanstalk account.", "Please enter the password for your beanstalk account.", "Use the same login information as for the beanstalk website.", "If you don\'t have a beanstalk account yet, but want to use beanstalk, please register at beanstalkapp.com.", "Use the password from the beanstalk website.");
      return new HostingProvider("beanstalk", "Beanstalk", null, texts, passphrase) {
         @Override
         protected RemoteRepoLister createLister(ProxyCredentials credentials) {
            return new HostingProviderB(proxySettings, credentials);
         }
      };
   }

   HostingProviderB(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      super(proxySettings, credentials);
   }

   public List listRepos(String domain, String userName, String password) throws IOException {
      XmlDocument document;
      try {
         // With the default suffix, the domain "acme" gives
         // acme.beanstalkapp.com/api/repositories.xml.
         document = this.requestXml(domain + "." + HOST + "/api/repositories.xml", userName, password);
      } catch (XmlException ex) {
         // XML errors are wrapped so that callers only have to handle IOException.
         throw new IOException(ex);
      }

      try {
         List repositories = new ArrayList();
         for (XmlNode repository : (List<XmlNode>)XmlUtils2.findChildren(document.getRoot(), "repository")) {
            // The file-system name names the entry, as in the URL; the readable title describes it.
            XmlNode title = repository.getChild("title");
            // The name and the URL are read with requireChild, while a missing title only leaves
            // the description null.
            String name = XmlUtils2.requireChild(repository, "name").getText();
            String url = XmlUtils2.requireChild(repository, "repository-url").getText();
            // An entry whose URL text is null is skipped.
            if(url != null) {
               repositories.add(new RepositoryInfo(name, title != null ? title.getText() : null, url));
            }
         }

         return repositories;
      } catch (XmlException ex) {
         // The document's description is logged together with the error before the error is
         // rethrown.
         log.error(this.describe(document), ex);
         throw new IOException(ex);
      }
   }
}
