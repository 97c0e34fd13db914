package com.ma.launcher.setting.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.ma.launcher.setting.data.LauncherSettings;
import com.ma.sidebar.ui.PanelView;
import com.malauncher.R;

/** Shows a swatch of the sidebar background: mode colour at the stored opacity. */
public class SidebarPreviewPreference extends Preference {
    int color;
    int alpha;

    public SidebarPreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.sidebar_preview_widget);
        color = PanelView.getModeColor(context);
        alpha = LauncherSettings.getSidebarBackgroundAlpha(context);
    }

    /** Takes an opacity percent (0-100) or an opaque ARGB colour. */
    void updateBackground(int value) {
        if (value >>> 24 == 0) {
            alpha = value;
        } else {
            color = value;
        }
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.findViewById(R.id.sidebar_preview).setBackgroundColor(color & 0xFFFFFF | alpha * 255 / 100 << 24);
    }
}
