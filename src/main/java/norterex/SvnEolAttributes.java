package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
 * Maps Subversion svn:eol-style and svn:mime-type properties onto the Git attributes "text", "eol"
 * and "svneol" and back. Pending property changes sit in eolStyles and mimeTypes until
 * refreshAttributes consumes them.
 */
public class SvnEolAttributes extends GitAttributeHandler implements PropertyListSource {
  private final GitSvnRepository repository;
  /**
   * Pending svn:eol-style changes per path; a null value records a removal, so key presence and a
   * null value mean different things.
   */
  private final Map eolStyles;
  private final Map mimeTypes;
  /**
   * Properties already derived from attributes by getEolProperties, kept per path so the attribute
   * lookup runs once.
   */
  private final Map cachedEolStyles;
  private final Map cachedMimeTypes;
  /**
   * Per-path result of shouldNormalize; dropped when the path is marked dirty or its attributes
   * are rewritten.
   */
  private final Map autoCrlfCache;
  /**
   * Paths whose attributes must be recomputed even though none of their properties changed.
   */
  private final Set dirtyPaths;

  public SvnEolAttributes(@NotNull GitSvnRepository repository, @NotNull TreeDirectory root) {
    super(repository, root);
    this.repository = repository;
    this.eolStyles = new HashMap();
    this.mimeTypes = new HashMap();
    this.cachedEolStyles = new HashMap();
    this.cachedMimeTypes = new HashMap();
    this.autoCrlfCache = new HashMap();
    this.dirtyPaths = new HashSet();
  }

  public boolean isEnabled() {
    return false;
  }

  public boolean isEolOrMimeProperty(String property) {
    return "svn:eol-style".equals(property) || "svn:mime-type".equals(property);
  }

