package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.jgit.attributes.Attribute;
import org.eclipse.jgit.attributes.AttributeValue;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Routes SVN property changes and attribute work for one revision to an ordered list of handlers,
 * and keeps .gitattributes and .gitsvnattributes in the tree in step with them.
 */
public class AttributesProcessor {
  private final List handlers;
  private final AttributesFileList attributeFile;
  private final EditorFactory treeSource;
  final SvnBranchBinding baseDir;
  private final long revision;
  private final NodeEditor stagingArea;
  private final GitSvnRepository context;
  private final TreeDirectory rootTree;
  private AutoPropertiesList policy;
  private boolean dirty;
  final EditFlag exclusions;

  @NotNull
  public static SvnPropertyOptions copyOptions(@NotNull SvnPropertyOptions options) {
    return new SvnPropertyOptions(options.isProcessExternals(), options.isProcessIgnores(), false,
        options.isProcessTags(), false, 0);
  }

  public static boolean hasAnyFlag(@NotNull SvnPropertyOptions options) {
    return options.isProcessEols() || options.isProcessIgnores() || options.isProcessOtherProperties();
  }

  public static boolean needsEolCheck(@NotNull SvnPropertyOptions options) {
    return options.isProcessEols() || options.isProcessOtherProperties();
  }

  /**
   * svn:special and svn:executable are handled whatever the options say; the other names count
   * only when their option is on, and handlesAllProperties accepts any name.
   */
  public static boolean isHandledProperty(@NotNull String name, @NotNull SvnPropertyOptions options) {
    if (options.isProcessEols() && ("svn:eol-style".equals(name) || "svn:mime-type".equals(name))) {
      return true;
    }
    if (options.isProcessIgnores() && "svn:ignore".equals(name)) {
      return true;
    }
    if (options.isProcessExternals() && "svn:externals".equals(name)) {
      return true;
    }
    if (options.isProcessOtherProperties()) {
      return true;
    }
    if ("svn:special".equals(name)) {
      return true;
    }
    if ("svn:executable".equals(name)) {
      return true;
    }
    return false;
  }

  public AttributesProcessor(GitSvnRepository context, EditorFactory treeSource, NodeEditor stagingArea,
      SvnBranchBinding baseDir, long rev) {
    this.context = context;
    this.rootTree = new TreeDirectory();
    this.treeSource = treeSource;
    this.stagingArea = stagingArea;
    this.baseDir = baseDir;
    this.revision = rev;
    this.handlers = new ArrayList();
    this.attributeFile = new AttributesFileList();
    this.policy = AutoPropertiesList.EMPTY;
    this.exclusions = EditFlag.create();
  }

  @NotNull
  public TreeDirectory getRootTree() {
    return rootTree;
  }

  /**
   * The handlers added so far whose properties are written into files of the tree instead of
   * being kept as svn properties.
   */
  @NotNull
  public List getFileFilters() {
    List filters = new ArrayList();
    for (Iterator it = handlers.iterator(); it.hasNext(); ) {
      Object handler = it.next();
      if (handler instanceof ExcludedPropertyFilter) {
        filters.add(handler);
      }
    }
    return filters;
  }

  public void setPolicy(@NotNull AutoPropertiesList policy) {
    this.policy = policy;
  }

