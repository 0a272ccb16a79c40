package norterex;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes perspective layouts in a text form: (sublayout), [choice of items], and items
 * like +3x2:id ending in a space.
 */
public final class LayoutIO
{
	public static boolean isSingleToken(final String text) {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		// A single token is non-empty and has no space, since a space ends an id in the text form.
		return text.length() > 0 && text.indexOf(32) < 0;
	}

	public static PerspectiveLayout createLayout() {
		final PerspectiveLayout perspectiveLayout = new PerspectiveLayout();
		if (perspectiveLayout == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return perspectiveLayout;
	}

	public static String layoutToString(final PerspectiveLayout perspectiveLayout) {
		if (perspectiveLayout == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		final StringBuilder sb = new StringBuilder();
		perspectiveLayout.describeTo(sb);
		final String string = sb.toString();
		if (string == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return string;
	}

	public static PerspectiveLayout parseLayout(final String text) throws IOException {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		final PerspectiveLayout layout = createLayout();
		final PushbackReader pushbackReader = new PushbackReader(new StringReader(text), 1);
		parseItems(pushbackReader, layout);
		// An unread end of input (-1) comes back from the reader as the char 0xFFFF.
		if (pushbackReader.read() != 65535) {
			throw new IOException("EOF expected");
		}
		if (layout == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return layout;
	}

	/**
	 * Deep copy by writing to text and parsing back; a parse failure here means the writer and
	 * parser disagree.
	 */
	public static PerspectiveLayout copyLayout(final PerspectiveLayout perspectiveLayout) {
		if (perspectiveLayout == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		PerspectiveLayout layout;
		try {
			layout = parseLayout(layoutToString(perspectiveLayout));
		} catch (IOException ex) {
			throw new CheckFailedException(ex);
		}
		layout.simplify();
		return layout;
	}

	public static LayoutItem findItem(final String id, final PerspectiveLayout perspectiveLayout) {
		if (id == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		if (perspectiveLayout == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull " +
								"parameter must not be null");
		}
		// One-element array lets the visitor hand back its match; the last match visited wins.
		final LayoutItem[] found = { null };
		perspectiveLayout.traverse(new ItemFinder(id, found));
		if (found[0] == null) {
			throw new CheckFailedException("No item " + id + " was found in " +
								"layout " + layoutToString(perspectiveLayout));
		}
		final LayoutItem layoutItem = found[0];
		if (layoutItem == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return layoutItem;
	}

	/**
	 * Reads sublayouts and choices in any order until neither starts at the next char.
	 */
	private static void parseItems(final PushbackReader pushbackReader, final PerspectiveLayout perspectiveLayout) throws IOException {
		if (pushbackReader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		if (perspectiveLayout == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull " +
								"parameter must not be null");
		}
		while (true) {
			final PerspectiveLayout subLayout = parseSubLayout(pushbackReader);
			if (subLayout != null) {
				perspectiveLayout.addGroup(subLayout);
			} else {
				final TreeGroup choice = parseChoice(pushbackReader);
				if (choice == null) {
					break;
				}
				perspectiveLayout.addItem(choice);
			}
		}
	}

	private static PerspectiveLayout parseSubLayout(final PushbackReader pushbackReader) throws IOException {
		if (pushbackReader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		// '(' opens a sublayout; any other char is pushed back for the next parser.
		final int read = pushbackReader.read();
		if (read != 40) {
			pushbackReader.unread(read);
			return null;
		}
		final PerspectiveLayout layout = new PerspectiveLayout();
		parseItems(pushbackReader, layout);
		final int read2 = pushbackReader.read();
		if (read2 != 41) {
			pushbackReader.unread(read2);
			throw new IOException("Expected )");
		}
		return layout;
	}

	private static TreeGroup parseChoice(final PushbackReader pushbackReader) throws IOException {
		if (pushbackReader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		final int read = pushbackReader.read();
		// '[' opens a choice group of one or more items.
		if (read != 91) {
			pushbackReader.unread(read);
			return null;
		}
		final Set<String> set = new HashSet<String>();
		final TreeGroup treeGroup = new TreeGroup();
		String currentId;
		while (true) {
			final LayoutItem item = parseItem(pushbackReader);
			if (item == null) {
				break;
			}
			// The set drops duplicate ids, so a group of repeated ids counts as one and needs no
			// current id.
			set.add(item.itemId);
			treeGroup.addItem(item);
		}
		if (set.isEmpty()) {
			throw new IOException("item expected");
		}
		// With several distinct ids the current id must follow, e.g. "[+1x1:a +1x1:b b ]".
		if (set.size() == 1) {
			currentId = set.iterator().next();
		} else {
			currentId = readId(pushbackReader);
			if (currentId.length() == 0) {
				throw new IOException("current-id expected");
			}
			if (!set.contains(currentId)) {
				throw new IOException("invalid current-id '" + currentId + "' found; expected " +
									"one of " + set.toString());
			}
		}
		treeGroup.setCurrentId(currentId);
		final int read2 = pushbackReader.read();
		if (read2 != 93) {
			pushbackReader.unread(read2);
			throw new IOException("Expected ]");
		}
		return treeGroup;
	}

	private static LayoutItem parseItem(final PushbackReader pushbackReader) throws IOException {
		if (pushbackReader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull " +
								"parameter must not be null");
		}
		final int read = pushbackReader.read();
		// '+' marks an expanded item, '-' a collapsed one; e.g. "-10x20:tree " gives weights 10
		// and 20.
		if (read != 43 && read != 45) {
			pushbackReader.unread(read);
			return null;
		}
		final boolean expand = read == 43;
		final int weightX = parseWeight(pushbackReader);
		if (pushbackReader.read() != 120) {
			throw new IOException("Expected 'x' between weightX and weightY");
		}
		final int weightY = parseWeight(pushbackReader);
		if (pushbackReader.read() != 58) {
			throw new IOException("Expected ':' between weightY and id");
		}
		final String id = readId(pushbackReader);
		if (id.length() == 0) {
			throw new IOException("Expected non-empty id");
		}
		return new LayoutItem(id, weightX, weightY, expand);
	}

	/**
	 * Reads up to a space, which is consumed; input ending before a space throws EOFException.
	 */
	private static String readId(final Reader reader) throws IOException {
		final StringBuilder sb = new StringBuilder();
		int ch;
		do {
			ch = reader.read();
			if (ch == 32) {
				break;
			}
			if (ch == -1) {
				throw new EOFException();
			}
			sb.append((char) ch);
		} while (ch != -1);
		return sb.toString();
	}

	/**
	 * Reads digits only and pushes back the first non-digit; too many digits overflow int and are
	 * reported as IOException.
	 */
	private static int parseWeight(final PushbackReader pushbackReader) throws IOException {
		final StringBuilder sb = new StringBuilder();
		int ch;
		do {
			ch = pushbackReader.read();
			if (ch < 48 || ch > 57) {
				break;
			}
			sb.append((char) ch);
		} while (ch >= 48 && ch <= 57);
		pushbackReader.unread(ch);
		if (sb.length() == 0) {
			throw new IOException("Could not parse weight");
		}
		try {
			return Integer.parseInt(sb.toString());
		} catch (NumberFormatException ex) {
			throw new IOException("Could not parse weight", ex);
		}
	}
}