  /**
   * Rewrites "text", "eol" and "svneol" for every pending or dirty path directly under _path.
   * Pending entries for _path itself, or for deeper paths, are discarded without being applied.
   */
  public void refreshAttributes(TreeCursor tree, String _path) {
    Set paths = new HashSet();
    paths.addAll(this.eolStyles.keySet());
    paths.addAll(this.mimeTypes.keySet());
    paths.addAll(this.dirtyPaths);
    Iterator pathIterator = paths.iterator();

    while (pathIterator.hasNext()) {
      String path = (String) pathIterator.next();
      // Paths outside _path are left pending for a later call.
      if (PathUtil.isUnder(path, _path, true)) {
        boolean eolStyleKnown = this.eolStyles.containsKey(path);
        boolean mimeTypeKnown = this.mimeTypes.containsKey(path);
        String relativePath = PathUtil.relativePath(_path, path);
        // A "/" in the relative path means a deeper level; that entry is dropped rather than
        // deferred.
        if (!relativePath.contains("/")) {
          if (relativePath.length() == 0) {
            this.eolStyles.remove(path);
            this.mimeTypes.remove(path);
          } else {
            tree.enterChild(relativePath);
            // Only files are rewritten; entries of another kind
            // are only cleared.
            if (tree.getSide().getEntry().getType() != FileKind.FILE) {
              this.eolStyles.remove(path);
              this.mimeTypes.remove(path);
            } else {
              SVNPropertyValue eolStyle;
              // A pending value wins, even a null one, and stands for a removed property;
              // otherwise the value derived from current attributes is used.
              if (eolStyleKnown) {
                eolStyle = (SVNPropertyValue) this.eolStyles.get(path);
              } else {
                eolStyle = (SVNPropertyValue) this.getEolProperties(tree, path).get("svn:eol-style");
              }

              SVNPropertyValue mimeType;
              if (mimeTypeKnown) {
                mimeType = (SVNPropertyValue) this.mimeTypes.get(path);
              } else {
                mimeType = (SVNPropertyValue) this.getEolProperties(tree, path).get("svn:mime-type");
              }

              SvnEolStyle eol = SvnEolStyle.fromString(SVNPropertyValue.getPropertyAsString(eolStyle));
              SvnMimeType mime = SvnMimeType.fromString(SVNPropertyValue.getPropertyAsString(mimeType));
              EolRuleTable table = EolRuleTable.getDefault();
              EolAttributeRule svnRule = table.findSvnRule(eol, mime);
              TextMode text = svnRule.getTextAttribute();
              EolStyle eolValue = svnRule.getEolAttribute();
              // The child is entered again so that resolveEolAttribute works on the side of this
              // path.
              tree.enterChild(relativePath);
              // May replace the side's object id with an LF-normalized blob, or return UNSET when
              // the content is binary or its line endings differ from svn:eol-style.
              text = this.resolveEolAttribute(tree.getSide(), text, eol);
              if (text == TextMode.UNSET) {
                eolValue = EolStyle.UNDEF;
              }

              // isBinary is still null here, so the null check just below always triggers a
              // lookup.
              Boolean isBinary = null;
              EolAttributeRule fixedRule = table.findRule(svnRule.getTextAttribute(), svnRule.getEolAttribute());
              // A SET result is weakened to AUTO unless the blob is binary.
              if (text == TextMode.SET) {
                if (isBinary == null) {
                  isBinary = GitUtils.isBinaryBlob(this.repository.getRepository(), tree.getSide().getObjectId());
                }

                if (!isBinary.booleanValue()) {
                  text = TextMode.AUTO;
                }
              }

              AttributeValue textAttrValue = TextMode.toAttributeValue(text);
              AttributeValue eolAttrValue = EolStyle.toAttributeValue(eolValue);
              this.putAttribute(path, "text", textAttrValue);
              this.putAttribute(path, "eol", eolAttrValue);
              boolean normalizeOnEol;
              // isBinary is non-null whenever text was SET, so the normalization check runs only
              // on the other branches.
              if (isBinary == null && fixedRule.isSvnProperty()) {
                normalizeOnEol = this.shouldNormalizeCached(path, tree.getSide());
              } else {
                normalizeOnEol = false;
              }

              // svneol marks the pair as equal to Subversion only if both values are valid and the
              // table maps them back to exactly the chosen text/eol.
              boolean isEqualToSvn = SvnEolStyle.isValid(this.asString(eolStyle)) && SvnMimeType.isValid(this.asString(mimeType)) && table.matchesFull(eol, mime, text, eolValue, normalizeOnEol);
              AttributeValue svnEolValue = EolUtils.toAttributeValue(this.asString(eolStyle), this.asString(mimeType), isEqualToSvn);
              this.putAttribute(path, "svneol", svnEolValue);
              LogHolder.getLogger().info("For " + path + " \"text\" and \"eol\" are set to \"" + text + "\" and \"" + eolValue + "\" because " + (eolStyleKnown ? "svn:eol-style was changed to " + eolStyle + (eolStyle == null ? " or the file was added" : "") : "") + (eolStyleKnown && mimeTypeKnown ? "; and " : "") + (mimeTypeKnown ? "svn:mime-type was changed to " + mimeType + (mimeType == null ? " or the file was added" : "") : ""));
              this.addAttribute(path, new Attribute("text", textAttrValue));
              this.addAttribute(path, new Attribute("eol", eolAttrValue));
              this.addAttribute(path, new Attribute("svneol", svnEolValue));
              // Clearing the pending entries makes each change apply once; dirtyPaths is not
              // cleared here.
              this.eolStyles.remove(path);
              this.mimeTypes.remove(path);
              this.autoCrlfCache.remove(path);
              this.cachedEolStyles.remove(path);
              this.cachedMimeTypes.remove(path);
            }
          }
        } else {
          this.eolStyles.remove(path);
          this.mimeTypes.remove(path);
        }
      }
    }

  }

