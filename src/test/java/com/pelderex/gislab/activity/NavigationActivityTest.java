/*
 * Drives NavigationActivity under Robolectric through a route search from the device's own fix to
 * a geocoded place. It checks the input messages, the my-location and swap buttons, the listed
 * transit route and the driving and walking routes drawn on the map. Each test sets
 * MainActivity.ll as the fix before the screen is built and clears it afterwards, because that
 * static field outlives the activity. The geocoder shadow decides whether the destination is
 * found: the first test registers one address and the second registers none. waitFor covers the
 * search results that arrive after a click.
 */
package com.pelderex.gislab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.pelderex.gislab.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Routes between my location and a place by transit (listed), driving and walking (drawn). */
public class NavigationActivityTest extends AppTestSupport {
    private NavigationActivity nav;
    private TextView start, end;

    @Before
    public void openWithAFix() {
        // The fix has to be in place before setup() runs the activity's creation. These
        // coordinates are also the first point every drawn route is checked against.
        MainActivity.ll = new LatLng(30.155, 120.105);
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        start = nav.findViewById(R.id.editStartPoint);
        end = nav.findViewById(R.id.editEndPoint);
    }

    @After
    public void noFix() {
        // Cleared so that later tests, in this class or elsewhere, start without a fix.
        MainActivity.ll = null;
    }

    @Test
    public void routesFromMyLocationToAPlaceAreListedAndDrawn() throws Exception {
        Address place = new Address(Locale.CHINA);
        place.setLatitude(30.27);
        place.setLongitude(120.16);
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(place));
        click("搜索", 0);
        assertEquals("起点不能为空！", ShadowToast.getTextOfLatestToast());
        // Index 0 is the first button labelled 我的位置, which fills the start field; index 1 further
        // down fills the end field.
        click("我的位置", 0);
        assertEquals("我的位置", start.getText().toString());
        click("搜索", 0);
        assertEquals("终点不能为空！", ShadowToast.getTextOfLatestToast());
        click("我的位置", 1);
        // Putting my location into the end field empties the start field, so here the fix occupies
        // only one of the two fields.
        assertEquals(java.util.Arrays.asList("", "我的位置"), texts());
        start.setText("西湖文化广场");
        click("交换", 0);
        assertEquals(java.util.Arrays.asList("我的位置", "西湖文化广场"), texts());

        click("搜索", 0);
        ListView routes = nav.findViewById(R.id.lv_busList);
        // Exactly one transit route is expected for these two points.
        waitFor("transit routes listed", () -> routes.getAdapter() != null && routes.getAdapter().getCount() == 1);
        View row = routes.getAdapter().getView(0, null, routes);
        assertTrue(((TextView) row.findViewById(R.id.tv_bustotaldistance)).getText().toString().endsWith("公里"));
        // Kept so the wait below can tell when opening the route has run a new transit search and
        // replaced nav.route.
        Object listed = nav.route;
        shadowOf(routes).performItemClick(0);
        assertEquals(View.VISIBLE, nav.findViewById(R.id.bmapView).getVisibility());
        String detail = ((TextView) nav.findViewById(R.id.tv_buslineinfodetail)).getText().toString();
        // The detail text runs from the start label, followed by a semicolon and a newline, to the
        // place name.
        assertTrue(detail, detail.startsWith("我的位置;\n") && detail.endsWith("西湖文化广场"));
        assertRouteDrawn();
        waitFor("transit searched again", () -> nav.route != listed);

        nav.findViewById(R.id.toggleDrive).performClick();
        waitFor("driving route", () -> nav.route instanceof DrivingRouteLine);
        assertRouteDrawn();
        nav.findViewById(R.id.toggleWalk).performClick();
        waitFor("walking route", () -> nav.route instanceof WalkingRouteLine);
        assertRouteDrawn();
        assertEquals("返回", ((TextView) nav.findViewById(R.id.btnSearchResume)).getText().toString());
    }

    @Test
    public void aPlaceThatCannotBeFoundGivesItsMessageAndNoRoute() throws Exception {
        click("我的位置", 0);
        end.setText("没有这个地方");
        nav.findViewById(R.id.toggleDrive).performClick();
        click("搜索", 0);
        waitFor("not found message", () -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        // When the place is not found, no overlay is drawn at all.
        assertEquals(Collections.emptyList(), nav.mBaidumap.getOverlays());
    }

    /** One polyline from my location to the geocoded place, with its start and end markers. */
    private void assertRouteDrawn() {
        // The polyline comes first among the three overlays. Its first two points must be the fix
        // (30.155, 120.105) and the geocoded place (30.27, 120.16), each within 1e-9.
        List<Overlay> drawn = nav.mBaidumap.getOverlays();
        assertEquals(3, drawn.size());
        List<LatLng> line = ((Polyline) drawn.get(0)).getPoints();
        assertEquals(30.155, line.get(0).latitude, 1e-9);
        assertEquals(120.105, line.get(0).longitude, 1e-9);
        assertEquals(30.27, line.get(1).latitude, 1e-9);
        assertEquals(120.16, line.get(1).longitude, 1e-9);
    }

    private List<String> texts() {
        return java.util.Arrays.asList(start.getText().toString(), end.getText().toString());
    }

    private void click(String text, int index) {
        ArrayList<View> views = new ArrayList<>();
        nav.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches the start and end fields once they show 我的位置, so only
        // buttons are kept. That way the index counts buttons alone.
        views.removeIf(v -> !(v instanceof android.widget.Button));
        // The index follows the order in which the view tree is walked, so 0 and 1 pick the
        // same-labelled buttons in layout order.
        views.get(index).performClick();
        idle();
    }
}
