// Stand-in for SVGAPlayer's SVGAVideoEntity: a parsed SVGA file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] mData;

    SVGAVideoEntity(byte[] data) {
        mData = data;
    }
}
