/*
 * Parses an XMLTV-style guide into private lists of Program and Channel, reading xmltv.xml either
 * from the public Downloads directory or from the app's assets. Both readers build a
 * non-namespace-aware pull parser and pass it to getLoadedXmlValues. That method fills one pending
 * program and one pending channel from start tags, files each at its end tag, then assigns logos
 * by list position. A channel keeps only its first two display-names, as number and name.
 * Category, language and episode-num are not stored.
 */
package valtavex.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import valtavex.android.R;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLReader {


    private Context context;
    /**
     * Filled by getLoadedXmlValues and never cleared, so a second read appends to the first read's
     * entries.
     */
    private ArrayList<Program> programsList = new ArrayList<Program>();
    private ArrayList<Channel> channelsList = new ArrayList<Channel>();

    public XMLReader(Context mcont){
        context = mcont;

    }
    private void  readXMLFromExternalStorage(){
        // Only XmlPullParserException and IOException are caught here. A runtime error from
        // parsing, such as a channel with fewer than two display-names, propagates to the caller.
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(false);
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            File fl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String filesPath = fl.toString() + "/" + "xmltv.xml";
            try (InputStream in = new FileInputStream(filesPath)) {
                parser.setInput(in, null);
                this.getLoadedXmlValues(parser);
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /* xmltv.xml is in Assets folder*/
    private void readXMLFromAsset(){
        // Opens xmltv.xml from the asset root only when the root listing succeeds. The broad catch
        // also absorbs runtime errors from parsing, so a failed parse leaves the lists partly
        // filled without raising anything.
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(false);
            XmlPullParser parser = xmlPullParserFactory.newPullParser();
            AssetManager assetManager = context.getAssets();
            String[] files = null;
            try {
                files = assetManager.list("");
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            if (files != null){
                try (InputStream in = assetManager.open("xmltv.xml")) {
                    parser.setInput(in, null);
                    this.getLoadedXmlValues(parser);
                }
            }

        } catch (Exception e) {
           e.printStackTrace();
          }
    }
    /*Parse XML files and store values to channelsList and programsList*/
    private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String name = parser.getName();
        Program program = new Program();
        Channel channel = new Channel();
        ArrayList<String> channelNames = new ArrayList<String>();

        while (eventType != XmlPullParser.END_DOCUMENT){
            name = parser.getName();
            if (name == null){
                eventType = parser.next();
                continue;
            }

            switch (eventType){
                case XmlPullParser.START_TAG:
                    switch (name){
                        case "channel" :
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String nameAtt = parser.getAttributeName(i);
                                // The first non-null id attribute is kept; later ones are ignored.
                                if (nameAtt != null && nameAtt.equals("id")) {
                                    String id = parser.getAttributeValue(i);
                                    if (id != null) {
                                        channel.setId(id);
                                        break;
                                    }
                                }
                            }
                            break;
                        case "programme" :
                            count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                String nameAtt = parser.getAttributeName(i);
                                if (nameAtt != null && nameAtt.equals("start")){
                                        // Unparseable start or stop values become the current time
                                        // through DateFromString.
                                        program.setStartDate(UtilsMethods.DateFromString(parser.getAttributeValue(i)));
                                    }
                                else if (nameAtt != null && nameAtt.equals("stop")){
                                        program.setEndDate(UtilsMethods.DateFromString(parser.getAttributeValue(i)));
                                    }
                                else if (nameAtt != null && nameAtt.equals("channel")){
                                        program.setChannelId(parser.getAttributeValue(i));
                                    }
                            }
                            break;
                        case "display-name":
                            // nextText leaves the parser on the element's end tag, so display-name
                            // and title never reach the END_TAG case.
                            String releaseChannelName = parser.nextText();
                            channelNames.add(releaseChannelName);
                            break;
                        case "title" :
                            String title = parser.nextText();
                            program.setTitle(title);
                            break;
                        case "category" :
                        // These elements are matched but not read. The parser then moves into
                        // their text, whose nameless event is skipped, and past their end tag,
                        // which matches nothing.
                        case "language" :
                        case "episode-num" :
                            break;
                        case "desc" :
                            String description = parser.nextText();
                            program.setDescription(description);
                            break;
                    }
                    break;
                /* End tag stores the values captured and initiates temp object again */
                case XmlPullParser.END_TAG:
                    if (name.equals("channel")){
                        // The first display-name becomes the channel number and the second its
                        // name. A channel with fewer than two throws IndexOutOfBoundsException,
                        // and any names beyond the second are dropped.
                        channel.setNumber(channelNames.get(0));
                        channel.setName(channelNames.get(1));
                        channelsList.add(channel);
                        channel = new Channel();
                        channelNames = new ArrayList<String>();
                    }
                    else if (name.equals("programme")){
                        programsList.add(program);
                        program = new Program();
                    }

                    break;
            }

            eventType = parser.next();
        }
        // Same positional logo rule: indexes 0 to 9 take ch_1 to ch_10, and every later channel
        // takes ch_default.
        int[] iconLists = {R.drawable.ch_1,R.drawable.ch_2,R.drawable.ch_3,R.drawable.ch_4,R.drawable.ch_5,R.drawable.ch_6,R.drawable.ch_7,R.drawable.ch_8,R.drawable.ch_9,R.drawable.ch_10};
        int i = 0;

        while (i<channelsList.size()) {

            if (i<10) {
                channelsList.get(i).setLogo(iconLists[i]);
            }else {
                channelsList.get(i).setLogo(R.drawable.ch_default);
            }
            i++;
        }
    }
}
