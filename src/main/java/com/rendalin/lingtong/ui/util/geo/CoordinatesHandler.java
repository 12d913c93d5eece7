/*
 * SAX handler that collects the text of every coordinates element, matched by local name ignoring
 * case, into a list of StringBuffers in document order. startElement starts a fresh buffer at the
 * opening tag, characters appends each text chunk, and endElement stores the buffer and starts
 * another. Because characters appends outside coordinates elements too, the reset at the opening
 * tag keeps earlier text out of each entry.
 */
package com.rendalin.lingtong.ui.util.geo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CoordinatesHandler extends DefaultHandler {

    private StringBuffer currentCoordinates = new StringBuffer();

    private List<StringBuffer> coordinateList = new ArrayList<StringBuffer>();

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("coordinates".equalsIgnoreCase(localName)) {
            currentCoordinates = new StringBuffer();
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase("coordinates")) {

            coordinateList.add(currentCoordinates);
            currentCoordinates = new StringBuffer();

        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);

        // The parser may deliver one text node over several calls, so chunks are appended, never
        // assigned.
        currentCoordinates.append(ch, start, length);

    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * Returns the live list, not a copy; entries added by later parsing show up in it.
     */
    public List<StringBuffer> getCoordinateList() {
        return coordinateList;
    }

    public void setCoordinateList(List<StringBuffer> coordinateList) {
        this.coordinateList = coordinateList;
    }
}
