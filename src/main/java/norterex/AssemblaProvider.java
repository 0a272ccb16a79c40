package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists repositories from an Assembla account's spaces. The setting norterex.hosting.assembla.api
 * gives the API host.
 */
public final class AssemblaProvider extends AbstractRemoteRepoLister implements RemoteRepoLister {
   private static final String API = System.getProperty("norterex.hosting.assembla.api", "www.assembla.com");

   public static HostingProvider create(@NotNull ProxySettings proxySettings, @NotNull Passphrase passphrase) {
      // Null domain suffix, so no domain field is shown for this provider.
      ProviderTexts texts = new ProviderTexts("http://www.assembla.com", null, null, "Please enter the user name from your assembla account.", "Please enter the password for your assembla account.", "Use the same login information as for the assembla website.", "If you don\'t have an assembla account yet, but want to use assembla, please register at assembla.com.", "Use the password from the assembla website.");
      return new AssemblaProviderDescriptor("assembla", "Assembla", null, texts, passphrase, proxySettings);
   }

   AssemblaProvider(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      super(proxySettings, credentials);
   }

   /**
    * The host argument is not used.
    */
   public List listRepos(String host, String userName, String password) throws IOException {
      XmlDocument document;
      try {
         document = this.requestXml(API + "/spaces/my_spaces", userName, password);
      } catch (HttpStatusException ex) {
         // A 401 becomes an IOException with a readable message; other HTTP errors are rethrown
         // unchanged.
         if(ex.getStatusCode() == 401) {
            throw new IOException("Unauthorized request (HTTP 401).");
         }

         throw ex;
      } catch (XmlException ex) {
         throw new IOException(ex);
      }

      try {
         ArrayList repositories = new ArrayList();
         Iterator children = document.getRoot().childIterator();

         while(children.hasNext()) {
            addTools((XmlNode)children.next(), repositories);
         }

         return repositories;
      } catch (XmlException ex) {
         // On a malformed response the document is logged before the error is wrapped.
         String description = this.describe(document);
         log.error(description, ex);
         throw new IOException(ex);
      }
   }

   /**
    * Adds one entry per Git, Mercurial or Subversion tool of a space, named after the space.
    */
   private static void addTools(XmlNode element, List list) throws XmlException {
      String name = XmlUtils2.requireChild(element, "name").getText();
      XmlNode space = XmlUtils2.requireChild(element, "spaces-tools");
      // A space with no tools adds nothing, but missing name or url elements throw.
      for (XmlNode tool : (List<XmlNode>)XmlUtils2.findChildren(space, "spaces-tool")) {
         XmlNode url = XmlUtils2.requireChild(tool, "url");
         String toolType = url.getAttribute("type");
         String urlString = url.getText();

         if ("GitTool".equals(toolType)) {
            list.add(new RepositoryInfo(name, null, urlString));
            continue;
         }
         if ("MercurialTool".equals(toolType)) {
            list.add(new RepositoryInfo(name, null, urlString));
            continue;
         }
         if ("SubversionTool".equals(toolType)) {
            list.add(new RepositoryInfo(name, null, urlString));
         }
      }
   }
}
