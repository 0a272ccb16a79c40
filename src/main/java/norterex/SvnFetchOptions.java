package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jgit.lib.Config;

/**
 * Revision fields use -1 for unset.
 */
public class SvnFetchOptions {
	/**
	 * The defaults set by resetDefaults differ from those load uses for absent keys: load turns
	 * glueFeature, sendCopyFroms, gitSvnCompatibleParentSearching and createEmptyDirectories off,
	 * while resetDefaults turns them on.
	 */
	private boolean glueFeature;
	private boolean sendCopyFroms;
	private long targetRevision;
	private long targetMinimalRevision;
	private boolean useLastModifiedRevision;
	private boolean gitSvnCompatibleParentSearching;
	private boolean skipUuidCheck;
	private boolean createEmptyDirectories;
	private Collection/*<ObjectKey>*/ substituteMergeParents;
	private long substituteRevision;
	private /*@Nullable*/RefName localBranchToCheckout;
	private /*@Nullable*/SvnBranchBinding branchBindingToCheckout;
	private boolean optimizeMinimalRevisionFetch;

	public SvnFetchOptions() {
		resetDefaults();
	}

	public void setLocalBranchToCheckout(/*@Nullable*/RefName local) {
		localBranchToCheckout = local;
	}

	public void setBranchBindingToCheckout(/*@Nullable*/SvnBranchBinding binding) {
		branchBindingToCheckout = binding;
	}

	public void setGlueFeature(boolean on) {
		glueFeature = on;
	}

	public void setSendCopyFroms(boolean on) {
		sendCopyFroms = on;
	}

	public void setTargetRevision(long revision) {
		targetRevision = revision;
	}

	public void setTargetMinimalRevision(long revision) {
		targetMinimalRevision = revision;
	}

	public void setUseLastModifiedRevision(boolean on) {
		useLastModifiedRevision = on;
	}

	public void setGitSvnCompatibleParentSearching(boolean on) {
		gitSvnCompatibleParentSearching = on;
	}

	public void setSkipUuidCheck(boolean skipUuidCheck) {
		this.skipUuidCheck = skipUuidCheck;
	}

	public void setCreateEmptyDirectories(boolean createEmptyDirectories) {
		this.createEmptyDirectories = createEmptyDirectories;
	}

	/**
	 * Keeps the caller's collection itself, so later changes to it show up in save and copy.
	 */
	public void setSubstituteMergeParents(Collection/*<ObjectKey>*/ mergeParents) {
		substituteMergeParents = mergeParents;
	}

	public void setSubstituteRevision(long revision) {
		substituteRevision = revision;
	}

	/*@Nullable*/
	public RefName getLocalBranchToCheckout() {
		return localBranchToCheckout;
	}

	/*@Nullable*/
	public SvnBranchBinding getBranchBindingToCheckout() {
		return branchBindingToCheckout;
	}

	public boolean isGlueFeature() {
		return glueFeature;
	}

	public boolean isSendCopyFroms() {
		return sendCopyFroms;
	}

	public long getTargetRevision() {
		return targetRevision;
	}

	public long getTargetMinimalRevision() {
		return targetMinimalRevision;
	}

	public boolean isUseLastModifiedRevision() {
		return useLastModifiedRevision;
	}

	public boolean isGitSvnCompatibleParentSearching() {
		return gitSvnCompatibleParentSearching;
	}

	public boolean isSkipUuidCheck() {
		return skipUuidCheck;
	}

	public boolean isCreateEmptyDirectories() {
		return createEmptyDirectories;
	}

	/**
	 * Returns the held collection, not a copy.
	 */
	public Collection/*<ObjectKey>*/ getSubstituteMergeParents() {
		return substituteMergeParents;
	}

	public long getSubstituteRevision() {
		return substituteRevision;
	}


    /**
     * Has no setter, so only load and copy change it.
     */
    public boolean isOptimizeMinimalRevisionFetch() {
        return optimizeMinimalRevisionFetch;
    }

	/**
	 * Whether a first fetch starts at the last revision that changed the fetched location, as
	 * useLastModifiedRevision says, so a fetch of one revision finds the state the location has.
	 */
	public boolean usesHeadRevision() {
		return useLastModifiedRevision;
	}

	/**
	 * Absent keys take the defaults given here, not those of resetDefaults; e.g.
	 * targetMinimalRevision becomes -1 rather than 0.
	 */
	public void load(Config config, String section, String additionalSection) {
		// This key does not fall back to master. An absent key passes null to RefName.ofFullName.
		localBranchToCheckout = RefName.ofFullName(config.getString(section, additionalSection, "localBranchToCheckout"));
		branchBindingToCheckout = SvnBranchBinding.parseOrNull(config.getString(section, additionalSection, "branchBindingToCheckout"));
		glueFeature = config.getBoolean(section, additionalSection, "glueFeature", false);
		sendCopyFroms = config.getBoolean(section, additionalSection, "sendCopyFroms", false);
		targetRevision = config.getLong(section, additionalSection, "targetRevision", -1);
		targetMinimalRevision = config.getLong(section, additionalSection, "targetMinimalRevision", -1);
		useLastModifiedRevision = config.getBoolean(section, additionalSection, "useLastModifiedRevision", true);
		gitSvnCompatibleParentSearching = config.getBoolean(section, additionalSection, "gitSvnCompatibleParentSearching", false);
		skipUuidCheck = config.getBoolean(section, additionalSection, "skipUuidCheck", false);
		createEmptyDirectories = config.getBoolean(section, additionalSection, "createEmptyDirectories", false);
		// If the key is absent, substituteMergeParents keeps its current value.
		String mergeParents = config.getString(section, additionalSection, "substituteMergeParents");

		// Empty pieces are skipped, so the trailing ';' that save writes and doubled ones such as
		// "A;;B" add nothing. An empty value gives an empty list rather than null.
		if (mergeParents != null) {
			final String[] split = mergeParents.split(";");
			substituteMergeParents = new ArrayList/*<ObjectKey>*/();
			for (int i = 0; i < split.length; i++) {
				if (split[i].length() > 0) {
					// Each piece must be in the form that save writes through ObjectKey's
					// toString.
					substituteMergeParents.add(ObjectKey.parse(split[i]));
				}
			}
		}
		substituteRevision = config.getLong(section, additionalSection, "substituteRevision", -1);
		optimizeMinimalRevisionFetch = config.getBoolean(section, additionalSection, "optimizeMinimalRevisionFetch", false);
	}

