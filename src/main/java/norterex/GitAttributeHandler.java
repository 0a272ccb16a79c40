package norterex;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.AttributeValue;
import org.eclipse.jgit.util.CompareUtils;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Maps SVN properties onto git attribute rules pushed onto stack. Values too long to fit inline
 * are stored as blob files under root.
 */
public abstract class GitAttributeHandler extends IgnoreFilesVisitor implements PropertyListSource {
    /**
     * Static, so the count is shared by all instances and is never reset here.
     */
    public static int overwriteCount = 0;

    private final GitSvnRepository repo;

    private final TreeDirectory root;

    private AttributesFile attributes;

    protected AttributesFileList stack;

    public abstract boolean isEnabled();

    public GitAttributeHandler(@NotNull GitSvnRepository repo, @NotNull TreeDirectory root)  {
        super();
        if (repo == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (root == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        this.repo = repo;
        this.root = root;
        this.stack = new AttributesFileList();
        // The attributes file is parsed only if the location is a regular file. Otherwise
        // attributes stays null and addAttribute does nothing.
        File attrFile = repo.getRepositoryLocation().toFile();
        if (!attrFile.isFile()) {
            this.attributes = null;
        } else {
            this.attributes = ConfigParser.parseAttributesFile("", SvnFileUtils.readBytes(attrFile), repo.getLayout());
        }
    }

    @Override
    public final void leaveDirectory(TreeCursor cursor, String path) {}

    public final void setStack(AttributesFileList stack) {
        this.stack = stack;
    }

    /**
     * A null value sets nothing. Instead it adds a filter rule for entries named exactly name.
     */
    protected final void putAttribute(@NotNull String pattern, @NotNull final String name, AttributeValue value) {
        if (pattern == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (name == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (value == null) {
            addPathFilter(pattern, new PathMatcher() {
                public boolean matches(String path) {
                    return name.equals(path);
                }
            }, false);
            return;
        }
        AttributeRule rule = AttributeRule.create(pattern, new Attribute(name, value), isEnabled());
        this.stack.walk(rule);
    }

    @SneakyThrows
    protected final Attribute putProperty(@NotNull String pattern, @NotNull final String name, SVNPropertyValue property) {
        if (pattern == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (name == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (property == null) {
            addValueFilter(pattern, new PropertyNameMatcher() {
                public boolean matches(String property) {
                    return name.equals(property);
                }
            }, false);
            return null;
        }
        String value = property.getString();
        // Bytes are decoded as UTF-8 only if every byte lies in 32..127. Anything else is
        // base64-encoded.
        if (value == null && !hasNonAscii(property.getBytes()))
            try {
                value = new String(property.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                value = null;
            }
        String fileContent;
        byte[] content;
        if (value != null) {
            try {
                fileContent = UrlEncoding.urlEncode(value);
            } catch (ConfigException e) {
                LogHolder.getLogger().error(e.getMessage(), e);
                return null;
            }
            // Encoded text that itself begins with the base64 marker gets a leading backslash, so
            // readProperty does not decode it as base64. readProperty strips the backslash again.
            if (fileContent.startsWith("base64encoded:"))
                fileContent = "\\" + fileContent;
            try {
                content = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw VcsException.wrap(e);
            }
        } else {
            content = property.getBytes();
            fileContent = "base64encoded:" + UrlEncoding.base64Encode(content);
        }
        String gitPropertyName = toPropertyName(name);
        // The limit applies to the encoded text, so URL escaping or base64 can push a short value
        // over it.
        if (fileContent.length() < this.repo.getPropertyHandler().getMaxLength()) {
            Attribute attr = new Attribute(gitPropertyName, AttributeValue.fromString(fileContent));
            AttributeRule rule = AttributeRule.create(pattern, attr, isEnabled());
            this.stack.walk(rule);
            return attr;
        }
        // Values too long for .gitattributes are stored in a separate blob file
        Attribute attr2 = new Attribute(gitPropertyName, AttributeValue.SET);
        AttributeRule rule2 = AttributeRule.create(pattern, attr2, isEnabled());
        this.stack.walk(rule2);
        // The blob path is pattern, then a slash, then the attribute name. For example "a/b" and
        // "svnc_x" give file "svnc_x" in directory "a/b", and missing directories are created.
        String attrPath = joinPath(pattern, gitPropertyName);
        String treePath = PathUtil.dirName(attrPath);
        String attrFile = PathUtil.lastSegment(attrPath);
        TreeDirectory tree = getOrCreateTree(this.root, treePath);
        InMemoryTreeEntry file = LogHolder.checkNotNull(tree.getOrCreateFile(attrFile));
        file.setObjectId(this.repo.writeBlob(content));
        return attr2;
    }

    protected final void addPathFilter(String pattern, PathMatcher filter, boolean flag) {
        applyFilter(pattern, filter, flag);
    }

    /**
     * A filter rule over the SVN names of the properties; the same as addValueFilter.
     */
    protected final void addPathFilter(String pattern, PropertyNameMatcher filter, boolean flag) {
        addValueFilter(pattern, filter, flag);
    }

    /**
     * Only svn_ and svnc_ names can match, and they are compared after conversion to the SVN name.
     * Conversion errors are logged and count as no match.
     */
    protected final void addValueFilter(final String pattern, final PropertyNameMatcher matcher, final boolean flag) {
        applyFilter(pattern, new PathMatcher() {
            public boolean matches(String path) {
                if (!GitAttributeHandler.isSvnAttribute(path))
                    return false;
                try {
                    return matcher.matches(GitAttributeHandler.toGitName(path));
                } catch (RepositoryException e) {
                    LogHolder.getLogger().error(e.getMessage(), e);
                    return false;
                } catch (ConfigException e) {
                    LogHolder.getLogger().error(e.getMessage(), e);
                    return false;
                }
            }
        }, flag);
    }

    protected final void addHandler(String pattern, AttributeConsumer handler) {
        AttributeConsumerRules rule = AttributeConsumerRules.of(pattern, handler);
        this.stack.walk(rule);
    }

    /**
     * Feeds every svn_ or svnc_ attribute that matches pattern into sink through readProperty.
     */
    protected final void addPropertyHandler(final String pattern, final PropertySink sink) {
        AttributeConsumer consumer = new AttributeConsumer() {
            public boolean isComplete() {
                return GitAttributeHandler.this.isEnabled();
            }

            public void accept(Attribute attribute) {
                String property = attribute.getName();
                if (!GitAttributeHandler.isSvnAttribute(property))
                    return;
                GitAttributeHandler.this.readProperty(attribute, pattern, sink);
            }
        };
        AttributeConsumerRules rule = AttributeConsumerRules.of(pattern, consumer);
        this.stack.walk(rule);
    }

    /**
     * Nothing is added to stack. This only warns and bumps overwriteCount when the repository
     * attributes file gives the same attribute name a different value.
     */
    protected final void addAttribute(@NotNull String pattern, @NotNull final Attribute attribute) {
        if (pattern == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (attribute == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (this.attributes == null)
            return;
        AttributesFileList attrStack = new AttributesFileList();
        attrStack.addFile(this.attributes);
        final String[] attrPropValue = new String[1];
        AttributeConsumer consumer = new AttributeConsumer() {
            public boolean isComplete() {
                return GitAttributeHandler.this.isEnabled();
            }

            public void accept(Attribute existingAttribute) {
                if (!existingAttribute.getName().equals(attribute.getName()))
                    return;
                AttributeValue value = existingAttribute.getValue();
                attrPropValue[0] = (value != null) ? value.getRawValue() : null;
            }
        };
        AttributeConsumerRules consumerRule = AttributeConsumerRules.of(pattern, consumer);
        attrStack.walk(consumerRule);
        if (attrPropValue[0] == null)
            return;
        if (!CompareUtils.areEqual(attribute.getValue(), attrPropValue[0])) {
            overwriteCount++;
            LogHolder.getLogger().warn(this.repo.getRepositoryLocation().toFile() + " overwrites '" + attribute

                    .getName() + "' attribute setting for " + pattern);
        }
    }

    /**
     * The empty path is the root. Returns null when any segment is missing; a segment that exists
     * but is not a tree fails the check.
     */
    private TreeDirectory findTree(TreeDirectory tree, String path) {
        if ("".equals(path))
            return tree;
        TreeDirectory parent = findTree(tree, PathUtil.dirName(path));
        if (parent == null)
            return null;
        TreeSide child = parent.findChild(PathUtil.lastSegment(path));
        if (child == null)
            return null;
        LogHolder.check((child.getKind() == FileKind.TREE));
        return (TreeDirectory)child;
    }

    /**
     * When git already has attributes and this handler is disabled, nothing matches.
     */
    private void applyFilter(String pattern, final PathMatcher filter, final boolean gitOnly) {
        AttributeValueRule rule = new AttributeValueRule(pattern, gitOnly) {
            @Override
            public boolean matchValue(String value, boolean gitHasAttrs) {
                if (gitHasAttrs && !GitAttributeHandler.this.isEnabled())
                    return false;
                return filter.matches(value);
            }
        };
        this.stack.walk(rule);
        Map matches = rule.getMatchesByValue();
        // Remove the attribute files of matched entries and prune directories left empty
        for (String directory : (Set<String>) matches.keySet()) {
            List names = (List)matches.get(directory);
            for (String name : (List<String>) names) {
                String filePath = joinPath(directory, name);
                // Walks upward: each parent left empty is removed in turn. Example: removing
                // "a/b/f" from an "a/b" that held only f also removes "b" from "a". The walk stops
                // at the first non-empty or missing directory.
                while (filePath != null && filePath.length() > 0) {
                    TreeDirectory dir = findTree(this.root, PathUtil.dirName(filePath));
                    if (dir == null)

                        break;
                    dir.removeChildNamed(PathUtil.lastSegment(filePath));
                    if (dir.size() > 0)
                        break;
                    filePath = PathUtil.dirName(filePath);
                }
            }
        }
    }

    /**
     * Three stored forms: inline URL-encoded text, "base64encoded:" followed by base64 bytes, or
     * AttributeValue.SET with the bytes in a blob at path/name. Decode failures are logged and the
     * property is skipped.
     */
    @SneakyThrows
    private void readProperty(Attribute attribute, String path, PropertySink properties) {
        String name = attribute.getName();
        String gitCompatibleName = toGitName(name);
        // Names the sink rejects are skipped before any decoding.
        if (!properties.accepts(gitCompatibleName))
            return;
        AttributeValue value = attribute.getValue();
        if (value != AttributeValue.SET) {
            String content = value.getRawValue();
            if (!content.startsWith("base64encoded:")) {
                if (content.startsWith("\\base64encoded:"))
                    content = content.substring(1);
                String unencoded;
                try {
                    unencoded = UrlEncoding.urlDecode(content);
                } catch (ConfigException e) {
                    LogHolder.getLogger().error(e.getMessage(), e);
                    return;
                }
                properties.put(gitCompatibleName, SVNPropertyValue.create(unencoded));
                return;
            }
            try {
                content = content.substring("base64encoded:".length());
                byte[] value2 = UrlEncoding.base64Decode(content);
                properties.put(gitCompatibleName, SVNPropertyValue.create(gitCompatibleName, value2));
            } catch (ConfigException e) {
                LogHolder.getLogger().error(e.getMessage(), e);
                return;
            }
            return;
        }
        String attrFilePath = joinPath(path, name);
        TreeDirectory propTree = findTree(this.root, PathUtil.dirName(attrFilePath));
        TreeSide child = (propTree != null) ? propTree.findChild(PathUtil.lastSegment(attrFilePath)) : null;
        // A missing blob file or a null id only logs a warning; no property is put.
        if (child != null && child.getKind() == FileKind.FILE) {
            ObjectKey id = child.getObjectId();
            if (id == null) {
                LogHolder.getLogger().warn("Attribute file blob for " + attrFilePath + " not found.");
                return;
            }
            byte[] content = this.repo.readBlob(id);
            properties.put(gitCompatibleName, SVNPropertyValue.create(gitCompatibleName, content));
            return;
        }
        LogHolder.getLogger().warn("Attribute file " + attrFilePath + " not found, though it should be present according to .gitattributes.");
    }

    /**
     * Creates each missing directory from the root down. The empty path is the root.
     */
    private static TreeDirectory getOrCreateTree(TreeDirectory root, String path) {
        if ("".equals(path))
            return root;
        TreeDirectory parent = getOrCreateTree(root, PathUtil.dirName(path));
        return LogHolder.checkNotNull(parent.getOrCreateDirectory(PathUtil.lastSegment(path)));
    }

    /**
     * A slash is always inserted, so an empty path yields "/name".
     */
    private static String joinPath(String path, String name) {
        return path + "/" + name;
    }

    /**
     * svn:keywords and svn:needs-lock map to svn_keywords and svn_needs-lock without escaping.
     * Other svn: names become svn_ plus the escaped rest, and all remaining names become svnc_
     * plus the escaped name.
     */
    private static String toPropertyName(@NotNull String name) {
        if (name == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (name.equals("svn:keywords"))
            return "svn:keywords".replace(":", "_");
        if (name.equals("svn:needs-lock"))
            return "svn:needs-lock".replace(":", "_");
        if (name.startsWith("svn:"))
            return "svn_" + UrlEncoding.escapeName(name.substring("svn:".length()));
        return "svnc_" + UrlEncoding.escapeName(name);
    }

    static boolean isSvnAttribute(String name) {
        return (name.startsWith("svn_") || name.startsWith("svnc_"));
    }

    /**
     * Reverses toPropertyName. Returns null for names that have neither prefix.
     */
    static String toGitName(@NotNull String name) throws RepositoryException, ConfigException {
        if (name == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (name.equals("svn:keywords".replace(":", "_")))
            return "svn:keywords";
        if (name.equals("svn:needs-lock".replace(":", "_")))
            return "svn:needs-lock";
        if (name.startsWith("svn_"))
            return "svn:" + UrlEncoding.unescapeName(name.substring("svn_".length()));
        if (name.startsWith("svnc_"))
            return UrlEncoding.unescapeName(name.substring("svnc_".length()));
        return null;
    }

    /**
     * Java bytes are signed, so bytes 0x80 and above are negative and caught by b < 32. Tab and
     * newline also count.
     */
    private static boolean hasNonAscii(byte[] content) {
        for (byte b : content) {
            if (b < 32 || b > 127)
                return true;
        }
        return false;
    }
}
