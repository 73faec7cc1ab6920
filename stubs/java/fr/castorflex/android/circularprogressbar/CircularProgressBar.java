// Stand-in for castorflex's CircularProgressBar: a plain indeterminate Android progress bar.
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws the platform spinner; the library's own arc styling attributes take no effect.
        setIndeterminate(true);
    }
}
