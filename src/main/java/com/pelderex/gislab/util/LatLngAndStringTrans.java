/*
 * Turns Baidu map LatLng points into text and back. Each point is written as "latitude longitude",
 * several points are joined by ", ", and the output is prefixed with a type and "//".
 * StringToListLatLng takes only the point text, without that prefix. The instance fields hold only
 * the latest result, and every call overwrites them.
 */
package com.pelderex.gislab.util;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LatLngAndStringTrans {

	private List<LatLng> listLatlng;
	private StringBuffer latlngString;
	private StringBuffer ListLatlngString;

	public LatLngAndStringTrans() {
	}

	//把只有一个点的数据LatLng数据转换成String类型
	public String latLngPointToString(LatLng latlngPoint, String type) {
		// With type "point", latitude 30.5 and longitude 114.3, the result is "point//30.5 114.3".
		latlngString = new StringBuffer();
		latlngString.append(type + "//");
		latlngString.append(latlngPoint.latitude + " ");
		latlngString.append(latlngPoint.longitude);
		return latlngString.toString();
	}
	
	//把有多个点的数据LatLng数据转换成String类型
	public String listLatLngPointToString(List<LatLng> listLatlngPoint,
			String type) { 
		latlngString = new StringBuffer();
		ListLatlngString = new StringBuffer();
		ListLatlngString.append(type);
		ListLatlngString.append( "//");
		// Every point except the last gets a trailing ", ", and the last is appended separately so
		// the string doesn't end with a separator. The list must hold at least one point, because
		// an empty list makes get(-1) throw.
		for (int j = 0; j < listLatlngPoint.size() - 1; j++) {
			ListLatlngString.append(listLatlngPoint.get(j).latitude + " ");
			ListLatlngString.append(listLatlngPoint.get(j).longitude + ", ");
		}
		ListLatlngString.append(listLatlngPoint.get(listLatlngPoint.size() - 1).latitude + " ");
		ListLatlngString.append(listLatlngPoint.get(listLatlngPoint.size() - 1).longitude);

		return ListLatlngString.toString();
	}

	//把String格式的坐标集转成LatLng类型的集合
	public List<LatLng> StringToListLatLng(String latlngString) {
		listLatlng = new ArrayList<LatLng>();
		// A ", " after the first character marks several points. "30.5 114.3, 30.6 114.4" yields
		// two LatLng, while "30.5 114.3" takes the else branch and yields one.
		if (latlngString.indexOf(", ") > 0) {
			String[] points = latlngString.split(", ");
			for (int i = 0; i < points.length; i++) {
				String[] values = points[i].split(" ");
				LatLng llPoint = getLatLngFromPoint(values);
				listLatlng.add(llPoint);
			}
		} else {
			String[] values = latlngString.split(" ");
			LatLng llPoint = getLatLngFromPoint(values);
			listLatlng.add(llPoint);
		}
		return listLatlng;
	}

	// 由"纬度 经度"两个字符串构造LatLng
	private LatLng getLatLngFromPoint(String[] values) {
		LatLng latLng;
		latLng = new LatLng(
				Double.valueOf(values[0]),
				Double.valueOf(values[1]));
		return latLng;
	}
}
