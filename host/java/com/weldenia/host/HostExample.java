package com.weldenia.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The plug-in in its host: runs the calls file named by -Dcalls, one call a line:
 * <pre>
 *   NAME METHOD-OR-PROP [JSON]   a registered plug-in's JS method or prop, and its argument
 *   pick [VIDEO [FRAME-IMAGE]]   the person's gallery pick; nothing picked without VIDEO
 * </pre>
 * Blank lines and lines starting with # are skipped. At the end the page goes.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("pick")) {
                host.pick(parts.length > 1 ? path(parts[1]) : null, parts.length > 2 ? path(parts[2]) : null);
            } else {
                host.call(parts[0], parts[1], parts.length > 2 ? parts[2] : null);
            }
        }
        System.out.println("> (the page goes)");
        host.destroy();
    }

    private static String path(String name) {
        return name.startsWith("content://") ? name : new File(name).getAbsolutePath();
    }
}
