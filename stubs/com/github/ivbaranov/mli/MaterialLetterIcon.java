// Stand-in for MaterialLetterIcon: a TextView that shows its letter, centred.
package com.github.ivbaranov.mli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialLetterIcon extends TextView {

    public MaterialLetterIcon(Context context) {
        this(context, null);
    }

    public MaterialLetterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The letter is shown as plain text, with none of the coloured shape the library draws behind
     * it.
     */
    public void setLetter(String letter) {
        setText(letter);
    }
}
