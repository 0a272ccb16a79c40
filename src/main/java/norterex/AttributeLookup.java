package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.attributes.AttributesQuery;
import org.eclipse.jgit.lib.Repository;

/**
 * Resolves the attributes for a path by the nearest registered directory query, chained with the
 * info/attributes file.
 */
class AttributeLookup {

   private final Map queries;

   private final Attributes infoAttributes;

   public AttributeLookup(Repository repository) throws VcsException {
      queries = new HashMap();
      // The empty path is the root and ends the parent lookup in queryFor.
      queries.put("", new AttributesQuery(new Attributes(), "", null));
      try {
         infoAttributes = loadInfoAttributes(repository);
      } catch (IOException e) {
         throw VcsException.wrap(e);
      }
   }

   /**
    * A visitor that, walked over an attributes file list, feeds the attributes of the path to the
    * given text attributes.
    */
   public static AttributeFileVisitor lookup(String path, TextAttributes attributes) {
      return AttributeConsumerRules.of(path, attributes);
   }

   public void register(String path, AttributesQuery query) {
      queries.put(path, query);
   }

   public EolAttributesCollector getAttributes(String filePath) {
      final EolAttributesCollector collector = new EolAttributesCollector();

      AttributesQuery query = chainQuery(queryFor(PathUtil.normalize(filePath)), infoAttributes);
      if (query != null) {
         query.collect(filePath, collector);
      }
      return collector;
   }

   private AttributesQuery queryFor(String path) {
      final AttributesQuery query = (AttributesQuery) queries.get(path);
      if (query != null) {
         return query;
      }
      // Found results are cached under every intermediate path, so later lookups stop sooner.
      final AttributesQuery parentQuery = queryFor(PathUtil.normalize(PathUtil.dirName(path)));
      queries.put(path, parentQuery);
      return parentQuery;
   }

   private static AttributesQuery chainQuery(AttributesQuery parentQuery, Attributes infoAttributes) {
      // A missing or empty info/attributes file adds no link to the chain.
      if (infoAttributes == null || infoAttributes.isEmpty()) {
         return parentQuery;
      } else {
         return new AttributesQuery(infoAttributes, "", parentQuery);
      }
   }

   private static Attributes loadInfoAttributes(Repository repository) throws IOException {
      // Read from the repository directory rather than from the work tree.
      final File infoAttrs = new File(repository.getDirectory(), "info/attributes");
      final Attributes attributes = new Attributes();
      FileReader reader = null;
      try {
         reader = new FileReader(infoAttrs);
         attributes.parse(reader);
      } catch (FileNotFoundException e) {
         // A missing file yields null, which chainQuery treats as having no info attributes.
         return null;
      } finally {
         SvnFileUtils.closeQuietly(reader);
      }
      return attributes;
   }
}
