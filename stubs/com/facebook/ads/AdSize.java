// Stand-in for Audience Network's AdSize: the banner size handed to AdView.
package com.facebook.ads;

public enum AdSize {
    /**
     * Audience Network's AdSize also has 50- and 90-high banner sizes.
     */
    RECTANGLE_HEIGHT_250
}
