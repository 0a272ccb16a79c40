package norterex;

public final class XmlDocument {
    private XmlNode root;

    public XmlNode getRoot() {
        return this.root;
    }

    public void setRoot(XmlNode root) {
        this.root = root;
    }
}
