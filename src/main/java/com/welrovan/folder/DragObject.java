package com.welrovan.folder;

public class DragObject {
    public Object dragInfo;
    public DragView dragView;
    public DragSource dragSource;
    public int x, y;
    public boolean deferDragViewCleanupPostAnimation = true;
}
