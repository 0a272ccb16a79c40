package norterex;

import java.text.DateFormat;
import java.util.Date;

public final class CommitTextFormatter implements CommitFormatter {
   /**
    * Read from a system property once, when the class loads.
    */
   private static final int maxMessageLength = SystemProperties.getIntProperty("annotate.maxComboboxMessageLength", 10, 10000, 250);
   private final RevisionGraph graph;
   private final DateFormat dateFormat;

   public CommitTextFormatter(RevisionGraph graph, DateFormat dateFormat) {
      if (graph == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (dateFormat == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.graph = graph;
         this.dateFormat = dateFormat;
      }
   }

   /**
    * Builds one line such as "abc123 (merged, date - label - summary)". The revision must not be
    * null.
    */
   public String format(Revision revision) {
      StringBuilder buf = new StringBuilder();
      buf.append(getDisplayId(revision));
      buf.append(" (");
      // A revision missing from the graph's own list is marked as merged.
      if (!this.graph.getRevisions().contains(revision)) {
         buf.append("merged, ");
      }

      Date date = revision.getDate();
      if (date != null) {
         buf.append(this.dateFormat.format(date));
         buf.append(" - ");
      }

      String label = revision.getLabel();
      if (label != null) {
         buf.append(label);
         buf.append(" - ");
      }

      String summary = revision.getSummary();
      if (summary != null) {
         // Only the summary part is cleaned, so the ID, date and label stay as they are.
         int start = buf.length();
         // With a limit of 250, a 300-character summary becomes 250 characters plus "...".
         if (summary.length() > maxMessageLength) {
            buf.append(summary, 0, maxMessageLength);
            buf.append("...");
         } else {
            buf.append(summary);
         }

         // replace control characters such as line breaks with spaces
         for(int i = start; i < buf.length(); ++i) {
            if (buf.charAt(i) < ' ') {
               // The replacement has the same length, so the index stays valid.
               buf.replace(i, i + 1, " ");
            }
         }
      } else {
         buf.append("---");
      }

      buf.append(")");
      return buf.toString();
   }

   /**
    * Writes nothing when the entry has no first revision. The merged-through block appears only
    * when a second revision exists.
    */
   public void describe(CommitPair entry, MessageBuilder message) {
      Revision revision = entry.getFirst();
      if (revision == null) {
         return;
      } else {
         message.setItalic(true);
         message.append(getDisplayId(revision));
         message.setItalic(false);
         Date date = revision.getDate();
         if (date != null) {
            message.append(" - ");
            message.append(this.dateFormat.format(date));
         }

         String label = revision.getLabel();
         if (label != null) {
            message.append(" - ");
            message.append(label);
         }

         message.append("\n\n");
         Revision second = entry.getSecond();
         if (second != null) {
            message.append("(merged through ");
            message.setItalic(true);
            message.append(getDisplayId(second));
            message.setItalic(false);
            Date aux = second.getDate();
            if (aux != null) {
               message.append(" - ");
               message.append(this.dateFormat.format(aux));
            }

            label = second.getLabel();
            if (label != null) {
               message.append(" - ");
               message.append(label);
            }

            message.append(")");
            message.append("\n\n");
         }

         // A blank summary is left out entirely.
         String summary = StringUtil.trimToNull(revision.getSummary());
         if (summary != null) {
            message.append(summary);
         }

      }
   }

   /**
    * Boundary revisions are shown as "Earlier" instead of their ID.
    */
   private static String getDisplayId(Revision revision) {
      return revision.isBoundary() ? "Earlier" : revision.getId();
   }
}
