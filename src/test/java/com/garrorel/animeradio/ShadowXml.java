/*
 * A Robolectric shadow for android.util.Xml whose one static method parses a whole XML string with
 * the JDK SAX parser. It passes every parse event straight to the caller's ContentHandler.
 */
package com.garrorel.animeradio;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Host shadow: Robolectric has no native Expat behind android.util.Xml.parse, so the JDK's
 * namespace-aware SAX parser feeds the app's android.sax handlers instead.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness, the JDK parser may report empty local names. Handlers
            // that match elements by namespace and local name would then see nothing.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | IOException e) {
            // Configuration and I/O failures are wrapped, so the method throws only SAXException,
            // like the method it replaces.
            throw new SAXException(e);
        }
    }
}
