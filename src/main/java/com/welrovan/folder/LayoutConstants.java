package com.welrovan.folder;

/** Folder preview geometry in px, set by the first FolderIcon. */
final class LayoutConstants {
    static int previewSize, previewPadding;
}
