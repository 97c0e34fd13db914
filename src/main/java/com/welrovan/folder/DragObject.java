package com.welrovan.folder;

public class DragObject {
    public Object dragInfo;
    public DragView dragView;
    public DragSource dragSource;
    public int x, y;
    /** Set by a drop whose animation removes the drag view (into a folder); else the drop removes it. */
    public boolean deferDragViewCleanupPostAnimation;
}
