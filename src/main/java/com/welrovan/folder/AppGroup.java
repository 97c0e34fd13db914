package com.welrovan.folder;

import java.util.ArrayList;

/** A named drawer group with its apps; one tab in the drawer. */
public class AppGroup {
    public String name;
    public ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
}
