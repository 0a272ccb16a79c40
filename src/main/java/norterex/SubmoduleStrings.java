package norterex;

/**
 * User-visible texts for submodule dialogs and messages; every method returns a fixed English
 * string or one built from its arguments.
 */
public class SubmoduleStrings
  extends CommonStrings
{
  /**
   * Same text as getUrlOrPath, kept as a separate entry for use as a title.
   */
  public static String getUrlOrPathTitle()
  {
    return getUrlOrPath();
  }

  public static String getSetUrlTitle()
  {
    return "Set submodule URL";
  }

  public static String getCustomizeUrlDescription()
  {
    return "You can customize the submodule's clone URL used in .git/config for your local setup.";
  }

  public static String getPullRepositoryTitle()
  {
    return "Pull submodule repository";
  }

  public static String getPullRepositoriesTitle()
  {
    return "Pull submodule repositories";
  }

  public static String getInitAllTitle()
  {
    return "Initialize all submodules";
  }

  public static String getInitDescription()
  {
    return "Submodule entries will be added to .git/config. You may customize the URLs afterwards or pull immediately.";
  }

  public static String getConfiguredMessage()
  {
    return "Submodules have been configured.";
  }

  /**
   * The pull action's label is looked up through messages so the hint names the action as it
   * appears to the user.
   */
  public static String getCloneHint(Messages messages)
  {
    String element = messages.getLabel(ActionIds.PULL);
    return "You may now run " + element + " on individual submodules or on the root directory to clone the configured repositories.";
  }

  public static String getRegisterNestedRootTitle()
  {
    return "Register nested root as submodule";
  }

  public static String getSelectUrlDescription()
  {
    return "Select the URL for the submodule to register.";
  }

  public static String getUnregisterConfirm(VfsPath path)
  {
    return "Do you want to unregister submodule '" + path + "'?";
  }

  public static String getFilesAdjustedDescription()
  {
    return "All relevant files will be adjusted. Afterwards you will only need to perform a commit to finish the operation.";
  }

  public static String getUrlOrPath()
  {
    return "URL or Path";
  }

  public static String getSyncAllTitle()
  {
    return "Synchronize all submodules";
  }

  /**
   * The path is converted to platform form, unlike getUnregisterConfirm and getResetConfirm, which
   * print the path as given.
   */
  public static String getSyncConfirm(VfsPath path)
  {
    return "Synchronize submodule '" + PathUtils.toPlatformPath(path) + "'";
  }

  public static String getSyncConfigDescription()
  {
    return "Submodule entries will be updated in .git/config. You may customize the URLs afterwards or pull immediately.";
  }

  public static String getSyncUrlDescription()
  {
    return "The submodule entry will be updated in .git/config. You may customize the URL afterwards or pull immediately.";
  }

  public static String getSyncLabel()
  {
    return "Synchronize";
  }

  /**
   * Same text as getPullRepositoriesTitle.
   */
  public static String getPullRepositoriesMessage()
  {
    return "Pull submodule repositories";
  }

  /**
   * Same text as getPullRepositoryTitle.
   */
  public static String getPullRepositoryLabel()
  {
    return "Pull submodule repository";
  }

  public static String getResetConfirm(VfsPath path)
  {
    return "Do you want to reset submodule '" + path + "' to the commit registered in the repository?";
  }

  public static String getCheckoutDescription()
  {
    return "The corresponding commit will be checked out, so the submodule content will match the content of the registered commit.";
  }

  public static String getAddLabel()
  {
    return "Add Submodule...";
  }

  public static String getAddDescription()
  {
    return "Add a repository as a submodule of the selected repository.";
  }

  public static String getUpdateLabel()
  {
    return "Update Submodules";
  }

  public static String getUpdateDescription()
  {
    return "Initialize the submodules and check out the commits that are registered for them.";
  }

  public static String getRemoveLabel()
  {
    return "Remove Submodule";
  }

  public static String getRemoveDescription()
  {
    return "Remove the selected submodule from its parent repository; its files are kept on disk.";
  }

  public static String getSynchronizeLabel()
  {
    return "Synchronize Submodule URLs";
  }

  public static String getSynchronizeDescription()
  {
    return "Copy the submodule URLs from .gitmodules to .git/config.";
  }

  public static String getUnregisterLabel()
  {
    return "Unregister Submodule";
  }

  public static String getUnregisterDescription()
  {
    return "Remove the submodule entries from .git/config; the submodules are not initialized any more.";
  }
}
