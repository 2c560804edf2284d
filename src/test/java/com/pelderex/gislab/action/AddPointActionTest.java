/*
 * Drives the point drawing mode through the map's long-press and marker-drag listeners, then
 * checks the latitude/longitude text conversion on its own. The mode keeps one draggable
 * unfinished point: each long press moves it, and its text follows drags. Confirming the input
 * keeps that point, and the next press starts a new one. Deactivating clears both listeners.
 */
package com.pelderex.gislab.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.pelderex.gislab.util.LatLngAndStringTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The point drawing mode, and the text form of points it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AddPointActionTest {

    @Test
    public void longPressPlacesOneDraggablePointWhoseTextFollowsDragsAndDoneKeepsIt() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        AddPointAction action = new AddPointAction(map, RuntimeEnvironment.getApplication());
        action.active();
        // Before any press the text is empty, not a bare "Point//" prefix.
        assertEquals("", action.getMultiPoints());

        // Two presses give one marker, because the second press moves the point placed by the
        // first, so the text holds only 30.16 120.11.
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(30.15, 120.1));
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(30.16, 120.11));
        List<Marker> markers = markers(map);
        assertEquals("the unfinished point moves", 1, markers.size());
        assertTrue(markers.get(0).isDraggable());
        assertEquals("Point//30.16 120.11", action.getMultiPoints());

        // The marker is moved first, and then the drag and drag-end callbacks are fired by hand,
        // so the text can follow the marker's new position.
        markers.get(0).setPosition(new LatLng(30.17, 120.12));
        map.getOnMarkerDragListener().onMarkerDrag(markers.get(0));
        map.getOnMarkerDragListener().onMarkerDragEnd(markers.get(0));
        assertEquals("Point//30.17 120.12", action.getMultiPoints());

        // After confirming, the first marker stays; the next press adds a second one, and the text
        // shows only that new point.
        action.vectorInputDone(true);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(30.18, 120.13));
        assertEquals("the finished point stays", 2, markers(map).size());
        assertEquals("Point//30.18 120.13", action.getMultiPoints());
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(30.19, 120.14));
        assertEquals("the new unfinished point moves", 2, markers(map).size());

        action.forbidden();
        assertNull(map.getOnMapLongClickListener());
        assertNull(map.getOnMarkerDragListener());
    }

    @Test
    public void latLngTextRoundTripsAndMalformedTextIsRefused() {
        LatLngAndStringTrans trans = new LatLngAndStringTrans();
        List<LatLng> line = Arrays.asList(new LatLng(30.1, 120.2), new LatLng(30.3, 120.4),
                new LatLng(-12.5, 7.25));
        // The text is the type name, "//", then "lat lng" pairs separated by ", ".
        String text = trans.listLatLngPointToString(line, "line");
        assertEquals("line//30.1 120.2, 30.3 120.4, -12.5 7.25", text);
        // substring(6) drops the six characters "line//", because the parser accepts only the
        // pairs, as the NumberFormatException case below shows.
        assertEquals(line.toString(), trans.StringToListLatLng(text.substring(6)).toString());
        assertEquals("Point//30.1 120.2", trans.latLngPointToString(line.get(0), "Point"));
        assertEquals("[LatLng(30.1, 120.2)]", trans.StringToListLatLng("30.1 120.2").toString());
        assertEquals("p//30.1 120.2", trans.listLatLngPointToString(line.subList(0, 1), "p"));

        assertThrows(NumberFormatException.class, () -> trans.StringToListLatLng("Point//30.1 120.2"));
        // Each pair needs two space-separated numbers, so a lone number fails; an empty list also
        // fails rather than giving empty text.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> trans.StringToListLatLng("30.1"));
        assertThrows(IndexOutOfBoundsException.class,
                () -> trans.listLatLngPointToString(Collections.<LatLng>emptyList(), "line"));
    }

    /**
     * Keeps only markers, skipping every other kind of overlay.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }
}
