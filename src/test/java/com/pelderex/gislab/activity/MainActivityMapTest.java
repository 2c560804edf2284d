/*
 * Runs the map screen with a location fix and a saved work area prepared in advance. It covers
 * choosing the county from the fix or the area popup, drawing and listing that county's rivers
 * with colours and counts, and picking a river from the list or by tapping. It also covers the
 * long-press address window, the layers dialog, traffic and the exit confirmation. MainActivity
 * keeps much of its map state in static fields, and those are reset around every test. The last
 * test writes rivers with WKT geometry straight into the local database and checks how each
 * geometry type is drawn.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.dao.DBManager.QSHDBM;
import com.pelderex.gislab.model.QSH;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.util.StroageUtil;
import com.pelderex.gislab.view.InformationDialog;
import com.pelderex.gislab.view.Layers_select_dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map screen: location and county, the river list and picks, the address window, layers,
 * leaving the screen; and the WKT geometry the rivers are drawn from.
 */
public class MainActivityMapTest extends AppTestSupport {
    /**
     * The address the long-press window shows for any point; it is also sent as both the start and
     * end address.
     */
    private static final String ADDRESS = "浙江省杭州市西湖区留下街道";

    /**
     * Resetting both before and after each test stops static map state from leaking between tests,
     * whatever order they run in.
     */
    @Before
    @After
    public void resetMapStatics() {
        // MainActivity and the layer dialog keep their state in static fields.
        MainActivity.isOverlayVisiable = true;
        MainActivity.isDMOverlayVisiable = false;
        MainActivity.isBadRiver2016OverlayVisiable = false;
        MainActivity.isRiverLegendVisiable = true;
        MainActivity.currentShowingDMType = MainActivity.DM_TYPE.NULL;
        MainActivity.markerList.clear();
        MainActivity.polylineList.clear();
        MainActivity.textOpList.clear();
        // Clearing the last location makes startOnXihu wait for a fresh fix.
        MainActivity.ll = null;
    }

