package com.welrovan.folder;

import java.util.ArrayList;

/** What the background load hands to the UI thread. */
final class LoaderResult {
    final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    ArrayList<AppGroup> appGroups;
    boolean hasNewTheme, hasNewPicks;
    String missedCallCountString, unreadSmsCountString;
}
