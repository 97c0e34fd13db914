/*
 * A pending widget built from provider info, taking its component, preview image and icon from it.
 */
package com.welrovan.folder;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;

/** A provider widget from the edit mode; a short press may bind it in advance. */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
   public AppWidgetProviderInfo providerInfo;
   public Bundle bindOptions;
   public AppWidgetHostView boundWidget;
   public int previewImage, icon;

   public PendingAddWidgetInfo(AppWidgetProviderInfo info) {
      itemType = 4;
      providerInfo = info;
      componentName = info.provider;
      previewImage = info.previewImage;
      icon = info.icon;
   }

   public PendingAddWidgetInfo(PendingAddWidgetInfo o) {
      // Reads the component, preview and icon again from the provider, then copies the spans and
      // type. The bind options and bound view are the same references as in the source, not
      // copies.
      this(o.providerInfo);
      spanX = o.spanX;
      spanY = o.spanY;
      minSpanX = o.minSpanX;
      minSpanY = o.minSpanY;
      itemType = o.itemType;
      bindOptions = o.bindOptions;
      boundWidget = o.boundWidget;
   }
}
