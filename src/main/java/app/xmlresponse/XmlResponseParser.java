/*
 * Base for XML reply parsers. The constructor runs a SAX parse over the whole string and routes
 * start tags to setTagState(name, true), text to readText and end tags to endTag; subclasses
 * override these to collect their own fields. Results are read from the public fields after
 * construction. Elements are matched on the raw element name, ignoring case.
 */
package app.xmlresponse;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseParser {
    public String xml;
    public int resCode;
    public String description;
    public int apiVersion;

    public boolean inResCode = false;
    public boolean inDescription = false;
    public boolean inApiVersion = false;

    public XmlResponseParser(String xml) {
        super();
        // resCode stays -1 when the reply has no ns:ResCode, and is forced back to -1 if parsing
        // throws, so -1 covers both absent and failed replies.
        this.resCode = -1;
        this.description = "";
        this.apiVersion = 0;
        this.xml = xml;

        try {
            // A null xml throws here and is also caught below.
            ByteArrayInputStream input = new ByteArrayInputStream(this.xml.getBytes(Charset.forName("UTF-8")));
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();

            DefaultHandler handler = new DefaultHandler() {

                // External entities and DTDs named in the response are never loaded
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }

                @Override
                public void startElement(String uri, String localName, String elementName, Attributes attributes) {
                    setTagState(elementName, true);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    readText(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String elementName) {
                    endTag(elementName);
                }
            };

            saxP.parse(input, handler);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            this.resCode = -1;
            this.description = "";
        }
    }

    public void endTag(String containerName) {
        setTagState(containerName, false);
    }

    public void setTagState(String name, boolean val) {
        if (name.equalsIgnoreCase("ns:ResCode"))
            inResCode = val;
        else if (name.equalsIgnoreCase("ns:Description"))
            inDescription = val;
        else if (name.equalsIgnoreCase("ns:ApiVersion"))
            inApiVersion = val;
    }

    public void readText(char[] ch, int start, int length) {
        // Each call sees one chunk of a text, so description appends each chunk.
        String value = new String(ch, start, length);
        if (inResCode) {
            // Non-numeric text throws NumberFormatException, which the constructor's catch turns
            // into resCode -1.
            resCode = Integer.parseInt(value);
        }
        if (inDescription) {
            description += value;
        }
        if (inApiVersion) {
            apiVersion = Integer.parseInt(value);
        }
    }
}
