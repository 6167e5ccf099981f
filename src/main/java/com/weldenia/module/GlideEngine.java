package com.weldenia.module;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The image engine that the gallery shows its thumbnails with.
 */
public class GlideEngine implements ImageEngine {

    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }
}
