package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * File items and status-only items of a change set, kept as unmodifiable lists.
 */
public abstract class ChangeSetBase
{
   private final List files;
   private final List statusOnly;


   protected ChangeSetBase(Collection files, Collection statusOnly)
   {
      // Copied, so later changes to the given collections do not show through, and wrapped so
      // callers cannot modify the lists.
      this.files = Collections.unmodifiableList(new ArrayList(files));
      this.statusOnly = Collections.unmodifiableList(new ArrayList(statusOnly));
   }


   public List getFiles()
   {
      return files;
   }


   public List getStatusOnly()
   {
      return statusOnly;
   }


   public boolean isEmpty()
   {
      return files.isEmpty() && statusOnly.isEmpty();
   }


   @Override
   public String toString()
   {
      return "files=" + files + ";statusOnly=" + statusOnly;
   }
}
