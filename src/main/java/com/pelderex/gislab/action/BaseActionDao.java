/*
 * Contract for a map drawing tool. The caller switches it on and off, feeds it points by long
 * click or GPS, asks for the drawn geometry as a string and tracks whether input has finished.
 */
package com.pelderex.gislab.action;

import com.baidu.mapapi.model.LatLng;

public interface BaseActionDao {
    // 激活该操作
     void active();
    // 禁止该操作
     void forbidden();
    // 删除上次标志
     void removeLastMarker();
    // 删除矢量
     void removeVector();
    // 添加矢量标志
     void addVectorOverlay();
    // 存储矢量信息至数据库中
     void saveVectorToSqlite();
    // 判断该位置是否为空
     Boolean isVectorEmpty();
    // 判断该Marker是否为空，如果是为true，反之为false
     Boolean isVectorMarkerEmpty();
   // 获取多个点
    String getMultiPoints();
   // 由GPS自动获取点
    void gpsVector(LatLng latLng);
    // 操作是否结束，该参数用来记载是否矢量绘制或编辑结束
    void vectorInputDone(boolean signal);
    /**
     * Pairs with vectorInputDone, reading back the finished flag it records.
     */
    boolean isVectorInputDone();

}
