// Stand-in for GreedyGame's AssetData: an ad's assets; none come here (no ad network).
package com.greedygame.core.models;

public class AssetData {
}
