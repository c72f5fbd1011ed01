// Stand-in for CameraView's logger: records the log level.
package com.otaliastudios.cameraview;

public class CameraLogger {
    static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
