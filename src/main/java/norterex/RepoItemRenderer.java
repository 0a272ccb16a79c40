package norterex;

import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public final class RepoItemRenderer implements ContentRenderer {
  /**
   * The sheet is sliced with fixed arguments, and the three tiles of row 0 are kept.
   */
  private static final IconSheet IMAGE_SPEC = new IconSheet(RepositoryViewIcons.getOverlays(), 16, 9, 0);
  /**
   * Index 0 is for no marker, 1 for SECONDARY and 2 for PRIMARY, as chosen by overlayIndex.
   */
  private static final Image[] ICONS = {IMAGE_SPEC.getTile(0, 0), IMAGE_SPEC.getTile(1, 0), IMAGE_SPEC.getTile(2, 0)};

  /**
   * One sheet with two layers is shared by every cell. decorate mutates it and returns the same
   * instance, so each result must be used before the next call.
   */
  private final ImageSheet visibleIconSpec = ImageSheet.createPadded((RepoIconSet.forType(EntryType.PLAIN)).getImage(false), 6, 0);
  private final ImageLayer iconSpec = visibleIconSpec.addLayer();
  private final ImageLayer overlaySpec = visibleIconSpec.addLayer();
  private final HgViewContext repoCache;

  public RepoItemRenderer(HgViewContext repoCache) {
    overlaySpec.setOffset(15, 0);
    this.repoCache = repoCache;
  }

  /**
   * Groups get the group icon. Repository roots pick an icon from validity, then detached state,
   * then operation state. Other nodes use their entry type, and any other item returns null.
   */
  public CellContent decorate(RepoItem item, Condition streaming) {
    if (item instanceof RepoGroup) {
      iconSpec.setImage(ProjectIcons.getProjectGroupIcon());
      return visibleIconSpec;
    } else if (item instanceof RepoDirectoryNode) {
      RepoDirectoryNode node = (RepoDirectoryNode) item;
      TreeEntry fileItem = node.getFileItem();

      RepoIconSet icons;

      boolean checkedOut;
      // Only the entry at the root path is cast to RepositoryEntry, and its repository must be
      // non-null.
      if ((fileItem.getRef(false)).getPath().equals(VfsPath.ROOT)) {
        checkedOut = true;
        Repository branch = Guard.requireNonNull(((RepositoryEntry) fileItem).getRepository());

        RootValidity invalid = (branch.getValidity());
        // A null validity is treated the same as VALID.
        if (invalid == null || invalid == RootValidity.VALID) {
          // A detached head takes precedence over a merge, rebase or cherry-pick in progress.
          if (branch.isDetached()) {
            icons = RepoIconSet.DETACHED;
          } else {
            HgOperationState state = branch.getState();
            if (state == HgOperationState.MERGING || state == HgOperationState.REBASING || state == HgOperationState.CHERRY_PICKING) {
              icons = RepoIconSet.BUSY;
            } else {
              icons = RepoIconSet.REPOSITORY;
            }
          }
        } else if (invalid == RootValidity.MISSING) {
          icons = RepoIconSet.MISSING;
        } else {
          icons = RepoIconSet.INVALID;
        }
      } else {
        EntryType type = fileItem.getType();
        // Below the root, the checked-out look applies only to the CHECKED_OUT type.
        checkedOut = type == EntryType.CHECKED_OUT;
        icons = RepoIconSet.forType(type);
      }

      Guard.requireNonNull(icons);

      iconSpec.setImage(icons.getImage(streaming.isMet(), checkedOut));
      overlaySpec.setImage(ICONS[overlayIndex(fileItem)]);
      return visibleIconSpec;
    }

    return null;
  }

  /**
   * For a root this writes the name plus state, branch and revision, for example "repo (rebasing,
   * main, rev. 42)", or "repo (<MISSING>)" when invalid. Other nodes get their label in
   * parentheses only if it differs from the name.
   */
  public void writeTooltip(RepoItem item, Condition streaming, MessageBuilder mb) {
    mb.append(item.getName());
    if (item instanceof RepoDirectoryNode) {
      RepoDirectoryNode node = (RepoDirectoryNode) item;
      TreeEntry fileItem = node.getItem();
      if (fileItem.getRef(false).getPath().equals(VfsPath.ROOT)) {
        Repository branch = (node.getBranch());

        HgOperationState repoState = (branch.getState());
        RootValidity invalid = (branch.getValidity());
        Branch branchRef = branch.getBranch();

        mb.setColorIndex(15);
        mb.append(" (");

        if (invalid == null || invalid == RootValidity.VALID) {
          if (repoState == HgOperationState.REBASING) {
            mb.append("rebasing, ");
          } else if (repoState == HgOperationState.CHERRY_PICKING) {
            mb.append("cherry-picking, ");
          } else if (repoState == HgOperationState.MERGING) {
            mb.append("merging, ");
          }
          if (branchRef != null) {
            mb.append(branchRef.getName());

            // The revision number is appended only when a revision exists.
            if (branch.getRevision() != null) {
              mb.append(", rev. ");
              String s = String.valueOf(branch.getRevisionNumber());
              mb.append(s);
            }
          } else {
            // Shown when the repository reports no branch.
            mb.append("<unknown branch>");
          }
        } else {
          mb.append("<");
          mb.append(invalid.toString());
          mb.append(">");
        }

        mb.append(")");
      } else if (!(fileItem.getLabel()).equals(fileItem.getName())) {
        mb.append(" ");
        mb.setColorIndex(15);
        mb.append("(");
        mb.append(fileItem.getLabel());
        mb.append(")");
      }
    }
  }

  /**
   * Writes the path; for a repository root it then lists each remote with its URL and pull/push
   * marker, followed by the full branch name.
   */
  public void writeDetails(RepoItem item, MessageBuilder mb) {
    if (item instanceof RepoDirectoryNode) {
      RepoDirectoryNode node = (RepoDirectoryNode) item;
      TreeEntry treeItem = node.getItem();
      RepositoryFile ref = treeItem.getRef(false);
      mb.append(ref.getFile().getPath());
      if (ref.getPath().isRoot()) {
        Repository root = node.getBranch();
        PullInfo fetchInfo = repoCache.getPullInfo(root);
        Remote pullRepo = null;
        if (fetchInfo.getRemoteName() != null) {
          pullRepo = (root).getRemotes().find(fetchInfo.getRemoteName());
        }

        PushInfo pushInfo = repoCache.getPushInfo(root);
        Remote pushRepo = null;
        if (pushInfo.getRemoteName() != null) {
          pushRepo = (root).getRemotes().find(pushInfo.getRemoteName());
        }

        for (Iterator it = ((root)).getRemotes().getAll().iterator(); it.hasNext(); ) {
          Remote repo = (Remote) it.next();
          mb.append("\n");
          mb.appendItalic(repo.getName());
          mb.append(" (");
          mb.append(remoteUrl(repo.getUrl()));
          // These are identity comparisons, so markers appear only when find returns the same
          // Remote instances that getAll yields.
          if (repo == pullRepo || repo == pushRepo) {
            if (repo == pullRepo && repo != pushRepo) {
              mb.appendBold(", recent pull");
            } else if (repo == pushRepo && repo != pullRepo) {
              mb.appendBold(", recent push");
            } else {
              // Reached when the remote is both the pull and the push remote.
              mb.appendBold(", recent push/pull");
            }
          }
          mb.append(")");
        }

        Branch b = (root).getBranch();
        if (b != null) {
          mb.appendItalic("\nBranch: ");
          mb.append((b).getFullName());
        }
      }
    }
  }

  /**
   * PRIMARY maps to 2, SECONDARY to 1 and anything else to 0; the result indexes ICONS.
   */
  private static int overlayIndex(TreeEntry treeItem) {
    if (treeItem.getMarker() == EntryMarker.PRIMARY || treeItem.getMarker() == EntryMarker.PRIMARY) {
      return 2;
    } else if (treeItem.getMarker() == EntryMarker.SECONDARY || treeItem.getMarker() == EntryMarker.SECONDARY) {
      return 1;
    } else {
      return 0;
    }
  }

  // Rebuilds the URL keeping only the user name of the user info, so a password is not shown.
  private static String remoteUrl(RemoteUrl remote) {
    // Local URLs have no authority to strip and are returned unchanged.
    if ((remote).isLocal()) {
      return (remote).asString();
    }

    int atIndex;
    // With no authority or no '@', there is no user info to strip.
    if ((remote).getAuthority() == null || (atIndex = (remote).getAuthority().indexOf('@')) == -1) {
      return (remote).asString();
    }

    String userInfo = (remote).getAuthority().substring(0, atIndex);
    int userInfoEnd = userInfo.indexOf(':');
    if (userInfoEnd != -1) {
      userInfo = userInfo.substring(0, userInfoEnd);
    }

    StringBuilder x = new StringBuilder();
    x.append((remote).getScheme());
    x.append("://");
    x.append(userInfo);
    // The substring starts at '@', so the separator and host are kept.
    x.append((remote).getAuthority().substring(atIndex));
    x.append((remote).getPath());
    return x.toString();
  }

  // A Subversion remote's URL is shown the same way, read as a remote URL.
  private static String remoteUrl(SvnUrl remote) {
    return remoteUrl(RemoteUrl.parse(remote.asString()));
  }

  /**
   * The icon of the item, as decorate draws it.
   */
  public CellContent createView(Object item, Condition streaming) {
    return decorate(item, streaming);
  }

  /**
   * The label of the item with its state, as writeTooltip writes it.
   */
  public void render(Object item, Condition streaming, MessageBuilder mb) {
    writeTooltip(item, streaming, mb);
  }

  /**
   * The path and remotes of the item, as writeDetails writes them.
   */
  public void renderSummary(Object item, MessageBuilder mb) {
    writeDetails(item, mb);
  }

  public void writeDetails(Object item, MessageBuilder mb) {
    writeDetails((RepoItem) item, mb);
  }

  public void writeTooltip(Object item, Condition streaming, MessageBuilder mb) {
    writeTooltip((RepoItem) item, streaming, mb);
  }

  public CellContent decorate(Object item, Condition streaming) {
    return decorate((RepoItem) item, streaming);
  }
}
