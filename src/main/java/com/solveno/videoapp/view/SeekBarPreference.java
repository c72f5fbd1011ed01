/*
 * A dialog preference whose dialog body is a seek bar from 0 to MAX. The value field mirrors the
 * persisted int: it is seeded from the saved value or from the XML default, used as the bar's
 * starting position, and replaced only when the dialog closes with the positive button and the
 * change listener accepts.
 */
package com.solveno.videoapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * An int preference picked with a seek bar in a dialog. android:defaultValue gives the default.
 */
public class SeekBarPreference extends DialogPreference {
    /**
     * Upper end of the bar; SeekBar clamps a stored value above this to the end of the track.
     */
    private static final int MAX = 2000;

    private int value;
    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default may be a string resource, so it is read as text.
        return Integer.parseInt(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            value = getPersistedInt(value);
        } else {
            // Reached when nothing is persisted yet; the default is stored at once so later reads
            // find it.
            value = (Integer) defaultValue;
            persistInt(value);
        }
    }

    @Override
    protected View onCreateDialogView() {
        // A new bar is built every time the dialog opens, so seekBar always refers to the one
        // shown last.
        seekBar = new SeekBar(getContext());
        seekBar.setMax(MAX);
        seekBar.setProgress(value);
        return seekBar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Relies on onCreateDialogView having run, since seekBar is only assigned there.
        int progress = seekBar.getProgress();
        // callChangeListener can veto the change; a cancelled or vetoed dialog leaves both the
        // field and the stored value unchanged.
        if (positiveResult && callChangeListener(progress)) {
            value = progress;
            persistInt(value);
        }
    }
}
