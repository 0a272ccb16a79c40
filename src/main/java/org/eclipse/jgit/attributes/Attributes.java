package org.eclipse.jgit.attributes;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.errors.InvalidPatternException;
import org.eclipse.jgit.util.AttributesPathUtils;

public class Attributes {
	private final AttributesEntryStorage storage = new AttributesEntryStorage();

	public boolean isEmpty() {
		return this.storage.isEmpty();
	}

	/**
	 * Walks entries from last to first, so later lines win. A name already in
	 * processedAttributeNames is skipped. Returns false as soon as the collector asks to stop.
	 */
	public boolean collectAttributes(String path, AttributesCollector collector, Set processedAttributeNames) {
		String normalizedPath = AttributesPathUtils.normalize(path);
		if (processedAttributeNames == null) {
			processedAttributeNames = new HashSet();
		}
		List candidates = this.storage.getMatchingEntries(normalizedPath);
		for (int i = candidates.size() - 1; i >= 0; --i) {
			AttributesEntry entry = matchEntry(normalizedPath, candidates.get(i));
			if (entry != null) {
				Attribute[] attrArr = entry.attributes;
				for (int j = 0; j < attrArr.length; ++j) {
					Attribute a = attrArr[j];
					if (processedAttributeNames.add(a.getName()) && !collector.collect(a)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void parse(Reader r) {
		try {
         StringBuilder sb = new StringBuilder();
			int buf;
			clear();
			// Each line keeps its '\n'; the last line is added even when it has no newline.
			while ((buf = r.read()) != -1) {
				sb.append((char) buf);
				if (buf == '\n') {
					addLine(sb.toString());
					sb = new StringBuilder();
				}
			}
			addLine(sb.toString());
		} catch(Throwable tr){
         // Rethrows checked exceptions unchecked, so callers see the Reader's IOException
         // unwrapped.
         throw rethrow(tr);
		}
	}

	public void clear() {
		this.storage.clear();
	}

	private void addLine(String line) {
		AttributesEntry attrs = parseEntry(line);
		if (attrs != null) {
			this.storage.add2(attrs);
		} else {
			// Unparsable lines are still stored, so isEmpty() is false for a file holding only
			// comments.
			this.storage.addLine(line);
		}
	}

	private static AttributesEntry parseEntry(String line) {
		try {
			List attrs = new ArrayList();
			String pattern = parseTokens(line, attrs);
			if (pattern == null) return null;
			try {
				return new AttributesEntry(pattern, (Attribute[]) attrs.toArray(new Attribute[attrs.size()]), line);
			} catch (InvalidPatternException e) {
				throw new IOException(e.getMessage());
			}
		} catch(Throwable tr){
         throw rethrow(tr);
		}
	}

	/**
	 * The first non-empty token is the pattern; a comment or conflict-marker line, or any bad
	 * attribute, makes the whole line return null.
	 */
	public static String parseTokens(String line, List attrs) {
		String[] tokens = line.replace('\t', ' ').split(" ");
		String pattern = null;
		for (int i = 0; i < tokens.length; ++i) {
			String token = tokens[i].trim();
			if (i == tokens.length - 1) {
				token = token.trim();
			}
			if (token.length() == 0) {
				continue;
			}
			if (pattern == null) {
				if (!isPatternLine(token)) {
					return null;
				}
				pattern = token;
			} else {
				Attribute a = parseAttribute(token);
				if (a == null) {
					return null;
				}
				attrs.add(a);
			}
		}
		return pattern;
	}

	private static boolean isPatternLine(String line) {
		return !((line.startsWith("#") || line.startsWith("<<<<<<<") || line.startsWith("=======") || line.startsWith(">>>>>>>")));
	}

	public static Attribute parseAttribute(String attributeStr) {
		// "!name" means unspecified (null value), "-name" UNSET, bare "name" SET, "name=v" a
		// string value.
		if (attributeStr.startsWith("!")) {
			return createAttribute(attributeStr.substring(1), null);
		} else if (attributeStr.startsWith("-")) {
			return createAttribute(attributeStr.substring(1), AttributeValue.UNSET);
		} else {
			int equal = attributeStr.indexOf("=");
			if (equal == -1) {
				return createAttribute(attributeStr, AttributeValue.SET);
			} else {
				return createAttribute(attributeStr.substring(0, equal), AttributeValue.fromString(attributeStr.substring(equal + 1)));
			}
		}
	}

	private static Attribute createAttribute(String name, AttributeValue value) {
		if (!isValidName(name)) {
			return null;
		}
		return new Attribute(name, value);
	}

	/**
	 * Names may hold only ASCII letters, digits, '-', '.' and '_', and must not start with '-'.
	 */
	private static boolean isValidName(String name) {
		int i;
		if (name.length() == 0) {
			return false;
		}
		if (name.charAt(0) == '-') {
			return false;
		}
		for (i = 0; i < name.length(); ++i) {
			char c = name.charAt(i);
			if (c != '-' && c != '.' && c != '_' && !('0' <= c && c <= '9') && !('a' <= c && c <= 'z') && !('A' <= c && c <= 'Z')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Patterns without a slash are matched against what AttributesPathUtils.lastSegment returns for the path
	 * instead of the full path. Raw lines, stored as strings, never match.
	 */
	private static AttributesEntry matchEntry(String path, Object matcherObject) {
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (!(matcherObject instanceof AttributesEntry)) {
			return null;
		}
		AttributesEntry entry = (AttributesEntry) matcherObject;
		String matchedPath = entry.pattern.contains("/") ? path : AttributesPathUtils.lastSegment(path);
		return entry.matcher.matches(matchedPath) ? entry : null;
	}

   private static <T extends Throwable> RuntimeException rethrow( Throwable tr) throws T {
      throw (T) tr;
   }

}