  /**
   * The flag is pushed to every handler registered so far; a handler added later does not get the
   * current value.
   */
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
    for (Iterator iter = handlers.iterator(); iter.hasNext(); ) {
      PropertyHandler h = (PropertyHandler) iter.next();
      h.setEnabled(dirty);
    }
  }

  /**
   * Handlers are walked from last to first, so on a key clash the first registered handler's value
   * is the one left in the map.
   */
  public Map collectAttributes(TreeCursor treeCursor, String path) {
    Map result = new HashMap();
    for (int i = handlers.size() - 1; i >= 0; i--) {
      PropertyHandler h = (PropertyHandler) handlers.get(i);
      result.putAll(h.getProperties(treeCursor, path));
    }
    return result;
  }

  /**
   * The first loop dispatches the old value for names that are new or changed, and null for names
   * the old side lacks. The second loop then re-dispatches every old name, so a changed name
   * reaches the handlers twice.
   */
  public void dispatchProperty(TreeCursor treeCursor, String path, TreeSide entry, TreeSide old) {
    Map entryProps = entry.getProperties();
    Map oldProps = old.getProperties();
    for (Iterator it = entryProps.keySet().iterator(); it.hasNext(); ) {
      String name = (String) it.next();
      SVNPropertyValue value = (SVNPropertyValue) oldProps.get(name);
      if (value == null) {
        dispatchProperty(treeCursor, path, name, null);
        continue;
      } else if (value.equals((SVNPropertyValue) entryProps.get(name))) {
        continue;
      }

      dispatchProperty(treeCursor, path, name, value);
    }

    for (Iterator etries = oldProps.keySet().iterator(); etries.hasNext(); ) {
      String name = (String) etries.next();
      dispatchProperty(treeCursor, path, name, (SVNPropertyValue) oldProps.get(name));
    }
  }

  /**
   * Only the first handler whose handles() accepts the name receives it, so registration order
   * decides which handler owns a property.
   */
  public void dispatchProperty(TreeCursor treeCursor, String path, String name,
      SVNPropertyValue value) {
    for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
      PropertyHandler attributeHandler = (PropertyHandler) iterator.next();
      if (attributeHandler.handlesProperty(name)) {
        attributeHandler.setProperty(treeCursor, path, name, value);
        break;
      }
    }
  }

  /**
   * The root attribute lines are gathered only when the path is the root and the cursor reports
   * .gitattributes as a directory. The file entries are then hidden before the handlers run.
   */
  public TreeCursor applyAttributes(TreeCursor treeCursor, String path) {
    if (hasGitAttributesHandler()) {
      if (hasGitAttributesFile(treeCursor, path) &&
          path.length() == 0) {
        collectGitAttributes(treeCursor);
      }
      writeGitAttributes(treeCursor, path);
    }
    if (hasSvnPropsHandler()) {
      writeGitSvnAttributes(treeCursor, path);
    }

    for (Iterator handleri = handlers.iterator(); handleri.hasNext(); ) {
      PropertyHandler h = (PropertyHandler) handleri.next();
      h.readDirectory(treeCursor, path);
    }
    return treeCursor;
  }

  private boolean hasSvnPropsHandler() {
    for (Iterator anotherHandleriterator = handlers.iterator();
        anotherHandleriterator.hasNext(); ) {
      PropertyHandler anotherHandler = (PropertyHandler) anotherHandleriterator.next();
      if (anotherHandler instanceof SvnPropsHandler) {
        return true;
      }
    }
    return false;
  }

  private boolean hasGitAttributesHandler() {
    for (Iterator anotherHandleriterator = handlers.iterator();
        anotherHandleriterator.hasNext(); ) {
      PropertyHandler anotherHandler = (PropertyHandler) anotherHandleriterator.next();
      if (anotherHandler instanceof PropertyListSource) {
        return true;
      }
    }
    return false;
  }

  /**
   * enter(null) steps the cursor back out of the .gitattributes entry, so the cursor is left where
   * it was.
   */
  private boolean hasGitAttributesFile(TreeCursor treeCursor, String path) {
    treeCursor.enter(".gitattributes");
    // As the first commit has it: no tree entry reports itself a directory here. A root's own
    // .gitattributes file is read by writeGitAttributes; gathered lines beside it would be a second
    // root file, which AttributesFileList refuses.
    boolean result = treeCursor.currentSide().isDirectory();
    treeCursor.enter(null);
    return result;
  }

  /**
   * Git attribute handlers share this processor's AttributesFileList, so lines they add are seen
   * by updateGitAttributes.
   */
  public void addHandler(PropertyHandler handler) {
    this.handlers.add(handler);
    if (handler instanceof GitAttributeHandler) {
      GitAttributeHandler attrHandler = (GitAttributeHandler) handler;
      attrHandler.setStack(attributeFile);
    }
  }

  public List getHandlers() {
    return Collections.unmodifiableList(this.handlers);
  }

  public Collection getEntries(TreeCursor treeCursor, String path) {
    return this.treeSource.getAffectedPaths(baseDir, revision);
  }

  public void addPath(TreeCursor treeCursor, String path) {
    stagingArea.onPath(path);
  }

  public void removePath(TreeCursor treeCursor, String path) {
    for (Iterator i = handlers.iterator(); i.hasNext(); ) {
      PropertyHandler h = (PropertyHandler) i.next();
      h.onFileChanged(treeCursor, path);
    }
    stagingArea.onDelete(path);
  }

  /**
   * Handlers finish first, so the attribute lines they changed are in place before the attribute
   * files are written back.
   */
  public void finishEdit(TreeCursor treeCursor, String path) {
    for (Iterator i = handlers.iterator(); i.hasNext(); ) {
      PropertyHandler h = (PropertyHandler) i.next();
      h.writeDirectory(treeCursor, path);
    }
    if (hasGitAttributesHandler() ) {
      updateGitAttributes(treeCursor, path);
    }
    if (hasSvnPropsHandler()) {
      updateGitSvnAttributes(treeCursor, path);
    }
  }

  public void noop() {
  }

  public void handleDelete(TreeCursor treeCursor, String path) {
    for (Iterator i = handlers.iterator(); i.hasNext(); ) {
      PropertyHandler h = (PropertyHandler) i.next();
      h.markDeleted(treeCursor, path);
    }
  }

  public void handleRevert(TreeCursor treeCursor, String dir) {
    for (Iterator i = handlers.iterator(); i.hasNext(); ) {
      PropertyHandler attributeHandler = (PropertyHandler) i.next();
      attributeHandler.onDirectoryChanged(treeCursor, dir);
    }
    // The attribute lines for the reverted directory are dropped, so none are written for it
    // later.
    if (hasGitAttributesHandler()) {
      attributeFile.removeFile(dir);
    }
  }

  public void handleCopy(TreeCursor treeCursor, String path) {
    for (Iterator i = handlers.iterator(); i.hasNext(); ) {
      PropertyHandler attributeHandler = (PropertyHandler) i.next();
      attributeHandler.onFileAdded(treeCursor, path);
    }
  }

  /**
   * Each handler wraps the stream returned by the one before it, so the first handler registered
   * is the innermost filter.
   */
  public InputStream filterStream(TreeCursor cursor, String path, InputStream source) {
    for (Iterator i = handlers.iterator(); i.hasNext(); ) {
      PropertyHandler attributeHandler = (PropertyHandler) i.next();
      source = attributeHandler.filterStream(cursor, path, source);
    }
    return source;
  }

  @NotNull
  public AttributesFileList getAttributeFile() {
    return attributeFile;
  }

  /**
   * Every line from the property sources goes into one root file keyed by "". That file is
   * registered only if it has lines, and is then applied to each file in the tree.
   */
  private void collectGitAttributes(TreeCursor cursor) {
    AttributesFile rootFile = new AttributesFile("");
    List lines = new ArrayList();

    for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
      PropertyHandler handler = (PropertyHandler) iterator.next();
      if (!(handler instanceof PropertyListSource)) {
        continue;
      }
      PropertyListSource source1 = (PropertyListSource) handler;

      for (Iterator iterator1 = source1.collect(policy).iterator(); iterator1.hasNext();) {
        AttributeLine attributeLine = (AttributeLine) iterator1.next();

        rootFile.addLine(attributeLine);
        lines.add(attributeLine);
      }
    }
    if (rootFile.getLines().size() > 0) {
      attributeFile.addFile(rootFile);
    }

    List files = listFiles(cursor.getRootCursor());
    applyAttributeValues(lines, files);
  }

  /**
   * Lines are tried in list order per file. Only the first line whose pattern matches counts, and
   * the files produced take each of its set attributes with the value AttributeValue.UNSET.
   */
  private void applyAttributeValues(List lines, List files) {
    for (Iterator fileIterator = files.iterator(); fileIterator.hasNext();) {
      String filePath = (String) fileIterator.next();

      // the first matching line decides: each of its set attributes is explicitly unset for this file
      for (Iterator lineIterator = lines.iterator(); lineIterator.hasNext();) {
        AttributeLine line1 = (AttributeLine) lineIterator.next();

        if (!(line1 instanceof AttributeLine)) {
          continue;
        }
        AttributeLine line = line1;
        IgnorePattern pattern = line.getPattern();
        if (pattern == null || !pattern.matches(filePath)) {
          continue;
        }
        for (Iterator iterator3 = line.getAttributes().iterator(); iterator3.hasNext();) {
          Attribute attribute = (Attribute) iterator3.next();

          AttributeValue value = attribute.getValue();
          // Attributes with no value or already equal to AttributeValue.UNSET produce no entry.
          if (value == null || value == AttributeValue.UNSET) {
            continue;
          }
          AttributeRule rule = AttributeRule.create(
              filePath, new Attribute(attribute.getName(), AttributeValue.UNSET), false);
          attributeFile.walk(rule);
        }
        break;
      }
    }
  }


  @SneakyThrows
  private List listFiles(TreeCursor cursor) {
    List files = new ArrayList();
    TreeWalker tw = new TreeWalker();
    tw.setCursor(cursor);
    tw.setFilter(TreeFilters.ALL);
    tw.addListener(new TreeFilePathCollector(this, files));
    try {
      tw.walk();
    } catch (IOException e) {
      throw VcsException.wrap(e);
    } catch (SVNException e) {
      throw VcsException.wrap(e);
    }
    return files;
  }

  /**
   * Any .gitattributes blob here is parsed into the shared list and the entry is then marked
   * absent, so the file itself is not passed on from the tree.
   */
  private void writeGitAttributes(TreeCursor cursor, String path) {
    cursor.enter(".gitattributes");

    ObjectKey key = cursor.currentSide().getObjectId();
    if (key != null && cursor.currentSide().isPresent()) {
      AttributesFile file =
          ConfigParser.parseAttributesFile(path, context.readBlob(key), context.getByteDecoder());
      attributeFile.addFile(file);
    }

    cursor.setCurrent(TreeSide.ABSENT);
    cursor.finish();
  }

  /**
   * .gitsvnattributes is read into rootTree only at the root, where it is read as a tree
   * recursively; at every level the entry is then marked absent.
   */
  private void writeGitSvnAttributes(TreeCursor cursor, String path) {
    if (path.equals("")) {
      cursor.enter(".gitsvnattributes");

      ObjectKey key = cursor.currentSide().getObjectId();
      if (key != null && cursor.currentSide().isPresent()) {
        rootTree.readTree(context, key, true);
      }
    }

    cursor.enter(".gitsvnattributes");
    cursor.setCurrent(TreeSide.ABSENT);
    cursor.finish();
  }

  private void updateGitAttributes(TreeCursor cursor, String path) {
    cursor.enter(".gitattributes");
    TreeSide entry = cursor.currentSide();
    boolean asFile = !entry.isAbsent();

    // This path logs a warning and drops the lines for the directory without writing anything.
    if (asFile && entry.getType() != FileKind.FILE) {
      cursor.enter(null);
      LogHolder.getLogger().warn("Can't overwrite not file at " +
                             PathUtil.join(path, ".gitattributes"));
      attributeFile.removeFile(path);
      return;
    }

    AttributeFile file = attributeFile.findFile(path);
    // findFile may return a file from an enclosing directory. Only a file whose path equals this
    // path is written here; an empty one removes the entry.
    if (file != null && file.getPath().equals(path)) {
      if (file.getLines().size() == 0) {
        cursor.setCurrent(TreeSide.ABSENT);
      } else {
        ObjectKey key = GitUtils.resolveTreePath(context, file, context.getByteDecoder());
        if (entry.isAbsent()) {
          entry = new InMemoryTreeEntry(".gitattributes", true);
          cursor.setCurrent(entry);
        }
        entry.setObjectId(key);
      }
    }

    // The lines for this path are discarded after writing, so each directory is written once.
    attributeFile.removeFile(path);
  }

  /**
   * Only the root takes the tree; an empty rootTree removes the entry, otherwise it is written
   * recursively with files only.
   */
  private void updateGitSvnAttributes(TreeCursor absoluteCursor, String path) {
    if (path.equals("")) {
      absoluteCursor.enter(".gitsvnattributes");
      if (rootTree.isEmpty()) {
        absoluteCursor.setCurrent(TreeSide.ABSENT);
      } else {
        TreeSide entry = absoluteCursor.currentSide();
        if (entry.isAbsent()) {
          entry = new InMemoryTreeEntry(".gitsvnattributes", true);
          absoluteCursor.setCurrent(entry);
        }
        entry.setType(FileKind.TREE);
        entry.setObjectId(rootTree.writeTree(context, true, true));
      }
    }
  }
}
