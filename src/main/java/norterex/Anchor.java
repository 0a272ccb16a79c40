package norterex;

/**
 * Sort key orders anchors; the URL is what gets serialized and matched on parse.
 */
public interface Anchor {
    public String getSortKey();

    public String getLabel(boolean includeRemote);

    public String getUrl();
}
