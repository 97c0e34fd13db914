package com.welrovan.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** An app icon: the icon on top, the title below, the AppInfo as tag. */
public class BubbleTextView extends TextView {
    /** Unread count drawn at the top right; null, "" or "0" = none. */
    String badge;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        super(context);
        DeviceProfile p = LauncherAppState.getInstance().getGrid().getDeviceProfile();
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setPadding(0, p.iconTopPadding, 0, 0);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, p.iconTextSizePx);
        setTextColor(0xFFFFFFFF);
        setShadowLayer(2f, 0, 1f, 0xCC000000);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void applyFromAppInfo(AppInfo info, IconCache cache) {
        setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(info.getIcon(cache)), null, null);
        setText(info.title);
        setTag(info);
    }

    public void setBadge(String text) {
        badge = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge == null || badge.length() == 0 || "0".equals(badge)) {
            return;
        }
        // A single centred line scrolls the text sideways: the canvas is then shifted by the scroll.
        float r = getTextSize() * 0.8f, cx = getScrollX() + getWidth() / 2f + LauncherAppState.getInstance().getGrid().getDeviceProfile().iconSizePx / 2f, cy = getScrollY() + getPaddingTop() + r;
        badgePaint.setColor(0xFFE53935);
        canvas.drawCircle(cx, cy, r, badgePaint);
        badgePaint.setColor(0xFFFFFFFF);
        badgePaint.setTextSize(getTextSize() * 0.9f);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badge, cx, cy - (badgePaint.ascent() + badgePaint.descent()) / 2, badgePaint);
    }
}