    @Test
    public void locationPicksAreaThenPopupSetsCountyListsCountsDrawsSavesAndRestores() throws Exception {
        // The device fix lies in 西湖区, whose 4 rivers are drawn and listed once the fix arrives.
        deviceAt(30.1500, 120.1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("西湖区 from the location fix", () -> lines(main).size() == 4);
        // The district code found from the fix is saved as the work area.
        assertEquals("330106", GlobalVariable.workArea.getString("workArea_user-1", null));
        assertEquals(4, ((ListView) main.findViewById(R.id.lv_riverNameList)).getCount());

        byText(main, "区域").performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        Spinner county = pop.getContentView().findViewById(R.id.county_spinner);
        // Scans the county spinner for the position of 拱墅区.
        int i = 0;
        while (!"拱墅区".equals(county.getItemAtPosition(i))) i++;
        county.setSelection(i);
        pop.getContentView().findViewById(R.id.bt_areapopwin_ok).performClick();
        // Switching county replaces the 4 rivers with the 3 of 拱墅区; both the drawn lines and the
        // polyline map must settle to 3.
        waitFor("拱墅区 drawn", () -> lines(main).size() == 3 && main.mapOfLine.size() == 3);
        assertFalse(pop.isShowing());
        assertEquals("330105", GlobalVariable.workArea.getString("workArea_user-1", null));
        ListView list = main.findViewById(R.id.lv_riverNameList);
        assertEquals(3, list.getCount());
        assertEquals("拱墅区", text(main, R.id.tv_areaNameOfLv));
        // Summary counts for the 3 rivers; the ll_ljRiver row is hidden even though its accepted
        // count is filled in.
        assertEquals("1", text(main, R.id.tv_hc));
        assertEquals(View.GONE, main.findViewById(R.id.ll_ljRiver).getVisibility());
        assertEquals("1", text(main, R.id.tv_acceptHCRiver));
        assertEquals("1", text(main, R.id.tv_acceptLJRiver));
        // Each river gets a colour from its record; 0xFFC91044 is the colour the WKT test ties to
        // a 黑臭河 problem.
        assertEquals(0xFFC91044, lineOf(main, "红旗河").getColor());
        assertEquals(0xFF0093DC, lineOf(main, "胜利河").getColor());
        assertEquals(0xFF005375, lineOf(main, "西塘河").getColor());

        // A fresh screen restores the saved 拱墅区 instead of the district of the fix.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("saved area restored", () -> lines(again).size() == 3 && again.mapOfLine.size() == 3);
        assertEquals("拱墅区", text(again, R.id.tv_areaNameOfLv));
        assertNotNull(lineOf(again, "胜利河"));
    }

    @Test
    public void riverFromListIsHighlightedWithInfoAndMenuAndLongPressNavigates() throws Exception {
        MainActivity main = startOnXihu();
        ListView list = main.findViewById(R.id.lv_riverNameList);
        // Picking a river highlights its line, fills the info dialog, adds the river menu and sets
        // riverId to the river's guid.
        int pos = pickFromList(main, "龙泓涧");
        assertRiverPicked(main, "龙泓涧", "垃圾河", "未验收", "李明", "330106002");

        // Calls the long-click listener directly with a row view; it starts navigation from 我的位置
        // at the device fix to the river's stored point.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, pos);
        Intent nav = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("我的位置", nav.getStringExtra("startaddress"));
        assertEquals(30.1500, nav.getDoubleExtra("startlat", 0), 1e-9);
        assertEquals("龙泓涧", nav.getStringExtra("endaddress"));
        assertEquals(30.1530, nav.getDoubleExtra("endlat", 0), 1e-9);
        assertEquals(120.1050, nav.getDoubleExtra("endlng", 0), 1e-9);
    }

    @Test
    public void recordingsOfARiverPickedFromTheListStayInThatRiversFolder() throws Exception {
        MainActivity main = startOnXihu();
        // The river's pk_uid names its recording folder.
        QSHDBM rivers = new QSHDBM(app);
        int longhongjian = rivers.getRiverByNameAndDistrictCode("龙泓涧", "330106").getPk_uid();
        pickFromList(main, "龙泓涧");
        // Opening the recorder while 龙泓涧 is picked creates that river's folder.
        Robolectric.buildActivity(RecorderActivity.class).setup();
        File folder = new File(StroageUtil.getRecorderInfoPath(), String.valueOf(longhongjian));
        assertTrue("the recorder saves into the river's folder", folder.isDirectory());
        // An empty file in the folder is enough for the preview to list one recording.
        assertTrue(new File(folder, "20240101120000").createNewFile());
        // Picking another river makes the preview show that river's empty folder; picking back
        // shows the one file again.
        pickFromList(main, "沿山河");
        assertEquals(0, previewedRecordings());
        pickFromList(main, "龙泓涧");
        assertEquals(1, previewedRecordings());
    }

    private static int pickFromList(MainActivity main, String river) {
        ListView list = main.findViewById(R.id.lv_riverNameList);
        // Rows are maps keyed by rivername; the scan stops at the matching row and runs past the
        // end if the name is missing.
        int pos = 0;
        while (!river.equals(((java.util.Map<?, ?>) list.getItemAtPosition(pos)).get("rivername"))) pos++;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // Runs the work the click posted before anything is checked.
        idle();
        return pos;
    }

    /** How many recordings the preview screen lists for the river picked last. */
    private static int previewedRecordings() {
        FragmentActivity preview = Robolectric.buildActivity(RecordPreviewActivity.class).setup().get();
        // rbRec shows the fragment tagged recordFragment, whose grid lists the recordings.
        preview.findViewById(R.id.rbRec).performClick();
        idle();
        View records = preview.getSupportFragmentManager().findFragmentByTag("recordFragment").getView();
        return ((GridView) records.findViewById(R.id.gridview)).getAdapter().getCount();
    }

    @Test
    public void tapNearARiverPicksTheNearestOneOnly() throws Exception {
        MainActivity main = startOnXihu();
        BaiduMap.OnMapClickListener tap = map(main).getOnMapClickListener();
        // The first tap is far from every river and must pick nothing; the second lies beside
        // 小和山溪.
        tap.onMapClick(new LatLng(30.2000, 120.3000));
        tap.onMapClick(new LatLng(30.1481, 120.1201));
        waitFor("river picked", () -> shown(InformationDialog.class) != null);
        // Waits and drains the queue again so that a late second dialog, if any appeared, would be
        // counted below.
        Thread.sleep(200);
        idle();
        assertRiverPicked(main, "小和山溪", "黑臭河", "未验收", "陈志强", "330106003");
        int infos = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof InformationDialog) infos++;
        // Exactly one info dialog, the one from the near tap.
        assertEquals("the far tap picks nothing", 1, infos);
    }

