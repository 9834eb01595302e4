// Stand-in for the Baidu map SDK's MapPoi: a tapped point of interest. The plain map stand-in shows no POIs,
// so none is ever passed to BaiduMap.OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
}
