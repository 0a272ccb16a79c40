package norterex;

import java.io.InputStream;
import java.util.List;

public class XmlElementReader extends XmlDocumentReader {
    public XmlElementReader(InputStream stream) throws XmlException {
        super(stream);
    }

    @Override
    public XmlElement createNode(List parents, String name) {
        return new XmlElement(name);
    }
}