    @Test
    public void longPressShowsAddressWindowWithStartEndAndDoubtfulRiver() throws Exception {
        MainActivity main = startOnXihu();
        MapView mapView = main.findViewById(R.id.bmapView);
        LatLng a = new LatLng(30.1700, 120.0800), b = new LatLng(30.1420, 120.1300);
        // The address window is added inside the MapView, so it is looked up there; it closes by
        // being removed, hence the null check later.
        map(main).getOnMapLongClickListener().onMapLongClick(a);
        waitFor("address window", () -> mapView.findViewById(R.id.tv_info) != null);
        assertEquals(ADDRESS, ((TextView) mapView.findViewById(R.id.tv_info)).getText().toString());
        assertTrue("point marked", markerAt(main, a));

        mapView.findViewById(R.id.btn_doubtRiver).performClick();
        // While logged out, the doubtful-river button shows a toast asking the user to log in; the
        // toast uses a custom view whose first child holds the text.
        assertEquals("logged out: asked to log in", "请先登录后再进行督查操作！",
                ((TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0))
                        .getText().toString());
        // The start button stores point a as the start and closes the window.
        mapView.findViewById(R.id.btn_infostart).performClick();
        assertNull("window closed", mapView.findViewById(R.id.tv_info));

        map(main).getOnMapLongClickListener().onMapLongClick(b);
        waitFor("second address window", () -> mapView.findViewById(R.id.btn_infoend) != null);
        // With a start already stored, the end button opens navigation from a to b, with the same
        // geocoded address on both ends.
        mapView.findViewById(R.id.btn_infoend).performClick();
        Intent nav = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals(ADDRESS, nav.getStringExtra("startaddress"));
        assertEquals(a.latitude, nav.getDoubleExtra("startlat", 0), 1e-9);
        assertEquals(a.longitude, nav.getDoubleExtra("startlng", 0), 1e-9);
        assertEquals(ADDRESS, nav.getStringExtra("endaddress"));
        assertEquals(b.latitude, nav.getDoubleExtra("endlat", 0), 1e-9);
        assertEquals(b.longitude, nav.getDoubleExtra("endlng", 0), 1e-9);
    }

