/*
 * A uni-app native component whose host view is an SVGA animation view. Setting the "source"
 * property downloads and parses an animation from a URL, plays it once, and reports to the JS side
 * through the onStart, onFinished and onError events. initComponentHostView creates the view and
 * stores the context, and setSource relies on that stored context to build its parser.
 */
package com.weldenia.component;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class SvgaComponent extends UniComponent<SVGAImageView> {

    /**
     * The same view returned as the host view; callbacks reach it through getHostView instead.
     */
    SVGAImageView imageView;
    /**
     * Captured when the host view is created and used by setSource to build the parser.
     */
    Context context;

    public SvgaComponent(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData basicComponentData) {
        super(instance, parent, ref, basicComponentData);
    }

    public SvgaComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SVGAImageView initComponentHostView(Context context) {
        // The layout params make the view fill its parent in both directions.
        imageView=new SVGAImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        this.context=context;
        return imageView;
    }

    @UniComponentProp(name = "source")
    public void setSource(String source) {
        // A new parser is built for every source value, so each assignment of the property starts
        // a fresh decode.
        SVGAParser parser=new SVGAParser(context);
        parser.init(context);
        try {
            // A source that is not a valid URL ends in the catch below, which fires onError.
            parser.decodeFromURL(new URL(source), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // onStart fires as soon as parsing completes, just before playback starts,
                    // with an empty payload.
                    Log.e("svga","播放开始");
                    HashMap<String, Object> params = new HashMap<>();
                    fireEvent("onStart", params);
                    SVGADrawable drawable=new SVGADrawable(videoItem);
                    getHostView().setImageDrawable(drawable);
                    // With one loop the animation plays a single pass, so onFinished is expected
                    // once per source.
                    getHostView().setLoops(1);
                    getHostView().startAnimation();
                    // Only onFinished is forwarded to JS; pause, repeat and step notifications are
                    // ignored.
                    getHostView().setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int frame, double percentage) {

                        }

                        @Override
                        public void onFinished() {
                            Log.e("svga","播放完成");
                            HashMap<String, Object> params = new HashMap<>();
                            fireEvent("onFinished", params);
                        }
                    });
                }
                @Override
                public void onError() {
                    // A parse or download failure fires the same onError event name as a malformed
                    // URL, so JS cannot tell the two apart.
                    Log.e("svga","播放错误");
                    HashMap<String, Object> params = new HashMap<>();
                    fireEvent("onError", params);
                }
            }, new SVGAParser.PlayCallback() {
                // The downloaded file list passed to this callback is not used.
                @Override
                public void onPlay(List<? extends File> file) {

                }
            });
        } catch (MalformedURLException e) {
            // The malformed URL is printed and then reported as onError with an empty payload.
            e.printStackTrace();
            HashMap<String, Object> params = new HashMap<>();
            fireEvent("onError", params);
        }
    }

}
