// Stand-in for the Baidu search SDK's MassTransit route result (only named by the app's listener).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
