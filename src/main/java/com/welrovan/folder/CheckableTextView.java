/*
 * A text view that is centered, single-line and ellipsized at the end, and that implements
 * Checkable without keeping any state: it always reports unchecked and ignores setChecked and
 * toggle.
 */
package com.welrovan.folder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

final class CheckableTextView extends TextView implements Checkable {
    public CheckableTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final void setChecked(boolean checked) {
    }

    @Override
    public final void toggle() {
    }
}
