/*
 * Loader that reads the bundled license.xml asset into a string and pulls License entries from it.
 * Each item element starts a new License, its id, name and license child tags fill in the fields,
 * and the closing item tag adds it to the result. Read or parse failures are printed and produce
 * an empty or partial list, never an exception, so the caller only has to check for an empty
 * result.
 */
package jp.co.meltedor.englishapp.help;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.loader.BaseLoader;

import org.xmlpull.v1.XmlPullParser;

public class LicenseLoader extends BaseLoader {
    private static final String FILE_NAME = "license.xml";

    public LicenseLoader(Context context) {
        super(context);
    }

    @Override
    public List<License> loadInBackground() {
        // The whole asset is read into memory first, then parsed from that string.
        return parse(load());
    }

    private String load() {
        AssetManager assetManager = getContext().getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(FILE_NAME);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Line breaks are kept, so text that spans several lines in the file stays apart.
                sb.append(line).append('\n');
            }
            br.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<License> parse(String xmlString) {
        List<License> list = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(xmlString));
            int eventType = xmlPullParser.getEventType();
            License sampleItem = null;
            // Events are walked one by one until END_DOCUMENT; events other than the start or end
            // of a tag or document only move the parser forward.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<>();
                        break;

                    case XmlPullParser.START_TAG:
                        String name = (xmlPullParser.getName());
                        // Tag names match without regard to case. Child tags seen before any item
                        // element are ignored because sampleItem is still null.
                        if (name.equalsIgnoreCase("item")) {
                            sampleItem = new License();
                        } else if (sampleItem != null) {
                            if (name.equalsIgnoreCase("id")) {
                                // A non-numeric id throws NumberFormatException, which ends
                                // parsing. For example, if the third item has a bad id, the result
                                // is the first two items.
                                sampleItem.setId(Integer.parseInt(xmlPullParser.nextText()));
                            } else if (name.equalsIgnoreCase("name")) {
                                sampleItem.setName(xmlPullParser.nextText());
                            } else if (name.equalsIgnoreCase("license")) {
                                String license = xmlPullParser.nextText();
                                // An empty license element leaves the license field unset instead
                                // of storing an empty string.
                                if (!license.isEmpty()) {
                                    sampleItem.setLicense(license);
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = xmlPullParser.getName();
                        // An item is added only at its closing tag, so an item cut off by a parse
                        // error is never included.
                        if (name.equalsIgnoreCase("item") && sampleItem != null) {
                            list.add(sampleItem);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the items added so far are still returned.
            e.printStackTrace();
        }
        return list;
    }
}
