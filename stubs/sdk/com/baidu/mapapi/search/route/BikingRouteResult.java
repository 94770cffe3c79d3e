// Stand-in for the Baidu search SDK biking route result (a server, not available here): never produced, only named by the listener.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
