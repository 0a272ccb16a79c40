package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * svn remote configuration
 */
public class Remote implements RefValue {

  private final RepositoryType section;
  private final BranchLayout branches;
  private final RevisionRange repositoryConfig;
  private final String rewriteUuid;
  private final boolean validate;

  /**
   * Reads remote config from config store
   * @param repository - parent repository
   * @param cstore - config store
   * @param section - section of the config
   */
  public Remote(@NotNull GitSvnRepository repository, @NotNull RepositoryType section, @NotNull GitStyleConfig cstore, String section2) throws VcsException {
    // Delegates with validate set to false.
    this(repository, section, cstore, section2, false);
  }

  public Remote(@NotNull GitSvnRepository r, @NotNull RepositoryType section, @NotNull GitStyleConfig cstore, String section2, boolean validate) throws VcsException {
    // Must be assigned before loadRepository and readProperty, which both use this field as the
    // config subsection.
    this.section = section;
    repositoryConfig = loadRepository(r, cstore, section2);
    rewriteUuid = readProperty(cstore, section2, "rewriteUUID", false);

    // Every key is read as optional, so missing keys give null bindings rather than an error.
    SvnBranchBinding trunk = readBranch(cstore, section2, "fetch");
    SvnBranchBinding branches = readBranch(cstore, section2, "branches");
    SvnBranchBinding tags = readBranch(cstore, section2, "tags");
    Collection<SvnBranchBinding> additionalBranches = readBranchList(cstore, section2, "additional-branches");
    // validateBindings reads this.branches, so the layout must be built before the check on the
    // last line.
    this.branches = new BranchLayout(trunk, branches, tags, additionalBranches);
    this.validate = validate;
    // Runs whatever the validate flag says, so an intersecting config fails here.
    validateBindings(trunk);
  }

  public Remote(@NotNull RepositoryType section, @NotNull RevisionRange urls, @NotNull BranchLayout branches, @Nullable String rewriteUuid, boolean validate) {
    this.section = section;
    this.branches = branches;
    repositoryConfig = urls;
    this.rewriteUuid = rewriteUuid;
    this.validate = validate;
  }

  public Remote(@NotNull RepositoryType section, @NotNull SvnUrl repositoryUrl, @NotNull BranchLayout branches, SvnUrl root, String rewriteUuid, boolean validate) {
    this(section, new SvnRemoteUrl(repositoryUrl, root), branches, rewriteUuid, validate);
  }

  /**
   * Configuration section for this remote
   */
  @NotNull
  public RepositoryType getSection() {
    return section;
  }

  /**
   * Repository url
   */
  @NotNull
  public SvnUrl getUrl() {
    // The repository URL is kept as the start value of the range.
    return getRepositoryConfig().getStartRevision();
  }

  /**
   * Repository root
   */
  public SvnUrl getRootUrl() {
    // The root is kept as the end value of the range. It may be null, which getEffectiveUrl allows
    // for.
    return getRepositoryConfig().getEndRevision();
  }

  @Nullable
  public String getRewriteUuid() {
    return rewriteUuid;
  }

  @NotNull
  public BranchLayout getBranches() {
    return branches;
  }

  @NotNull
  public SvnUrl getEffectiveUrl() {
    SvnUrl root = getRootUrl();
    // Prefers the root and falls back to the repository URL when no root is known.
    return root == null ? getUrl() : root;
  }

  @NotNull
  public SvnUrl getBaseUrl() {
    return getEffectiveUrl().withoutUserInfo();
  }

  public boolean isValidate() {
    return validate;
  }

  /**
   * Repository config
   */
  public RevisionRange getRepositoryConfig() {
    return repositoryConfig;
  }

  @NotNull
  private RevisionRange loadRepository(GitSvnRepository r, @NotNull GitStyleConfig cstore, @NotNull String section2) {
    // Both URL formats load a SvnRemoteUrl, which is a RevisionRange.
    return (RevisionRange) r.findUrlProvider(cstore, section2, section.toString());
  }

  public void save(@NotNull GitSvnRepository r, @NotNull GitStyleConfig configStore, @NotNull String configSection) {
    saveRepository(r, configStore, configSection);
    // A null value removes the key, so a stale rewriteUUID from an earlier save does not survive.
    if (rewriteUuid != null)
      writeProperty(configStore, configSection, "rewriteUUID", rewriteUuid);
    else
      removeProperty(configStore, configSection, "rewriteUUID");
    writeBranch(configStore, configSection, "fetch", branches.getTrunkSpec());
    writeBranch(configStore, configSection, "branches", branches.getBranchesSpec());
    writeBranch(configStore, configSection, "tags", branches.getTagsSpec());
    // The additional branches are written as one ';'-joined value, which readBranchList splits
    // again.
    writeBranches(configStore, configSection, "additional-branches", branches.getExtraSpecs());
  }

  private void saveRepository(@NotNull GitSvnRepository r, @NotNull GitStyleConfig configStore, @NotNull String configSection) {
    r.saveUrlProvider(new UrlProviderContext(configStore, configSection), section.toString(),
        configStore.getValue(configSection, section.toString(), "url"), getRepositoryConfig());
  }


  private void writeProperty(GitStyleConfig configStore, String configSection, String key, String value) {
    configStore.setValue(configSection, section.toString(), key, value);
  }

  private void removeProperty(GitStyleConfig configStore, String configSection, String key) {
    configStore.removeValue(configSection, section.toString(), key);
  }

