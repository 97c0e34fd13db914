package com.welrovan.folder;

/** Folder preview geometry in px, set by each new FolderIcon from its resources. */
final class LayoutConstants {
    static int previewSize, previewPadding;
}
