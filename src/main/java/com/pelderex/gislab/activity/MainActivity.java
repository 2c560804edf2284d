/*
 * Runs the main map screen of a river inspection app. It shows a Baidu map with the user's
 * location fix, river polylines parsed from WKT geometry stored locally for the chosen work area,
 * and optional DM marker layers. Map taps, long presses, list rows and text searches all end in
 * the same steps: highlight a river or marker, open an info window and a dialog, and, for a
 * logged-in user, fetch that river's record and photos from the server. Much of the shared state
 * sits in public static fields (overlay lists, the selected river id, the last location) and in
 * selectCode, the work-area code saved per user. Server replies arrive as EventBus events and
 * through a Handler that runs the update and install steps on the UI thread.
 */
package com.pelderex.gislab.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.google.gson.Gson;
import com.pelderex.gislab.adapter.DMListAdapter;
import com.pelderex.gislab.adapter.RiverListAdapter;
import com.pelderex.gislab.dao.DBManager.AdminAreaDBM;
import com.pelderex.gislab.dao.DBManager.BadRiverDM2016DBM;
import com.pelderex.gislab.dao.DBManager.DMDBM;
import com.pelderex.gislab.dao.DBManager.PhotoRecordDBM;
import com.pelderex.gislab.dao.DBManager.QSHDBM;
import com.pelderex.gislab.dao.DBManager.RecordDBM;
import com.pelderex.gislab.dao.DBManager.SearchHistoryDBM;
import com.pelderex.gislab.interfaces.IBadRiver2016Increment;
import com.pelderex.gislab.interfaces.ViewInject;
import com.pelderex.gislab.internet.DownloadFileThread;
import com.pelderex.gislab.internet.InternetThread;
import com.pelderex.gislab.internet.UploadImageThread;
import com.pelderex.gislab.model.BadRiver2016;
import com.pelderex.gislab.model.DM;
import com.pelderex.gislab.model.QSH;
import com.pelderex.gislab.model.Record;
import com.pelderex.gislab.model.RiverPhoto;
import com.pelderex.gislab.model.SearchHistory;
import com.pelderex.gislab.service.CheckUnSyncPhotoService;
import com.pelderex.gislab.service.CheckUnSyncService;
import com.pelderex.gislab.service.SSOService;
import com.pelderex.gislab.util.BaiduMapUtil;
import com.pelderex.gislab.util.BundleAndBadRiver2016ModelTrans;
import com.pelderex.gislab.util.BundleAndDMModelTrans;
import com.pelderex.gislab.util.DateTimeUtil;
import com.pelderex.gislab.util.DownLoadManager;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.NetUtils;
import com.pelderex.gislab.util.StringConvert;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.util.TestEvent;
import com.pelderex.gislab.util.UrlEncode;
import com.pelderex.gislab.view.BadRiver2016InfomationDialog;
import com.pelderex.gislab.view.DMInformationDialog;
import com.pelderex.gislab.view.InformationDialog;
import com.pelderex.gislab.view.Layers_select_dialog;
import com.pelderex.gislab.view.PopupwindowView;
import com.pelderex.gislab.view.TabletDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The overlay lists and flags below are static, so every instance shares them and other classes
 * can reach them without a reference; they are emptied only where the methods below clear them.
 */
public class MainActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, IBadRiver2016Increment {
	private static int i = 0;
	public static boolean isOverlayVisiable = true;
	public static boolean isDMOverlayVisiable = false;
	public static boolean isRiverLegendVisiable = true;
	public static boolean isDMLegendVisiable = false;
	public static boolean isBadRiver2016OverlayVisiable = false;

	/**
	 * Records which DM layer the markers in markerList belong to. Marker clicks, name lookups and
	 * DM results branch on it, and NULL leaves all three idle.
	 */
	public static DM_TYPE currentShowingDMType = DM_TYPE.NULL;
	/**
	 * Assigned to the running instance at the start of onInitial.
	 */
	public static MainActivity mainActivity = null;
	/**
	 * Address from the latest reverse geocode made outside center-pin mode;
	 * onGetReverseGeoCodeResult writes it when getMyAddress is false.
	 */
	public static String markerLocation = "";
	/**
	 * Section names filled in drawing order by loadDMOnBaiduMap or loadBadRiver2016OnBaiduMap. The
	 * DM list click handlers index it by row position, so it must be filled from the same query
	 * order as the list rows.
	 */
	public static String[] autoCpltDMName = null;
	/**
	 * River polylines currently drawn; iniOverlay removes each one from the map before clearing
	 * the list.
	 */
	public static List<Polyline> polylineList = new ArrayList<Polyline>();
	/**
	 * DM markers, each carrying its model as a Bundle in extra info. Marker clicks and name
	 * searches read the models back from these Bundles.
	 */
	public static List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * River name labels. onMapStatusChangeFinish shows them at zoom 14 or more and hides them
	 * below that.
	 */
	public static List<Overlay> textOpList = new ArrayList<Overlay>();
	/**
	 * Row indices of rivers the current user already has records for; initialRiverListView
	 * rebuilds it each time it runs.
	 */
	public static List<Integer> positionList = new ArrayList<Integer>();
	/**
	 * Row of the river picked in the list, or -1 when none; removeOverlayOnMap resets it.
	 */
	public static int selectedPos = -1;
	public static TextView selectedTv = null;
	/**
	 * Last record parsed with Gson from an OnDownloadRecord reply.
	 */
	public static Record downRecord = null;
	/**
	 * PHOTO and SEARCH are request codes for startActivityForResult. REQUEST_PERMISSIONS goes to
	 * the runtime permission request, which reports on a separate callback, so its sharing the
	 * value 1 with SEARCH does not mix the two.
	 */
	private static final int PHOTO = 0;
	private static final int SEARCH = 1;
	private static final int REQUEST_PERMISSIONS = 1;
	/**
	 * Requested together in one call whenever any of the three permissions that verifyPermissions
	 * checks is missing.
	 */
	private static String[] PERMISSIONS = {
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.CAMERA };

