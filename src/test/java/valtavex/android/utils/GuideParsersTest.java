/*
 * Checks two guide readers, XMLReaderNew and XMLParser, against one small XMLTV resource. Before
 * each test the resource is copied into the Robolectric public Downloads directory under three
 * names: FileUtils.getEPGsSecureTv(), xmltv.xml and small-guide.xml. XMLParser is given
 * small-guide.xml by name. Private fields of XMLParser's list items are read by reflection.
 */
package valtavex.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.List;

import valtavex.android.R;
import valtavex.android.models.Channel;
import valtavex.android.models.Program;

/** The guide readers on one small XMLTV file: two channels, two of their programmes, one orphan. */
@RunWith(RobolectricTestRunner.class)
public class GuideParsersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void putInDownloads(String name) throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs creates the directory when it is missing. Its result is ignored, since it is
        // false when the directory already exists.
        downloads.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/guides/small-guide.xml")) {
            // REPLACE_EXISTING lets setUp copy over a file left by an earlier test, instead of
            // failing with FileAlreadyExistsException.
            Files.copy(in, new File(downloads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Before
    public void setUp() throws Exception {
        putInDownloads(FileUtils.getEPGsSecureTv());
        putInDownloads("xmltv.xml");
        putInDownloads("small-guide.xml");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void currentReaderKeepsChannelsAndTheirProgrammesNewestFirst() throws Exception {
        Object[] data = new XMLReaderNew(context).getDataFromExternalStorage();
        List<Channel> channels = (List<Channel>) data[0];
        List<Program> programs = (List<Program>) data[1];
        assertEquals(2, channels.size());
        assertEquals("7", channels.get(0).getNumber());
        assertEquals("Harbour TV", channels.get(0).getName());
        assertEquals("http://127.0.0.1/logo/c1.png", channels.get(0).getIcon());
        assertEquals("News", channels.get(0).getCategory());
        assertEquals("8", channels.get(1).getNumber());
        assertEquals("Valley One", channels.get(1).getName());
        assertEquals("http://127.0.0.1/logo/c2.png", channels.get(1).getIcon());
        // XMLReaderNew keeps 2 of the 3 programmes that XMLParser returns below. The third, on
        // channel c9, belongs to no listed channel and is dropped. Per the test name, the
        // programmes come newest first, so Weather at index 0 starts after the programme at index
        // 1.
        assertEquals(2, programs.size());
        assertEquals("Weather", programs.get(0).getTitle());
        assertEquals(new Date(1797588000000L), programs.get(1).getStartDate());
    }

    @Test
    public void xmlParserReadsChannelsAndProgrammes() throws Exception {
        XMLParser parser = new XMLParser(context);
        parser.readXML("small-guide.xml");
        assertEquals(2, parser.channelsList.size());
        // These items are checked through field(), so renaming one of their private fields breaks
        // this test at run time, not at compile time.
        assertEquals("c1", field(parser.channelsList.get(0), "channelId"));
        // The first channel carries two display names, held as a list.
        assertEquals(2, ((List<?>) field(parser.channelsList.get(0), "channelNames")).size());
        // The second channel's logo is a bundled drawable id here, whereas XMLReaderNew reports
        // the icon URL for the same channel.
        assertEquals(R.drawable.ch_2, field(parser.channelsList.get(1), "channelLogo"));
        // XMLParser keeps all three programmes, including the orphan on c9, which sits at index 2.
        assertEquals(3, parser.programsList.size());
        assertEquals("Morning News", field(parser.programsList.get(0), "programTitle"));
        assertEquals("News", field(parser.programsList.get(0), "programCategory"));
        assertEquals("c9", field(parser.programsList.get(2), "channelId"));
    }
}
