/*
 * Plans transit, driving and walking routes between a start and an end with the Baidu route
 * search, and shows them either as a list of transit options or as a route overlay on the map.
 * onInitial fills the start and end from the launching intent, registers the activity as the
 * search listener, and centres the hidden map on the current location. doSearch turns the two text
 * fields into plan nodes and starts one search for the checked mode, and the result arrives in the
 * matching result callback. The button text ("搜索" or "返回") and the map's visibility together act
 * as the screen's mode: the form shows while the map is hidden, and the reverse holds once a route
 * is drawn.
 */
package com.pelderex.gislab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.util.BaiduMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationActivity extends BaseActivity implements BaiduMap.OnMapClickListener,
		OnGetRoutePlanResultListener {

	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	@ViewInject(R.id.layoutSearch)
	private LinearLayout layoutSearch;
	@ViewInject(R.id.editStartPoint)
	private EditText editStartPoint;
	@ViewInject(R.id.editEndPoint)
	private EditText editEndPoint;
	@ViewInject(R.id.btnSearchResume)
	private Button btnSearchResume;
	@ViewInject(R.id.toggleTransit)
	private ToggleButton toggleTransit;
	@ViewInject(R.id.toggleDrive)
	private ToggleButton toggleDrive;
	@ViewInject(R.id.toggleWalk)
	private ToggleButton toggleWalk;
	@ViewInject(R.id.ll_buslineinfo)
	private LinearLayout llBusLineInfo;
	@ViewInject(R.id.tv_buslineinfodetail)
	private TextView tvBuslineInfoDetail;
	@ViewInject(R.id.tv_buslineinfotitle)
	private TextView tvBuslineInfoTitle;
	@ViewInject(R.id.lv_busList)
	private ListView lvBusList;
	@ViewInject(R.id.imgNavigationBack)
	private ImageView imgNavigationBack;
	
	/**
	 * Coordinates given by the launching intent. doSearch uses them for the start only while the
	 * start field still equals startAddress exactly.
	 */
	private LatLng LLStartPoint;// 起点
	private LatLng LLEndPoint;// 终点
	private LatLng LLmyLocation;// 当前位置
	private String startAddress;// 起点地址
	private String endAddress;// 终点地址
	/**
	 * Set by startMyLocation. doSearch uses the current location only while this is true and the
	 * field still reads "我的位置", and it clears the flag when it falls back to a name search.
	 */
	private boolean startmyloc;// 起点是否为我的位置
	private boolean endmyloc;// 终点是否为我的位置

	/**
	 * Last route line handled by a result callback. For transit it is left at the last line in the
	 * result.
	 */
	RouteLine route = null;
	/**
	 * Overlay of the latest driving or walking result. Transit overlays are not stored here.
	 */
	OverlayManager routeOverlay = null;
	/**
	 * Shared by the three overlay classes below. When false, their start and end marker getters
	 * return null instead of icon_st and icon_en.
	 */
	boolean useDefaultIcon = false;
	BaiduMap mBaidumap = null;
	RoutePlanSearch mSearch = null;

	/**
	 * One row per transit route line, keyed for the SimpleAdapter, that also holds the RouteLine
	 * and its step text. The same list is cleared and refilled on each transit result, and the
	 * item click handler reads it by position.
	 */
	List<Map<String, Object>> busListItems = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_navigation;
	}

	@Override
	public void onInitial() {
		Intent intent = this.getIntent();
		// Extras are optional. Without them both fields stay empty, and doSearch shows a toast
		// until the user types them.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// 获取起点
			startAddress = bundle.getString("startaddress");
			// 获取终点
			endAddress = bundle.getString("endaddress");
			// Coordinates are read only when an address was passed. A missing startlat or startlng
			// reads as 0.
			if (startAddress != null) {
				editStartPoint.setText(startAddress);// 设置起点
				double startlat = bundle.getDouble("startlat");// 获取起点坐标
				double startlng = bundle.getDouble("startlng");
				LLStartPoint = new LatLng(startlat, startlng);// 保存起点坐标
			}
			if (endAddress != null) {
				editEndPoint.setText(endAddress);// 设置终点
				double endlat = bundle.getDouble("endlat");// 获取终点坐标
				double endlng = bundle.getDouble("endlng");
				LLEndPoint = new LatLng(endlat, endlng);// 保存终点坐标
			}

		}
		// Transit is the starting mode.
		toggleTransit.setChecked(true);
		toggleDrive.setChecked(false);
		toggleWalk.setChecked(false);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// The current location is read once from MainActivity and not reassigned in this class. It
		// is the initial map centre and the point used for the "我的位置" case in doSearch.
		LLmyLocation = MainActivity.ll;// 获得我的位置
		// 设置地图特征
		mBaidumap = mMapView.getMap();
		// The map starts hidden. searchAgain re-runs a search only while the map is visible, that
		// is, while a route is being shown.
		mMapView.setVisibility(View.GONE);
		BaiduMapUtil.setZoomControlsInvisibility(mMapView);
		MapStatus mMapStatus = new MapStatus.Builder().target(LLmyLocation)
				.zoom(15).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaidumap.setMapStatus(msu);

		startmyloc = false;
		endmyloc = false;
	}

	/**
	 * 获得公交
	 * 
	 * @param v
	 */
	public void clickTransit(View v) {
		// Switching to transit always returns to the form view with the map hidden, then searches
		// at once, so the option list appears without pressing the button.
		toggleTransit.setChecked(true);
		toggleDrive.setChecked(false);
		toggleWalk.setChecked(false);
		mBaidumap = mMapView.getMap();
		mMapView.setVisibility(View.INVISIBLE);
		layoutSearch.setVisibility(View.VISIBLE);
		llBusLineInfo.setVisibility(View.GONE);
		btnSearchResume.setText("搜索");
		doSearch(null);
	}

	/**
	 * 驾车
	 * 
	 * @param v
	 */
	public void clickDrive(View v) {
		toggleTransit.setChecked(false);
		toggleDrive.setChecked(true);
		toggleWalk.setChecked(false);
		// A new search starts only if a route is already on screen. Otherwise the mode change
		// waits for the search button.
		searchAgain();
		lvBusList.setVisibility(View.GONE);
	}

	/**
	 * 步行
	 * 
	 * @param v
	 */
	public void clickWalk(View v) {
		toggleTransit.setChecked(false);
		toggleDrive.setChecked(false);
		toggleWalk.setChecked(true);
		searchAgain();
		lvBusList.setVisibility(View.GONE);
	}

	private void searchAgain() {
		if (mMapView.getVisibility() == View.VISIBLE) {
			doSearch(null);
		}
	}

	public void clickBack(View v) {
		finish();
	}
	
	/**
	 * 搜索/返回
	 * 
	 * @param v
	 */
	public void clickSearch(View v) {
		// The button label doubles as state. "搜索" runs a search; "返回", which is set once a route
		// is displayed, hides the map and restores the form without searching.
		if (btnSearchResume.getText().equals("搜索")) {
			doSearch(v);
		} else if (btnSearchResume.getText().equals("返回")) {
			mBaidumap = mMapView.getMap();
			mMapView.setVisibility(View.INVISIBLE);
			layoutSearch.setVisibility(View.VISIBLE);
			llBusLineInfo.setVisibility(View.GONE);
			btnSearchResume.setText("搜索");
		}
	}

	/**
	 * 搜索
	 * 
	 * @param v
	 */
	private void doSearch(View v) {
		// Both fields must be non-empty. Otherwise a toast is shown and nothing is searched or
		// hidden.
		if (editStartPoint.getText().toString().equals("")) {
			Toast.makeText(this, "起点不能为空！", Toast.LENGTH_LONG).show();
		} else if (editEndPoint.getText().toString().equals("")) {
			Toast.makeText(this, "终点不能为空！", Toast.LENGTH_LONG).show();
		} else {
			// Each end is resolved in this order: the current location if its flag is set and the
			// field reads "我的位置"; then the intent coordinates if the field still equals the passed
			// address; else a place-name lookup in "全国". For example, editing a passed start "A"
			// to "A2" turns it into a name search.
			PlanNode stNode;
			PlanNode enNode;
			// 设置起点终点
			// 起点
			if (startmyloc == true
					&& editStartPoint.getText().toString().equals("我的位置")) {
				stNode = PlanNode.withLocation(LLmyLocation);
			} else if (startAddress != null
					&& startAddress.equals(editStartPoint.getText().toString())) {
				stNode = PlanNode.withLocation(LLStartPoint);
			} else {
				stNode = PlanNode.withCityNameAndPlaceName("全国", editStartPoint
						.getText().toString());
				// A name search drops the my-location flag, so later searches keep treating this
				// end as a typed place.
				startmyloc = false;
			}
			// 终点
			if (endmyloc == true
					&& editEndPoint.getText().toString().equals("我的位置")) {
				enNode = PlanNode.withLocation(LLmyLocation);
			} else if (endAddress != null
					&& endAddress.equals(editEndPoint.getText().toString())) {
				enNode = PlanNode.withLocation(LLEndPoint);
			} else {
				enNode = PlanNode.withCityNameAndPlaceName("全国", editEndPoint
						.getText().toString());
				endmyloc = false;
			}
			// Only one mode is expected to be checked. onInitial and the three click handlers set
			// the toggles so that exactly one is on.
			if (toggleTransit.isChecked()) {
				mBaidumap.clear();
				// Transit search also needs a city, taken from MainActivity.locationStr. The
				// results fill the list, and the map stays hidden until an item is chosen.
				mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode)
						.city(MainActivity.locationStr).to(enNode));
				lvBusList.setVisibility(View.VISIBLE);
			} else if (toggleDrive.isChecked()) {

				mBaidumap.clear();
				// Driving and walking switch to the map view before the result arrives. The
				// callback then draws the first route line.
				mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
						.to(enNode));
				mMapView.setVisibility(View.VISIBLE);
				layoutSearch.setVisibility(View.GONE);
				btnSearchResume.setText("返回");
				llBusLineInfo.setVisibility(View.GONE);
				lvBusList.setVisibility(View.GONE);
			} else if (toggleWalk.isChecked()) {
				mBaidumap.clear();
				mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
						.to(enNode));
				mMapView.setVisibility(View.VISIBLE);
				layoutSearch.setVisibility(View.GONE);
				btnSearchResume.setText("返回");
				llBusLineInfo.setVisibility(View.GONE);
				lvBusList.setVisibility(View.GONE);
			}
			// 移除键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			// Hides the keyboard from whichever field held it.
			imm.hideSoftInputFromWindow(editStartPoint.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(editEndPoint.getWindowToken(), 0);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 公交路线规划回调
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// A null result or any error code ends with a toast and leaves the previous list in place.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(NavigationActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// 展示公交路线
			// 此处用自定义的listView展示路线
			if (busListItems == null) {
				busListItems = new ArrayList<Map<String, Object>>();
			} else {
				busListItems.clear();
			}
			// For each route line, the distance and duration are formatted and each step's
			// instruction is appended with ";\n". Bus and subway titles are chained with " -> "
			// and walking step distances are summed, so a bus titled X followed by a subway titled
			// Y gives "X -> Y".
			for (int i = 0; i < result.getRouteLines().size(); i++) {
				route = result.getRouteLines().get(i);
				int totalDistance = route.getDistance();
				String strTotalDistance = intDistanceToString(totalDistance);
				int totalTime = route.getDuration();
				String strTotalTime = intTimeToString(totalTime);
				List<?> listRouteLineSteps = route.getAllStep();
				String strDetail = "";
				int walkDistance = 0;
				String strBusItem = "";
				for (int j = 0; j < listRouteLineSteps.size(); j++) {
					TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) listRouteLineSteps.get(j);
					strDetail += step.getInstructions() + ";\n";
					switch (step.getStepType()) {
					case BUSLINE:
						VehicleInfo vibus = step.getVehicleInfo();
						if (strBusItem.equals("")) {
							strBusItem = vibus.getTitle();
						} else {
							strBusItem += " -> " + vibus.getTitle();
						}
						break;
					case SUBWAY:
						VehicleInfo visubway = step.getVehicleInfo();
						if (strBusItem.equals("")) {
							strBusItem = visubway.getTitle();
						} else {
							strBusItem += " -> " + visubway.getTitle();
						}
						break;
					// Only walking steps add to the walk total. Other step types contribute just
					// their instructions.
					case WAKLING:
						walkDistance += step.getDistance();
						break;
					default:
						break;
					}
				}
				// The walk total is shown in whole metres; 350 gives "步行350米".
				String strWalkDistance = "步行" + String.valueOf(walkDistance) + "米";
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("busItem", strBusItem);
				listItem.put("bustotalTime", strTotalTime);// 时间
				listItem.put("bustotalDistance", strTotalDistance);// 距离
				listItem.put("buswalkDistance", strWalkDistance);
				// The route line itself is kept so the click handler can draw it later.
				listItem.put("routeline", route);
				listItem.put("routelinedetail", strDetail);
				busListItems.add(listItem);
			}
			// 创建一个SimpleAdapter
			SimpleAdapter busListAdapter = new SimpleAdapter(this, busListItems,
					R.layout.listitem_businfo,
					new String[] { "busItem", "bustotalTime",
							"bustotalDistance", "buswalkDistance" },
					new int[] { R.id.tv_busname, R.id.tv_bustotaltime,
							R.id.tv_bustotaldistance, R.id.tv_buswalkdistance });
			// 设置Adapter
			lvBusList.setAdapter(busListAdapter);
			// The adapter binds only the four display keys to the row views; routeline and
			// routelinedetail stay in the row for this handler. The handler shows the map, fills
			// the info panel with the start text, the step list and the end text, and draws the
			// chosen line.
			lvBusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mMapView.setVisibility(View.VISIBLE);
					layoutSearch.setVisibility(View.GONE);
					btnSearchResume.setText("返回");
					Map<String, Object> listItem = busListItems
							.get(position);
					llBusLineInfo.setVisibility(View.VISIBLE);
					tvBuslineInfoTitle.setText(listItem.get("busItem")
							.toString());
					String strDetail = "";
					strDetail = editStartPoint.getText().toString() + ";\n";
					strDetail += listItem.get("routelinedetail").toString();
					strDetail += editEndPoint.getText().toString();
					tvBuslineInfoDetail.setText(strDetail);
					// The map is now visible, so searchAgain runs doSearch. In transit mode that
					// clears the map, starts a new transit search and shows the list again, all
					// before the chosen line's overlay is added below.
					searchAgain();
					MyTransitRouteOverlay overlay = new MyTransitRouteOverlay(
							mBaidumap);
					// The stored RouteLine is cast back to TransitRouteLine for the transit
					// overlay.
					overlay.setData(((TransitRouteLine) listItem.get("routeline")));
					overlay.addToMap();
					overlay.zoomToSpan();
				}
			});
		}
	}

	@Override
	public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
	}

	// 将米换位公里的文本，保留一位小数
	private String intDistanceToString(int distance) {
		String strDistance = null;
		// Values below 1000 are shown as metres unchanged, so 850 gives "850米". Larger values
		// become kilometres rounded to one decimal: 12345 gives 12.345, and round(123.45) = 123,
		// so the text is "12.3公里". Exactly 1000 gives "1.0公里".
		if (distance < 1000) {
			strDistance = String.valueOf(distance) + "米";
		} else {
			Double kilo = distance / 1000.0;
			kilo = (Math.round(kilo * 10.0) / 10.0);
			strDistance = kilo.toString() + "公里";
		}
		return strDistance;
	}

	// 将秒超转换为分钟或小时
	private String intTimeToString(int seconds) {
		String strTime = null;
		int hours, minutes;
		// The divisions are integer divisions, so Math.round receives an already truncated value
		// and minutes are cut down, not rounded. 179 s gives "约2分钟"; 5000 s gives 1 hour and (5000
		// - 3600) / 60 = 23 minutes, "约1小时23分钟". Anything under 60 s, including 0, reads "约1分钟".
		if (seconds < 60) {
			strTime = "约1分钟";
		} else if (seconds < 3600) {
			minutes = Math.round(seconds / 60);
			strTime = "约" + String.valueOf(minutes) + "分钟";
		} else {
			hours = Math.round(seconds / 3600);
			minutes = Math.round((seconds - hours * 3600) / 60);
			strTime = "约" + String.valueOf(hours) + "小时"
					+ String.valueOf(minutes) + "分钟";
		}
		return strTime;
	}

	// 驾车
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(NavigationActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn. The overlay becomes the marker click listener so
			// taps on its markers reach it, and zoomToSpan fits the camera to the whole route.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(NavigationActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Same handling as driving, using the walking overlay.
			route = result.getRouteLines().get(0);
			MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}

	// 用于显示自定义的路线规划图标
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Returns icon_st only when useDefaultIcon is set, and null otherwise. The walking and
		 * transit overlays below follow the same rule for their start and end markers.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
			}
			return null;
		}
	}

	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
			}
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {
		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.mipmap.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.mipmap.icon_en);
			}
			return null;
		}
	}


	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	/**
	 * Start and end cannot both be the current location. Choosing it for the start empties the end
	 * field and clears its flag, and endMyLocation does the mirror image.
	 */
	public void startMyLocation(View v) {
		editStartPoint.setText("我的位置");
		startmyloc = true;
		if (endmyloc == true) {
			editEndPoint.setText(null);
			endmyloc = false;
		}
	}

	public void endMyLocation(View v) {
		editEndPoint.setText("我的位置");
		endmyloc = true;
		if (startmyloc == true) {
			editStartPoint.setText(null);
			startmyloc = false;
		}
	}

	/**
	 * Addresses, field texts, coordinates and my-location flags are swapped together, so
	 * doSearch's matching rules still pair each text with its coordinates. The texts are trimmed,
	 * so a passed address with surrounding spaces no longer matches and becomes a name search.
	 */
	public void switchStartAndEnd(View v) {
		String tempAddress = this.startAddress;
		this.startAddress = this.endAddress;
		this.endAddress = tempAddress;
		String tempEditPoint=this.editStartPoint.getText().toString().trim();
		this.editStartPoint.setText(editEndPoint.getText().toString().trim());
		this.editEndPoint.setText(tempEditPoint);
		LatLng tempLL=this.LLStartPoint;
		this.LLStartPoint=this.LLEndPoint;
		this.LLEndPoint=tempLL;
		boolean tempmyloc=this.startmyloc;
		this.startmyloc=this.endmyloc;
		this.endmyloc=tempmyloc;
	}
}