  /**
   * Derives the Subversion properties for a path from its Git attributes. A stored "svneol" value
   * takes precedence over reconstructing from "text" and "eol". Results are cached, and absent
   * properties are omitted from the map.
   */
  public Map getEolProperties(TreeCursor tree, String _path) {
    TreeSide side = tree.getSide();
    if (side.getEntry().getType() != FileKind.FILE) {
      return TreeSide.NO_PROPERTIES;
    } else {
      boolean eolStyleKnown = this.cachedEolStyles.containsKey(_path);
      boolean mimeTypeKnown = this.cachedMimeTypes.containsKey(_path);

      SVNPropertyValue eolStyle;
      SVNPropertyValue mimeType;
      // The cache is used only when both properties are cached, since they are always stored
      // together.
      if (eolStyleKnown && mimeTypeKnown) {
        eolStyle = (SVNPropertyValue) this.cachedEolStyles.get(_path);
        mimeType = (SVNPropertyValue) this.cachedMimeTypes.get(_path);
      } else {
        TextAttributes textAttributes = new TextAttributes();
        this.addHandler(_path, textAttributes);
        AttributeValue svnEolValue = textAttributes.getSvnEolOrUnspecified();
        // A svneol value other than AttributeValue.UNSET carries both original property strings, so it
        // is decoded instead of recomputed.
        if (svnEolValue != AttributeValue.UNSET) {
          eolStyle = SVNPropertyValue.create(EolUtils.getEolPart(svnEolValue));
          mimeType = SVNPropertyValue.create(EolUtils.getMimePart(svnEolValue));
          this.cachedEolStyles.put(_path, eolStyle);
          this.cachedMimeTypes.put(_path, mimeType);
        } else {
          AttributeValue text = textAttributes.getTextOrUnspecified();
          AttributeValue eol = textAttributes.getEolOrUnspecified();
          EolRuleTable table = EolRuleTable.getDefault();
          EolAttributeRule rule = table.findRule(TextMode.fromAttributeValue(text), EolStyle.fromAttributeValue(eol));
          boolean normalizeOnEol = false;
          // A null object id means no content to inspect, so normalization stays false.
          if (side.getObjectId() != null && rule.isSvnProperty()) {
            normalizeOnEol = this.shouldNormalizeCached(_path, side);
          }

          FixedEolRule resolvedRule = rule.toAttributes(normalizeOnEol);
          eolStyle = SVNPropertyValue.create(resolvedRule.getSvnEolStyle().getValue());
          mimeType = SVNPropertyValue.create(resolvedRule.getSvnMimeType().getValue());
          this.cachedEolStyles.put(_path, eolStyle);
          this.cachedMimeTypes.put(_path, mimeType);
        }
      }

      Map properties = new HashMap();
      if (eolStyle != null) {
        properties.put("svn:eol-style", eolStyle);
      }

      if (mimeType != null) {
        properties.put("svn:mime-type", mimeType);
      }

      return properties;
    }
  }

  /**
   * Only recorded for files; other properties are ignored by recordProperty. An added file is not in
   * the tree yet: PrefixedTreeCursor.setEntry hands on its properties before it sets the entry.
   */
  public void setProperty(TreeCursor tree, String path, String property, SVNPropertyValue value) {
    if (tree.getSide().getEntry().getType() == FileKind.FILE || tree.getSide().getEntry().isAbsent()) {
      this.recordProperty(path, property, value);
    }
  }

  /**
   * Stores null for both properties so refreshAttributes treats them as removed.
   */
  public void removeProperties(TreeCursor tree, String path) {
    this.recordProperty(path, "svn:eol-style", null);
    this.recordProperty(path, "svn:mime-type", null);
  }

  public void addAttributeFilter(TreeCursor tree, String treeParent) {
    this.addPathFilter(treeParent, new EolAttributeFilter(this), true);
  }

  public void markDirty(TreeCursor tree, String treePath) {
    this.dirtyPaths.add(treePath);
    this.autoCrlfCache.remove(treePath);
  }

  /**
   * Wraps the read stream by the effective text mode; AUTO is decided per blob, where content that
   * shouldNormalize reports as binary is read as UNSET and anything else as SET.
   */
  public InputStream filterStream(TreeCursor tree, String path, InputStream stream) {
    String name = tree.getSide().getPathName();
    Map props = this.getEolProperties(tree, PathUtil.joinPath(path, name));
    TextAttributes attrs = new TextAttributes();
    this.addHandler(PathUtil.joinPath(path, name), attrs);
    AttributeValue text = attrs.getTextOrUnspecified();
    TextMode textDecl = TextMode.fromAttributeValue(text);
    TextMode actualText;
    if (textDecl == TextMode.AUTO) {
      if (this.shouldNormalize(tree.getSide())) {
        actualText = TextMode.UNSET;
      } else {
        actualText = TextMode.SET;
      }
    } else {
      actualText = textDecl;
    }

    return EolUtils.wrapStream(stream, actualText, SvnEolStyle.fromString(SVNPropertyValue.getPropertyAsString((SVNPropertyValue) props.get("svn:eol-style"))));
  }

