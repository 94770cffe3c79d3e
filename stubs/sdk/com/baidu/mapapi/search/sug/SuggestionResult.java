// Stand-in for the Baidu search SDK suggestion answer (a server, not available here): never produced, only named by the listener.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
