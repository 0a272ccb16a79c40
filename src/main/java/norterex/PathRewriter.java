package norterex;

/**
 * Rewrites a ref mapping with the initial layout to the nested SVN layout
 * if its URL points to a trunk, branch or tag.
 */
class PathRewriter implements RefFilter {
    /**
     * Rewrite a single ref.
     * @param oldPath the old path, not used here
     * @param newRef the ref including layout information
     * @return the rewritten ref
     */
    public RefMapping rewrite(String oldPath, RefMapping newRef) {
        SvnLocation newUrl = newRef.getUrl();

        // Refs with any layout other than initial pass through unchanged; only initial ones are
        // candidates for rewriting.
        if (!BranchLayout.initial.equals(newRef.getLayout())) {
            return newRef;
        }

        String name = newUrl.toString();

        // The URL points to the trunk: its parent is the repository root.
        String lastSegment =  PathUtil.lastSegment(name);
        if (RefTypes.isTrunk(lastSegment)) {
            return new RefMapping(SvnLocation.ofHead(SvnUrl.parse(PathUtil.parentPath(name))), BranchLayout.svnNested, newUrl.getRevision());
        }

        // The URL points to a branch or tag: the grandparent is the repository root.
        lastSegment = PathUtil.parentPath(name);
        String parentName = PathUtil.lastSegment(lastSegment);
        if (RefTypes.isBranches(parentName) || RefTypes.isTags(parentName)) {
            // The nested-layout root is two levels above a branch or tag URL, so a URL ending
            // "/repo/branches/feature" maps to "/repo" at head, keeping the original revision.
            return new RefMapping(SvnLocation.ofHead(SvnUrl.parse(PathUtil.parentPath(lastSegment))), BranchLayout.svnNested, newUrl.getRevision());
        }

        // URLs that name neither a trunk nor a child of branches or tags are left as they are.
        return newRef;
    }
}
