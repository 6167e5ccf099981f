// Stand-in for SVGAPlayer's SVGAParser (the library is not served). It reads the URL's bytes off
// the main thread and answers on it: onComplete when they are an SVGA file (a zip, or zlib data),
// else onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> file);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void init(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        new Thread(() -> {
            byte[] data = null;
            try (InputStream in = url.openStream()) {
                data = decode(in.readAllBytes());
            } catch (IOException e) {
                // a failed download is an error, as is data that isn't SVGA
            }
            SVGAVideoEntity entity = data == null ? null : new SVGAVideoEntity(data);
            mHandler.post(() -> {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            });
        }, "SVGAParser").start();
    }

    /**
     * The movie's data: the first entry of a zip (SVGA 1), or inflated zlib data (SVGA 2); null
     * for anything else.
     */
    private static byte[] decode(byte[] bytes) throws IOException {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                return zip.getNextEntry() == null ? null : zip.readAllBytes();
            }
        }
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