    @Test
    public void layersSwitchRiversMapTypeExclusiveSectionsLegendsAndTraffic() throws Exception {
        MainActivity main = startOnXihu();
        byText(main, "图层").performClick();
        Dialog layers = shown(Layers_select_dialog.class);
        assertTrue(layers.isShowing());

        // toggle_button1 hides the river lines and then shows them again; redrawing takes time,
        // hence the wait.
        layers.findViewById(R.id.toggle_button1).performClick();
        assertEquals("rivers off", 0, lines(main).size());
        layers.findViewById(R.id.toggle_button1).performClick();
        waitFor("rivers on", () -> lines(main).size() == 4);

        // The satellite and normal map-type toggles uncheck each other.
        layers.findViewById(R.id.toggle_button3).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map(main).getMapType());
        assertFalse(((ToggleButton) layers.findViewById(R.id.toggle_button2)).isChecked());
        layers.findViewById(R.id.toggle_button2).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map(main).getMapType());

        // toggle_button4 shows the 2014 sections: 7 markers held in markerList, a 7-row section
        // list and the section legend.
        layers.findViewById(R.id.toggle_button4).performClick();
        waitFor("2014 sections", () -> markers(main) == 7);
        assertEquals(MainActivity.DM_TYPE.DM_2014, MainActivity.currentShowingDMType);
        assertTrue("九溪 (2014)", markerAt(main, new LatLng(30.148, 120.132)));
        assertEquals(7, ((ListView) main.findViewById(R.id.lv_DMNameList)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_dm).getVisibility());

        // The 2016 toggle excludes the 2014 one: its 7 markers replace the 2014 markers, and the
        // section legend stays on.
        layers.findViewById(R.id.toggle_bad_water).performClick();
        idle();
        assertFalse("exclusive", ((ToggleButton) layers.findViewById(R.id.toggle_button4)).isChecked());
        assertEquals(MainActivity.DM_TYPE.DM_2016, MainActivity.currentShowingDMType);
        assertEquals(7, markers(main));
        assertTrue("之江 (2016)", markerAt(main, new LatLng(30.15, 120.125)));
        assertFalse("2014 sections gone", markerAt(main, new LatLng(30.148, 120.132)));
        assertTrue(MainActivity.isBadRiver2016OverlayVisiable && !MainActivity.isDMOverlayVisiable);
        assertTrue("section legend on", MainActivity.isDMLegendVisiable);

        View river = layers.findViewById(R.id.switchRiver);
        long t = SystemClock.uptimeMillis();
        // The switch is flipped by dispatching a single touch release at (5, 5) inside it, not by
        // performClick.
        river.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("river legend off", View.GONE, main.findViewById(R.id.iv_legend).getVisibility());

        layers.dismiss();
        // A reopened dialog is a new instance; its section switch must reflect the current state
        // so that one touch turns the legend off.
        byText(main, "图层").performClick();
        shown(Layers_select_dialog.class).findViewById(R.id.switchSection)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("reopened: the section legend switches off", View.GONE, main.findViewById(R.id.iv_dm).getVisibility());
        shown(Layers_select_dialog.class).dismiss();
        // Each click on 路况 toggles traffic.
        byText(main, "路况").performClick();
        assertTrue(map(main).isTrafficEnabled());
        byText(main, "路况").performClick();
        assertFalse(map(main).isTrafficEnabled());
    }

    @Test
    public void backAsksBeforeLeavingAndConfirmFinishes() throws Exception {
        MainActivity main = startOnXihu();
        pressBack(main);
        // Back opens a confirmation dialog instead of finishing.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("asks and stays", ask.isShowing() && !main.isFinishing());
        assertEquals("是否确定要退出？", shadowOf(ask).getTitle().toString());
        // The negative button only closes the dialog, and the screen stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        pressBack(main);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException; the previous
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException expected) {
            // the app ends its process after finishing; the test keeps the JVM
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainActivity main) {
        // Back is sent as a key-down followed by a key-up event.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void wktMultiLineStringsBecomeOnePolylinePerPartInLatLngOrder() throws Exception {
        // Rows are written straight into the database file the screen reads, before the screen
        // starts.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                StroageUtil.getWorkFilePath() + "/QingSanHe.db", null, SQLiteDatabase.OPEN_READWRITE);
        // A river with empty geometry is listed but not drawn.
        addRiver(db, "330106100", "无图河", "");
        // Two parts give two polylines; WKT lists longitude first, and the points come out
        // latitude first, e.g. "120.2 30.2" becomes LatLng(30.2, 120.2).
        addRiver(db, "330106101", "双段河", "MULTILINESTRING((120.2 30.2, 120.21 30.21), "
                + "(120.22 30.22, 120.23 30.23, 120.24 30.24))");
        addRiver(db, "330106102", "单线河", "LINESTRING(120.3 30.3, 120.31 30.31)");
        // A POINT is listed, but no line is drawn for it.
        addRiver(db, "330106103", "单点河", "POINT(120.4 30.4)");
        // A single-part MULTILINESTRING still gives one polyline.
        addRiver(db, "330106104", "末尾河", "MULTILINESTRING((120.5 30.5, 120.51 30.51, 120.52 30.52))");
        db.close();
        MainActivity main = startOnXihu();
        // The 4 existing lines plus 2 + 1 + 1 new ones make 8; the list shows the 4 old rivers
        // plus all 5 new rows, 9 in total.
        waitFor("all drawn", () -> main.mapOfLine.size() == 8);
        assertEquals(9, ((ListView) main.findViewById(R.id.lv_riverNameList)).getCount());
        List<String> parts = new ArrayList<String>();
        for (Polyline p : lines(main)) {
            String name = main.mapOfLine.get(p).getRiver_name();
            if (name.matches("双段河|单线河|末尾河")) parts.add(p.getPoints().toString());
            assertFalse("a point is no line", name.equals("单点河"));
        }
        // Sorting makes the comparison independent of drawing order.
        Collections.sort(parts);
        assertEquals("[[LatLng(30.2, 120.2), LatLng(30.21, 120.21)], "
                + "[LatLng(30.22, 120.22), LatLng(30.23, 120.23), LatLng(30.24, 120.24)], "
                + "[LatLng(30.3, 120.3), LatLng(30.31, 120.31)], "
                + "[LatLng(30.5, 120.5), LatLng(30.51, 120.51), LatLng(30.52, 120.52)]]", parts.toString());
        // The problem 黑臭河, set by addRiver, gives this colour.
        assertEquals("the black-odorous colour", 0xFFC91044, lineOf(main, "末尾河").getColor());
    }

    // ---- helpers ----

    /** MainActivity on the saved area 西湖区 with its rivers drawn and the location fix in. */
    private MainActivity startOnXihu() throws Exception {
        // The saved area and the fix both point at 西湖区 (330106).
        GlobalVariable.workArea.edit().putString("workArea_user-1", "330106").commit();
        deviceAt(30.1500, 120.1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for at least the district's 4 lines and for a fix in MainActivity.ll.
        waitFor("rivers drawn and location in", () -> main.mapOfLine.size() >= 4 && MainActivity.ll != null);
        return main;
    }

    private void assertRiverPicked(MainActivity main, String name, String problem, String acceptance,
                                   String director, String guid) {
        Polyline line = lineOf(main, name);
        // A picked river is drawn 10 wide in 0xFF00D5FF, a colour no other line may have.
        assertEquals(10, line.getWidth());
        assertEquals(0xFF00D5FF, line.getColor());
        for (Polyline p : lines(main)) {
            if (p != line) assertTrue(p.getColor() != 0xFF00D5FF);
        }
        Dialog info = shown(InformationDialog.class);
        assertTrue(info.isShowing());
        assertEquals(name, shownText(info, R.id.tv_riverName));
        assertEquals(problem, shownText(info, R.id.tv_problem));
        assertEquals(acceptance, shownText(info, R.id.tv_acceptance));
        assertEquals(director, shownText(info, R.id.tv_dirname));
        // The river menu is a view placed inside the MapView.
        assertNotNull("river menu in the map", main.findViewById(R.id.bmapView).findViewById(R.id.river_information));
        assertEquals(guid, MainActivity.riverId);
    }

    /** A value of the information dialog as laid out: it must have room for its text on one line. */
    private static String shownText(Dialog info, int id) {
        TextView value = info.findViewById(id);
        // A zero width or a wrapped line fails, so each value must fit on one line of the dialog
        // as laid out.
        assertTrue("no room for " + value.getText(), value.getWidth() > 0 && value.getLayout().getLineCount() == 1);
        return value.getText().toString();
    }

    private static BaiduMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    private static List<Polyline> lines(MainActivity main) {
        List<Polyline> lines = new ArrayList<Polyline>();
        for (Overlay o : map(main).getOverlays()) if (o instanceof Polyline) lines.add((Polyline) o);
        return lines;
    }

    private static Polyline lineOf(MainActivity main, String river) {
        for (Polyline p : lines(main)) {
            // mapOfLine maps each drawn polyline to its river record; polylines not in it are
            // skipped, and null means no line for that river.
            QSH q = main.mapOfLine.get(p);
            if (q != null && river.equals(q.getRiver_name())) return p;
        }
        return null;
    }

    private static int markers(MainActivity main) {
        int n = 0;
        // Counts only overlays held in markerList, so markers such as the long-press mark are left
        // out.
        for (Overlay o : map(main).getOverlays()) if (MainActivity.markerList.contains(o)) n++;
        return n;
    }

    private static boolean markerAt(MainActivity main, LatLng at) {
        for (Overlay o : map(main).getOverlays()) {
            // Positions are compared as printed strings, so the coordinates must match exactly.
            if (o instanceof Marker && ((Marker) o).getPosition().toString().equals(at.toString())) return true;
        }
        return false;
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        // Returns the last shown dialog of that type, or null when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = d;
        return found;
    }

    private static View byText(MainActivity main, String text) {
        ArrayList<View> views = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text contains the given text, and throws when there is
        // none.
        return views.get(0);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void addRiver(SQLiteDatabase db, String guid, String name, String wkt) {
        // Every other text column gets the same filler value, so only the name, problem,
        // acceptance, guid and geometry differ between rows.
        ContentValues v = new ContentValues();
        for (String col : new String[]{"city", "town", "secname", "location", "length", "startpoint",
                "endpoint", "couneasure", "dirname", "dirpos"}) v.put(col, "测试");
        v.put("river_name", name);
        // Every added river has the problem 黑臭河 and the status 未验收.
        v.put("problem", "黑臭河");
        v.put("acceptance", "未验收");
        v.put("guid", guid);
        v.put("geometry", wkt);
        db.insert("QSHTable", null, v);
    }
}