	/**
	 * Revisions equal to -1 are not written, so load restores them through its -1 default.
	 */
	public void save(Config config, String section, String additionalSection) {
		config.setString(section, additionalSection, "localBranchToCheckout", localBranchToCheckout == null ? null : localBranchToCheckout.getName());
		config.setString(section, additionalSection, "branchBindingToCheckout", branchBindingToCheckout == null ? null : branchBindingToCheckout.toString());
		config.setBoolean(section, additionalSection, "glueFeature", glueFeature);
		config.setBoolean(section, additionalSection, "sendCopyFroms", sendCopyFroms);
		if (targetRevision != -1) {
			config.setLong(section, additionalSection, "targetRevision", targetRevision);
		}
		// targetMinimalRevision keeps the resetDefaults value of 0 through a round trip, because
		// only -1 is left out.
		if (targetMinimalRevision != -1) {
			config.setLong(section, additionalSection, "targetMinimalRevision", targetMinimalRevision);
		}
		config.setBoolean(section, additionalSection, "useLastModifiedRevision", useLastModifiedRevision);
		config.setBoolean(section, additionalSection, "gitSvnCompatibleParentSearching", gitSvnCompatibleParentSearching);
		config.setBoolean(section, additionalSection, "skipUuidCheck", skipUuidCheck);
		config.setBoolean(section, additionalSection, "createEmptyDirectories", createEmptyDirectories);
		// Each key is followed by ';', so two keys are written as "A;B;".
		if (substituteMergeParents != null) {
			StringBuilder mergeParents = new StringBuilder();
			for (Iterator iterator = substituteMergeParents.iterator(); iterator.hasNext();) {
				ObjectKey parent = (ObjectKey) iterator.next();
				mergeParents.append(parent);
				mergeParents.append(';');
			}
			// An empty list writes "", which loads as an empty list. A null list writes no key,
			// and load then keeps whatever list the object already holds.
			config.setString(section, additionalSection, "substituteMergeParents", mergeParents.toString());
		}
		if (substituteRevision != -1) {
			config.setLong(section, additionalSection, "substituteRevision", substituteRevision);
		}

		config.setBoolean(section, additionalSection, "optimizeMinimalRevisionFetch", optimizeMinimalRevisionFetch);
	}

	/**
	 * The merge-parent list is a new list holding the same elements; the other fields are copied
	 * as values or shared references.
	 */
	public /*@NotNull*/SvnFetchOptions copy() {
		// The constructor runs resetDefaults and every field is then overwritten. A new field must
		// be copied here too, or it silently takes its default.
		SvnFetchOptions other = new SvnFetchOptions();
		other.localBranchToCheckout = localBranchToCheckout;
		other.branchBindingToCheckout = branchBindingToCheckout;
		other.glueFeature = glueFeature;
		other.sendCopyFroms = sendCopyFroms;
		other.targetRevision = this.targetRevision;
		other.targetMinimalRevision = targetMinimalRevision;
		other.useLastModifiedRevision = useLastModifiedRevision;
		other.gitSvnCompatibleParentSearching = gitSvnCompatibleParentSearching;
		other.skipUuidCheck = skipUuidCheck;
		other.createEmptyDirectories = createEmptyDirectories;
		if (substituteMergeParents == null) {
			other.substituteMergeParents = null;
		} else {
			other.substituteMergeParents = new ArrayList/*<ObjectKey>*/();
			other.substituteMergeParents.addAll(substituteMergeParents);
		}
		other.substituteRevision = substituteRevision;
		other.optimizeMinimalRevisionFetch = optimizeMinimalRevisionFetch;

		return other;
	}

	// Helper methods

	private void resetDefaults() {
		// Checkout defaults to master with no branch binding.
		localBranchToCheckout = RefName.MASTER;
		branchBindingToCheckout = null;
		targetRevision = -1;
		// Only the revision fields here use different unset values: targetMinimalRevision starts
		// at 0, the others at -1.
		targetMinimalRevision = 0;
		gitSvnCompatibleParentSearching = true;
		glueFeature = true;
		sendCopyFroms = true;
		substituteRevision = -1;
		skipUuidCheck = false;
		createEmptyDirectories = true;
		useLastModifiedRevision = true;
		optimizeMinimalRevisionFetch = false;
	}
}
