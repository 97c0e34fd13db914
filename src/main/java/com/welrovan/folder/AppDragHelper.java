package com.welrovan.folder;

/** Kept for the edit mode's field; it holds nothing. */
final class AppDragHelper {
}
