package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Holds per-provider credential settings keyed by provider id, and the shared static list of
 * registered providers.
 */
public final class ProviderSettingsStore implements Persistable {
   private static final LogSink log = LogManager.getLogSink("norterex.hostingprovider");
   /**
    * Static and shared by all instances; registration keeps it sorted by host.
    */
   private static final List providers = new ArrayList();
   private final PasswordStore settingsStore;

   public static void registerProviders(@NotNull HostingProvider ... newProviders) {
      for(HostingProvider provider : newProviders) {
         providers.add(provider);
      }

      // The whole list is re-sorted after each registration, so the call order does not matter.
      Collections.sort(providers, new ProviderNameComparator());
   }

   public static ProviderSettingsStore load(@NotNull File file, @NotNull PasswordStore storage, @NotNull Set ids) {
      // On a read or parse failure the error is reported and an empty store is returned instead.
      ProviderSettingsStore store = new ProviderSettingsStore(storage);

      try {
         store = (ProviderSettingsStore)XmlUtils.deserializeWithRegistry(XmlUtils.readFile(file), createSettingsBundle(storage), DescriptionErrorHandler.getInstance());
      } catch (StorageException ex) {
         FailureReporter.report(ex, file, log, ids);
      } catch (XmlException ex) {
         FailureReporter.report(ex, file, log, ids);
      } catch (FileNotFoundException ex) {
         FailureReporter.report(ex, file, log);
      }

      return store;
   }

   /**
    * The names registered here are the type names written to the file; renaming them breaks
    * reading existing files.
    */
   public static SettingsDescriptor createSettingsBundle(PasswordStore storage) {
      SettingsBuilder builder = new SettingsBuilder();
      builder.register("HostingProviderSettings", ProviderSettingsStore.class, new HostingProviderSettingsFactory(storage));
      builder.register("GithubSettings", HostingCredentials.class, new GithubSettingsFactory(storage));
      builder.register("DefaultProviderSettings", DefaultProviderSettings.class, new DefaultSettingsFactory(storage));
      return builder;
   }

   private final Map providerSettings = new HashMap();

   ProviderSettingsStore(PasswordStore settingsStore) {
      this.settingsStore = settingsStore;
   }

   @NotNull
   public DefaultProviderSettings getProviderSettings(@NotNull String id) {
      DefaultProviderSettings settings = (DefaultProviderSettings)this.providerSettings.get(id);
      if(settings == null) {
         settings = new DefaultProviderSettings(this.settingsStore);
         this.providerSettings.put(id, settings);
      }

      return settings;
   }

   public List getProviders() {
      return Collections.unmodifiableList(providers);
   }

   public void save(@NotNull File file) throws IOException {
      try {
         XmlUtils.writeFile(XmlUtils.serializeWithRegistry(this, "HostingProviders", createSettingsBundle(this.settingsStore)), file, "UTF-8");
      } catch (StorageException ex) {
         Guard.error(ex);
      }

   }

   public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
      List ids = new ArrayList(this.providerSettings.keySet());
      // Ids are sorted so the output does not depend on map order.
      Collections.sort(ids);
      writer.writeCollection("ids", ids);

      for(String id : (List<String>)ids) {
         writer.writePersistable("provider-" + id, (Persistable)this.providerSettings.get(id));
      }

   }

   public void readFrom(@NotNull PropertyReader reader) throws StorageException {
      List ids = new ArrayList();
      reader.readCollection("ids", ids);
      // Existing settings are offered as the starting point for each entry read back.
      Map previous = new HashMap(this.providerSettings);
      this.providerSettings.clear();

      for(String id : (List<String>)ids) {
         Persistable settings = reader.readPersistable("provider-" + id, (Persistable)previous.get(id));
         // Older GitHub settings are converted to the default settings type.
         if(settings instanceof HostingCredentials) {
            settings = new DefaultProviderSettings((HostingCredentials)settings, this.settingsStore);
         }

         // Entries of any other type are dropped.
         if(settings instanceof DefaultProviderSettings) {
            this.providerSettings.put(id, (DefaultProviderSettings)settings);
         }
      }

   }
}
