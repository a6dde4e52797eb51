// Stand-in for ExoPlayer 2.9's ExtractorMediaSource: a media file source that keeps its Uri. Made with an
// ExtractorsFactory (the ad SDK's videos), it reads its media's MP4 header, from a file: or http: Uri, for the
// duration and the picture size, and tells its EventListener when that fails; made by its Factory (the app's
// live channels), it reads nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

public final class ExtractorMediaSource implements MediaSource {
    private static final int MOOV = 0x6d6f6f76;
    private static final int TRAK = 0x7472616b;
    private static final int MVHD = 0x6d766864;
    private static final int TKHD = 0x746b6864;

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public boolean readsHeader() {
        return extractorsFactory != null;
    }

    /** {duration in ms, width, height} from the media's header; blocks while it reads. */
    public long[] readHeader() throws IOException {
        long[] header = new long[3];
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : new URL(uri.toString()).openStream()) {
            readBoxes(new DataInputStream(in), Long.MAX_VALUE, header);
            if (header[0] <= 0) {
                throw new IOException("no duration in " + uri);
            }
            return header;
        } catch (IOException e) {
            if (eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(e));
            }
            throw e;
        }
    }

    // Walks the boxes within length bytes, into moov and trak; stops after moov.
    private static void readBoxes(DataInputStream in, long length, long[] header) throws IOException {
        while (length > 0) {
            long size = in.readInt() & 0xFFFFFFFFL;
            int type = in.readInt();
            if (size < 8) {
                throw new IOException("not an MP4 file");
            }
            length -= size;
            if (type == MOOV || type == TRAK) {
                readBoxes(in, size - 8, header);
                if (type == MOOV) {
                    return;
                }
            } else if (type == MVHD || type == TKHD) {
                byte[] bytes = new byte[(int) size - 8];
                in.readFully(bytes);
                ByteBuffer box = ByteBuffer.wrap(bytes);
                boolean version1 = box.get(0) == 1;
                if (type == MVHD) {
                    int at = version1 ? 20 : 12;
                    long timescale = box.getInt(at) & 0xFFFFFFFFL;
                    long duration = version1 ? box.getLong(at + 4) : box.getInt(at + 4) & 0xFFFFFFFFL;
                    header[0] = duration * 1000 / timescale;
                } else if (header[1] == 0) {
                    int at = version1 ? 88 : 76;
                    header[1] = box.getInt(at) >>> 16;
                    header[2] = box.getInt(at + 4) >>> 16;
                }
            } else {
                in.skipNBytes(size - 8);
            }
        }
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, null, null, null);
        }
    }
}
