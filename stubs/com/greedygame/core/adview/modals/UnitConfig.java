// Stand-in for GreedyGame's UnitConfig: a unit's id and type, and its load and impression times.
package com.greedygame.core.adview.modals;

import android.os.Parcel;
import android.os.Parcelable;

import app.ads.unit.model.UnitType;

public class UnitConfig implements Parcelable {
    public final String unitId;
    public final UnitType unitType;
    public final Measurements measurements = new Measurements();

    public UnitConfig(String unitId, UnitType unitType) {
        this.unitId = unitId;
        this.unitType = unitType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitId);
        dest.writeString(unitType.name());
    }

    public static class Measurements {
        public long loadTime;
        public long impressionTime;
    }
}
