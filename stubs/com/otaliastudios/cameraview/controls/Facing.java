// Stand-in for CameraView's facing: which camera the preview uses.
package com.otaliastudios.cameraview.controls;

public enum Facing {
    BACK,
    FRONT
}
