package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The file view filter of a project: which kinds of files the change views show. Stored as
 * "ViewFilter"; the view's toggle actions flip its flags through the Cloner subclasses.
 */
public final class FileViewFilter implements Persistable {

  /**
   * Defaults show modified, mode-only and subdirectory files and hide unchanged and ignored ones,
   * so a fresh filter is already active.
   */
  private boolean showUnchanged;
  private boolean showModified = true;
  private boolean showIgnored;
  private boolean showModeOnly = true;
  private boolean showFilesFromSubdirectories = true;

  /**
   * Filtering is active as soon as one kind of file is hidden.
   */
  public boolean isActive() {
    // showFilesFromSubdirectories does not count here; only the four kind toggles decide.
    return !showUnchanged || !showModified || !showIgnored || !showModeOnly;
  }

  public boolean isFiltering() {
    return isActive();
  }

  public boolean isShowUnchanged() {
    return showUnchanged;
  }

  public boolean showsUnchanged() {
    return showUnchanged;
  }

  public boolean isShowModified() {
    return showModified;
  }

  public boolean showsModified() {
    return showModified;
  }

  public boolean isShowIgnored() {
    return showIgnored;
  }

  public boolean showsIgnored() {
    return showIgnored;
  }

  /**
   * Files whose only change is their mode (executable flag); in the Git window, Show Staged Files:
   * files changed in the index alone.
   */
  public boolean showsModeOnly() {
    return showModeOnly;
  }

  public void setShowModeOnly(boolean showModeOnly) {
    this.showModeOnly = showModeOnly;
  }

  /**
   * Whether a directory's files are shown with those of the directories below it.
   */
  public boolean showsFilesFromSubdirectories() {
    return showFilesFromSubdirectories;
  }

  public void setShowFilesFromSubdirectories(boolean showFilesFromSubdirectories) {
    this.showFilesFromSubdirectories = showFilesFromSubdirectories;
  }

  /**
   * Toggle value of the "show unchanged" action.
   */
  public void setShowUnchanged(boolean showUnchanged) {
    this.showUnchanged = showUnchanged;
  }

  /**
   * Toggle value of the "show modified" action; in the Git window, Show Unversioned Files.
   */
  public void setShowModified(boolean showModified) {
    this.showModified = showModified;
  }

  /**
   * Toggle value of the "show ignored" action.
   */
  public void setShowIgnored(boolean showIgnored) {
    this.showIgnored = showIgnored;
  }

  /**
   * Whether the Git window's file table shows a file of this local status and index change:
   * unchanged, unversioned, ignored and index-only files as their toggles say, others always.
   */
  public boolean shows(@NotNull ChangeStatus local, ChangeType staged) {
    // The checks run in this order, so an ignored or untracked file never reaches the staged test.
    if (local == ChangeStatus.ignored) {
      return showIgnored;
    }
    if (local == ChangeStatus.UNTRACKED) {
      return showModified;
    }
    if (local == ChangeStatus.UNCHANGED) {
      // An unchanged file with an index change follows showModeOnly; for example, a staged
      // MODIFIED file is hidden while showModeOnly is false. Without an index change it follows
      // showUnchanged.
      return staged != null ? showModeOnly : showUnchanged;
    }
    return true;
  }

  public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
    writer.writeBoolean("showUnchanged", showUnchanged);
    writer.writeBoolean("showModified", showModified);
    writer.writeBoolean("showIgnored", showIgnored);
    writer.writeBoolean("showModeOnly", showModeOnly);
    writer.writeBoolean("showFilesFromSubdirectories", showFilesFromSubdirectories);
  }

  public void readFrom(@NotNull PropertyReader reader) throws StorageException {
    // Each missing key keeps the current value, so settings stored without a key keep the field
    // defaults.
    showUnchanged = reader.readBoolean("showUnchanged", showUnchanged);
    showModified = reader.readBoolean("showModified", showModified);
    showIgnored = reader.readBoolean("showIgnored", showIgnored);
    showModeOnly = reader.readBoolean("showModeOnly", showModeOnly);
    showFilesFromSubdirectories = reader.readBoolean("showFilesFromSubdirectories", showFilesFromSubdirectories);
  }
}