	/**
	 * Checks only write-storage, fine location and camera. If any of them is denied, it asks for
	 * all five entries in PERMISSIONS at once, so read-storage and coarse location are requested
	 * only alongside them.
	 */
	private static void verifyPermissions(Activity activity) {
		final int permissionStorage = ActivityCompat.checkSelfPermission(
				activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final int permissionLocation = ActivityCompat.checkSelfPermission(
				activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
		final int permissionCamera = ActivityCompat.checkSelfPermission(
				activity, android.Manifest.permission.CAMERA);
		if (permissionStorage != PackageManager.PERMISSION_GRANTED
				|| permissionLocation != PackageManager.PERMISSION_GRANTED
				|| permissionCamera != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, PERMISSIONS,
					REQUEST_PERMISSIONS);
		}
	}

	
	@ViewInject(R.id.img_navigation2)
	private ImageView imgNavigation2;
	
	@ViewInject(R.id.editGeoWordsKey)
	private AutoCompleteTextView editGeoWordsKey;
	@ViewInject(R.id.imgGeoSearch)
	private ImageView imgGeoSearch;
	@ViewInject(R.id.img_user_infocenter)
	private ImageView img_user_infocenter;
	@ViewInject(R.id.layout_showedRiverNameList)
	private LinearLayout llShowedRiverNameList;
	@ViewInject(R.id.layout_hidedRiverNameList)
	private LinearLayout llHidedRiverNameList;
	@ViewInject(R.id.layout_showedDMNameList)
	public LinearLayout ll_showedDMNameList;
	@ViewInject(R.id.layout_hideDMNameList)
	private LinearLayout ll_hideDMNameList;
	@ViewInject(R.id.lv_riverNameList)
	public static ListView lvRivernameList;
	@ViewInject(R.id.tv_areaNameOfLv)
	private TextView tvAreaName;
	@ViewInject(R.id.lv_DMNameList)
	public static ListView lvDMnameList;
	@ViewInject(R.id.lv_DMNameList)
	private ListView lv_DMNameList;
	@ViewInject(R.id.ll_hcRiver)
	private LinearLayout hcRiver;
	@ViewInject(R.id.tv_hc)
	private TextView hc;
	@ViewInject(R.id.ll_ljRiver)
	private LinearLayout ljRiver;
	@ViewInject(R.id.tv_lj)
	private TextView lj;
	@ViewInject(R.id.ll_acceptHCRiver)
	private LinearLayout acceptHCRiver;
	@ViewInject(R.id.tv_acceptHCRiver)
	private TextView acceptHC;
	@ViewInject(R.id.ll_acceptLJRiver)
	private LinearLayout acceptLJRiver;
	@ViewInject(R.id.tv_acceptLJRiver)
	private TextView acceptLJ;
	@ViewInject(R.id.iv_dm)
	public ImageView iv_dm;
	@ViewInject(R.id.iv_legend)
	public ImageView iv_legend;
	@ViewInject(R.id.ll_firstdm)
	private LinearLayout ll_firstdm;
	@ViewInject(R.id.tv_firstdm)
	private TextView tv_firstdm;
	@ViewInject(R.id.ll_seconddm)
	private LinearLayout ll_seconddm;
	@ViewInject(R.id.tv_seconddm)
	private TextView tv_seconddm;
	@ViewInject(R.id.ll_thirddm)
	private LinearLayout ll_thirddm;
	@ViewInject(R.id.tv_thirddm)
	private TextView tv_thirddm;
	@ViewInject(R.id.ll_fourthdm)
	private LinearLayout ll_fourthdm;
	@ViewInject(R.id.tv_fourthdm)
	private TextView tv_fourthdm;
	@ViewInject(R.id.ll_fifthdm)
	private LinearLayout ll_fifthdm;
	@ViewInject(R.id.tv_fifthdm)
	private TextView tv_fifthdm;
	@ViewInject(R.id.ll_sixdm)
	private LinearLayout ll_sixdm;
	@ViewInject(R.id.tv_sixdm)
	private TextView tv_sixdm;

	@ViewInject(R.id.iv_mapcenter)
	private ImageView mapCenter;
	@ViewInject(R.id.iv_sanhe_search)
	private ImageView showMapCenter;

	
	@ViewInject(R.id.bmapView)
	private MapView mMapView;

	/**
	 * Set from mMapView in onInitial. layerSelect treats a null value as a map that could not
	 * start.
	 */
	public static BaiduMap mBaiduMap;
	/**
	 * Latest location fix, replaced on every callback of the location listener. It is the start
	 * point for list navigation and the target of returnLocation, and it stays null until the
	 * first fix.
	 */
	public static LatLng ll;
	private String sCityAddr, sCountyAddr, sProAddr;
	private AdminAreaDBM adminAreaDBM;
	private String[] proNames, cityNames, countyNames;
	private Spinner province_spinner, city_spinner, county_spinner;
	public static String locationStr = "";
	private TabletDialog tabletDialog;
	public static String filePath = "";
	private Layers_select_dialog dialog;
	private Button ok_bt, cancel_bt;
	private Dialog dmInformationDialog;

	public TabletDialog getTabletDialog() {
		return tabletDialog;
	}

	public void setTabletDialog(TabletDialog tabletDialog) {
		this.tabletDialog = tabletDialog;
	}

	private float zoomlevel;
	private double FDJG;
	private String level;
	private InfoWindow mInfoWindow;
	private String tempPointId;

	LocationClient mLocClient;
	/**
	 * Point of the latest long press. The info window built in geoCoderNavigation's
	 * reverse-geocode callback places its start, end and doubt points here.
	 */
	private LatLng myPointNavigation;
	private View parentView;
	/**
	 * widthOriginal and colorOriginal hold plClicked's style from before it was highlighted, so
	 * removeOverlayOnMap can put it back.
	 */
	private int widthOriginal;
	private int colorOriginal;
	/**
	 * Marker for the latest forward-geocode hit. onGetGeoCodeResult and removeOverlay remove it,
	 * so at most one is on the map.
	 */
	private Overlay searchResultOverlay;
	/**
	 * River polyline currently drawn wider and in the highlight color, or null.
	 */
	public Polyline plClicked = null;
	/**
	 * startPoint and endPoint carry the navigation ends, tempPoint the long-press pin, and
	 * riverPoint the doubtful-river point; all four draw on the same map.
	 */
	private MyOverlayManager startPoint;
	private MyOverlayManager endPoint;
	private MyOverlayManager tempPoint;
	private MyOverlayManager riverPoint;
	/**
	 * Separate geocoder whose reverse results build the long-press info window. mSearch sends its
	 * results to this activity's own callbacks instead.
	 */
	private GeoCoder geoCoderNavigation;
	private Context context;
	public static int recordID = 0;

	private static String lastPicName = "";
	private LinearLayout selArea_popup;
	public static String[] autoCpltRiverName;
	private PopupwindowView popupwindowView;
	/**
	 * Built on the main thread, so the version callback and the APK download thread can post codes
	 * here to run UI work. UPDATA_NONEED and unknown codes fall to default and do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(MainActivity.this, "获取服务器更新信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(MainActivity.this, "下载新版本失败",
						Toast.LENGTH_SHORT).show();
				break;
			case OPEN_APK:
				openApk(MainActivity.this, StroageUtil.getApkFile());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every icon descriptor created for a DM marker is kept here so onDestroy can recycle it.
	 */
	public List<BitmapDescriptor> bdGroundList = new ArrayList<BitmapDescriptor>();

	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first fix has recentred the map. onResume sets it back when the user has no
	 * work area.
	 */
	boolean isFirstLoc = true;
	BitmapDescriptor mCurrentMarker;

	GeoCoder mSearch = null;
	private boolean isShowMarker = true;
	private String strAddress = "没有结果";
	private LatLng centerLatlng = null;
	private Point centerPoint = null;
	/**
	 * Placeholder text until a reverse geocode in center-pin mode replaces it.
	 * reportProblem_onClick refuses to open the form while it still equals the placeholder, and a
	 * touch-down in pin mode resets it.
	 */
	public String myAddress = "实际位置";
	/**
	 * True while center-pin mode is on; it sends reverse-geocode results to myAddress and
	 * proCityCounty instead of markerLocation.
	 */
	private boolean getMyAddress = false;
	/**
	 * Work-area code whose digit prefixes name province, city and county. Null means no area is
	 * chosen. setWorkArea in onInitial overwrites this starting value with the saved one, which
	 * may be null.
	 */
	private String selectCode = "330106";
	/**
	 * Area code passed to TabletDialog with each report. It follows selectCode, or the code worked
	 * out from proCityCounty.
	 */
	private String myXQZCode = "";
	/**
	 * Maps each drawn polyline to its QSH record. The nearest-river search and the lookups by guid
	 * walk this map, and a multi-part river has one entry per part.
	 */
	Map<Overlay, QSH> mapOfLine = new HashMap<Overlay, QSH>();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	public static final int DMDATA = 2;

	private PopupWindow pop = null;
	/**
	 * Message codes handled by handler; 3 is not used.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;

	private final int DOWN_ERROR = 4;
	private final int OPEN_APK = 5;
	private String localVersion;
	private final int LOGIN_RETURN = 6;
	/**
	 * While true, long presses are ignored; removeOverlayOnMap sets it back to false.
	 */
	private boolean isShowingPopupWindow = false;
	/**
	 * Id of the user whose work area is loaded, "-1" before login; onResume compares it with the
	 * logged-in user to detect a switch.
	 */
	private String currentUserId = "-1";
	private float zoomLevel = 15;
	/**
	 * Kept index-aligned with autoCpltQSHDistrict and autoCpltRiverName, since
	 * initialRiverListView reads all three by the same index.
	 */
	List<String> autoCpltRiverIds = new ArrayList<String>();
	public List<QSH> autoCpltQSHDistrict = new ArrayList<QSH>();
	/**
	 * One-shot request: the next onMapStatusChangeFinish calls showMapCenter and clears it, so pin
	 * mode starts after the recentring animation ends.
	 */
	private boolean showMapCenterFlag = false;
	private InformationDialog informationDialog = null;
	/**
	 * Province, city and district joined from the latest center-pin reverse geocode. The report
	 * paths turn it into myXQZCode once and then set it back to null.
	 */
	private String proCityCounty = null;

	public String getRiverId() {
		return riverId;
	}

	public void setRiverId(String riverId) {
		this.riverId = riverId;
	}

	public LatLng getCenterLatlng() {
		return centerLatlng;
	}

	public void setCenterLatlng(LatLng centerLatlng) {
		this.centerLatlng = centerLatlng;
	}

	public boolean isGetMyAddress() {
		return getMyAddress;
	}

	public void setGetMyAddress(boolean getMyAddress) {
		this.getMyAddress = getMyAddress;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	/**
	 * Builds the screen in dependency order: the map and overlay managers, the map listeners,
	 * location tracking, the area popup, then the saved work area. setWorkArea must run before
	 * iniOverlay, initialAdminAreaName and initialRiverListView because all three read selectCode.
	 * EventBus, the package receiver, the version check, the login notice and the permission
	 * request come last.
	 */
	@Override
	public void onInitial() {
		mainActivity = this;
		if (!NetUtils.isConnected(getApplication())) {
			Toast.makeText(getApplication(), "设备未联网，清三河应用无法正常运行",
					Toast.LENGTH_LONG).show();
		}


		// Starting center only; the first location fix animates the map to the user.
		LatLng centpt = new LatLng(30.15, 120.10);


		mBaiduMap = mMapView.getMap();


		MapStatus mMapStatus = new MapStatus.Builder().target(centpt)
				.zoom(15.0f).build();

		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);


		// All four managers draw on mBaiduMap, so they can be created only after getMap returns
		// it.
		tempPoint = new MyOverlayManager(mBaiduMap);
		startPoint = new MyOverlayManager(mBaiduMap);
		endPoint = new MyOverlayManager(mBaiduMap);
		riverPoint = new MyOverlayManager(mBaiduMap);
		geoCoderNavigation = GeoCoder.newInstance();

		geoCoderNavigation
				.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {

						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
						}

						// A fresh info window is inflated for each result, showing the address of
						// the point just long-pressed.
						View v = getLayoutInflater().inflate(
								R.layout.infowindow, null);
						TextView tvadress = (TextView) v
								.findViewById(R.id.tv_info);
						strAddress = result.getAddress();
						tvadress.setText(strAddress);

						Button btnStart = (Button) v
								.findViewById(R.id.btn_infostart);
						Button btnEnd = (Button) v
								.findViewById(R.id.btn_infoend);
						Button btnDoubtRiver = (Button) v
								.findViewById(R.id.btn_doubtRiver);

						// Start: replaces any earlier start marker with one at the long-pressed
						// point, then closes the info window and the temporary pin.
						btnStart.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startPoint.setClear();
								startPoint.setStartPoint(myPointNavigation,
										strAddress);
								startPoint.addToMap();
								removeOverlayOnMap();
							}
						});
						// End: sets the destination and goes straight to navigation_onclick. If no
						// start was chosen, startPoint sends a null address and its -9999
						// coordinates.
						btnEnd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								endPoint.setClear();
								endPoint.setDestinationPoint(myPointNavigation,
										strAddress);
								endPoint.addToMap();
								removeOverlayOnMap();
								navigation_onclick(v);

							}
						});
						// Doubt river: marks the point and makes a new river id for a river not
						// yet in the data. A logged-in user gets the report dialog; anyone else
						// gets the custom toast layout.
						btnDoubtRiver.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startPoint.setClear();
								endPoint.setClear();
								riverPoint.setDoubtRiverPoint(myPointNavigation,
										strAddress);
								List<LatLng> list = new ArrayList<LatLng>();
								list.add(0, ll);
								list.add(1, myPointNavigation);

								QSH qshTemp = new QSH();
								qshTemp.setRiver_name("河道名称(不详)");
								// Drops the four hyphens from a random UUID. For example
								// "12345678-aaaa-bbbb-cccc-1234567890ab" becomes the 32 characters
								// "12345678aaaabbbbcccc1234567890ab", because the substrings skip
								// indices 8, 13, 18 and 23.
								String s = UUID.randomUUID().toString();
								String tempGuid = s.substring(0, 8)
										+ s.substring(9, 13)
										+ s.substring(14, 18)
										+ s.substring(19, 23) + s.substring(24);
								riverId = tempGuid;
								qshTemp.setGuid(tempGuid);

								if (!GlobalVariable.isUserLogin()) {
									LayoutInflater inflater = ((Activity) context)
											.getLayoutInflater();
									View view = inflater.inflate(
											R.layout.toast_custom, null);

									Toast toast = new Toast(
											MainActivity.this.context);
									toast.setGravity(Gravity.CENTER_VERTICAL
											| Gravity.CENTER_HORIZONTAL, 0, 0);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.setView(view);
									toast.show();

								} else {
									// The area of the last center-pin geocode is turned into a
									// code only once; after that myXQZCode keeps that value until
									// another geocode sets proCityCounty.
									if(proCityCounty!=null){
										myXQZCode = adminAreaDBM.
												getCodeByFullName(proCityCounty);
										proCityCounty = null;
									}
									
									tabletDialog = new TabletDialog(
											MainActivity.this,
											R.style.MyDialog, qshTemp.getGuid(),
											qshTemp.getRiver_name(), myAddress,myXQZCode);
									tabletDialog.setCanceledOnTouchOutside(false);
									tabletDialog.show();
								}

							}
						});
						// Negative offset lifts the window 120 pixels above the point, so the pin
						// stays visible.
						int yoffset = -120;
						InfoWindow popinfowindow = new InfoWindow(v,
								myPointNavigation, yoffset);
						mBaiduMap.showInfoWindow(popinfowindow);

					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}
				});

		// Same steps as navigation_onclick: hand both ends to NavigationActivity through a Bundle,
		// then clear all three pins.
		imgNavigation2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetUtils.isConnected(MainActivity.this)) {
					Toast.makeText(getApplication(), "设备未联网，无法进行导航！",
							Toast.LENGTH_LONG).show();
				} else {
					mBaiduMap.hideInfoWindow();
					Bundle bundle = new Bundle();
					bundle.putSerializable("startaddress",
							startPoint.getAddress());
					bundle.putSerializable("startlat", startPoint.getLat());
					bundle.putSerializable("startlng", startPoint.getLng());
					bundle.putSerializable("endaddress", endPoint.getAddress());
					bundle.putSerializable("endlat", endPoint.getLat());
					bundle.putSerializable("endlng", endPoint.getLng());
					Intent intent = new Intent(MainActivity.this,
							NavigationActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

					startPoint.setClear();
					startPoint.removeFromMap();
					endPoint.setClear();
					endPoint.removeFromMap();
					tempPoint.setClear();
					tempPoint.removeFromMap();
				}
			}
		});

		// Opens the detail dialog that matches currentShowingDMType; the marker's extra-info
		// Bundle is converted back to its model first.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				try{
					// Markers outside markerList, such as pins or the search-result marker, are
					// consumed here without opening anything.
					if (!markerList.contains(marker))
						return true;
					Bundle bundle = marker.getExtraInfo();
					if (currentShowingDMType == DM_TYPE.DM_2016) {
						BadRiver2016 badriver2016 = BundleAndBadRiver2016ModelTrans
								.bundleToBadRiver2016To(bundle);
						// Markers with quality "assit" return false and open no dialog.
						if (badriver2016.getQuality().equals("assit")) {
							return false;
						}
						dmInformationDialog = new BadRiver2016InfomationDialog(
								MainActivity.this.context, R.style.MyDialog,
								badriver2016);
						dmInformationDialog.show();
					} else if (currentShowingDMType == DM_TYPE.DM_2014) {
						DM dm = BundleAndDMModelTrans.bundleToDM(bundle);
						if (dm.getWaterQuality().equals("assit")) {
							return false;
						}
						dmInformationDialog = new DMInformationDialog(
								MainActivity.this.context, R.style.MyDialog, dm);
						dmInformationDialog.show();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return true;
			}
		});
		// Long press drops a pin, then starts a reverse geocode; the listener on
		// geoCoderNavigation builds the info window from its result.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(final LatLng arg0) {
				// Ignored while a river popup is open, so that popup is not replaced.
				if (isShowingPopupWindow == true) {
					return;
				}
				try{
					tempPoint.setCurrentPoint(arg0);
					tempPoint.addToMap();
					geoCoderNavigation
							.reverseGeoCode(new ReverseGeoCodeOption()
									.location(arg0));
					myPointNavigation = arg0;
				}catch(Exception e){
					Toast.makeText(MainActivity.this, "请确认网络连接！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// A short tap clears the current popup and highlight, then searches for the nearest river
		// to the tapped point.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {

				tempPoint.list.size();
				removeOverlayOnMap();

				calculateDistance(point);
			}

		});

		// Only finished moves matter here: they run the pending pin-mode request and apply the
		// zoom rule for the labels.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				if (showMapCenterFlag) {
					showMapCenter();
					showMapCenterFlag = false;
				}
				zoomLevel = status.zoom;

				// At zoom 14 or more every river label is shown; below that all are hidden, e.g.
				// 13.5 hides them and 14.0 shows them.
				if (zoomLevel >= 14) {
					for (int i = 0; i < textOpList.size(); i++) {
						textOpList.get(i).setVisible(true);
					}

				} else {
					for (int i = 0; i < textOpList.size(); i++) {
						textOpList.get(i).setVisible(false);
					}
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

		});

		mBaiduMap.setMapStatus(msu);
		BaiduMapUtil.setZoomControlsInvisibility(mMapView);
		mBaiduMap.setMyLocationEnabled(true);

		// Location updates every 3000 ms in bd09ll coordinates, the same system as the map.
		// Address data is switched on because the listener reads province, city and district.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Geocoder whose results come back to onGetGeoCodeResult and onGetReverseGeoCodeResult of
		// this class.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// Sync and device-check services start only for a logged-in user; onResume starts them
		// again on each return.
		if (GlobalVariable.userData.getBoolean("IS_LOGIN", false)) {
			Intent intentCheckDeviceID = new Intent(this, SSOService.class);
			startService(intentCheckDeviceID);
			Intent intentCheckUnSync = new Intent(this, CheckUnSyncService.class);
			startService(intentCheckUnSync);
			Intent intentCheckUnSyncPhoto = new Intent(this,
					CheckUnSyncPhotoService.class);
			startService(intentCheckUnSyncPhoto);
		}

		// A second, detached inflation of the layout, kept only as the anchor view for
		// pop.showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.activity_main, null);
		pop = new PopupWindow(MainActivity.this);
		View view = getLayoutInflater().inflate(R.layout.adminarea_popupwin,
				null);
		selArea_popup = (LinearLayout) view.findViewById(R.id.ll_adminAreaPop);
		province_spinner = (Spinner) view.findViewById(R.id.province_spinner);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		county_spinner = (Spinner) view.findViewById(R.id.county_spinner);
		cancel_bt = (Button) view.findViewById(R.id.bt_areapopwin_cancel);
		ok_bt = (Button) view.findViewById(R.id.bt_areapopwin_ok);
		// Full-screen, focusable popup. A background drawable is set so that touches outside it
		// can dismiss it.
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		// Assigned before any listener above can fire, since their callbacks and dialogs use
		// context.
		context = this;

		adminAreaDBM = new AdminAreaDBM(MainActivity.this);
		// Loads the saved area code; the overlay, spinner and list setup below all depend on it.
		setWorkArea();

		iniOverlay();
		initialAdminAreaName();
		initialRiverListView();
		loadSpinner();

		// Registers this activity for the handler methods named below. Each one also checks the
		// event's tag string, since more than one event can share the same TestEvent type.
		EventBus eventBus = EventBus.getDefault();
		eventBus.register(this, "OnServerResultChange");
		eventBus.register(this, "onCheckDeviceIDDone");

		eventBus.register(this, "onVersionGetWelcome");
		if (GlobalVariable.userData.getBoolean("IS_LOGIN", false)) {
			currentUserId = GlobalVariable.userInfo.getId();
		}
		// Listens for installed, replaced or changed packages, so a finished APK install leads to
		// OPEN_APK on the handler.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		intentFilter.addDataScheme("package");
		getApplication().registerReceiver(broadcastReceiver, intentFilter);
		check_version();

		// Registration notice for anonymous users. Ticking the box saves noAttention, and the
		// notice is then skipped on later starts.
		if (!GlobalVariable.isUserLogin()
				&& !GlobalVariable.noAttention.getBoolean("noAttention", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请用手机号进行注册后再进行督查操作!");

			LinearLayout linearLayout = (LinearLayout) this
					.getLayoutInflater().inflate(R.layout.dialog_noattention,
							null);
			builder.setView(linearLayout);
			final CheckBox checkBox = (CheckBox) linearLayout
					.findViewById(R.id.nomore);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = GlobalVariable.noAttention
							.edit();
					editor.putBoolean("noAttention", checkBox.isChecked());
					editor.commit();
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

		verifyPermissions(this);
	};

	/**
	 * Registered on the application context in onInitial and removed in onDestroy. Every matching
	 * package broadcast posts OPEN_APK.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("接收到安装完成apk的广播");
			Message message = handler.obtainMessage();
			message.what = OPEN_APK;
			handler.sendMessage(message);
		}
	};

	/**
	 * Fills the province, city and county spinners and selects the entries for selectCode. Names
	 * come from zero-padded prefixes: code "123456" looks up "12000000", "12340000" and
	 * "12345600". The city list is queried by province name and the county list by province plus
	 * city name.
	 */
	private void initialAdminAreaName() {
		try {
			proNames = adminAreaDBM.getProvinceNames();
			ArrayAdapter<String> province_adapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, proNames);
			province_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			province_spinner.setAdapter(province_adapter);

			if (selectCode != null) {
				String sProName = adminAreaDBM
						.getNameByCode(selectCode.substring(0, 2) + "000000");
				String sCityName = adminAreaDBM
						.getNameByCode(selectCode.substring(0, 4) + "0000");
				String sCountyName = adminAreaDBM.getNameByCode(selectCode
						.substring(0, 6) + "00");
				cityNames = adminAreaDBM.getNamesByParentName(sProName);
				ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						cityNames);
				city_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city_spinner.setAdapter(city_adapter);

				countyNames = adminAreaDBM.getNamesByParentName(sProName
						+ sCityName);
				ArrayAdapter<String> county_adapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						countyNames);
				county_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				county_spinner.setAdapter(county_adapter);
				countyName = sCountyName;

				int i;
				for (i = 0; i < proNames.length; i++) {
					if (sProName.equals(proNames[i])) {
						// setSelection fires the spinner listeners, but those listeners act only
						// while pop is showing, so the lists filled here stay as they are.
						province_spinner.setSelection(i, true);
						break;
					}
				}
				for (i = 0; i < cityNames.length; i++) {
					if (sCityName.equals(cityNames[i])) {
						city_spinner.setSelection(i, true);
						break;
					}
				}
				for (i = 0; i < countyNames.length; i++) {
					if (sCountyName.equals(countyNames[i])) {
						county_spinner.setSelection(i, true);
						break;
					}
				}
			}

		} catch (Exception e) {
			Log.e("initialAdminAreaName()", e.getMessage());
		}
	}

	/**
	 * Builds the DM side list from a fresh database read, one row per DM with its water quality
	 * and section.
	 */
	public void initialDMListView() {
		List<Map<String, Object>> dmNameListItems;
		dmNameListItems = new ArrayList<Map<String, Object>>();
		int firstDm = 0, secondDm = 0, thirdDm = 0, fourDm = 0, fifthDm = 0, sixDm = 0;
		DMDBM dmDBM = new DMDBM(MainActivity.this);
		List<DM> listDmLocal = dmDBM.getDMData();
		dmDBM.closeDB();
		for (final DM dm : listDmLocal) {
			String dmClass = dm.getWaterQuality();
			switch (dmClass) {
			case "Ⅰ":
				firstDm++;
				break;
			case "Ⅱ":
				secondDm++;
				break;
			case "Ⅲ":
				thirdDm++;
				break;
			case "Ⅳ":
				fourDm++;
				break;
			case "Ⅴ":
				fifthDm++;
				break;
			case "劣Ⅴ":
				sixDm++;
				break;
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("waterQuality", dm.getWaterQuality().toString());
			listItem.put("section", dm.getSection().toString());
			dmNameListItems.add(listItem);
		}

		DMListAdapter dmNameAdapter = new DMListAdapter(this, dmNameListItems,
				R.layout.listitem_dminfo, new String[] { "rivername" },
				new int[] { R.id.listitem_dmname });
		lvDMnameList.setAdapter(dmNameAdapter);

		lvDMnameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				removeOverlay();
				cancelAnyPointReport();
				// The clicked row's position indexes autoCpltDMName, so that array must already
				// come from the same data in the same order.
				String dmName = autoCpltDMName[position];
				locationDMByName(dmName);
			}
		});
	}


	/**
	 * Rebuilds the river side list for selectCode and updates the four counters. Does nothing when
	 * no area is chosen.
	 */
	private void initialRiverListView() {
		if (selectCode != null) {
			tvAreaName.setText(countyName);
			QSHDBM qshDBM = new QSHDBM(MainActivity.this);
			autoCpltRiverName = qshDBM.getRiverNameByCode(selectCode);
			autoCpltRiverIds = qshDBM.getRiverIdByCode(selectCode);
			autoCpltQSHDistrict = qshDBM.getQSHData(selectCode);
			qshDBM.closeDB();

			RecordDBM recordDBM = new RecordDBM(MainActivity.this);
			List<String> hasEvalRiverIds = recordDBM
					.getRiverIdsByUserId(GlobalVariable.userInfo.getId());

			List<Map<String, Object>> riverNameListItems;
			riverNameListItems = new ArrayList<Map<String, Object>>();

			positionList.clear();

			int lj = 0, hc = 0, acceptedLJ = 0, acceptedHC = 0;
			// Counts rivers by problem type and acceptance. For example, three "黑臭河" rivers of
			// which one is "已验收" give hc = 2 and acceptedHC = 1; other problem types count nowhere
			// but still get a row.
			for (int i = 0; i < autoCpltQSHDistrict.size(); i++) {
				String problem = autoCpltQSHDistrict.get(i).getProblem()
						.toString();
				String thrRiverAccept = autoCpltQSHDistrict.get(i)
						.getAcceptance().toString();
				switch (problem) {
				case "黑臭河":
					if ("已验收".equals(thrRiverAccept))
						acceptedHC++;
					else
						hc++;
					break;
				case "垃圾河":
					if ("已验收".equals(thrRiverAccept))
						acceptedLJ++;
					else
						lj++;
					break;
				}

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("rivername", autoCpltQSHDistrict.get(i)
						.getRiver_name());
				listItem.put("problem", autoCpltQSHDistrict.get(i).getProblem());
				listItem.put("accepted", autoCpltQSHDistrict.get(i)
						.getAcceptance());

				// Assumes getRiverIdByCode and getQSHData return the same rivers in the same
				// order, since index i is used in both lists.
				if (hasEvalRiverIds.contains(autoCpltRiverIds.get(i)))
					positionList.add(i);

				riverNameListItems.add(listItem);
			}

			// A counter row with a zero count is hidden, not shown as "0".
			if (lj == 0)
				ljRiver.setVisibility(View.GONE);
			else {
				ljRiver.setVisibility(View.VISIBLE);
				this.lj.setText(String.valueOf(lj));
			}
			if (hc == 0)
				hcRiver.setVisibility(View.GONE);
			else {
				hcRiver.setVisibility(View.VISIBLE);
				this.hc.setText(String.valueOf(hc));
			}
			if (acceptedHC == 0)
				acceptHCRiver.setVisibility(View.GONE);
			else {
				acceptHCRiver.setVisibility(View.VISIBLE);
				this.acceptHC.setText(String.valueOf(acceptedHC));
			}
			if (acceptedLJ == 0)
				acceptLJRiver.setVisibility(View.GONE);
			else {
				acceptLJRiver.setVisibility(View.VISIBLE);
				this.acceptLJ.setText(String.valueOf(acceptedLJ));
			}
			RiverListAdapter riverNameAdapter = new RiverListAdapter(this,
					riverNameListItems, R.layout.listitem_riverinfo,
					new String[] { "rivername" },
					new int[] { R.id.listitem_rivername });
			lvRivernameList.setAdapter(riverNameAdapter);

			lvRivernameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					removeOverlay();
					cancelAnyPointReport();
					selectedTv = (TextView) view
							.findViewById(R.id.listitem_rivername);
					selectedPos = position;
					String riverName = autoCpltRiverName[position];
					searchRiverByNameAndLocat(riverName);
				}
			});

			// Long press on a row navigates from the current fix to the river's middle point.
			// Nothing happens before the first fix, or when the river has no drawn line. Returning
			// true consumes the press, so no item click follows.
			lvRivernameList
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {


							if (!NetUtils.isConnected(MainActivity.this)) {
								Toast.makeText(getApplication(),
										"设备未联网，无法进行导航！", Toast.LENGTH_LONG)
										.show();
							} else {
								if (ll == null) {
								} else {
									TextView tv = (TextView) arg1
											.findViewById(R.id.listitem_rivername);
									String riverName = tv.getText().toString();
									LatLng _endPoint = getRiverMediumPointByName(riverName);
									if (_endPoint != null) {
										mBaiduMap.hideInfoWindow();
										Bundle bundle = new Bundle();
										bundle.putSerializable("startaddress",
												"我的位置");
										bundle.putSerializable("startlat",
												ll.latitude);
										bundle.putSerializable("startlng",
												ll.longitude);
										bundle.putSerializable("endaddress",
												riverName);
										bundle.putSerializable("endlat",
												_endPoint.latitude);
										bundle.putSerializable("endlng",
												_endPoint.longitude);
										Intent intent = new Intent(
												MainActivity.this,
												NavigationActivity.class);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							}
							return true;
						}
					});
		}
	}

	/**
	 * Sets zoom 13 without a target, keeping the current center, then draws the markers.
	 */
	@Override
	public void initBadRiver2016Overlay() {


		MapStatus mMapStatus = new MapStatus.Builder().zoom(13.0f).build();
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(msu);

		loadBadRiver2016OnBaiduMap();
	}

	/**
	 * Reloads badrivers2016 from the database and draws a marker for each entry. The section names
	 * are filled in the same loop, so autoCpltDMName matches the list order.
	 */
	@Override
	public void loadBadRiver2016OnBaiduMap() {
		try {
			BadRiverDM2016DBM dbm = new BadRiverDM2016DBM(this);
			badrivers2016.clear();
			badrivers2016.addAll(dbm.getBadRiver2016Data());
			dbm.closeDB();
			autoCpltDMName = new String[badrivers2016.size()];
			for (int i = 0; i < badrivers2016.size(); i++) {
				BadRiver2016 data = badrivers2016.get(i);
				drawMarkerOverlayOnBaiduMap(data);
				autoCpltDMName[i] = data.getSection().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Chooses the icon by water-quality class. A value outside the seven known ones returns early,
	 * so no marker is drawn for it.
	 */
	@Override
	public void drawMarkerOverlayOnBaiduMap(BadRiver2016 badRiver2016) {
		LatLng dmLatLng = new LatLng(badRiver2016.getLat(),
				badRiver2016.getLon());
		BitmapDescriptor bitmap;
		String waterQuality = badRiver2016.getQuality();
		switch (waterQuality) {
		case "Ⅰ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm1);
			bdGroundList.add(bitmap);
			break;
		case "Ⅱ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm2);
			bdGroundList.add(bitmap);
			break;
		case "Ⅲ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm3);
			bdGroundList.add(bitmap);
			break;
		case "Ⅳ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm4);
			bdGroundList.add(bitmap);
			break;
		case "Ⅴ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm5);
			bdGroundList.add(bitmap);
			break;
		case "劣Ⅴ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm6);
			bdGroundList.add(bitmap);
			break;
		case "assit":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_city);

			bdGroundList.add(bitmap);
			break;
		default:
			return;
		}

		// Rotated by the record's angle as stored; the other DM path negates its angle instead.
		OverlayOptions option = new MarkerOptions().position(dmLatLng)
				.draggable(true)
				.icon(bitmap)
				.rotate(badRiver2016.getAngle().floatValue());
		Marker myMarker = (Marker) (mBaiduMap.addOverlay(option));
		Bundle bundle = BundleAndBadRiver2016ModelTrans
				.badRiver2016ToBundle(badRiver2016);
		myMarker.setExtraInfo(bundle);
		markerList.add(myMarker);
	}

	/**
	 * Builds the list rows from badrivers2016, so loadBadRiver2016OnBaiduMap must have filled it
	 * first.
	 */
	@Override
	public void initialBadRiver2016ListView() {
		List<Map<String, Object>> nameListItems;
		nameListItems = new ArrayList<Map<String, Object>>();
		int firstDm = 0, secondDm = 0, thirdDm = 0, fourDm = 0, fifthDm = 0, sixDm = 0;

		for (final BadRiver2016 badriver2016 : badrivers2016) {
			String dmClass = badriver2016.getQuality();
			switch (dmClass) {
			case "Ⅰ":
				firstDm++;
				break;
			case "Ⅱ":
				secondDm++;
				break;
			case "Ⅲ":
				thirdDm++;
				break;
			case "Ⅳ":
				fourDm++;
				break;
			case "Ⅴ":
				fifthDm++;
				break;
			case "劣Ⅴ":
				sixDm++;
				break;
			}

			Map<String, Object> nameObj = new HashMap<String, Object>();
			nameObj.put("waterQuality", badriver2016.getQuality().toString());
			nameObj.put("section", badriver2016.getSection().toString());
			nameListItems.add(nameObj);
		}

		DMListAdapter dmNameAdapter = new DMListAdapter(this, nameListItems,
				R.layout.listitem_dminfo, new String[] { "rivername" },
				new int[] { R.id.listitem_dmname });
		lvDMnameList.setAdapter(dmNameAdapter);

		lvDMnameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				removeOverlay();
				cancelAnyPointReport();
				String dmName = autoCpltDMName[position];
				locationBadRiver2016ByName(dmName);
			}
		});
	}

	/**
	 * Walks markerList in order and centres on the first marker whose section contains the name,
	 * at zoom 13. Returns false when none match.
	 */
	@Override
	public boolean locationBadRiver2016ByName(String name) {
		for (Marker marker : markerList) {
			Bundle bundle = marker.getExtraInfo();
			BadRiver2016 badriver2016 = BundleAndBadRiver2016ModelTrans
					.bundleToBadRiver2016To(bundle);
			if (badriver2016.getSection().endsWith(name)
					|| badriver2016.getSection().contains(name)) {
				LatLng location = new LatLng(badriver2016.getLat(),
						badriver2016.getLon());
				MapStatus mMapStatus = new MapStatus.Builder().target(location)
						.zoom(13.0f).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes every river polyline and label and clears the polyline-to-river map, then draws the
	 * rivers for selectCode again. All of it runs through runOnUiThread.
	 */
	public void iniOverlay() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					for (int i = 0; i < polylineList.size(); i++) {
						polylineList.get(i).remove();
					}
					polylineList.clear();
					mapOfLine.clear();

					for (int i = 0; i < textOpList.size(); i++) {
						textOpList.get(i).remove();
					}
					textOpList.clear();

					loadDataOnBaiduMap();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Resets zoom to 13 and adds the DM markers on the UI thread.
	 */
	public void iniDMOverlay() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapStatus mMapStatus = new MapStatus.Builder().zoom(13.0f)
						.build();
				MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);

				loadDMOnBaiduMap();
			}
		});
	}

	/**
	 * Switches the side panel to its DM form by hiding both river panels.
	 */
	public void initialDMSideMenu() {
		llHidedRiverNameList.setVisibility(View.GONE);
		llShowedRiverNameList.setVisibility(View.GONE);
		ll_hideDMNameList.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches the side panel back to its river form.
	 */
	public void initialRiverSideMenu() {
		ll_hideDMNameList.setVisibility(View.GONE);
		ll_showedDMNameList.setVisibility(View.GONE);
		llHidedRiverNameList.setVisibility(View.VISIBLE);
	}
	
	

	/**
	 * Opens the layer dialog, passing this activity so the dialog can call the overlay methods.
	 */
	public void layerSelect(View v) {

		if (mBaiduMap == null) {
			Toast.makeText(MainActivity.this, "设备未联网，河道督查应用无法正常运行",
					Toast.LENGTH_LONG).show();
		} else {
			dialog = new Layers_select_dialog(this, R.style.MyDialogStyleTop,
					this);
			dialog.show();
		}
	}

	/**
	 * Reads all DM rows, draws each as a marker and records its section name at the same index.
	 */
	private void loadDMOnBaiduMap() {
		try {
			DMDBM dmDBM = new DMDBM(this);
			listDm = dmDBM.getDMData();
			dmDBM.closeDB();
			autoCpltDMName = new String[listDm.size()];
			for (int i = 0; i < listDm.size(); i++) {
				DM dm = listDm.get(i);
				drawMarkerOverlayOnBaiduMap(dm);
				autoCpltDMName[i] = dm.getSection().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws every river stored for selectCode from its WKT geometry.
	 */
	private void loadDataOnBaiduMap() {

		try {


			QSHDBM qshDBM = new QSHDBM(MainActivity.this);
			listQsh = qshDBM.getQSHData(selectCode);

			for (QSH qsh : listQsh) {
				String geometry = qsh.getGeometry();
				drawOverlayFromWKT(qsh, geometry);
			}
			qshDBM.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * WKT puts x before y, so values[0] is longitude and values[1] latitude: "120.1 30.2" gives
	 * LatLng(30.2, 120.1).
	 */
	private LatLng getLatLngFromPoint(String[] values) {
		LatLng latLng = new LatLng(Double.valueOf(values[1].toString()),
				Double.valueOf(values[0].toString()));
		return latLng;
	}

	/**
	 * Each path is split into "lon lat" pairs on ", ". A path that still contains "), (" is split
	 * further and read again by recursion.
	 */
	private List<LatLng> getLatLngFromPaths(String[] paths) {
		List<LatLng> latlngList = new ArrayList<LatLng>();
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].indexOf("), (") >= 0) {
				String[] subPaths = paths[i].split("\\), \\(");
				latlngList = getLatLngFromPaths(subPaths);
			} else {
				String[] points = paths[i].split(", ");
				for (int j = 0; j < points.length; j++) {
					String[] values = points[j].split(" ");
					LatLng latLng = getLatLngFromPoint(values);
					latlngList.add(latLng);
				}
			}
		}
		return latlngList;
	}

	/**
	 * Parses one WKT string and draws it. An empty or null string returns null and draws nothing.
	 */
	private List<LatLng> drawOverlayFromWKT(QSH qsh, String wktString) {
		List<LatLng> latlngList;
		if ("".equals(wktString) || wktString == null) {
			return null;
		}

		latlngList = new ArrayList<LatLng>();

		// The head is the text before the first "(" and must match a case exactly: "LINESTRING(1
		// 2, 3 4)" gives head "LINESTRING" and body "1 2, 3 4", while "LINESTRING (" leaves a
		// trailing space and falls to -1.
		String headStr = wktString.substring(0, wktString.indexOf("("));
		String tempStr = wktString.substring(wktString.indexOf("(") + 1,
				wktString.lastIndexOf(")"));

		// Drops one more outer character from each end of the body. For "MULTILINESTRING((1 2, 3
		// 4), (5 6, 7 8))" the body is "(1 2, 3 4), (5 6, 7 8)" and this gives "1 2, 3 4), (5 6, 7
		// 8".
		String subMultipath = tempStr.substring(1, tempStr.length() - 1);
		String[] values = null;
		LatLng latLng = null;
		int wktType = -1;
		String[] paths = null;

		// 0 point, 1 linestring, 2 polygon, 3 multipoint, 4 multipolygon, 5 multilinestring
		switch (headStr) {
		case "MULTIPOLYGON":
			wktType = 4;
			break;
		case "POINT":
			wktType = 0;
			break;
		case "POLYGON":
			wktType = 2;
			break;
		case "MULTILINESTRING":
			wktType = 5;
			break;
		case "LINESTRING":
			wktType = 1;
			break;
		case "MULTIPOINT":
			wktType = 3;
			break;
		default:
			wktType = -1;
			break;
		}

		// Only LINESTRING and MULTILINESTRING reach the map as polylines. POINT and MULTIPOINT
		// only fill the returned list, and the remaining types return it empty.
		switch (wktType) {
		case 0:
			values = tempStr.split(" ");
			latLng = getLatLngFromPoint(values);
			latlngList.add(latLng);
			break;
		case 1:
			paths = tempStr.split(", ");
			for (int i = 0; i < paths.length; i++) {
				values = paths[i].split(" ");
				latLng = getLatLngFromPoint(values);
				latlngList.add(latLng);
			}
			drawPolylineOverlayOnMap(qsh, latlngList);
			break;
		case 3:

			paths = tempStr.split(", ");
			for (int i = 0; i < paths.length; i++) {
				values = paths[i].split(" ");
				latLng = getLatLngFromPoint(values);
				latlngList.add(latLng);
			}
			break;

		case 5:

			drawOverlayDetailFromWKT(qsh, subMultipath, "MULTILINESTRING");
			break;
		default:
			break;
		}
		return latlngList;
	}


	/**
	 * For MULTILINESTRING the text is split on "), (", and each part goes back through this method
	 * and is drawn as its own polyline. The example "1 2, 3 4), (5 6, 7 8" draws two lines, both
	 * mapped to the same QSH. The returned list holds only the last part's points.
	 */
	private List<LatLng> drawOverlayDetailFromWKT(QSH qsh, String multipath,
			String type) {
		String[] paths;
		List<LatLng> latlngList = new ArrayList<LatLng>();
		if (type.equals("MULTIPOLYGON")) {
			multipath = multipath.substring(1, multipath.length() - 1);
			if (multipath.indexOf(")), ((") >= 0) {
				paths = multipath.split("\\)\\), \\(\\(");
				latlngList = getLatLngFromPaths(paths);
			} else {
				paths = new String[1];
				paths[0] = multipath;
				latlngList = getLatLngFromPaths(paths);
			}
		} else if (type.equals("MULTILINESTRING")) {
			if (multipath.indexOf("), (") >= 0) {
				paths = multipath.split("\\), \\(");
				for (int i = 0; i < paths.length; i++) {
					latlngList = drawOverlayDetailFromWKT(qsh, paths[i], type);
				}
			} else {
				String[] points = multipath.split(", ");
				for (int i = 0; i < points.length; i++) {
					String[] values = points[i].split(" ");
					LatLng latLng = getLatLngFromPoint(values);
					latlngList.add(latLng);
				}
				drawPolylineOverlayOnMap(qsh, latlngList);
			}
		} else {
			if (multipath.indexOf("), (") >= 0) {
				paths = multipath.split("\\), \\(");
				latlngList = getLatLngFromPaths(paths);
			} else {
				paths = new String[1];
				paths[0] = multipath;
			}
		}
		return latlngList;
	}

	/**
	 * Same icon choice as the other marker drawer. The stored angle is parsed from its string form
	 * and negated before rotation.
	 */
	private void drawMarkerOverlayOnBaiduMap(DM dm) {

		LatLng dmLatLng = new LatLng(dm.getLatitude(), dm.getLongitude());
		float angle = Float.parseFloat(dm.getAngle().toString());
		BitmapDescriptor bitmap;
		String waterQuality = dm.getWaterQuality();
		switch (waterQuality) {
		case "Ⅰ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm1);
			bdGroundList.add(bitmap);
			break;
		case "Ⅱ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm2);
			bdGroundList.add(bitmap);
			break;
		case "Ⅲ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm3);
			bdGroundList.add(bitmap);
			break;
		case "Ⅳ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm4);
			bdGroundList.add(bitmap);
			break;
		case "Ⅴ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm5);
			bdGroundList.add(bitmap);
			break;
		case "劣Ⅴ":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dm6);
			bdGroundList.add(bitmap);
			break;
		case "assit":
			bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_city);

			bdGroundList.add(bitmap);
			break;
		default:
			return;
		}

		OverlayOptions option = new MarkerOptions().position(dmLatLng)
				.draggable(true)
				.icon(bitmap)
				.rotate(-angle);
		Marker myMarker = (Marker) (mBaiduMap.addOverlay(option));
		Bundle bundle = BundleAndDMModelTrans.DMToBundle(dm);
		myMarker.setExtraInfo(bundle);
		markerList.add(myMarker);
	}

	/**
	 * Colors the line by problem and acceptance: the two problem types each have an accepted and a
	 * not-accepted color, and every other river gets one default color.
	 */
	private void drawPolylineOverlayOnMap(QSH qsh, List<LatLng> latLngList) {
		OverlayOptions polylineOption;
		if ("黑臭河".equals(qsh.getProblem())) {
			if ("已验收".equals(qsh.getAcceptance()))
				polylineOption = new PolylineOptions().points(latLngList)
						.color(0xFF005375);
			else
				polylineOption = new PolylineOptions().points(latLngList)
						.color(0xFFC91044);
		} else if ("垃圾河".equals(qsh.getProblem())) {
			if ("已验收".equals(qsh.getAcceptance()))
				polylineOption = new PolylineOptions().points(latLngList)
						.color(0xFF0093DC);
			else
				polylineOption = new PolylineOptions().points(latLngList)
						.color(0xFFFF9300);
		} else
			polylineOption = new PolylineOptions().points(latLngList).color(
					0xFF0000FF);

		// The label sits on the middle vertex: index size/2, so index 2 for both 5 and 4 points.
		int location = latLngList.size() / 2;
		LatLng ll = latLngList.get(location);
		OverlayOptions ooText = new TextOptions().bgColor(0xAAFFFF00)
				.fontSize(40).fontColor(0xFFFF00FF)
				.
				text(qsh.getRiver_name().toString()).rotate(0).position(ll);
		Overlay text = mBaiduMap.addOverlay(ooText);
		textOpList.add(text);

		Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOption);
		polylineList.add(mPolyline);

		// Stores the polyline with its record so that taps, list picks and name searches can find
		// the line again.
		mapOfLine.put(mPolyline, qsh);

	}

	List<OverlayOptions> overlayOptionsList;
	List<QSH> listQsh;
	List<DM> listDm;

	/**
	 * When the map center already lies within 0.0001 degrees of the fix in both axes, no
	 * recentring is pending and showMapCenter toggles at once. Otherwise it also asks for
	 * showMapCenter to run again once the animation back to the fix has finished.
	 */
	public void showMapCenterClick(View v) {

		boolean flag = (centerLatlng != null
				&& Math.abs(centerLatlng.latitude - ll.latitude) < 0.0001 && Math
					.abs(centerLatlng.longitude - ll.longitude) < 0.0001) ? true
				: false;
		showMapCenterFlag = flag ? false : true;
		returnLocation();
		showMapCenter();
	}

	/**
	 * Toggles center-pin mode. It switches off only when the pin is visible and its point is
	 * within 0.0001 degrees of the fix. Switching on hides the location dot, geocodes the point
	 * under the pin and, after each finger lift, geocodes the new point.
	 */
	public void showMapCenter() {

		boolean flag = (centerLatlng != null
				&& Math.abs(centerLatlng.latitude - ll.latitude) < 0.0001 && Math
					.abs(centerLatlng.longitude - ll.longitude) < 0.0001) ? true
				: false;

		if (flag && mapCenter.getVisibility() == View.VISIBLE) {
			mapCenter.setVisibility(View.GONE);
			getMyAddress = false;
			mBaiduMap.setOnMapTouchListener(null);
			mBaiduMap.setMyLocationEnabled(true);
		} else {
			removeOverlay();
			getMyAddress = true;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// The pin sits at half width and at 5/12 of the screen height, in integer arithmetic:
			// 1080 x 1920 gives (540, 800).
			centerPoint = new Point(width / 2, height * 5 / 6 / 2);
			centerLatlng = mBaiduMap.getProjection().fromScreenLocation(
					centerPoint);
			Point targetScreen = mBaiduMap.getMapStatus().targetScreen;
			LatLng target = mBaiduMap.getMapStatus().target;
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(centerLatlng));
			mBaiduMap.setMyLocationEnabled(false);
			mapCenter.setVisibility(View.VISIBLE);

			// Touch-down marks the address as stale with the placeholder. Touch-up plays the jump
			// animation and requests a new address for the point under the pin.
			mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

				@Override
				public void onTouch(MotionEvent motionEvent) {
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:

						myAddress = "实际位置";
						break;
					case MotionEvent.ACTION_UP:

						mapCenter.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.imageview_jump));
						centerLatlng = mBaiduMap.getProjection()
								.fromScreenLocation(centerPoint);

						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(centerLatlng));
						break;
					}

				}
			});

		}

	}

	/**
	 * Clears the navigation start and end pins and the search-result marker. The highlight and
	 * info window are left to removeOverlayOnMap.
	 */
	public void removeOverlay() {
		startPoint.setClear();
		startPoint.removeFromMap();
		endPoint.setClear();
		endPoint.removeFromMap();

		if (searchResultOverlay != null) {
			searchResultOverlay.remove();
			searchResultOverlay = null;
		}
	}

	/**
	 * Opens the report form for the address under the pin. It needs a geocoded address and a
	 * logged-in user, and every report gets a new hyphen-free UUID as its river id.
	 */
	public void reportProblem_onClick(View v) {
		try {
			if (myAddress.equals("实际位置")) {
				Toast.makeText(context, "位置获取中...请稍后！", Toast.LENGTH_LONG)
						.show();
			} else {
				QSH qshTemp = new QSH();
				qshTemp.setRiver_name("河道名称(不详)");
				String s = UUID.randomUUID().toString();
				String tempGuid = s.substring(0, 8) + s.substring(9, 13)
						+ s.substring(14, 18) + s.substring(19, 23)
						+ s.substring(24);
				riverId = tempGuid;
				qshTemp.setGuid(tempGuid);

				if (!GlobalVariable.isUserLogin()) {
					LayoutInflater inflater = ((Activity) context)
							.getLayoutInflater();
					View view = inflater.inflate(R.layout.toast_custom, null);

					Toast toast = new Toast(MainActivity.this.context);
					toast.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(view);
					toast.show();

				} else {
					if(proCityCounty!=null){
						myXQZCode = adminAreaDBM.
								getCodeByFullName(proCityCounty);
						proCityCounty = null;
					}
					tabletDialog = new TabletDialog(this, R.style.MyDialog,
							qshTemp.getGuid(), qshTemp.getRiver_name(),
							myAddress,myXQZCode);
					tabletDialog.setCanceledOnTouchOutside(false);
					tabletDialog.show();

				}

			}
		} catch (Exception e) {
			Log.e("问题上报错误", "问题上报错误");
		}
	}

	/**
	 * Packs both navigation ends into a Bundle for NavigationActivity, then clears all three pins
	 * so the next route starts fresh.
	 */
	public void navigation_onclick(View v) {

		if (!NetUtils.isConnected(MainActivity.this)) {
			Toast.makeText(getApplication(), "设备未联网，无法进行导航！", Toast.LENGTH_LONG)
					.show();
		} else {
			mBaiduMap.hideInfoWindow();
			Bundle bundle = new Bundle();
			bundle.putSerializable("startaddress", startPoint.getAddress());
			bundle.putSerializable("startlat", startPoint.getLat());
			bundle.putSerializable("startlng", startPoint.getLng());
			bundle.putSerializable("endaddress", endPoint.getAddress());
			bundle.putSerializable("endlat", endPoint.getLat());
			bundle.putSerializable("endlng", endPoint.getLng());
			Intent intent = new Intent(MainActivity.this,
					NavigationActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			startPoint.setClear();
			startPoint.removeFromMap();
			endPoint.setClear();
			endPoint.removeFromMap();
			tempPoint.setClear();
			tempPoint.removeFromMap();
		}
	}

	/**
	 * Returns two points, the map coordinates under the top-left corner and under the bottom-right
	 * corner of the whole display.
	 */
	public List<LatLng> getLatLngFromScreen() {
		List<LatLng> latlngList = new ArrayList<LatLng>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point pt = new Point(0, 0);
		LatLng zs = mBaiduMap.getProjection().fromScreenLocation(pt);
		latlngList.add(zs);
		Point pt2 = new Point(dm.widthPixels, dm.heightPixels);
		LatLng yx = mMapView.getMap().getProjection().fromScreenLocation(pt2);
		latlngList.add(yx);

		return latlngList;
	}

	/**
	 * Traffic layer follows the checkbox state that called it.
	 */
	public void setTraffic(View view) {
		boolean isCheck = ((CheckBox) view).isChecked();
		mBaiduMap.setTrafficEnabled(isCheck);
	}

	/**
	 * Called every 3000 ms with a fix. It moves the location dot, keeps the latest province, city
	 * and district, chooses a work area if none is set, and sets ll.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {


			if (location == null || mMapView == null) {
				return;
			}
			locationStr = location.getCity();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())

					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			mBaiduMap.setMyLocationData(locData);

			sProAddr = location.getProvince();
			sCityAddr = location.getCity();
			sCountyAddr = location.getDistrict();
			// With no saved area, the code is looked up from the located province, city and
			// district. A match is saved and loaded; no match on the first fix shows a prompt to
			// choose an area.
			if (selectCode == null) {
				selectCode = adminAreaDBM
						.getCodeByFullName(sProAddr + sCityAddr + sCountyAddr);
				myXQZCode = selectCode;
				if ((selectCode == null && isFirstLoc)) {
					Toast.makeText(MainActivity.this,
							"当前未设置工作区域，请进行工作区域选择！", Toast.LENGTH_LONG)
							.show();
				} else if (selectCode != null) {
					saveWorkArea();
					iniOverlay();
					initialAdminAreaName();
					initialRiverListView();
				}
			} else {
				myXQZCode = selectCode;
			}

			// Only the first fix recentres the map; later fixes update ll without moving the view.
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				myXQZCode = selectCode;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			} else {
				ll = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Overlay manager with a single marker. Each setter replaces the list with one marker, so
	 * addToMap draws only the latest point.
	 */
	public class MyOverlayManager extends OverlayManager {

		private String addresstext = null;
		/**
		 * -9999 stands for "no point set" and is passed to navigation when nothing was chosen.
		 */
		private double lat = -9999, lng = -9999;
		private List<OverlayOptions> list = new ArrayList<OverlayOptions>();

		public MyOverlayManager(BaiduMap arg0) {
			super(arg0);
		}

		public void setCurrentPoint(LatLng myPoint) {
			list.clear();
			OverlayOptions mOverlayOptions = new MarkerOptions()
					.position(myPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_geo));
			list.add(mOverlayOptions);
		}

		public void setStartPoint(LatLng myPoint, String address) {
			list.clear();
			OverlayOptions mOverlayOptions = new MarkerOptions()
					.position(myPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_st)).zIndex(1);
			addresstext = address;
			lat = myPoint.latitude;
			lng = myPoint.longitude;
			list.add(mOverlayOptions);
		}

		public void setDestinationPoint(LatLng myPoint, String address) {
			list.clear();
			OverlayOptions mOverlayOptions = new MarkerOptions()
					.position(myPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_en)).zIndex(2);
			addresstext = address;
			lat = myPoint.latitude;
			lng = myPoint.longitude;
			list.add(mOverlayOptions);

		}

		public void setDoubtRiverPoint(LatLng myPoint, String address) {
			list.clear();
			OverlayOptions mOverlayOptions = new MarkerOptions()
					.position(myPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.icon_en));
			addresstext = address;
			lat = myPoint.latitude;
			lng = myPoint.longitude;
			list.add(mOverlayOptions);

		}

		public String getAddress() {
			return addresstext;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		/**
		 * Clears the address and the marker but keeps lat and lng, so the getters still return the
		 * last coordinates afterwards.
		 */
		public void setClear() {
			addresstext = null;
			list.clear();
		}

		@Override
		public boolean onMarkerClick(Marker arg0) {
			return false;
		}

		@Override
		public boolean onPolylineClick(Polyline arg0) {
			return false;
		}

		/**
		 * Returns the live list that the base class draws from.
		 */
		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return list;
		}
	}

	/**
	 * Map view pauses before the activity, and resumes after it in onResume, so the map follows
	 * the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * Restarts the sync services. When a different user has logged in, it reloads that user's work
	 * area, redraws and refits the map, and updates the login icon.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		if (GlobalVariable.userData.getBoolean("IS_LOGIN", false)) {
			Intent intentCheckDeviceID = new Intent(this, SSOService.class);
			startService(intentCheckDeviceID);
			Intent intentCheckUnSync = new Intent(this, CheckUnSyncService.class);
			startService(intentCheckUnSync);
			Intent intentCheckUnSyncPhoto = new Intent(this,
					CheckUnSyncPhotoService.class);
			startService(intentCheckUnSyncPhoto);
			if (currentUserId != GlobalVariable.userInfo.getId()) {
				currentUserId = GlobalVariable.userInfo.getId();
				setWorkArea();
				if (selectCode != null) {
					String sCity = adminAreaDBM.getNameByCode(selectCode
							.substring(0, 4) + "0000");
					String sCounty = adminAreaDBM.getNameByCode(selectCode
							.substring(0, 6) + "00");
					// isShowMarker false makes the county geocode below recentre at zoom 14
					// without dropping a result marker.
					isShowMarker = false;
					removeOverlay();
					removeOverlayOnMap();
					if (!NetUtils.isConnected(getApplication())) {
						Toast.makeText(getApplication(),
								"设备未联网，无法定位到指定区域", Toast.LENGTH_LONG)
								.show();
					} else {
						mSearch.geocode(new GeoCodeOption().city(sCity).address(
								sCounty));
					}
					iniOverlay();
					initialAdminAreaName();
					initialRiverListView();
				} else {
					// The new user has no saved area, so the next fix is handled as a first fix
					// again.
					isFirstLoc = true;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);

				}
			}
		}
		changeUserInfoCenterImage();
	}

	private void changeUserInfoCenterImage() {
		if (GlobalVariable.userData.getBoolean("IS_LOGIN", false)) {
			img_user_infocenter.setImageResource(R.mipmap.icon_user_login);
		} else {
			img_user_infocenter.setImageResource(R.mipmap.icon_user_logoff);
		}
	}

	/**
	 * Stops location and the map, the pin and both geocoders, then unregisters events and the
	 * receiver. The marker icon descriptors are recycled after super.onDestroy, and failures there
	 * are ignored.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		mMapView = null;
		tempPoint.removeFromMap();
		geoCoderNavigation.destroy();
		mSearch.destroy();
		EventBus.getDefault().unregister(this);
		getApplication().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		try {
			for (int i = 0; i < bdGroundList.size(); i++) {
				bdGroundList.get(i).recycle();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Tries matches in order: DM markers of the active layer, a river in the current area, the
	 * same river name in any area (shown as a hint to switch county), and finally an online
	 * geocode in the located city. Offline, the last step becomes a not-found toast.
	 */
	public void geoSearch(String address) {
		boolean resultDM = false;
		if (autoCpltDMName != null) {
			if (currentShowingDMType == DM_TYPE.DM_2016) {
				resultDM = locationBadRiver2016ByName(address);
			} else if (currentShowingDMType == DM_TYPE.DM_2014) {
				resultDM = searchDMByName(address);
			}
		}
		if (!resultDM) {
			boolean result = searchRiverByNameAndLocat(address);
			if (!result) {
				QSHDBM qshDBM = new QSHDBM(MainActivity.this);
				QSH qsh = qshDBM.getRiverByName(address);
				qshDBM.closeDB();
				if (qsh != null) {
					Toast.makeText(getApplication(),
							"本县市内无该河，请选择相应县市再搜索！", Toast.LENGTH_LONG)
							.show();
				} else if (NetUtils.isConnected(this)) {
					try {
						mSearch.geocode(new GeoCodeOption().city(sCityAddr)
								.address(address));
					} catch (Exception e) {
						Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Centres on the first DM marker whose section contains the text, at zoom 13.
	 */
	private boolean searchDMByName(String address) {
		boolean result = false;
		for (Marker marker : markerList) {
			Bundle bundle = marker.getExtraInfo();
			DM dm = BundleAndDMModelTrans.bundleToDM(bundle);
			if (dm.getSection().toString().contains(address)) {
				LatLng location = new LatLng(dm.getLatitude(),
						dm.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(location)
						.zoom(13.0f).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same as searchDMByName but needs the section to end with the text, e.g. "North Weir" matches
	 * "Weir" but not "North".
	 */
	private boolean locationDMByName(String address) {
		boolean result = false;
		for (Marker marker : markerList) {
			Bundle bundle = marker.getExtraInfo();
			DM dm = BundleAndDMModelTrans.bundleToDM(bundle);
			if (dm.getSection().toString().endsWith(address)) {
				LatLng location = new LatLng(dm.getLatitude(),
						dm.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(location)
						.zoom(13.0f).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Finds the river in the current area, then the drawn polyline with the same guid, and returns
	 * its middle vertex. Returns null when the river or its line is missing.
	 */
	private LatLng getRiverMediumPointByName(String riverName) {
		QSHDBM qshDBM = new QSHDBM(MainActivity.this);
		QSH qsh = qshDBM.getRiverByNameAndDistrictCode(riverName, selectCode);
		if (qsh != null) {
			for (Map.Entry<Overlay, QSH> m : mapOfLine.entrySet()) {
				QSH qshTemp = m.getValue();
				if (qshTemp.getGuid().equals(qsh.getGuid())) {
					Polyline pl = (Polyline) m.getKey();
					int position = pl.getPoints().size() / 2;
					qshDBM.closeDB();
					return pl.getPoints().get(position);
				}
			}
		}
		qshDBM.closeDB();
		return null;
	}

	/**
	 * Returns false only when the river is not in the database for selectCode. If it is, the first
	 * line with its guid is highlighted and its popup and detail dialog opened, and true is
	 * returned even when no drawn line matched.
	 */
	private boolean searchRiverByNameAndLocat(String riverName) {
		QSHDBM qshDBM = new QSHDBM(MainActivity.this);
		QSH qsh = qshDBM.getRiverByNameAndDistrictCode(riverName, selectCode);
		if (qsh == null) {
			qshDBM.closeDB();
			return false;
		}
		for (Map.Entry<Overlay, QSH> m : mapOfLine.entrySet()) {
			QSH qshTemp = m.getValue();
			if (qshTemp.getGuid().equals(qsh.getGuid())) {
				Polyline pl = (Polyline) m.getKey();
				int position = pl.getPoints().size() / 2;
				LatLng location = pl.getPoints().get(position);
				removeOverlay();
				removeOverlayOnMap();
				plClicked = pl;
				widthOriginal = plClicked.getWidth();
				colorOriginal = plClicked.getColor();
				plClicked.setWidth(10);
				plClicked.setColor(0xFF00D5FF);
				List<LatLng> list = new ArrayList<LatLng>();
				list.add(0, ll);
				list.add(1, location);
				// recordID and riverId mark this river as current, for the popup and for photo
				// uploads.
				recordID = qsh.getPk_uid();
				riverId = qsh.getGuid();
				popupwindowView = new PopupwindowView(context, qsh, list);
				mInfoWindow = new InfoWindow(popupwindowView.getPopuView(), list.get(1), -120);
				mBaiduMap.showInfoWindow(mInfoWindow);
				isShowingPopupWindow = true;

				if (GlobalVariable.isUserLogin()) {
					downloadRecord(qsh);
					downloadImg(qsh);
				}

				if (qsh.guid == null) {
					Toast.makeText(context, "录入疑似点没有基本信息！",
							Toast.LENGTH_LONG).show();
				}
				informationDialog = new InformationDialog(context,
						R.style.MyDialog, qsh);
				informationDialog.show();

				// Labels may be hidden at low zoom. They are forced visible here, and the zoom-16
				// move below keeps them visible.
				if (!textOpList.get(0).isVisible()) {
					for (int i = 0; i < textOpList.size(); i++) {
						textOpList.get(i).setVisible(true);
					}
				}
				MapStatus mMapStatus = new MapStatus.Builder().target(location)
						.zoom(16.0f).build();
				MapStatusUpdate msu = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(msu);
				break;
			}
		}
		qshDBM.closeDB();
		return true;
	}

	/**
	 * Forward-geocode result. A search (isShowMarker true) zooms to 16 and keeps one result
	 * marker. An area change zooms to 14 with no marker and sets isShowMarker back to true. Both
	 * recentre on the result.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MainActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();

			return;
		}
		if (isShowMarker) {
			if (searchResultOverlay != null) {
				searchResultOverlay.remove();
				searchResultOverlay = null;
			}
			MapStatus mMapStatus = new MapStatus.Builder().zoom(16.0f).build();

			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(msu);

			searchResultOverlay = mBaiduMap.addOverlay((new MarkerOptions())
					.position(result.getLocation()).icon(
							BitmapDescriptorFactory
									.fromResource(R.mipmap.icon_geo)));
		} else {
			MapStatus mMapStatus = new MapStatus.Builder().zoom(14.0f).build();

			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(msu);
			isShowMarker = true;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}

	/**
	 * Routes the address by mode: pin mode feeds the report fields, any other request updates
	 * markerLocation.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		if (getMyAddress) {
			myAddress = result.getAddress().toString();
			proCityCounty = result.getAddressDetail().province+
					result.getAddressDetail().city+result.getAddressDetail().district;
		} else {
			markerLocation = result.getAddress().toString();

		}

	}

	/**
	 * Re-derives the work area from the last located address, saves and reloads it when it
	 * matches, then leaves pin mode and recentres on the fix.
	 */
	public void locationBack(View v) {
		selectCode = adminAreaDBM.getCodeByFullName(sProAddr + sCityAddr
				+ sCountyAddr);
		myXQZCode = selectCode;
		if ((selectCode == null && isFirstLoc)) {
			Toast.makeText(MainActivity.this, "当前未设置工作区域，请进行工作区域选择！",
					Toast.LENGTH_LONG).show();
		} else if (selectCode != null) {
			saveWorkArea();
			iniOverlay();
			initialAdminAreaName();
			initialRiverListView();
		}

		removeOverlay();
		cancelAnyPointReport();
		returnLocation();
	}

	/**
	 * Leaves center-pin mode. The dot and pin are switched only when location display was turned
	 * off.
	 */
	public void cancelAnyPointReport() {
		getMyAddress = false;
		mBaiduMap.setOnMapTouchListener(null);
		if (!mBaiduMap.isMyLocationEnabled()) {
			mBaiduMap.setMyLocationEnabled(true);
			mapCenter.setVisibility(View.GONE);
		}
	}

	/**
	 * Animates to ll, so it needs a fix first.
	 */
	public void returnLocation() {
		MapStatusUpdate locationBack = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(locationBack);
	}

	/**
	 * Opens the search screen with a hint matching the active layers. The result returns through
	 * onActivityResult under SEARCH.
	 */
	public void sanhe_search(View v) {
		removeOverlay();
		removeOverlayOnMap();

		Intent intent = new Intent(this, SanheSearchActivity.class);
		if (isDMOverlayVisiable) {
			intent.putExtra("hint", "可搜索省控断面和垃圾河、黑臭河");
		} else {
			intent.putExtra("hint", "可搜索垃圾河、黑臭河");
		}
		startActivityForResult(intent, SEARCH);

	}

	/**
	 * DmDetailActivity reports a pick with result code DMDATA, not RESULT_OK, which is what the
	 * DMDATA case checks.
	 */
	public void moveToDMDetail(View v) {

		Intent intent = new Intent(this, DmDetailActivity.class);
		intent.putExtra("selectCode", selectCode);
		startActivityForResult(intent, DMDATA);

	}

	public void user_info(View v) {

		removeOverlay();
		removeOverlayOnMap();

		Intent intent = new Intent(this, UserCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * Handles the camera photo, a search result and a DM pick; each acts only on the result code
	 * it expects.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO: {
			if (resultCode == RESULT_OK) {
				if (tabletDialog != null) {
					// The record is saved before the photo is processed, so the photo links to an
					// existing record.
					tabletDialog.saveRecord(false);
				}
				BitmapFactory.Options op = new BitmapFactory.Options();
				// Sample size 8 shrinks each side by 8: a 4000 x 3000 shot decodes as 500 x 375
				// before it is written back to the same path as PNG.
				op.inSampleSize = 8;

				Bitmap pic = BitmapFactory.decodeFile(filePath, op);
				if (pic == null)
					break;
				File bitPictureFile = new File(filePath);
				try {
					bitPictureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(bitPictureFile);
					pic.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					try {
						fOut.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				try {
					if (fOut != null)
						fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The image name is the file name without folder or extension: "/x/y/abc.jpg"
				// gives "abc".
				int index1 = filePath.lastIndexOf("/");
				int index2 = filePath.lastIndexOf(".");
				String sImageName = filePath.substring(index1 + 1, index2);
				// Online, the photo uploads under userId_riverId_name. Offline, it is stored in
				// the local photo table as unsubmitted.
				if (NetUtils.isConnected(this)) {
					String sUrl = getString(R.string.ip)
							+ "/qingsanhe/index.php/record/uploadRiverImg";
					String sFileName = GlobalVariable.userInfo.getId() + "_"
							+ riverId + "_" + sImageName;
					UploadImageThread uploadImageThread = new UploadImageThread(
							this, sUrl, filePath, sFileName);
					uploadImageThread.uploadImage(riverId, sImageName);

					Toast.makeText(getApplication(), "照片保存成功！",
							Toast.LENGTH_LONG).show();
				} else {
					RiverPhoto riverPhoto = new RiverPhoto();
					riverPhoto.setUserId(GlobalVariable.userInfo.getId());
					riverPhoto.setRiverId(riverId);
					riverPhoto.setPhotoName(sImageName);
					riverPhoto.setSubmitted(false);

					PhotoRecordDBM prDBM = new PhotoRecordDBM(MainActivity.this);
					prDBM.insertOnePhoto(riverPhoto);
					prDBM.closeDB();
				}
			}
			break;
		}
		// Runs the search, then saves the text to history under the user's id, or "-1" when logged
		// out, with a yyyyMMddHHmmss timestamp.
		case SEARCH: {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String address = bundle.getString("address");
				geoSearch(address);
				SearchHistoryDBM shDBM = new SearchHistoryDBM(MainActivity.this);
				SearchHistory searchHistory = new SearchHistory();
				if (GlobalVariable.isUserLogin()) {
					searchHistory.setUserId(GlobalVariable.userInfo.getId());
				} else {
					searchHistory.setUserId("-1");
				}
				searchHistory.setHistoryRecord(address);
				searchHistory.setTime(DateTimeUtil
						.getDateNowByFormat("yyyyMMddHHmmss"));
				shDBM.insertOrUpdateHistory(searchHistory);
				shDBM.closeDB();
			}
		}
		// Centres on the picked DM section using the lookup of the active layer.
		case DMDATA: {
			if (resultCode == MainActivity.DMDATA) {
				Bundle bundle = data.getExtras();
				String dmName = bundle.getString("DMName");
				if (currentShowingDMType == DM_TYPE.DM_2016) {
					locationBadRiver2016ByName(dmName);
				} else if (currentShowingDMType == DM_TYPE.DM_2014) {
					locationDMByName(dmName);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Back asks before leaving; confirming finishes the activity and exits the process. Returning
	 * true stops the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否确定要退出？");
			builder.setCancelable(true);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.finish();
					System.exit(0);
				}

			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finds the river nearest the tapped point on a background thread, then highlights it and
	 * opens its popup on the main thread through a local Handler.
	 */
	private void calculateDistance(final LatLng point) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					String guid = msg.getData().getString("guid", null);
					// The worker passes only the guid, so the record is read again here on the
					// main thread.
					QSHDBM db = new QSHDBM(getApplicationContext());
					QSH qshNearest = db.getQSHbyGuid(guid);
					db.closeDB();
					if (qshNearest != null) {
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(point));

						int id = qshNearest.getPk_uid();
						removeOverlay();
						removeOverlayOnMap();

						for (Map.Entry<Overlay, QSH> m : mapOfLine.entrySet()) {
							QSH qshTemp = m.getValue();
							if (qshTemp.getGuid().equals(qshNearest.getGuid())) {
								plClicked = (Polyline) m.getKey();
								break;
							}
						}
						widthOriginal = plClicked.getWidth();
						colorOriginal = plClicked.getColor();
						plClicked.setWidth(10);
						plClicked.setColor(0xFF00D5FF);
						recordID = id;
						List<LatLng> list = new ArrayList<LatLng>();
						list.add(0, ll);
						list.add(1, point);
						riverId = qshNearest.getGuid();
						popupwindowView = new PopupwindowView(context, qshNearest, list);
						mInfoWindow = new InfoWindow(popupwindowView.getPopuView(), list.get(1), -120);
						mBaiduMap.showInfoWindow(mInfoWindow);
						isShowingPopupWindow = true;

						if (GlobalVariable.isUserLogin()) {

							downloadRecord(qshNearest);
							downloadImg(qshNearest);

						}

						if (qshNearest.guid == null) {
							Toast.makeText(context, "录入疑似点没有基本信息！",
									Toast.LENGTH_LONG).show();
						}
						informationDialog = new InformationDialog(context,
								R.style.MyDialog, qshNearest);
						informationDialog.show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Reads every polyline's points off the main thread and keeps the record with the smallest
		// distance.
		new Thread() {
			@Override
			public void run() {
				QSH qshNearest = null;
				// Only lines closer than 100 count. With none closer, qshNearest stays null,
				// getGuid throws, the catch logs it and no message is sent, so the tap only clears
				// the map.
				double disNearest = 100;
				try {
					for (Object key : mapOfLine.keySet()) {
						Polyline pl = (Polyline) (key);
						List<LatLng> list = pl.getPoints();

						LatLng pointNear = SpatialRelationUtil
								.getNearestPointFromLine(list, point);
						double dis = DistanceUtil.getDistance(point, pointNear);
						if (dis < disNearest) {
							disNearest = dis;
							qshNearest = mapOfLine.get(key);
						}
					}

					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("guid", qshNearest.getGuid());
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();

	}


	/**
	 * Area selection is refused while a DM layer is on, since those layers are not tied to the
	 * work area.
	 */
	public void selectArea_onclick(View v) {
		try {
			if (pop == null) {
				Toast.makeText(getApplication(), "设备未联网，河道督查应用无法正常运行", Toast.LENGTH_LONG).show();
			} else {
				if (!isDMOverlayVisiable && !isBadRiver2016OverlayVisiable) {
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					selArea_popup.startAnimation(AnimationUtils.loadAnimation(
							this, R.anim.fade_in));
				}
				else{
					Toast.makeText(getApplication(), "请关闭断面图层再进行工作区域选择", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			Log.i("selectArea_onclick()", e.getMessage());
		}
	}

	/**
	 * Wires the area popup: a province choice refills the cities and empties the counties, a city
	 * choice refills the counties, OK applies the choice, and cancel closes the popup.
	 */
	private void loadSpinner() {
		try {
			province_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View v, int position, long id) {
							// Acts only while the popup is visible, so initialAdminAreaName's own
							// setSelection calls do not reset the lists.
							if (pop.isShowing()) {
								cityNames = adminAreaDBM
										.getNamesByParentName(province_spinner
												.getSelectedItem().toString());
								ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(
										context,
										android.R.layout.simple_spinner_item,
										cityNames);
								city_adapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								city_spinner.setAdapter(city_adapter);
								// Counties stay empty until a city is chosen.
								ArrayAdapter<String> county_adapter = new ArrayAdapter<String>(
										context,
										android.R.layout.simple_spinner_item);
								county_adapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								county_spinner.setAdapter(county_adapter);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}

					});

			city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					if (pop.isShowing()) {
						String pro_city_name = province_spinner
								.getSelectedItem().toString()
								+ city_spinner.getSelectedItem().toString();
						countyNames = adminAreaDBM
								.getNamesByParentName(pro_city_name);
						ArrayAdapter<String> county_adapter = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item,
								countyNames);
						county_adapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						county_spinner.setAdapter(county_adapter);

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// Applies the chosen area: looks up its code, rebuilds the river list, recentres on
			// the county, redraws the rivers, saves the choice and opens the river list if it is
			// closed.
			ok_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String sPro = province_spinner.getSelectedItem().toString()
							.trim(), sCity = city_spinner.getSelectedItem()
							.toString().trim(), sCounty = county_spinner
							.getSelectedItem().toString().trim();
					countyName = sCounty;
					String pro_city_county_name = sPro + sCity + sCounty;
					try {
						selectCode = adminAreaDBM
								.getCodeByFullName(pro_city_county_name);
						myXQZCode = selectCode;

					} catch (Exception e) {
						e.printStackTrace();

					}
					selArea_popup.clearAnimation();
					pop.dismiss();

					initialRiverListView();

					// Geocodes the county with no result marker; onGetGeoCodeResult sets the flag
					// back afterwards.
					isShowMarker = false;
					removeOverlay();
					removeOverlayOnMap();
					if (!NetUtils.isConnected(getApplication())) {
						Toast.makeText(getApplication(), "设备未联网，无法定位到指定区域",
								Toast.LENGTH_LONG).show();
					} else {
						mSearch.geocode(new GeoCodeOption().city(sCity).address(
								sCounty));
					}
					iniOverlay();
					saveWorkArea();
					if (llShowedRiverNameList.getVisibility() != View.VISIBLE) {
						ToShowRiverNameList(null);
					}
				}
			});

			cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					selArea_popup.clearAnimation();
					pop.dismiss();
				}
			});
		} catch (Exception e1) {
			Log.e("loadSpinner()", e1.getMessage());
		}

	}

	/**
	 * Saves selectCode under a per-user key, with "-1" standing for an anonymous user.
	 */
	private void saveWorkArea() {
		String userId;
		if (GlobalVariable.isUserLogin()) {
			userId = GlobalVariable.userInfo.getId();
		} else {
			userId = "-1";
		}
		SharedPreferences.Editor editor = GlobalVariable.workArea.edit();
		editor.putString("workArea_user" + userId, selectCode);
		editor.commit();
	}

	/**
	 * Reads the area code for the current user from the work-area preferences; null when none is
	 * saved.
	 */
	private void setWorkArea() {
		String userId;
		if (GlobalVariable.isUserLogin()) {
			userId = GlobalVariable.userInfo.getId();
		} else {
			userId = "-1";
		}
		String key = getResources().getString(R.string.workArea) + "_user"
				+ userId;
		selectCode = GlobalVariable.workArea.getString(key, null);
	}

	/**
	 * Closes the info window and the long-press pin, restores the highlighted polyline's saved
	 * width and color, and clears the list selection.
	 */
	private void removeOverlayOnMap() {
		if (mBaiduMap != null) {
			mBaiduMap.hideInfoWindow();
			isShowingPopupWindow = false;
			tempPoint.setClear();
			tempPoint.removeFromMap();

			if (plClicked != null) {
				plClicked.setColor(colorOriginal);
				plClicked.setWidth(widthOriginal);

				plClicked = null;
			}
			selectedPos = -1;
		}
	}

	/**
	 * Slides the river list out and shows the collapsed tab.
	 */
	public void ToHideRiverNameList(View v) {

		Animation animationOut = AnimationUtils.loadAnimation(this,
				R.anim.listview_translate_out);

		llShowedRiverNameList.startAnimation(animationOut);
		llShowedRiverNameList.setVisibility(View.INVISIBLE);
		llHidedRiverNameList.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the river list in and hides the collapsed tab.
	 */
	public void ToShowRiverNameList(View v) {
		Animation animationIn = AnimationUtils.loadAnimation(this,
				R.anim.listview_translate_in);
		llShowedRiverNameList.startAnimation(animationIn);
		llShowedRiverNameList.setVisibility(View.VISIBLE);
		llHidedRiverNameList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides the DM list out and shows its collapsed tab.
	 */
	public void ToHideDMNameList(View v) {

		Animation animationOut = AnimationUtils.loadAnimation(this,
				R.anim.listview_translate_out);
		ll_showedDMNameList.startAnimation(animationOut);
		ll_showedDMNameList.setVisibility(View.INVISIBLE);
		ll_hideDMNameList.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the DM list in and hides its collapsed tab.
	 */
	public void ToShowDMNameList(View v) {
		Animation animationIn = AnimationUtils.loadAnimation(this,
				R.anim.listview_translate_in);
		ll_showedDMNameList.startAnimation(animationIn);
		ll_showedDMNameList.setVisibility(View.VISIBLE);
		ll_hideDMNameList.setVisibility(View.INVISIBLE);
	}

	/**
	 * Tag for which DM layer is loaded; NULL when none is.
	 */
	public enum DM_TYPE {
		DM_2014, DM_2016, NULL,
	}
	
	/**
	 * Asks the server for the file names of this user's photos of the river. The reply arrives as
	 * the "OnDownloadImg" event. Offline, it does nothing.
	 */
	private void downloadImg(QSH qsh) {
		if (NetUtils.isConnected(context)) {
			try {
				InternetThread myTask = new InternetThread(context,
						"OnDownloadImg");
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", GlobalVariable.userInfo.getId() + "");
				params.put("riverId", qsh.getGuid());
				final String url = UrlEncode.urlEncode(
						context.getString(R.string.ip)
								+ "/qingsanhe/index.php/record/getRiverImg?",
						params, "UTF-8");
				myTask.execute(url);

			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("error", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for the user's record of the river; the reply arrives as "OnDownloadRecord".
	 */
	private void downloadRecord(QSH qsh) {
		if (NetUtils.isConnected(context)) {
			try {
				InternetThread myTask = new InternetThread(context,
						"OnDownloadRecord");
				Map<String, String> params = new HashMap<String, String>();
				params.put("OID", qsh.getGuid());
				params.put("userId", GlobalVariable.userInfo.getId());
				final String url = UrlEncode.urlEncode(
						context.getString(R.string.ip)
								+ "/qingsanhe/index.php/record/getRecord?",
						params, "UTF-8");
				myTask.execute(url);
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("error", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles both download replies by tag. Photo names are downloaded into a per-river folder and
	 * stored as submitted; a record reply is parsed into downRecord.
	 */
	public void OnServerResultChange(TestEvent event) {
		if (event.get_string().equals("OnDownloadImg")) {
			Log.d("clientTime",
					DateTimeUtil.getDateNowByFormat("yy-MM-dd HH:mm:ss"));
			Bundle bundle = event.get_bundle();
			String result = bundle.getString("result");
			// Keeps the text from the first "{" to the last "}", so anything the server sends
			// before or after the JSON object is dropped.
			result = result.substring(result.indexOf("{"),
					result.lastIndexOf("}") + 1);

			PhotoRecordDBM prDBM = null;
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.get("result").equals("success")) {
					String userId = GlobalVariable.userInfo.getId();
					// The folder and URLs use riverId as it is when the reply arrives, not when
					// the request was sent.
					String riverIDFile = StroageUtil.getPhotoInfoPath() + "/"
							+ riverId;
					File file = new File(riverIDFile);
					if (!file.exists()) {
						file.mkdirs();
					}
					prDBM = new PhotoRecordDBM(context);
					JSONArray fileNames = jsonObject.getJSONArray("fileNames");
					for (int i = 0; i < fileNames.length(); i++) {
						String sPhotoName = fileNames.getString(i);
						String desFilePath = riverIDFile + "/" + sPhotoName
								+ ".jpg";
						File f = new File(desFilePath);
						// Skips any name whose path resolves outside the river folder, such as one
						// containing "../".
						if (!isInsideFolder(file, f)) {
							continue;
						}
						// Downloads only files missing on disk, and records a photo only after its
						// download succeeds.
						if (!f.exists()) {
							String sUrl = context.getString(R.string.ip)
									+ "/qingsanhe/upload/user/" + userId
									+ "/photo/river" + riverId + "/"
									+ sPhotoName;
							DownloadFileThread dlFileThread = new DownloadFileThread(
									sUrl, desFilePath);
							if (dlFileThread.downLoadImage()) {
								RiverPhoto riverPhoto = new RiverPhoto();
								riverPhoto.setUserId(userId);
								riverPhoto.setRiverId(riverId);
								riverPhoto.setPhotoName(sPhotoName);
								riverPhoto.setSubmitted(true);
								prDBM.insertOrUpdatePhoto(riverPhoto);
							}
						}
					}

				}
			} catch (Exception e) {
				Log.e("OnServerResultChange()", e.getMessage());
			} finally {
				if (prDBM != null)
					prDBM.closeDB();

			}
		} else if (event.get_string().equals("OnDownloadRecord")) {
			try {
				Bundle bundle = event.get_bundle();
				String result = bundle.getString("result");
				Gson gson = new Gson();
				downRecord = gson.fromJson(result, Record.class);

			} catch (Exception e) {
				Log.e("OnServerResultChange()", e.getMessage());
			}
		}
	}

	/**
	 * Compares canonical paths with a trailing separator. For folder "/p/r", "/p/r/a.jpg" passes,
	 * while "/p/r/../a.jpg" (canonical "/p/a.jpg") and "/p/r2/a.jpg" fail.
	 */
	private static boolean isInsideFolder(File folder, File f)
			throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	/**
	 * After the device check the login icon is refreshed, and if the session ended, the popups and
	 * highlights are cleared.
	 */
	public void onCheckDeviceIDDone(TestEvent event) {
		if (event.get_string().equals("onCheckDeviceIDDone")) {
			changeUserInfoCenterImage();

			if (!GlobalVariable.userData.getBoolean("IS_LOGIN", false)) {
				removeOverlay();
				removeOverlayOnMap();
			}
		}
	}

	/**
	 * Guid of the river now in use, either a selected river or a new doubtful-point id; photo
	 * names and folders are built from it.
	 */
	public static String riverId;


	private String countyName = "";

	/**
	 * Stores the local version first, then asks the server for its version; the reply arrives as
	 * "onVersionGetWelcome".
	 */
	private void check_version() {
		try {
			localVersion = getVersionName();
			InternetThread checkVersionTask = new InternetThread(this,
					"onVersionGetWelcome");
			final String path = getString(R.string.ip)
					+ "/qingsanhe/index.php/index/getVersion";
			checkVersionTask.execute(path);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any server version not equal to the local string posts UPDATA_CLIENT and shows the update
	 * dialog. An equal one posts UPDATA_NONEED, which does nothing.
	 */
	public void onVersionGetWelcome(TestEvent event) throws JSONException {
		if (event.get_string().equals("onVersionGetWelcome")) {
			Bundle bundle = event.get_bundle();
			String result = bundle.getString("result");
			if (result != null) {
				result = StringConvert.convertString(result);
				result = result.substring(result.indexOf("{"),
						result.lastIndexOf("}") + 1);
				JSONObject jsonMsg = new JSONObject(result);
				if (jsonMsg.get("version").equals(localVersion)) {
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = UPDATA_CLIENT;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Returns the package's versionCode as text, e.g. 12 becomes "12".
	 */
	private String getVersionName() throws Exception {

		PackageManager packageManager = getPackageManager();

		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return String.valueOf(packInfo.versionCode);
	}

	/**
	 * Confirming starts the APK download; cancel only closes the dialog.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage("检测到新的版本");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * Downloads the APK on a background thread with a progress dialog, waits 3000 ms, then
	 * installs it. A failure posts DOWN_ERROR for a toast.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载应用程序更新");
		pd.show();
		final GlobalVariable.downloadType DLType = GlobalVariable.downloadType.APK;
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getDBFromServer(
							getString(R.string.ip)
									+ "/qingsanhe/APK/LovelyRiverNew.apk", pd,
							DLType);
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	};

	/**
	 * Opens the package installer for the file, then ends this process.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Reads the package name from the APK at the given path and launches that app; nothing happens
	 * when the file cannot be parsed.
	 */
	private void openApk(Context context, String url) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageArchiveInfo(url,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			Intent intent = manager
					.getLaunchIntentForPackage(info.applicationInfo.packageName);
			startActivity(intent);
		}
	}

}
