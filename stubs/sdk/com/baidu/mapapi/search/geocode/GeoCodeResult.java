// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): a forward
// geocode answer (never produced here; nothing asks for one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
