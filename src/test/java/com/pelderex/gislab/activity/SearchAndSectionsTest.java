/*
 * Exercises the search screen, the section marker layers with their detail screen and area popup,
 * and the database helpers and Bundle converters those screens rest on. Screens are chained as the
 * app chains them: the test clicks, takes the started intent from the shadow, builds the next
 * activity from it, and returns its result with receiveResult. MainActivity keeps its map, marker
 * list and layer flags in static fields, so every test starts and ends with resetMapState. The
 * saved work area 330106 scopes which rivers appear. Search and geocoding results arrive later,
 * hence the waitFor calls.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.pelderex.gislab.AppTestSupport;
import com.pelderex.gislab.dao.DBManager.AdminAreaDBM;
import com.pelderex.gislab.dao.DBManager.BadRiverDM2016DBM;
import com.pelderex.gislab.dao.DBManager.DMDBM;
import com.pelderex.gislab.dao.DBManager.QSHDBM;
import com.pelderex.gislab.dao.DBManager.SearchHistoryDBM;
import com.pelderex.gislab.model.BadRiver2016;
import com.pelderex.gislab.model.DM;
import com.pelderex.gislab.model.QSH;
import com.pelderex.gislab.model.SearchHistory;
import com.pelderex.gislab.util.BundleAndBadRiver2016ModelTrans;
import com.pelderex.gislab.util.BundleAndDMModelTrans;
import com.pelderex.gislab.util.BundleAndQSHModelTrans;
import com.pelderex.gislab.util.GlobalVariable;
import com.pelderex.gislab.view.BadRiver2016InfomationDialog;
import com.pelderex.gislab.view.DMInformationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Search and monitoring sections, with the data rules they rest on. */
public class SearchAndSectionsTest extends AppTestSupport {
    /**
     * Holds the intent of the latest search started from the map. openSearch sets it and submit
     * sends the result back through it, so each submit must follow its own openSearch.
     */
    private Intent searchRequest;

    @Before
    public void savedWorkArea() {
        // Clearing here as well as after each test also covers map state left behind by tests
        // outside this class.
        resetMapState();
        // This work area code reappears as the selectCode extra when the map opens the section
        // detail screen.
        GlobalVariable.workArea.edit().putString("workArea_user-1", "330106").commit();
        GlobalVariable.noAttention.edit().putBoolean("noAttention", true).commit();
    }

    /** MainActivity keeps the section layer in static fields: no test inherits another's layer. */
    @After
    public void resetMapState() {
        MainActivity.markerList.clear();
        MainActivity.isDMOverlayVisiable = false;
        MainActivity.isBadRiver2016OverlayVisiable = false;
        MainActivity.currentShowingDMType = MainActivity.DM_TYPE.NULL;
        MainActivity.autoCpltDMName = null;
    }

    @Test
    public void searchOffersNamesKeepsHistoryAndLocatesSectionRiverOrAddress() throws Exception {
        MainActivity main = startMain();
        showSections(main, R.id.toggle_button4);
        SanheSearchActivity search = openSearch(main);
        AutoCompleteTextView edit = search.findViewById(R.id.editGeoWordsKey1);
        assertEquals("可搜索省控断面和垃圾河、黑臭河", edit.getHint().toString());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < edit.getAdapter().getCount(); i++) {
            names.add(edit.getAdapter().getItem(i).toString());
        }
        // The suggestions list the four rivers of the work area first, then the six sections, then
        // the city label 杭州.
        assertEquals(Arrays.asList("沿山河", "龙泓涧", "小和山溪", "西溪河",
                "九溪", "闸口", "留下", "三墩", "和睦桥", "祥符桥", "杭州"), names);
        // The history block stays hidden while there is no history yet.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.layout_history).getVisibility());
        click(search, "搜索");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        // An empty search only shows the message, and the search screen stays open.
        assertFalse(search.isFinishing());

        submit(main, search, "九溪");
        // Searching for a section centres the map on that section's coordinates.
        assertAt(MainActivity.mBaiduMap.getMapStatus().target, 30.148, 120.132);

