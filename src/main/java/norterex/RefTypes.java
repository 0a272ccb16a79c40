package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Subversion layout found at a location: the location's own mapping, plus a trunk/branches/tags
 * mapping when a standard layout is found.
 */
public class RefTypes {
   /**
    * Working tree states of a changed path, as the changes view selects them: the states the status
    * scan gives, and the kinds it does not name itself.
    */
   public static final ChangeStatus UNTRACKED = ChangeStatus.UNTRACKED;
   public static final ChangeStatus MODIFIED = ChangeStatus.MODIFIED;
   public static final ChangeStatus MISSING = ChangeStatus.MISSING;
   public static final ChangeStatus CONFLICTED = ChangeStatus.CONFLICT;
   public static final RefKind SUBMODULE = RefKind.SUBMODULE;
   public static final RefKind STAGED_MODIFIED = RefKind.STAGED_MODIFIED;

   private final RefMapping primary;
   private final RefMapping secondary;
   private final boolean fullLayout;

   public static RefTypes forLocation(SvnLocation location, ConfigScope validator) throws VcsException {
      if (location == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (validator == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         RefTypes result = discover(location.getUrl(), location.getRevision(), validator);
         if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   /**
    * The states as a set that cannot be changed.
    */
   public static Set of(Object... states) {
      return Collections.unmodifiableSet(new HashSet(Arrays.asList(states)));
   }

   /**
    * Folder names are matched ignoring case.
    */
   public static boolean isTrunk(String name) {
      return "trunk".equalsIgnoreCase(name);
   }

   public static boolean isBranches(String name) {
      return "branches".equalsIgnoreCase(name);
   }

   public static boolean isTags(String name) {
      return "tags".equalsIgnoreCase(name);
   }

   private RefTypes(RefMapping primary, RefMapping secondary, boolean fullLayout) {
      if (primary == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.primary = primary;
         this.secondary = secondary;
         this.fullLayout = fullLayout;
      }
   }

   public SvnLocation getPrimary() {
      SvnLocation location = this.primary.getLocation();
      if (location == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return location;
      }
   }

   public BranchLayout getPrimaryMapping() {
      BranchLayout kind = this.primary.getKind();
      if (kind == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return kind;
      }
   }

   public SvnLocation getSecondary() {
      // Null when no standard layout was found.
      return this.secondary == null ? null : this.secondary.getLocation();
   }

   public BranchLayout getSecondaryMapping() {
      return this.secondary == null ? null : this.secondary.getKind();
   }

   public boolean isFullLayout() {
      return this.fullLayout;
   }

   private static RefTypes discover(SvnUrl url, long revision, ConfigScope validator) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (validator == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         // The connection is closed even if discovery throws.
         SvnConnection connection = SvnConnection.create(validator);

         RefTypes result;
         try {
            result = discoverWith(url, revision, connection);
         } finally {
            connection.close();
         }

         if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   // Looks for a trunk/branches/tags layout at the URL, then at its parent (if the URL is a trunk)
   // and at its grandparent (if the parent is a branches or tags folder).
   private static RefTypes discoverWith(SvnUrl url, long revision, SvnConnection connection) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (connection == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         // The primary mapping is always the given URL itself.
         RefMapping baseMapping = new RefMapping(url, BranchLayout.initial, url);
         RefMapping layout = findLayout(url, "", revision, url, connection);
         RefTypes result;
         if (layout != null) {
            result = new RefTypes(baseMapping, layout, true);
            if (result != null) {
               return result;
            }
         } else {
            SvnUrl parent = url.getParent();
            RefMapping parentLayout;
            if (parent == null) {
               result = singleLayout(baseMapping);
               if (result != null) {
                  return result;
               }
            } else {
               // The parent is searched only when the URL itself ends in trunk.
               if (isTrunkPath(url)) {
                  parentLayout = findLayout(parent, "", revision, url, connection);
               } else {
                  parentLayout = null;
               }

               if (parentLayout != null) {
                  layout = parentLayout;
                  result = new RefTypes(baseMapping, layout, true);
                  if (result != null) {
                     return result;
                  }
               } else {
                  SvnUrl grandParent = parent.getParent();
                  if (grandParent == null) {
                     result = singleLayout(baseMapping);
                     if (result != null) {
                        return result;
                     }
                  } else {
                     // The grandparent is searched only when the parent ends in branches or tags
                     // and is not the root.
                     if (isBranchOrTagPath(parent)) {
                        parentLayout = findLayout(grandParent, "", revision, url, connection);
                     } else {
                        parentLayout = null;
                     }

                     if (parentLayout != null) {
                        layout = parentLayout;
                        result = new RefTypes(baseMapping, layout, true);
                        if (result != null) {
                           return result;
                        }
                     } else {
                        result = singleLayout(baseMapping);
                        if (result != null) {
                           return result;
                        }
                     }
                  }
               }
            }
         }

         throw new IllegalStateException("@NotNull method must not return null");
      }
   }

   private static RefTypes singleLayout(RefMapping mapping) {
      if (mapping == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RefTypes result = new RefTypes(mapping, null, false);
         if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   /**
    * Returns null unless the folder has a trunk directory; missing branches or tags fall back to
    * the default names.
    */
   private static RefMapping findLayout(SvnUrl root, String path, long revision, SvnUrl origin, SvnConnection connection) {
      if (root == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (path == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (origin == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (connection == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         List entries = listDir(root, path, revision, connection);
         String trunkName = null;
         String tagsName = null;
         String branchesName = null;
         Iterator iterator = entries.iterator();

         while(iterator.hasNext()) {
            SVNDirEntry entry = (SVNDirEntry)iterator.next();
            // The last matching entry wins, so with names differing only in case the one listed
            // later is used.
            if (isTrunkEntry(entry)) {
               trunkName = entry.getName();
            } else if (isTagEntry(entry)) {
               tagsName = entry.getName();
            } else if (isBranchEntry(entry)) {
               branchesName = entry.getName();
            }
         }

         if (trunkName == null) {
            return null;
         } else {
            if (tagsName == null) {
               tagsName = "tags";
            }

            if (branchesName == null) {
               branchesName = "branches";
            }

            // For example, a "Trunk" folder gives "Trunk:refs/remotes/svn/Trunk".
            SvnBranchBinding trunkSpec = new SvnBranchBinding(trunkName + ":" + "refs/remotes/svn/" + trunkName);
            // Branches always map under refs/remotes/svn/branches, whatever the folder's case.
            SvnBranchBinding branchesSpec = new SvnBranchBinding(branchesName + "/*" + ":" + "refs/remotes/svn/" + "branches/*");
            SvnBranchBinding tagsSpec = new SvnBranchBinding(tagsName + "/*" + ":" + "refs/remote-tags/svn/" + "tags/*");
            BranchLayout kind = new BranchLayout(trunkSpec, branchesSpec, tagsSpec);
            return new RefMapping(root, kind, origin);
         }
      }
   }

   @SneakyThrows
   private static List listDir(SvnUrl url, String path, long revision, SvnConnection connection) {
      if (path == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (connection == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         ArrayList entries = new ArrayList();
         SVNRepository repository = connection.getRepository(url, true);

         try {
            // Throws when the path is a file instead of a directory.
            if (repository.getDir(path, revision, false, entries).getKind() != SVNNodeKind.DIR) {
               throw new ServerSideFileException(url.getDisplayName());
            }
         } catch (SVNException e) {
            throw VcsException.wrap(e);
         }

         if (entries == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return entries;
         }
      }
   }

   private static boolean isTrunkPath(SvnUrl url) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return isTrunk(SVNPathUtil.tail(url.getSvnUrl().getPath()));
      }
   }

   private static boolean isBranchOrTagPath(SvnUrl url) {
      if (url == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         String path = url.getSvnUrl().getPath();
         // A path with nothing above it is not treated as a branches or tags folder.
         if (SVNPathUtil.removeTail(path) == null) {
            return false;
         } else {
            String tail = SVNPathUtil.tail(path);
            return isBranches(tail) || isTags(tail);
         }
      }
   }

   private static boolean isTrunkEntry(SVNDirEntry entry) {
      if (entry == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         String name = entry.getName();
         return isDirEntry(entry) && isTrunk(name);
      }
   }

   private static boolean isBranchEntry(SVNDirEntry entry) {
      if (entry == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         String name = entry.getName();
         return isDirEntry(entry) && isBranches(name);
      }
   }

   private static boolean isTagEntry(SVNDirEntry entry) {
      if (entry == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         String name = entry.getName();
         return isDirEntry(entry) && isTags(name);
      }
   }

   private static boolean isDirEntry(SVNDirEntry entry) {
      if (entry == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return entry.getKind() == SVNNodeKind.DIR;
      }
   }
}