  private void validateBindings(@Nullable SvnBranchBinding trunk) throws VcsException {
    // Every ordered pair is compared, so each overlapping pair is found twice. The first
    // reportable overlap throws.
    Collection<SvnBranchBinding> allSpecs = branches.getAllSpecs();
    for (SvnBranchBinding b1 : allSpecs) {
      for (SvnBranchBinding b2 : allSpecs) {
        if (b1 == b2)
          continue;
        if (SvnBranchBinding.overlaps(b1, b2)) {
          // overlaps are only reported when a trunk is configured and not involved
          if (trunk == null || trunk.equals(b1) || trunk.equals(b2))
            continue;
          throw new VcsException("Cannot parse repository config: branch bindings " + b1 + " and " + b2 + " intersect");
        }
      }
    }
  }

  @Nullable
  private SvnBranchBinding readBranch(@NotNull GitStyleConfig cstore, String section2, @NotNull String svnConfigKey) throws VcsException {
    String value = readProperty(cstore, section2, svnConfigKey, false);
    // An empty value counts as absent. The parse result is returned as is, so it may still be
    // null.
    return value == null || value.length() == 0 ? null : SvnBranchBinding.parseOrNull(value);
  }

  @Nullable
  private Collection<SvnBranchBinding> readBranchList(@NotNull GitStyleConfig cstore, String section2, @NotNull String svnConfigKey) throws VcsException {
    String value = readProperty(cstore, section2, svnConfigKey, false);
    // Returns null rather than an empty collection when the key is absent or empty.
    if (value == null || value.length() == 0)
      return null;
    Collection<SvnBranchBinding> result = new ArrayList<SvnBranchBinding>();
    // StringTokenizer skips empty tokens, so "a;;b" gives two entries. Parse results are added
    // unchecked and may be null.
    StringTokenizer tokenizer = new StringTokenizer(value, ";", false);
    while (tokenizer.hasMoreTokens()) {
      String next = tokenizer.nextToken();
      result.add(SvnBranchBinding.parseOrNull(next));
    }
    return result;
  }

  @Nullable
  private String readProperty(@NotNull GitStyleConfig cstore, String section, @NotNull String svnConfigKey, boolean required) throws VcsException {
    String value = cstore.getValue(section, this.section.toString(), svnConfigKey);
    if (required && value == null)
      throw new VcsException("Missing parameter of svn-remote " + section + ": " + svnConfigKey);
    return value;
  }

  private void writeBranch(@NotNull GitStyleConfig configStore, String configSection, @NotNull String key, @Nullable SvnBranchBinding branchSpec) {
    if (branchSpec == null)
      removeProperty(configStore, configSection, key);
    else
      writeProperty(configStore, configSection, key, branchSpec.toString());
  }

  private void writeBranches(@NotNull GitStyleConfig configStore, @NotNull String configSection, @NotNull String key, @Nullable Collection<SvnBranchBinding> branchSpec) {
    if (branchSpec == null || branchSpec.isEmpty())
      removeProperty(configStore, configSection, key);
    else {
      StringBuilder builder = new StringBuilder();
      for (SvnBranchBinding binding : branchSpec) {
        builder.append(binding.toString());
        builder.append(';');
      }
      String value = builder.toString();
      // Drops the trailing ';'. For example, "a;b;" becomes "a;b". The collection is non-empty
      // here, so the string is never empty.
      value = value.substring(0, value.length() - 1);
      writeProperty(configStore, configSection, key, value);
    }
  }

  /**
   * The name of the remote, the subsection of its configuration.
   */
  @NotNull
  public String getName() {
    return section.getName();
  }

  @NotNull
  public RepositoryType getType() {
    return section;
  }

  @NotNull
  public RepositoryType getRepositoryType() {
    return section;
  }

  /**
   * The remote is its own configuration.
   */
  @NotNull
  public Remote getConfig() {
    return this;
  }

  /**
   * The bindings of the remote's branches, by which Git refs and SVN paths are mapped.
   */
  @NotNull
  public BranchLayout getBranchLayout() {
    return branches;
  }

  @NotNull
  public BranchLayout getLayout() {
    return branches;
  }

  @NotNull
  public BranchLayout getBindings() {
    return branches;
  }

  @NotNull
  public BranchLayout getBranchBindings() {
    return branches;
  }

  @NotNull
  public BranchLayout getRefs() {
    return branches;
  }

  /**
   * Tells whether a path of the repository lies in a bound branch.
   */
  @NotNull
  public BranchLayout getExistenceChecker() {
    return branches;
  }

  /**
   * The binding of the trunk, or null when the remote has none.
   */
  @Nullable
  public SvnBranchBinding getRootBinding() {
    return branches.getTrunkSpec();
  }

  /**
   * The head of the repository root, or of the repository URL while the root is not known.
   */
  @NotNull
  public SvnLocation getLocation() {
    return SvnLocation.ofHead(getEffectiveUrl());
  }

  /**
   * The UUID of the repository that this remote's commits record, or null when it is not set.
   */
  @Nullable
  public String getUuid() {
    return rewriteUuid;
  }

  /**
   * Whether the remote was read from the hidden remotes, which are saved apart from the others.
   * RemoteRegistry passes this as the boolean constructor argument that is kept as validate.
   */
  public boolean isHidden() {
    return validate;
  }

  /**
   * Writes the remote into the section of the configuration.
   */
  public void saveTo(@NotNull GitSvnRepository r, @NotNull GitStyleConfig configStore, String configSection) {
    save(r, configStore, configSection);
  }

  public Remote moveTo(GitSvnRepository target) {
    // Returns this same instance. Only the type of the URL provider is checked.
    if (!(getRepositoryConfig() instanceof SvnRemoteUrl))
      throw new UnsupportedOperationException("Unable to move remote config to another repository: only detaul SVN URL providers are supported");
    return this;
  }
}
