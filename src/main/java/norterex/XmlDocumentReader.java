package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * SAX handler that builds an XmlDocument; nodeStack keeps the innermost open element at index 0.
 */
public abstract class XmlDocumentReader implements ContentHandler, EntityResolver, ErrorHandler {
    private static final LogSink LOG = LogManager.getLogSink("q.xml.reader");
    private final List nodeStack = new LinkedList();
    private final InputSource source;
    private final XMLReader reader;
    private XmlDocument document;
    private boolean skipEntities = true;

    protected abstract XmlNode createNode(List parents, String name) throws XmlException;

    protected XmlDocumentReader(InputStream stream) throws XmlException {
        this(new InputSource(stream));
    }

    protected XmlDocumentReader(InputSource source) throws XmlException {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.source = source;
            SAXParserFactory factory = SAXParserFactory.newInstance();

            try {
                // External entities and external DTD loading are off so parsing never fetches
                // outside content.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                this.reader = factory.newSAXParser().getXMLReader();
            } catch (Exception e) {
                throw new XmlException(e.getMessage());
            }

            this.reader.setContentHandler(this);
            this.reader.setEntityResolver(this);
            this.reader.setErrorHandler(this);
        }
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() {
        this.nodeStack.clear();
    }

    public void endDocument() {
    }

    public void startPrefixMapping(String prefix, String uri) {
    }

    public void endPrefixMapping(String prefix) {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        XmlNode parent = this.nodeStack.size() > 0 ? (XmlNode)this.nodeStack.get(0) : null;

        XmlNode node;
        try {
            // Subclasses see the open ancestors, innermost first, read-only.
            node = this.createNode(Collections.unmodifiableList(this.nodeStack), qName);
        } catch (XmlException e) {
            throw new SAXException(e.getMessage());
        }

        Guard.requireNonNull(node);
        if (parent != null) {
            this.appendChild(parent, node);
        } else {
            // A node with no open parent is the root; it replaces any document from before.
            this.document = new XmlDocument();
            this.document.setRoot(node);
        }

        for(int i = 0; i < attributes.getLength(); ++i) {
            node.setAttribute(attributes.getQName(i), attributes.getValue(i));
        }

        this.nodeStack.add(0, node);
    }

    public void endElement(String uri, String localName, String qName) {
        String name = ((XmlNode)this.nodeStack.remove(0)).getName();
        if (!name.equals(qName)) {
            // Logs the mismatch and goes on; the node is already popped either way.
            LOG.error("expected '" + name + "', found '" + localName + "'");
        }

    }

    public void ignorableWhitespace(char[] chars, int start, int length) {
    }

    public void processingInstruction(String target, String data) {
    }

    public void skippedEntity(String name) {
    }

    public InputSource resolveEntity(String publicId, String systemId) {
        // null lets the parser resolve the entity itself; otherwise it resolves to empty content.
        return this.skipEntities ? null : new InputSource(new StringReader(""));
    }

    public void warning(SAXParseException e) {
        LOG.warn("Xml-Warning: " + e.getMessage());
    }

    /**
     * Recoverable errors are raised too, so any validation error aborts parse.
     */
    public void error(SAXParseException e) throws SAXParseException {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXParseException {
        throw e;
    }

    public void characters(char[] chars, int start, int length) {
        // Text may come in several chunks per element; appendText joins them.
        if (length != 0) {
            String text = new String(chars, start, length);
            ((XmlNode)this.nodeStack.get(0)).appendText(text);
        }
    }

    public XmlDocument parse() throws XmlException {
        return this.parse(true);
    }

    /**
     * Returns null if the input had no root element.
     */
    public XmlDocument parse(boolean skipEntities) throws XmlException {
        this.skipEntities = skipEntities;
        this.document = null;

        try {
            this.reader.parse(this.source);
        } catch (IOException e) {
            throw new XmlException(e);
        } catch (SAXException e) {
            throw new XmlException(e);
        }

        return this.document;
    }

    protected void appendChild(XmlNode parent, XmlNode child) {
        parent.addChild(child);
    }
}
