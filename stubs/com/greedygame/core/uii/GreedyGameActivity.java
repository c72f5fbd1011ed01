// Stand-in for GreedyGame's UII activity (the full-screen ad): a plain activity; no ad network here.
package com.greedygame.core.uii;

import android.app.Activity;

public class GreedyGameActivity extends Activity {
}
