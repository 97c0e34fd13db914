/*
 * Feeds a list page's app entries to its grid, binding each row to a PagedViewIcon whose taps go
 * to the page's paged view.
 */
package com.welrovan.folder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.malauncher.R;

import java.util.ArrayList;

/** The apps of a list-style drawer page; a tap starts the app. */
final class AppsListAdapter extends BaseAdapter {
    private final AppsCustomizeListView page;
    private final ArrayList<AppEntry> entries;

    AppsListAdapter(AppsCustomizeListView page, ArrayList<AppEntry> entries) {
        this.page = page;
        // The list is held by reference, not copied, so changes to it show only after the adapter
        // reports a data change.
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; otherwise apps_customize_application is inflated without
        // attaching, and its root must be a PagedViewIcon for this cast.
        PagedViewIcon icon = (PagedViewIcon) (convertView != null ? convertView
                : page.inflater.inflate(R.layout.apps_customize_application, parent, false));
        icon.applyFromApplicationInfo(entries.get(position), null);
        icon.setOnClickListener(page.pagedView);
        // The color is set on every bind, so recycled icons follow the current label color.
        icon.setTextColor(page.pagedView.labelColor());
        return icon;
    }
}
