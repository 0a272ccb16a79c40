package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * Named set of anchors. NONE is the empty set and equals only itself.
 */
public class RootSet {
    private static final LogSink LOG = LogManager.getLogSink("base.vcs.loggraph.root");
    public static final RootSet NONE = new RootSet("<None>", Collections.emptySet());
    private final String name;
    private final Set anchors;

    @NotNull
    public static RootSet ofAnchor(@NotNull Anchor anchor) {
        if (anchor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Name uses the label without the remote part.
        RootSet rootSet = new RootSet(anchor.getLabel(false), Collections.singleton(anchor));

        if (rootSet == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return rootSet;
    }

    @NotNull
    public static RootSet ofAnchors(@NotNull Set anchors) {
        if (anchors == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        List sorted = sortedAnchors(anchors);
        RootSet rootSet;

        // An empty set always maps to the shared NONE instance rather than a new empty set.
        if (sorted.isEmpty()) {
            rootSet = NONE;

            if (rootSet != null) {
                return rootSet;
            }
        } else {
            // Anchors are sorted only for the name; the stored set keeps the caller's contents.
            rootSet = new RootSet(summarize(sorted), anchors);

            if (rootSet != null) {
                return rootSet;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    public static String summarize(@NotNull List anchors) {
        if (anchors == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        List labels = new ArrayList(anchors.size());
        Iterator it = anchors.iterator();

        while (it.hasNext()) {
            Anchor anchor = (Anchor) it.next();

            labels.add(anchor.getLabel(false));
        }

        Collections.sort(labels, Equality.STRING_ORDER);
        StringBuilder builder = new StringBuilder();

        // More than three labels collapse to first and last after sorting, e.g. five labels give
        // "a, ..., e (5 branches)".
        if (labels.size() > 3) {
            builder.append((String) CollectionUtils.first(labels));
            builder.append(", ..., ");
            builder.append((String) CollectionUtils.last(labels));
            builder.append(" (");
            builder.append(labels.size());
            builder.append(" branches)");
        } else {
            StringUtil.appendEnglishList(labels, builder);
        }

        String summary = builder.toString();

        if (summary == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return summary;
    }

    public static List sortedAnchors(Set anchors) {
        ArrayList list = new ArrayList(anchors);

        Collections.sort(list, new AnchorKeyComparator());
        return list;
    }

    @NotNull
    public static String serialize(@NotNull RootSet rootSet) {
        if (rootSet == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Sorting makes the output stable for the same set of anchors.
        List anchors = sortedAnchors(rootSet.getAnchors());
        StringBuilder builder = new StringBuilder();
        Iterator it = anchors.iterator();

        while (it.hasNext()) {
            Anchor anchor = (Anchor) it.next();
            String url = anchor.getUrl();

            Assertions.check(!url.startsWith("all://"));

            if (builder.length() > 0) {
                // URLs are tab separated, so each is escaped before being joined; parse splits on
                // tabs and unescapes.
                builder.append('\t');
            }

            builder.append(PropertyEscaper.escape(url, false));
        }

        String result = builder.toString();

        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return result;
    }

    @NotNull
    public static RootSet parse(String spec, @NotNull Collection anchors) {
        if (anchors == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        RootSet rootSet;

        // A null spec means nothing stored and yields NONE; an empty spec yields no tokens and
        // also ends in NONE.
        if (spec == null) {
            rootSet = NONE;
            if (rootSet != null) {
                return rootSet;
            }
        } else {
            Set set = new HashSet();
            StringTokenizer tokenizer = new StringTokenizer(spec, "\t", false);

            while (tokenizer.hasMoreTokens()) {
                String url = PropertyEscaper.unescape(tokenizer.nextToken());
                boolean found = false;
                Iterator iter = anchors.iterator();

                // Scans for the first anchor whose URL matches; unmatched URLs are logged and
                // dropped rather than failing the parse.
                while (true) {
                    if (iter.hasNext()) {
                        Anchor anchor = (Anchor) iter.next();

                        if (!Equality.equal(url, anchor.getUrl())) {
                            continue;
                        }

                        set.add(anchor);
                        found = true;
                    }

                    if (!found) {
                        LOG.warn("Root '" + url + "' could not be processed; available anchors are: " + anchors);
                    }
                    break;
                }
            }

            rootSet = ofAnchors(set);
            if (rootSet != null) {
                return rootSet;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    private RootSet(String name, @NotNull Set anchors) {
        if (anchors == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        this.name = name;
        // Copies the set so later changes to the caller's set do not alter this instance.
        this.anchors = new HashSet(anchors);
    }

    @Override
    public int hashCode() {
        int result = 0;

        if (name != null) {
            result ^= name.hashCode();
        }
        if (anchors != null) {
            result ^= anchors.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o.getClass() == this.getClass()) {
            // NONE compares by identity only, so another empty set with the same name is not equal
            // to it.
            if (this == NONE) {
                return o == NONE;
            } else {
                RootSet set = (RootSet) o;

                return Equality.equal(anchors, set.anchors) && Equality.equal(name, set.name);
            }
        } else {
            return false;
        }
    }

    @NotNull
    public Set getAnchors() {
        Set result = Collections.unmodifiableSet(anchors);

        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return result;
    }
}
