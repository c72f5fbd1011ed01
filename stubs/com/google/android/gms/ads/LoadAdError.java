// Stand-in for Google Mobile Ads' LoadAdError: the error handed to failed-load callbacks.
package com.google.android.gms.ads;

public class LoadAdError {
}