  /**
   * Turns auto-property rules into attribute lines, one per distinct pattern, in first-appearance
   * order.
   */
  public List collect(AutoPropertiesList properties) {
    Map styles = new HashMap();
    Map types = new HashMap();
    Iterator rows = properties.getList().iterator();

    PropertyEntry dir;
    String pattern;
    while (rows.hasNext()) {
      dir = (PropertyEntry) rows.next();
      IgnorePattern np = dir.getPattern();
      pattern = np.getPathPattern();
      // Patterns that are not basename-only are anchored with a leading "/" for the lookup maps.
      if (!np.isBasenameOnly()) {
        pattern = "/" + pattern;
      }

      Object target;
      if (dir.getName().equals("svn:eol-style")) {
        target = styles;
      } else {
        if (!dir.getName().equals("svn:mime-type")) {
          continue;
        }

        target = types;
      }

      ((Map) target).put(pattern, dir.getValue());
    }

    List patterns = new ArrayList(styles.size() + types.size());
    rows = properties.getList().iterator();

    // This pass anchors patterns the same way, so lookups in styles and types use the same keys.
    while (rows.hasNext()) {
      dir = (PropertyEntry) rows.next();
      IgnorePattern np = dir.getPattern();
      pattern = np.getPathPattern();
      if (!np.isBasenameOnly()) {
        pattern = "/" + pattern;
      }

      if (!patterns.contains(pattern)) {
        patterns.add(pattern);
      }
    }

    List lines = new ArrayList(patterns.size());
    rows = patterns.iterator();

    while (rows.hasNext()) {
      pattern = (String) rows.next();
      Object svnEolValue = styles.get(pattern);
      Object svnMimeValue = types.get(pattern);
      String svnEol = SVNPropertyValue.getPropertyAsString((SVNPropertyValue) svnEolValue);
      String svnMime = SVNPropertyValue.getPropertyAsString((SVNPropertyValue) svnMimeValue);
      EolRuleTable table = EolRuleTable.getDefault();
      SvnEolStyle eolStyle = SvnEolStyle.fromString(svnEol);
      SvnMimeType mimeType = SvnMimeType.fromString(svnMime);
      EolAttributeRule rule = table.findSvnRule(eolStyle, mimeType);
      boolean isEqualToSvn = table.matchesSvn(eolStyle, mimeType, false);
      AttributeValue text = TextMode.toAttributeValue(rule.getTextAttribute());
      AttributeValue eol = EolStyle.toAttributeValue(rule.getEolAttribute());
      AttributeValue svnEolAttribute = EolUtils.toAttributeValue(svnEol, svnMime, isEqualToSvn);
      if (svnEolAttribute == null && (rule.isSvnProperty() || !CompareUtils.areEqual(svnEol, rule.toGitAttributes().getSvnEolStyle().getValue()) || !CompareUtils.areEqual(svnMime, rule.toGitAttributes().getSvnEolStyle().getValue()))) {
        svnEolAttribute = EolUtils.toAttributeValue(svnEol, svnMime, isEqualToSvn);
      }

      Attribute textAttrValue = new Attribute("text", text);
      Attribute eolAttrValue = new Attribute("eol", eol);
      Attribute svnEolAttrValue = new Attribute("svneol", svnEolAttribute);
      // svneol is omitted only when its value is null and the pattern is "*".
      lines.add(new AttributeLine(pattern + " " + textAttrValue + " " + eolAttrValue + (svnEolAttribute != null ? " " + svnEolAttrValue : ("*".equals(pattern) ? "" : " " + svnEolAttrValue))));
    }

    return lines;
  }

  // The walk of the tree reaches the handler through these; they hand on to the methods above.

  public boolean handlesProperty(String property) {
    return this.isEolOrMimeProperty(property);
  }

  public Map getProperties(TreeCursor tree, String path) {
    return this.getEolProperties(tree, path);
  }

  public void onFileAdded(TreeCursor tree, String path) {
    this.markDirty(tree, path);
  }

