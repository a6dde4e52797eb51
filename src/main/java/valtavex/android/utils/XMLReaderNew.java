/*
 * Parses an XMLTV-style programme guide with an XML pull parser into Channel and Program objects
 * and then pairs programmes with their channels. getDataFromExternalStorage calls
 * readXMLFromExternalStorage, which opens a file in the public Downloads folder and hands the
 * parser to getLoadedXmlValues. readXMLFromAsset feeds the same walker from the bundled asset
 * xmltv_new.xml instead. getLoadedXmlValues appends into the two instance lists, so the results of
 * every read made through one instance build up in the same lists.
 */
package valtavex.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLReaderNew {

    private Context context;
    /**
     * Holds each channel committed at a channel end tag; getDataFromExternalStorage returns this
     * same list object.
     */
    private ArrayList<Channel> channelsList = new ArrayList<>();
    private ArrayList<Program> programsList = new ArrayList<>();

    XMLReaderNew(Context context) {
        this.context = context;
    }

    /**
     * Reads Downloads/ followed by the name from FileUtils.getEPGsSecureTv(). A missing file or a
     * parse error propagates to the caller, and try-with-resources closes the stream either way.
     */
    private void readXMLFromExternalStorage() throws XmlPullParserException, IOException {
        Log.d(">>>", "reading xml");
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser xpp = factory.newPullParser();
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString() + "/" + FileUtils.getEPGsSecureTv();
        Log.d(">>>Path", path);
        try (InputStream in = new FileInputStream(path)) {
            // A null encoding lets the parser detect the encoding from the XML declaration.
            xpp.setInput(in, null);
            getLoadedXmlValues(xpp);
        }
    }

    /**
     * Any failure here, including a parse error, is printed and swallowed, so the lists keep
     * whatever was added before the failure.
     */
    private void readXMLFromAsset() {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            AssetManager assetManager = context.getAssets();
            String[] files = null;
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            // The listing only gates the open: if listing failed, nothing is parsed, but an empty
            // listing still tries to open the asset.
            if (files != null) {
                try (InputStream in = assetManager.open("xmltv_new.xml")) {
                    xpp.setInput(in, null);
                    getLoadedXmlValues(xpp);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one Channel and one Program in progress. Child tags write into them, and the channel
     * or programme end tag commits the object and starts a fresh one. Child tags are matched by
     * name alone, so a title anywhere in the document lands in the current programme.
     */
    private void getLoadedXmlValues(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // for get the value from the xml
        int eventType = xpp.getEventType();
        Program mProgram = new Program();
        Channel mChannel = new Channel();
        // Names are collected in order because which one is the number is only decided at the
        // channel end tag.
        ArrayList<String> displayNames = new ArrayList<>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = xpp.getName();
            // Text and other nameless events have a null name and are skipped, so only start and
            // end tags are handled.
            if (tagName != null) {
                if (eventType == XmlPullParser.START_TAG) {
                    switch (tagName) {
                        case "channel":
                            int attributeCount = xpp.getAttributeCount();
                            // Takes the first id attribute whose value is non-null; the inner
                            // break leaves the loop.
                            for (int i = 0; i < attributeCount; i++) {
                                String atName = xpp.getAttributeName(i);
                                if (atName != null && atName.equals("id")) {
                                    String atVal = xpp.getAttributeValue(i);
                                    if (atVal != null) {
                                        mChannel.setId(atVal);
                                        break;
                                    }
                                }
                            }
                            break;
                        case "display-name":
                            // nextText leaves the parser on this element's end tag, which the
                            // next() at the bottom of the loop then steps past.
                            displayNames.add(xpp.nextText());
                            break;
                        case "format":
                            mChannel.setFormat(xpp.nextText());
                            break;
                        case "url":
                            mChannel.setUrl(xpp.nextText());
                            break;
                        case "icon":
                            // attributes are only readable while on the start tag, before nextText()
                            String srcValue = null;
                            // Only the first attribute is checked. For <icon src="a.png"/> the
                            // text is empty, so the icon becomes "a.png"; non-empty text always
                            // wins over src.
                            if (xpp.getAttributeCount() > 0) {
                                String nameValie = xpp.getAttributeName(0);
                                if (nameValie != null && nameValie.equals("src")) {
                                    srcValue = xpp.getAttributeValue(0);
                                }
                            }
                            String iconVal = xpp.nextText();
                            if (TextUtils.isEmpty(iconVal)) {
                                if (srcValue != null)
                                    mChannel.setIcon(srcValue);
                            } else {
                                mChannel.setIcon(iconVal);
                            }
                            break;
                        case "category":
                            mChannel.setCategory(xpp.nextText());
                            break;
                        case "programme":
                            int count = xpp.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String atName = xpp.getAttributeName(i);
                                if (atName != null && atName.equals("start")) {
                                    // Both the start and stop times go through
                                    // UtilsMethods.DateFromString, and the channel attribute links
                                    // the programme to a channel id.
                                    mProgram.setStartDate(UtilsMethods.DateFromString(xpp.getAttributeValue(i)));
                                } else if (atName != null && atName.equals("stop")) {
                                    mProgram.setEndDate(UtilsMethods.DateFromString(xpp.getAttributeValue(i)));
                                } else if (atName != null && atName.equals("channel")) {
                                    mProgram.setChannelId(xpp.getAttributeValue(i));
                                }
                            }
                            break;
                        case "title":
                            mProgram.setTitle(xpp.nextText());
                            break;
                        case "desc":
                            mProgram.setDescription(xpp.nextText());
                            break;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (tagName.equals("channel")) {
                        // For names "101" and "News" the number becomes "101" and the name "News".
                        // With one name only the name is set, and with none, both stay unset.
                        if (displayNames.size() > 1) {
                            mChannel.setNumber(displayNames.get(0));
                            mChannel.setName(displayNames.get(1));
                        } else if (displayNames.size() == 1) {
                            mChannel.setName(displayNames.get(0));
                        }
                        channelsList.add(mChannel);
                        mChannel = new Channel();
                        displayNames = new ArrayList<>();
                    } else if (tagName.equals("programme")) {
                        programsList.add(mProgram);
                        mProgram = new Program();
                    }

                }
            }

            eventType = xpp.next();
        }
    }

    /**
     * Programmes with no matching channel are dropped. A programme appears once for each channel
     * whose id matches it ignoring case, so the work grows with channels times programmes. The
     * result is an Object[] holding the channel list and the matched programmes, which callers
     * must cast.
     */
    Object[] getDataFromExternalStorage() throws IOException, XmlPullParserException {
        Log.d(">>>", "Before reading");
        readXMLFromExternalStorage();
        Log.d(">>>", "After reading");
        // File order A, B, C becomes C, B, A, and that order is kept within each channel's group.
        Collections.reverse(programsList);

        List<Program> programsToShow = new ArrayList<>();
        for (Channel c : channelsList) {
            for (Program p : programsList) {
                if (p.getChannelId().equalsIgnoreCase(c.getId())) {
                    programsToShow.add(p);
                }
            }
        }

        return new Object[]{channelsList, programsToShow};
    }
}
