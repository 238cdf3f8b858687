/*
 * Untitled dialog whose content is a progress layout chosen by the theme, shown on a transparent
 * window pinned to the top; setMessage changes its text.
 */
package com.mivaro.phonesecurity.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.StyleableAttrs;

public final class FullScreenProgressDialog extends Dialog {
    private TextView messageView;
    private ProgressBar progressBar;

    public FullScreenProgressDialog(Context paramContext) {
        super(paramContext);

        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater l = LayoutInflater.from(paramContext);
    	// Index 0 of the styleable array names the layout; when the theme's
    	// ProgressBarFullScreenStyle does not set it, progressbar_full_screen is used.
    	TypedArray a = paramContext.obtainStyledAttributes(null, StyleableAttrs.progressBarFullScreen, R.attr.ProgressBarFullScreenStyle, 0);
        int i = a.getResourceId(0, R.layout.progressbar_full_screen);
        // A replacement layout must contain a TextView with id message, since setMessage writes to
        // that view directly.
        View view = l.inflate(i, null);
        progressBar = ((ProgressBar) view.findViewById(R.id.progress));
        messageView = ((TextView) view.findViewById(R.id.message));
        a.recycle();
        
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.TOP);
    }

    public final void setMessage(CharSequence paramCharSequence) {
        messageView.setText(paramCharSequence);
    }
}
