// Stand-in for CameraView's logger: e(int) records the log level.
package com.otaliastudios.cameraview;

public class c_2 {
    static int logLevel;

    public static void e(int level) {
        logLevel = level;
    }
}
