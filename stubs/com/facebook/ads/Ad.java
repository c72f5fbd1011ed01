// Stand-in for Audience Network's Ad: the ad handed to listener callbacks; no ad network here.
package com.facebook.ads;

public interface Ad {
}