  public void onFileChanged(TreeCursor tree, String path) {
    this.markDirty(tree, path);
  }

  public void markDeleted(TreeCursor tree, String path) {
    this.removeProperties(tree, path);
  }

  public void onDirectoryChanged(TreeCursor tree, String path) {
    this.refreshAttributes(tree, path);
  }

  public void writeDirectory(TreeCursor tree, String path) {
    this.refreshAttributes(tree, path);
  }

  protected Set listChildren(String dir) {
    return Collections.emptySet();
  }

  protected void enterDirectory(TreeCursor tree, String dir) {
  }

  /**
   * Only SET or AUTO content is inspected. The blob is translated to LF and stored back as the
   * side's new object id, unless the content is binary or has line endings that differ from the
   * declared style.
   */
  @SneakyThrows
  public TextMode resolveEolAttribute(TreeSide treeSide, TextMode state, SvnEolStyle style) {
    if (state != TextMode.UNDEF && state != TextMode.UNSET) {
      ObjectKey textObjectId = LogHolder.checkNotNull(treeSide.getObjectId());
      InputStream treeContents = this.repository.openBlob(textObjectId);
      EolDetectingInputStream detector = new EolDetectingInputStream(treeContents);
      EolTranslatingInputStream translatingFilter = new EolTranslatingInputStream(detector, EolStyle.LF);
      TempOutputStream value = new TempOutputStream();

      try {
        this.copyStreams(translatingFilter, value);
        // detectedEol is compared only when the content has an EOL at all; a blob without line
        // breaks passes.
        if (detector.isBinary() || detector.hasEol() && detector.detectedEol() != this.eolStyleToLineEnding(style)) {
          return TextMode.UNSET;
        }

        ObjectKey newId = this.readBlob(value);
        treeSide.setObjectId(newId);
      } finally {
        // The temporary output is released on both the UNSET return and normal completion.
        value.dispose();
      }

      return state;
    } else {
      return state;
    }
  }

  private String asString(SVNPropertyValue propertyValue) {
    return propertyValue != null && propertyValue.isString() ? SVNPropertyValue.getPropertyAsString(propertyValue) : null;
  }

  private void copyStreams(InputStream inputStream, OutputStream copy) {
    try {
      SvnFileUtils.copy(inputStream, copy);
    } finally {
      SvnFileUtils.closeQuietly(inputStream);
      SvnFileUtils.closeQuietly(copy);
    }

  }

  private ObjectKey readBlob(TempOutputStream out) {
    InputStream in = out.open(false);
    try {
      return this.repository.writeBlobStream(in, out.getKey());
    } finally {
      SvnFileUtils.closeQuietly(in);
    }
  }

  /**
   * NATIVE is compared as LF, and CR maps to UNSET, so a CR file never equals the detected ending
   * and resolves to UNSET.
   */
  private EolStyle eolStyleToLineEnding(SvnEolStyle style) {
    switch (style) {
      case LF:
      case NATIVE:
        return EolStyle.LF;
      case CR:
        return EolStyle.UNSET;
      case CRLF:
        return EolStyle.CRLF;
      default:
        // Any style without a fixed line ending, such as an unset or unknown one, throws here.
        throw new IllegalArgumentException("Unsupported svn:eol-style value \"" + style + "\"");
    }
  }

  private boolean shouldNormalizeCached(String path, TreeSide side) {
    Boolean cachedResult = (Boolean) this.autoCrlfCache.get(path);
    if (cachedResult != null) {
      return cachedResult.booleanValue();
    } else {
      boolean shouldNormalize = this.shouldNormalize(side);
      this.autoCrlfCache.put(path, shouldNormalize);
      return shouldNormalize;
    }
  }

  private boolean shouldNormalize(TreeSide side) {
    ObjectKey textObjectId = side.getObjectId();
    // A missing object id counts as "do not normalize".
    return textObjectId != null && GitUtils.isBinaryBlob(this.repository.getRepository(), textObjectId);
  }

  private void recordProperty(String path, String property, SVNPropertyValue value) {
    if ("svn:eol-style".equals(property)) {
      this.eolStyles.put(path, value);
    } else if ("svn:mime-type".equals(property)) {
      this.mimeTypes.put(path, value);
    }

  }
}
