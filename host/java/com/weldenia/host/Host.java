/*
 * Builds each plug-in listed in the assets file dcloud_uniplugins.json by reflection and keeps it
 * under its registered name. call finds an annotated method or prop and runs it on a JSThread or
 * on the calling thread. settle then pumps the main looper until the threads that call started
 * have ended, and pick and destroy settle the same way. Callbacks, fired events and caught errors
 * all go through print, into standard output and one shared list.
 */
package com.weldenia.host;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import cn.hutool.core.io.IoUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Does uni-app's part for the plug-in, in an Activity under Robolectric: reads the registration
 * file, creates the registered components (each with its host view on the page) and modules,
 * calls their JS methods and props as the host does, and prints every callback and fired event.
 */
public class Host {

    /**
     * Upper bound on one settle wait: threads still alive after 10 s are left running and the
     * caller goes on anyway.
     */
    private static final long SETTLE_MILLIS = 10_000;

    /**
     * Insertion-ordered, so destroy visits components in file order; a name listed twice keeps
     * only the later plug-in.
     */
    private final Map<String, Object> mPlugins = new LinkedHashMap<>();

    /**
     * Synchronized because print can run on the JSThread or on threads a plug-in starts.
     */
    private final List<String> mOutput = Collections.synchronizedList(new ArrayList<>());

    public Host(Activity activity) throws Exception {
        // Fired events are printed, not delivered, as "event NAME TYPE JSON", the form the tests
        // filter on.
        UniSDKInstance instance = new UniSDKInstance(activity) {
            @Override
            public void fireEvent(UniComponent<?> component, String type, Map<String, Object> params) {
                print("event " + nameOf(component) + " " + type + " " + JSON.toJSONString(params));
            }
        };
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // Expects nativePlugins as groups, each with a plugins array of name, class and type; an
        // unknown class throws and aborts construction.
        JSONObject registration = JSON.parseObject(IoUtil.readUtf8(activity.getAssets().open("dcloud_uniplugins.json")));
        for (Object group : registration.getJSONArray("nativePlugins")) {
            for (Object entry : ((JSONObject) group).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) entry;
                Class<?> type = Class.forName(plugin.getString("class"));
                // Any type but "component", including a missing one, is built as a module with its
                // public no-argument constructor.
                if ("component".equals(plugin.getString("type"))) {
                    // Needs a public constructor with exactly these three parameter types; the
                    // parent container is null.
                    UniComponent<?> component = (UniComponent<?>) type
                            .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                            .newInstance(instance, null, new AbsComponentData());
                    page.addView(component.createView());
                    mPlugins.put(plugin.getString("name"), component);
                } else {
                    mPlugins.put(plugin.getString("name"), type.getConstructor().newInstance());
                }
            }
        }
    }

    public Object plugin(String name) {
        return mPlugins.get(name);
    }

    /** Every line printed so far. */
    public List<String> output() {
        return mOutput;
    }

    /**
     * Calls a plug-in's @UniJSMethod method, or sets its @UniComponentProp prop, with the JSON
     * argument, on the thread the host uses, and waits for what the call set going.
     */
    public void call(String name, String member, String argument) throws Exception {
        Object plugin = mPlugins.get(name);
        if (plugin == null) {
            throw new IllegalArgumentException("no plug-in is registered as " + name);
        }
        Method method = find(plugin.getClass(), member);
        // The text null and a missing argument both give null; a JSON object gives a JSONObject
        // and quoted text gives a String.
        Object value = argument == null ? null : JSON.parse(argument);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each callback parameter gets its own printing callback; every other parameter
            // receives the same parsed value.
            args[i] = types[i] == UniJSCallback.class
                    ? (UniJSCallback) data -> print("callback " + name + "." + member + " " + JSON.toJSONString(data))
                    : value;
        }
        // Snapshot taken first, so settle waits only for threads this call starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        UniJSMethod js = method.getAnnotation(UniJSMethod.class);
        // Methods marked uiThread false run on a fresh JSThread that is joined before settling;
        // props and the rest run on the calling thread.
        if (js != null && !js.uiThread()) {
            Thread thread = new Thread(() -> invoke(name, method, plugin, args), "JSThread");
            thread.start();
            thread.join();
        } else {
            invoke(name, method, plugin, args);
        }
        // Runs what the call posted to the main thread, so its callbacks are printed before call
        // returns.
        settle(before);
    }

    /**
     * The person picks this video in the open gallery, or nothing when video is null. Robolectric
     * decodes no video, so frame, when given, names an image to stand as the video's frame.
     */
    public void pick(String video, String frame) {
        if (frame != null) {
            ShadowMediaMetadataRetriever.addFrame(video, -1, BitmapFactory.decodeFile(frame));
        }
        List<LocalMedia> picked = new ArrayList<>();
        if (video != null) {
            picked.add(new LocalMedia(video, new File(video).getName()));
        }
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // onPicked clears the open request, so a second pick without a new gallery prints this
        // message.
        if (!PictureSelector.onPicked(picked)) {
            print("pick: no gallery is open");
        }
        settle(before);
    }

    /** The page goes: each component's onActivityDestroy. */
    public void destroy() {
        for (Object plugin : mPlugins.values()) {
            if (plugin instanceof UniComponent) {
                ((UniComponent<?>) plugin).onActivityDestroy();
            }
        }
        // Taken after the destroy calls, so threads they started count as old and are not waited
        // for.
        settle(Thread.getAllStackTraces().keySet());
    }

    private static Method find(Class<?> type, String member) {
        for (Method method : type.getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            // A prop matches by its prop name only; any other method needs the exact Java name and
            // @UniJSMethod, and the first match in getMethods order wins.
            if (prop != null ? prop.name().equals(member)
                    : method.getName().equals(member) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no JS method or prop " + member);
    }

    /**
     * Failures become printed error lines instead of exceptions, so the caller and the JSThread
     * carry on; a mismatched argument type shows as IllegalArgumentException.
     */
    private void invoke(String name, Method method, Object plugin, Object[] args) {
        try {
            method.invoke(plugin, args);
        } catch (InvocationTargetException e) {
            print("error " + name + "." + method.getName() + " " + e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            print("error " + name + "." + method.getName() + " " + e);
        }
    }

    /** Runs the main thread's messages until the threads started since before have ended. */
    private static void settle(Set<Thread> before) {
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        // Idles once before the loop, so already posted messages run even when no thread was
        // started.
        ShadowLooper.idleMainLooper();
        // Alternating 10 ms sleeps with idling lets messages a background thread posts run while
        // it is still alive.
        while (running(before) && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper.idleMainLooper();
        }
        // Runs whatever the last threads posted just before they ended.
        ShadowLooper.idleMainLooper();
    }

    private static boolean running(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.isAlive() && !thread.isDaemon()) {
                return true;
            }
        }
        return false;
    }

    private String nameOf(Object plugin) {
        for (Map.Entry<String, Object> entry : mPlugins.entrySet()) {
            if (entry.getValue() == plugin) {
                return entry.getKey();
            }
        }
        // Matches by identity; an object that is not registered is shown by its simple class name.
        return plugin.getClass().getSimpleName();
    }

    private void print(String line) {
        System.out.println(line);
        mOutput.add(line);
    }
}
