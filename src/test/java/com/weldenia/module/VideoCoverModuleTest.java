/*
 * Checks getVideoCover end to end. A host call opens the gallery, and host.pick then answers it
 * with a video path or content URI and an optional frame image. The test reads the printed
 * callback for the code, the Base64 cover and video, their types and the file name.
 */
package com.weldenia.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.weldenia.HostFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class VideoCoverModuleTest extends HostFixture {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coverOfAPickedVideoFileIsItsFrameAsJpeg() throws Exception {
        File video = folder.newFile("clip.mp4");
        // Small file contents; the cover comes from the frame image registered at pick, not from
        // these bytes.
        byte[] bytes = {0, 0, 0, 20, 'f', 't', 'y', 'p'};
        Files.write(video.toPath(), bytes);

        host.call("video-cover", "getVideoCover", null);
        // The image file is registered as this path's frame before the pick reaches the module.
        host.pick(video.getPath(), "src/main/res/mipmap/filter_rixi.png");

        JSONObject result = lastPrinted("callback video-cover.getVideoCover");
        assertEquals(0, (int) result.getInteger("code"));
        byte[] jpeg = Base64.getDecoder().decode(result.getString("imageBase64"));
        // The decoded cover begins as JPEG data does.
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, new byte[]{jpeg[0], jpeg[1]});
        Bitmap cover = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The decoded cover is 64 pixels wide.
        assertEquals(64, cover.getWidth());
        assertEquals("jpeg", result.getString("imageType"));
        // The video comes back byte for byte, with its extension as type and its file name.
        assertArrayEquals(bytes, Base64.getDecoder().decode(result.getString("videoBase64")));
        assertEquals("mp4", result.getString("videoType"));
        assertEquals("clip.mp4", result.getString("videoFileName"));
    }

    @Test
    public void contentPickWithoutACoverAnswers500() throws Exception {
        host.call("video-cover", "getVideoCover", null);
        // A content URI with no frame registered answers 500 and leaves out imageBase64.
        host.pick("content://com.weldenia.test/video/7", null);

        JSONObject result = lastPrinted("callback video-cover.getVideoCover");
        assertEquals(500, (int) result.getInteger("code"));
        assertNull(result.get("imageBase64"));
    }

    @Test
    public void emptyPickAnswers500() throws Exception {
        host.call("video-cover", "getVideoCover", null);
        // An empty pick still answers the callback, with 500.
        host.pick(null, null);

        assertEquals(500, (int) lastPrinted("callback video-cover.getVideoCover").getInteger("code"));
    }

    @Test
    public void activityAndExtensionNameHelpers() {
        VideoCoverModule module = (VideoCoverModule) host.plugin("video-cover");

        // The module sees the Activity the host was created with, and both a file path and a
        // content URI give the extension mp4.
        assertSame(activity, module.getActivity());
        assertEquals("mp4", module.getFileExtName("/sdcard/DCIM/clip.mp4"));
        assertEquals("mp4", module.getFileExtName("content://media/external/video/clip.mp4"));
    }
}
