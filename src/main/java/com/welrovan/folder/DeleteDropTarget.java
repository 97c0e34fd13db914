/*
 * A drop target that deletes the dropped item from the database when the drag controller hands it
 * the drag.
 */
package com.welrovan.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shown during a drag; an item dropped on it is removed, except the private folder. */
public class DeleteDropTarget extends TextView {
    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean onDrop(DragObject d) {
        // Payloads that are not an ItemInfo, or whose id is -1, are refused.
        if (!(d.dragInfo instanceof ItemInfo) || ((ItemInfo) d.dragInfo).id == -1) {
            return false;
        }
        ItemInfo item = (ItemInfo) d.dragInfo;
        if (item instanceof FolderInfo && ((FolderInfo) item).folderType == FolderInfo.TYPE_PRIVATE) {
            EditModePagedView.showPrivateFolderUnremoveDialog(getContext());
            return false;
        }
        // Type 4 items are cast to LauncherAppWidgetInfo and their widget id is freed in the host
        // before the row is deleted.
        if (item.itemType == 4) {
            ((Launcher) getContext()).getAppWidgetHost().deleteAppWidgetId(((LauncherAppWidgetInfo) item).appWidgetId);
        }
        LauncherModel.deleteItemFromDatabase(getContext(), item);
        // true tells DragController the drop succeeded, so it leaves spring-loaded mode.
        return true;
    }
}
