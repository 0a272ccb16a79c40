package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.attributes.AttributesQueryBuilder;
import org.eclipse.jgit.lib.Repository;

/**
 * Parses each received attributes file and registers its query under the file's path.
 */
class AttributeCollector implements FileContentSink {

   private final AttributesQueryBuilder builder = new AttributesQueryBuilder();

   private final AttributeLookup cache;

   public AttributeCollector(Repository repository) throws VcsException {
      this.cache = new AttributeLookup(repository);
   }

   public void put(String path, byte[] fileContent) {
      final Attributes attributes = new Attributes();
      // No charset is given, so bytes are decoded with the platform default.
      attributes.parse(new InputStreamReader(new ByteArrayInputStream(fileContent)));
      cache.register(path, builder.createQuery(path, attributes));
   }

   public AttributeLookup getCache() {
      return cache;
   }
}
