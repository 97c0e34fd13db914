package com.welrovan.folder;

import java.text.Collator;
import java.util.Comparator;

/** Orders drawer entries by title, then by component. */
final class AppEntryComparator implements Comparator<AppEntry> {
    private final Collator collator;

    AppEntryComparator(AppsCustomizeListView page, Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(AppEntry a, AppEntry b) {
        int r = collator.compare(a.title.toString(), b.title.toString());
        return r != 0 ? r : a.componentName.compareTo(b.componentName);
    }
}
