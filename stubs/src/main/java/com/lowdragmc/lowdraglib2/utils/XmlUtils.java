// Stand-in for LowDragLib2's XmlUtils: parses a UI XML document from a stream.
package com.lowdragmc.lowdraglib2.utils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlUtils {
    private XmlUtils() {
    }

    /** Parses the stream; returns null when the XML cannot be parsed. */
    public static Document loadXml(InputStream in) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Errors are not printed; a failed parse just yields null.
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(in);
        } catch (Exception e) {
            return null;
        }
    }
}
