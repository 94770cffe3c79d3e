// Stand-in for the Baidu search SDK indoor place answer (a server, not available here): never produced, only named by the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