        search = openSearch(main);
        assertEquals(Collections.singletonList("九溪"), history(search));
        submit(main, search, "沿山河");
        Polyline river = null;
        // Picks the drawn polyline whose river row is named 沿山河, the river just searched for.
        for (java.util.Map.Entry<Overlay, QSH> e : main.mapOfLine.entrySet()) {
            if (e.getValue().getRiver_name().equals("沿山河")) river = (Polyline) e.getKey();
        }
        assertEquals(0xFF00D5FF, river.getColor());
        // The map centres on the middle vertex of the line, at index size/2; for a line of five
        // points that is index 2.
        LatLng middle = river.getPoints().get(river.getPoints().size() / 2);
        assertAt(MainActivity.mBaiduMap.getMapStatus().target, middle.latitude, middle.longitude);

        Address place = new Address(Locale.CHINA);
        place.setLatitude(30.27);
        place.setLongitude(120.16);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(place));
        submit(main, openSearch(main), "西湖文化广场");
        // Geocoding answers later, so the test waits for a marker at exactly the registered
        // coordinates.
        waitFor("address geocoded", () -> markerAt(30.27, 120.16));
        assertAt(MainActivity.mBaiduMap.getMapStatus().target, 30.27, 120.16);

        search = openSearch(main);
        // Compared as sets, because only which entries are kept is checked here, not their order.
        assertEquals(new HashSet<>(Arrays.asList("九溪", "沿山河", "西湖文化广场")), new HashSet<>(history(search)));
        click(search, "隐藏历史记录");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.lvHistoryList).getVisibility());
        assertEquals("显示历史记录", ((TextView) search.findViewById(R.id.hide_history)).getText().toString());
        // After logging in as user 7, a fresh search screen shows no history, since the three
        // entries were stored while logged out.
        loggedInAs("7", "inspector");
        assertEquals(View.INVISIBLE, openSearch(main).findViewById(R.id.layout_history).getVisibility());
        GlobalVariable.userData.edit().putBoolean("IS_LOGIN", false).commit();
        // With login switched off again, clearing on the older screen hides the block and empties
        // the rows stored under user -1.
        click(search, "清除历史记录");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.layout_history).getVisibility());
        assertEquals(0, new SearchHistoryDBM(app).getTop10HistoryByUserId("-1").length);
    }

    @Test
    public void sectionMarkersListAndDetailScreenShowAndLocateSections() throws Exception {
        MainActivity main = startMain();
        showSections(main, R.id.toggle_button4);
        // toggle_button4 shows the 2014 sections.
        assertEquals(MainActivity.DM_TYPE.DM_2014, MainActivity.currentShowingDMType);
        // Tapping a section's marker is handled (the listener returns true) and opens a dialog
        // filled from that section's row.
        assertTrue(MainActivity.mBaiduMap.getOnMarkerClickListener().onMarkerClick(marker("闸口")));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof DMInformationDialog);
        assertTexts(info, R.id.tv_sectionName, "闸口", R.id.tv_riverName, "钱塘江", R.id.tv_city, "杭州",
                R.id.tv_town, "西湖区", R.id.tv_watersys, "钱塘江", R.id.tv_function, "饮用水源区",
                R.id.tv_waterquality, "Ⅱ", R.id.tv_plans, "保持Ⅱ类");
        // The city label's marker is not handled, and no new dialog replaces the section's one.
        assertFalse("the city label has no dialog",
                MainActivity.mBaiduMap.getOnMarkerClickListener().onMarkerClick(marker("杭州")));
        assertSame(info, ShadowDialog.getLatestDialog());

        ListView side = MainActivity.lvDMnameList;
        // The side list has seven rows, matching the seven markers drawn, city label included.
        assertEquals(7, side.getAdapter().getCount());
        shadowOf(side).performItemClick(2);
        // Tapping the third row centres the map on that entry, at 30.153, 120.096.
        assertAt(MainActivity.mBaiduMap.getMapStatus().target, 30.153, 120.096);

        click(main, "断面详情");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The saved work area travels to the detail screen as selectCode.
        assertEquals("330106", request.getStringExtra("selectCode"));
        DmDetailActivity detail = Robolectric.buildActivity(DmDetailActivity.class, request).setup().get();
        assertTexts(detail, R.id.tv_title, "全省省控断面221个", R.id.tv_dmdetail1, "1", R.id.tv_dmdetail3, "1",
                R.id.tv_dmdetail6, "1");
        GridView grid = detail.findViewById(R.id.grid_dm);
        // The grid shows the six sections, without the city label.
        assertEquals(6, grid.getAdapter().getCount());
        click(detail, "选择区域");
        idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        Spinner county = popup.findViewById(R.id.county_spinner);
        // In the popup's county spinner, item 1 is 拱墅区.
        assertEquals("拱墅区", county.getItemAtPosition(1));
        county.setSelection(1);
        popup.findViewById(R.id.bt_areapopwin_ok).performClick();
        // After choosing that county, the grid keeps only its two sections, the same pair that
        // getDMData returns for 杭州 and 拱墅区.
        assertEquals(2, grid.getAdapter().getCount());
        assertTexts(detail, R.id.tv_dmdetail1, "0", R.id.tv_dmdetail5, "1", R.id.tv_dmdetail6, "1");
        shadowOf(grid).performItemClick(0);
        // Choosing a section finishes the detail screen with a result. Handed back to the map,
        // that result centres the map on the section's coordinates.
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertAt(MainActivity.mBaiduMap.getMapStatus().target, 30.308, 120.135);

        click(detail, "水质说明");
        Intent help = shadowOf(detail).getNextStartedActivity();
        assertEquals(WaterQualityActivity.class.getName(), help.getComponent().getClassName());
        Activity helpScreen = Robolectric.buildActivity(WaterQualityActivity.class, help).setup().get();
        assertFalse(find(helpScreen, "水质类别说明").isEmpty());

        // Switching to the bad-water layer swaps the markers for the 2016 sections, again seven of
        // them.
        showSections(main, R.id.toggle_bad_water);
        assertEquals(MainActivity.DM_TYPE.DM_2016, MainActivity.currentShowingDMType);
        MainActivity.mBaiduMap.getOnMarkerClickListener().onMarkerClick(marker("龙井"));
        Dialog bad = ShadowDialog.getLatestDialog();
        assertTrue(bad instanceof BadRiver2016InfomationDialog);
        assertTexts(bad, R.id.tv_section, "龙井", R.id.tv_river, "龙泓涧", R.id.tv_county, "西湖区",
                R.id.tv_type, "市控", R.id.tv_quality, "Ⅲ");
    }

    @Test
    public void sectionAreaPopupWithoutAnAreaCodeStartsOnTheFirstCity() {
        // No main screen or selectCode extra is used here, so the section type is set directly
        // before the detail screen is built.
        MainActivity.currentShowingDMType = MainActivity.DM_TYPE.DM_2014;
        DmDetailActivity detail = Robolectric.buildActivity(DmDetailActivity.class).setup().get();
        click(detail, "选择区域");
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_areapopwin_ok).performClick();
        // Confirming without changing anything leaves 4 entries in the grid, not the 6 of the
        // whole list.
        assertEquals(4, ((GridView) detail.findViewById(R.id.grid_dm)).getAdapter().getCount());
    }

    @Test
    public void searchInputOfOnlySpacesIsRefused() {
        SanheSearchActivity search = Robolectric.buildActivity(SanheSearchActivity.class,
                new Intent(app, SanheSearchActivity.class).putExtra("hint", "可搜索垃圾河、黑臭河")).setup().get();
        AutoCompleteTextView edit = search.findViewById(R.id.editGeoWordsKey1);
        edit.setText("   ");
        // Text made only of spaces counts as empty: the delete button stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.deleteBtn).getVisibility());
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        edit.setText(" 西溪河 ");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The returned address is trimmed of the surrounding spaces.
        assertEquals("西溪河", shadowOf(search).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void sectionQueriesFilterByAreaAndLeaveOutCityLabels() {
        DMDBM dm = new DMDBM(app);
        List<DM> all = dm.getDMData();
        assertEquals(7, all.size());
        // The seventh row is the city label, marked by the water quality value "assit".
        assertEquals("assit", all.get(6).getWaterQuality());
        List<String> sections = new ArrayList<>();
        for (DM d : dm.getDMData(null, null)) sections.add(d.getSection());
        // With both filters null, only the six sections are returned and the label row is left
        // out.
        assertEquals(Arrays.asList("九溪", "闸口", "留下", "三墩", "和睦桥", "祥符桥"), sections);
        sections.clear();
        for (DM d : dm.getDMData("杭州", "拱墅区")) sections.add(d.getSection());
        assertEquals(Arrays.asList("和睦桥", "祥符桥"), sections);
        assertArrayEquals(new String[]{"杭州"}, dm.getAreaName(null));
        // The counties of 杭州 include an empty-string entry. An unknown city gives null, not an
        // empty array.
        assertArrayEquals(new String[]{"西湖区", "拱墅区", ""}, dm.getAreaName("杭州"));
        assertNull(dm.getAreaName("宁波"));

        BadRiverDM2016DBM bad = new BadRiverDM2016DBM(app);
        assertEquals(7, bad.getBadRiver2016Data().size());
        // The 2016 table follows the same rule: seven rows in all, six once the label is left out.
        assertEquals(6, bad.getBadRiver2016Data(null, null).size());
        sections.clear();
        for (BadRiver2016 b : bad.getBadRiver2016Data("杭州", "西湖区")) sections.add(b.getSection());
        assertEquals(Arrays.asList("之江", "蒋村", "龙井", "转塘"), sections);
    }

    @Test
    public void searchHistoryKeepsOneRowPerSearchAndListsTheTenNewestOfItsUser() {
        SearchHistoryDBM history = new SearchHistoryDBM(app);
        // Every time string has 14 characters; i=1 ends in 11 and i=12 ends in 22. So string order
        // and numeric order agree, and 河12 is the newest.
        for (int i = 1; i <= 12; i++) {
            history.insertOrUpdateHistory(entry("-1", "河" + i, "201701010000" + (10 + i)));
        }
        history.insertOrUpdateHistory(entry("7", "别人的", "20170101000099"));
        // Storing 河1 again with a later time updates its row rather than adding a second one. 河1
        // moves to the top, and 河3 and 河2 drop out of the ten.
        history.insertOrUpdateHistory(entry("-1", "河1", "20170101000100"));
        assertArrayEquals(new String[]{"河1", "河12", "河11", "河10", "河9", "河8", "河7", "河6", "河5", "河4"},
                history.getTop10HistoryByUserId("-1"));
        history.clearHistory("-1");
        assertEquals(0, history.getTop10HistoryByUserId("-1").length);
        // Clearing one user's history leaves other users' rows in place.
        assertArrayEquals(new String[]{"别人的"}, history.getTop10HistoryByUserId("7"));
    }

    @Test
    public void riverAndAreaLookupsByCountyCodeAndName() {
        QSHDBM rivers = new QSHDBM(app);
        // Rivers are looked up by the county code.
        assertArrayEquals(new String[]{"沿山河", "龙泓涧", "小和山溪", "西溪河"}, rivers.getRiverNameByCode("330106"));
        assertEquals(Arrays.asList("330105001", "330105002", "330105003"), rivers.getRiverIdByCode("330105"));
        assertEquals(3, rivers.getQSHData("330105").size());
        // The name lookup is scoped to a district: 红旗河 is not found in 330106 but is found in
        // 330105.
        assertNull(rivers.getRiverByNameAndDistrictCode("红旗河", "330106"));
        assertEquals("330105001", rivers.getRiverByNameAndDistrictCode("红旗河", "330105").getGuid());
        QSH river = rivers.getRiverByName("龙泓涧");
        assertEquals(Arrays.asList("330106002", "垃圾河", "未验收", "西湖区"),
                Arrays.asList(river.getGuid(), river.getProblem(), river.getAcceptance(), river.getTown()));
        // A name that is not a stored river gives null.
        assertNull(rivers.getRiverByName("钱塘江"));
        assertEquals("西溪河", rivers.getQSHbyGuid("330106004").getRiver_name());

        AdminAreaDBM areas = new AdminAreaDBM(app);
        assertArrayEquals(new String[]{"浙江省"}, areas.getProvinceNames());
        // The parent is given as the full joined name, such as province plus city. A name with no
        // children gives null.
        assertArrayEquals(new String[]{"杭州市"}, areas.getNamesByParentName("浙江省"));
        assertArrayEquals(new String[]{"西湖区", "拱墅区"}, areas.getNamesByParentName("浙江省杭州市"));
        assertNull(areas.getNamesByParentName("浙江省杭州市西湖区"));
        assertEquals("330106", areas.getCodeByFullName("浙江省杭州市西湖区"));
        assertEquals("330100", areas.getCodeByFullName("浙江省杭州市"));
        assertNull(areas.getCodeByFullName("浙江省宁波市"));
        // Lookup by an eight-digit code also resolves to the county name.
        assertEquals("拱墅区", areas.getNameByCode("33010500"));
    }

    @Test
    public void bundleConvertersKeepEveryCarriedField() throws Exception {
        DM dm = new DMDBM(app).getDMData().get(2);
        // Given a non-default rowid, so that the round trip is checked with a real value in that
        // field.
        dm.setRowid(3);
        assertSameFields(dm, BundleAndDMModelTrans.bundleToDM(BundleAndDMModelTrans.DMToBundle(dm)));
        BadRiver2016 bad = new BadRiverDM2016DBM(app).getBadRiver2016Data().get(5);
        assertSameFields(bad, BundleAndBadRiver2016ModelTrans.bundleToBadRiver2016To(
                BundleAndBadRiver2016ModelTrans.badRiver2016ToBundle(bad)));
        QSH river = new QSHDBM(app).getQSHbyGuid("330105002");
        QSH back = BundleAndQSHModelTrans.bundleToQSH(BundleAndQSHModelTrans.QSHToBundle(river));
        // rowid, secname and geometry are copied from the original first, so the comparison covers
        // only the fields the Bundle carries.
        back.rowid = river.rowid;
        back.secname = river.secname;
        back.geometry = river.geometry;
        assertSameFields(river, back);
    }

    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The map is ready once four river lines have been drawn.
        waitFor("rivers drawn", () -> main.mapOfLine.size() == 4);
        return main;
    }

    /** Turns a section layer on through the layers dialog. */
    private void showSections(MainActivity main, int toggle) throws Exception {
        click(main, "图层");
        ShadowDialog.getLatestDialog().findViewById(toggle).performClick();
        // Six sections plus the city label make the seven markers waited for.
        waitFor("sections drawn", () -> MainActivity.markerList.size() == 7);
    }

    private static Marker marker(String section) {
        for (Marker m : MainActivity.markerList) {
            // Markers are matched by the "section" entry of their extra info. An AssertionError
            // naming the section is thrown when none matches.
            if (section.equals(m.getExtraInfo().getString("section"))) return m;
        }
        throw new AssertionError(section);
    }

    private static boolean markerAt(double lat, double lng) {
        for (Overlay o : MainActivity.mBaiduMap.getOverlays()) {
            // Coordinates are compared exactly, not within a tolerance, so only a marker at the
            // very values given matches.
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == lat
                    && ((Marker) o).getPosition().longitude == lng) return true;
        }
        return false;
    }

    private SanheSearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.imgGeoSearch).performClick();
        // The started intent is kept in searchRequest so that submit can send the answer back to
        // the map.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        searchRequest = started.intent;
        return Robolectric.buildActivity(SanheSearchActivity.class, started.intent).setup().get();
    }

    /** Types a search, presses the search button and hands the answer back to the map. */
    private void submit(MainActivity main, SanheSearchActivity search, String text) {
        ((TextView) search.findViewById(R.id.editGeoWordsKey1)).setText(text);
        click(search, "搜索");
        // A finishing screen shows that the search text was accepted.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(searchRequest, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    private static List<String> history(SanheSearchActivity search) {
        AdapterView<?> list = search.findViewById(R.id.lvHistoryList);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each history row is a map whose "history" entry holds the searched text.
            items.add(String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("history")));
        }
        return items;
    }

    private static SearchHistory entry(String user, String text, String time) {
        SearchHistory h = new SearchHistory();
        h.setUserId(user);
        h.setHistoryRecord(text);
        h.setTime(time);
        return h;
    }

    private static ArrayList<View> find(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    private static void click(Activity a, String text) {
        // Takes the first view with that text, of any type; unlike NavigationActivityTest, it does
        // not keep buttons only.
        find(a, text).get(0).performClick();
        idle();
    }

    private static void assertTexts(Object screen, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) {
            // Arguments come in pairs, a view id followed by its expected text. The screen must be
            // a Dialog or an Activity, or the cast fails.
            int id = (Integer) idAndText[i];
            View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
            assertEquals(idAndText[i + 1], ((TextView) v).getText().toString());
        }
    }

    private static void assertAt(LatLng at, double lat, double lng) {
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        // Only the fields declared on the expected object's own class are compared; static fields
        // are skipped and superclass fields are not checked. Each failure is labelled with the
        // field name.
        for (Field f : expected.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            assertEquals(f.getName(), f.get(expected), f.get(actual));
        }
    }
}
