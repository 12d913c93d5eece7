/*
 * Extracts coordinates text from KML/XML with CoordinatesHandler. parseCoordinates reads a string
 * and returns the raw text entries, whatever was collected before any failure. parseKmlFile reads
 * a file path, returns null on any parse or I/O error, and otherwise turns each entry into a
 * CityLocation through toGeoPoints. Both readers are namespace aware and resolve every external
 * entity to empty content.
 */
package com.rendalin.lingtong.ui.util.geo;

import android.content.Context;

import com.rendalin.lingtong.ui.offline.CityLocation;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class KmlParser {

    // 外部实体一律解析为空内容，不读取外部资源
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };

    public static List<StringBuffer> parseCoordinates(String inputString) {

        // String.getBytes() encodes with the platform default charset before the parser reads the
        // bytes.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(inputString.getBytes());

        CoordinatesHandler coordinatesHandler = new CoordinatesHandler();

        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // CoordinatesHandler matches the local name, which only a namespace-aware parser reports.
            factory.setNamespaceAware(true);

            SAXParser parse = factory.newSAXParser();

            XMLReader xmlReader = parse.getXMLReader();

            xmlReader.setContentHandler(coordinatesHandler);

            xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);

            xmlReader.parse(new InputSource(byteArrayInputStream));

        } catch (Exception e) {

            // Failures are only printed, so the list returned below holds just the entries
            // completed before the error, possibly none.
            e.printStackTrace();

        }

        return coordinatesHandler.getCoordinateList();

    }

    public static List<CityLocation> parseKmlFile(Context context,String sdCardFilePath) {

        CoordinatesHandler coordinatesHandler = new CoordinatesHandler();

        FileInputStream is = null;

        try {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // CoordinatesHandler matches the local name, which only a namespace-aware parser reports.
            factory.setNamespaceAware(true);

            SAXParser parse = factory.newSAXParser();

            XMLReader xmlReader = parse.getXMLReader();

            xmlReader.setContentHandler(coordinatesHandler);

            xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);

            is = new FileInputStream(sdCardFilePath);

            xmlReader.parse(new InputSource(is));

        } catch (Exception e) {

            e.printStackTrace();

            // Returning null instead of an empty list lets callers tell a failed read from a file
            // with no coordinates.
            return null;

        } finally {

            if (is != null) {

                try {

                    is.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }

        }

        // toGeoPoints can itself return null, so callers get null for a conversion failure as well
        // as for a read failure.
        return toGeoPoints(coordinatesHandler.getCoordinateList());

    }

    /**
     * Each entry is split at its first '-': text before it is the longitude, text after it the
     * latitude. For "116.40-39.90" this gives longitude 116.40 and latitude 39.90.
     * Double.parseDouble ignores surrounding whitespace. An entry without '-' makes indexOf return
     * -1, so substring throws, and any such error turns the whole result into null, not just that
     * point.
     */
    private static List<CityLocation> toGeoPoints(List<StringBuffer> coordinateList) {

        List<CityLocation> points = new ArrayList<>();

        try {

            String lng;

            String lat;

            for (StringBuffer cor : coordinateList) {

                CityLocation cityLocation = new CityLocation();
                lng = cor.substring(0, cor.indexOf("-"));

                lat = cor.substring(cor.indexOf("-") + 1, cor.length());

                cityLocation.setLatitude(Double.parseDouble(lat));
                cityLocation.setLongitude(Double.parseDouble(lng));

                points.add(cityLocation);

            }

        } catch (Exception e) {

            e.printStackTrace();

            return null;

        }

        return points;

    }

}
