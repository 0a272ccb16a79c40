package norterex;

/**
 * Tree-walk listener that parses old and new versions of .gitattributes or .gitignore and passes
 * them to validation.
 */
final class IgnoreFileChangeHandler implements TreeWalkListener {

    final GitSvnRepository        repository;
    final PatternChangeValidator listener;
    final ObjectKey          commitId;

    IgnoreFileChangeHandler(final GitSvnRepository repository, final PatternChangeValidator listener,
                            final ObjectKey commitId) {
        this.repository = repository;
        this.listener = listener;
        this.commitId = commitId;
    }

    public void onExit(final TreePair pair) {
    }

    public void onEntry(final TreePair pair) throws CancelException {
        final TreeSide old = pair.getSide(0);
        final TreeSide next = pair.getSide(1);
        // For an added entry the old side is missing, so the path comes from the new side.
        final String fileName = old.isMissing() ? next.getPath() : old
                .getPath();
        final SvnPropertyOptions config = repository.getIgnoreConfig();
        if (".gitattributes".equals(fileName)
            && (config.usesGitAttributes() || config
                    .usesSvnProperties())) {
            final ObjectKey oldId = old.getObjectKey();
            final ObjectKey newId = next.getObjectKey();
            // A null object key means that side lacks the file; it is passed as null.
            final AttributesFile file1 = oldId == null ? null : ConfigParser.parseAttributesFile(
                    pair.getPath(), repository
                            .getBlobBytes(oldId),
                    new PercentEncoder(repository.getEncoding()));
            final AttributesFile file2 = newId == null ? null : ConfigParser.parseAttributesFile(
                    pair.getPath(), repository
                            .getBlobBytes(newId),
                    new PercentEncoder(repository.getEncoding()));
            RefPushOperation.validateFileChange(ConfigType.GIT_ATTRIBUTES,
                    file1, file2, listener, commitId);

        }
        else {
            if (".gitignore".equals(fileName)
                && config.usesGitIgnore()) {
                final ObjectKey oldId = old.getObjectKey();
                final ObjectKey newId = next.getObjectKey();
                final IgnoreFile file1 = oldId == null ? null : ConfigParser.parseIgnoreFile(
                        pair.getPath(), repository
                                .getBlobBytes(oldId),
                        new PercentEncoder(repository.getEncoding()));
                final IgnoreFile file2 = newId == null ? null : ConfigParser.parseIgnoreFile(
                        pair.getPath(), repository
                                .getBlobBytes(newId),
                        new PercentEncoder(repository.getEncoding()));
                RefPushOperation.validateFileChange(ConfigType.GIT_IGNORE,
                        file1, file2, listener, commitId);
            }
        }
    }
}
