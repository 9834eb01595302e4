// Stand-in for the Baidu search SDK's TransitRouteResult: answer to a bus route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	private final List<TransitRouteLine> routeLines;

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
		this.error = error;
		this.routeLines = routeLines;
	}

	/** The routes found; empty unless error is NO_ERROR. */
	public List<TransitRouteLine> getRouteLines() {
		return routeLines;
	}
}
