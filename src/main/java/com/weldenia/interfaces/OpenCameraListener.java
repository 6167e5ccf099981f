/*
 * A single callback that reports a failure to open the camera.
 */
package com.weldenia.interfaces;

public interface OpenCameraListener {
    void openCameraError();
}
