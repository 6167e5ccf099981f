/*
 * Gives each test a fresh resumed Activity and Host before it runs. It also has helpers that read
 * the Host's printed lines back as JSON and read private fields by reflection.
 */
package com.weldenia;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weldenia.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in as its host creates it, in a resumed Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostFixture {

    protected Activity activity;

    protected Host host;

    @Before
    public void createHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host(activity);
    }

    /** The JSON of each printed line that starts with this, such as "callback push-view.test". */
    protected List<JSONObject> printed(String start) {
        List<JSONObject> found = new ArrayList<>();
        for (String line : host.output()) {
            // The space stops one start matching a longer name, and the rest of the line must
            // parse as JSON; for "event push-view rnEvent {...}" that rest is the event params.
            if (line.startsWith(start + " ")) {
                found.add(JSON.parseObject(line.substring(start.length() + 1)));
            }
        }
        return found;
    }

    protected JSONObject lastPrinted(String start) {
        List<JSONObject> found = printed(start);
        // Null when nothing matched, so a caller's getInteger on it throws NullPointerException.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
