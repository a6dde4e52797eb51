/*
 * Reads an XMLTV-style guide file from the public Downloads directory with a pull parser and fills
 * the public programsList and channelsList. readXML opens the named file and hands the parser to
 * getLoadedXmlValues. That method walks the events once, filling one pending program and one
 * pending channel from start tags and moving each into its list at the matching end tag. After the
 * walk, every channel gets a bundled logo by its position. Parse and IO errors are printed and
 * swallowed, leaving whatever was already added in the lists.
 */
package valtavex.android.utils;

import android.content.Context;
import android.os.Environment;

import valtavex.android.R;
import valtavex.android.models.channel.CTChannel;
import valtavex.android.models.program.CTProgram;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
    Context context;
    private XmlPullParserFactory xmlPullParserFactory;
    StringBuilder builder;
    String fileName;
    /**
     * Filled by getLoadedXmlValues and never cleared, so each readXML call appends to the entries
     * from earlier calls.
     */
    public ArrayList<CTProgram> programsList;
    public ArrayList<CTChannel> channelsList;

    public XMLParser(Context mcont){
        context = mcont;
        programsList = new ArrayList<CTProgram>();
        channelsList = new ArrayList<CTChannel>();

    }
    /**
     * Resolves the given name against the public Downloads directory. try-with-resources closes
     * the stream even when parsing throws.
     */
    public void readXML(String file){
        fileName = file;
        try {
            xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(false);

            XmlPullParser parser = xmlPullParserFactory.newPullParser();

            File fl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String filesPath = fl.toString() + "/" + fileName;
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

    /**
     * Opens the current fileName from assets instead of Downloads, using the field set by readXML.
     */
    private InputStream returnXmlInputStream() throws IOException {
        return context.getAssets().open(fileName);
    }
    /**
     * Values from start tags are written into one pending CTProgram and one pending CTChannel.
     * Each is added to its list and replaced at its own end tag. Tags met outside those elements
     * therefore land on whichever pending object comes next.
     */
    private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String name = parser.getName();
        CTProgram program = new CTProgram();
        CTChannel channel = new CTChannel();
        ArrayList<String> channelNames = new ArrayList<String>();

        while (eventType != XmlPullParser.END_DOCUMENT){
            name = parser.getName();
            // Text, document-start and other non-tag events have no name and are skipped.
            if (name == null){
                eventType = parser.next();
                continue;
            }

            switch (eventType){
                case XmlPullParser.START_TAG:
                    if (name.equals("channel")) {
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String nameAtt = parser.getAttributeName(i);
                            // The first non-null id attribute is kept; later ones are ignored.
                            if (nameAtt != null && nameAtt.equals("id")) {
                                String id = parser.getAttributeValue(i);
                                if (id != null) {
                                    channel.setChannelId(id);
                                    break;
                                }
                            }
                        }
                    }else if (name.equals("programme")){
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String nameAtt = parser.getAttributeName(i);
                            if (nameAtt != null && nameAtt.equals("start")){
                                // Unparseable start or stop values become the current time through
                                // DateFromString.
                                program.setProgramStartDate(UtilsMethods.DateFromString(parser.getAttributeValue(i)));
                            }
                            else if (nameAtt != null && nameAtt.equals("stop")){
                                program.setProgramEndDate(UtilsMethods.DateFromString(parser.getAttributeValue(i)));
                            }

                            else if (nameAtt != null && nameAtt.equals("channel")){
                                program.setChannelId(parser.getAttributeValue(i));
                            }
                            }
                        }
                    else if (name.equals("display-name")){
                        // nextText reads the element's text and leaves the parser on its end tag.
                        // The following next() then moves past that end tag, so the END_TAG case
                        // never sees display-name, title or the other text elements.
                        String releaseChannelName = parser.nextText();
                       channelNames.add(releaseChannelName);
                    }
                    else if (name.equals("title")) {
                        String title = parser.nextText();
                        program.setProgramTitle(title);
                    }
                    else if (name.equals("category")) {
                        String category = parser.nextText();
                        program.setProgramCategory(category);
                    }
                    else if (name.equals("language")) {
                        String language = parser.nextText();
                        program.setProgramLanguage(language);
                    }
                    else if (name.equals("episode-num")) {
                        String episode = parser.nextText();
                        program.setProgramEpisodeNum(episode);
                    }
                    else if (name.equals("desc")) {
                        String description = parser.nextText();
                        program.setProgramDescription(description);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (name.equals("programme")){
                        programsList.add(program);
                        program = new CTProgram();
                    }
                    else if (name.equals("channel")){
                        // The display-names collected since the last channel end are attached as
                        // this channel's list. A fresh list is then started so names are not
                        // shared between channels.
                        channel.setChannelNames(channelNames);
                        channelsList.add(channel);
                        channel = new CTChannel();
                        channelNames = new ArrayList<String>();



                    }
                    break;

            }

            eventType = parser.next();

        }
        // Logos go by position: indexes 0 to 9 take ch_1 to ch_10, and every later channel takes
        // ch_default. With 12 channels, indexes 10 and 11 get the default. The loop covers the
        // whole list, so channels from earlier reads are reassigned too.
        int[] iconLists = {R.drawable.ch_1,R.drawable.ch_2,R.drawable.ch_3,R.drawable.ch_4,R.drawable.ch_5,R.drawable.ch_6,R.drawable.ch_7,R.drawable.ch_8,R.drawable.ch_9,R.drawable.ch_10};
        int i = 0;
        while (i<channelsList.size()) {
            if (i<10) {
                channelsList.get(i).setChannelLogo(iconLists[i]);
            }else {
                channelsList.get(i).setChannelLogo(R.drawable.ch_default);
            }
            i++;
        }

    }
}
