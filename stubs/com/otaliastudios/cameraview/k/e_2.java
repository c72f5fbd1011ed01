// Stand-in for CameraView's facing: which camera the preview uses.
package com.otaliastudios.cameraview.k;

public enum e_2 {
    BACK,
    FRONT
}
