/*
 * Kinds of page load; widget preview loading is the only one.
 */
package com.welrovan.folder;

enum PageLoadType {
    LoadWidgetPreviewData
}
