/*
 * Adapts the AMap 2D driving route overlay so the route's line color and width come from values
 * stored by setView. The start and end icons come from drawable resources, and
 * addStartAndEndMarker is overridden empty.
 */
package com.reactlibrary.sm_mapview;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

/**
 * 自定义路线
 */


public class CustomRouteViewOvelay extends DrivingRouteOverlay {
  public int color;
  public float lineWidth;

  public CustomRouteViewOvelay(Context context, AMap amap, DrivePath drivePath,
                         LatLonPoint latLonPoint, LatLonPoint latLonPoint1) {
    super(context, amap, drivePath, latLonPoint, latLonPoint1);
  }


  @Override
  protected int getDriveColor() {
    // Fields default to 0, so until setView runs this returns color 0 and the width getter returns
    // 0.
    return color;
  }

  @Override
  protected float getBuslineWidth() {
    return lineWidth;
  }

  @Override
  protected BitmapDescriptor getStartBitmapDescriptor() {
    return BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start);
  }

  @Override
  protected BitmapDescriptor getEndBitmapDescriptor() {
    return BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end);
  }

  @Override
  protected void addStartAndEndMarker() {
    // 重写方法，防止添加默认图标
  }

  /**
   * Only stores the values the two getters return and redraws nothing, so call it before the route
   * is drawn.
   */
  public void setView(final int color, final float lineWidth) {
    this.color = color;
    this.lineWidth = lineWidth;
  }
}
