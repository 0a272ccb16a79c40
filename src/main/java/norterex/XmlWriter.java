package norterex;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * Writes XmlNode trees; output is built in a buffer and written out at each closing tag and at the
 * end.
 */
public class XmlWriter {
    /**
     * Holds the line separator, not an indent; the indent is indentUnit.
     */
    private static final String indent = SystemProperties.LINE_SEPARATOR;
    private final StringBuffer buffer;
    private final boolean prettyPrint;
    private final Writer writer;
    private final String indentUnit;
    private final String encoding;

    public static void escapeText(String text, StringBuffer buffer) {
        for(int i = 0; i < text.length(); ++i) {
            escapeChar(text.charAt(i), buffer);
        }

    }

    public XmlWriter(Writer writer, String indentUnit, boolean prettyPrint, String encoding) {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (indentUnit == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.buffer = new StringBuffer();
            this.writer = writer;
            this.indentUnit = indentUnit;
            this.prettyPrint = prettyPrint;
            this.encoding = encoding;
        }
    }

    public void flush() throws IOException {
        this.writer.flush();
    }

    public void close() throws IOException {
        this.writer.close();
    }

    public void write(XmlDocument document) throws IOException {
        this.buffer.setLength(0);
        this.buffer.append("<?xml version=");
        this.buffer.append('"');
        this.buffer.append("1.0");
        this.buffer.append('"');
        if (this.encoding != null) {
            this.buffer.append(" encoding=");
            this.buffer.append('"');
            this.buffer.append(this.encoding);
            this.buffer.append('"');
        }

        this.buffer.append("?>");
        this.appendNewline(this.buffer);
        this.flushBuffer(this.buffer);
        this.writeElement(document.getRoot(), 0);
        this.flushBuffer(this.buffer);
        this.flush();
    }

    private void appendAttribute(String name, String value, StringBuffer buffer) {
        buffer.append(name);
        buffer.append("=");
        buffer.append('"');
        escapeText(value, buffer);
        buffer.append('"');
    }

    private void appendNewline(StringBuffer buffer) {
        buffer.append(indent);
    }

    private void writeElement(XmlNode node, int depth) {
        String name = node.getName();
        this.appendIndent(depth, 0);
        this.buffer.append('<');
        this.buffer.append(name);
        Iterator nameIterator = node.getAttributeNames().iterator();

        String attributeValue;
        while(nameIterator.hasNext()) {
            String attributeName = (String)nameIterator.next();
            attributeValue = node.getAttribute(attributeName);
            this.buffer.append(' ');
            this.appendAttribute(attributeName, attributeValue, this.buffer);
        }

        String text = node.getText();
        // No text and no children gives one self-closing line like <a x="1"/>.
        if (text == null && !node.hasChildren()) {
            this.buffer.append("/>");
            this.appendNewline(this.buffer);
        } else {
            this.buffer.append('>');
            // Children always force the multi-line form; text alone stays on one line, as
            // <a>t</a>, unless prettyPrint is set.
            boolean multiline = this.prettyPrint || node.hasChildren();
            if (multiline) {
                this.appendNewline(this.buffer);
            }

            if (text != null) {
                if (multiline) {
                    this.appendIndent(depth + 1, 0);
                }

                // Element text goes through escapeText, as attribute values do.
                escapeText(text, this.buffer);
                if (multiline) {
                    this.appendNewline(this.buffer);
                }
            }

            Iterator childIterator = node.childIterator();

            while(childIterator.hasNext()) {
                XmlNode child = (XmlNode)childIterator.next();
                this.writeElement(child, depth + 1);
            }

            if (multiline) {
                this.appendIndent(depth, 0);
            }

            this.buffer.append("</");
            this.buffer.append(name);
            this.buffer.append(">");
            this.appendNewline(this.buffer);
            this.flushBuffer(this.buffer);
        }
    }

    private void appendIndent(int depth, int spaces) {
        int indentCount = depth;

        while(indentCount-- > 0) {
            this.buffer.append(this.indentUnit);
        }

        int spaceCount = spaces;

        while(spaceCount-- > 0) {
            this.buffer.append(' ');
        }

    }

    private void flushBuffer(StringBuffer buffer) {
        try {
            this.writer.write(buffer.toString());
        } catch (IOException e) {
            // Write errors go to Guard and the buffer is cleared anyway, so later output goes on
            // without the lost part.
            Guard.error(e);
        }

        buffer.setLength(0);
    }

    private static void escapeChar(char c, StringBuffer buffer) {
        switch (c) {
            case '"':
                buffer.append("&quot;");
                break;
            case '&':
                buffer.append("&amp;");
                break;
            case '\'':
                buffer.append("&apos;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            default:
                buffer.append(c);
        }

    }
}
