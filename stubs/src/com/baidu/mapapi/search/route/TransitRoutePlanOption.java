// Stand-in for the Baidu search SDK's TransitRoutePlanOption: start, end and city of a bus route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from, to;
	String city;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/** City whose bus lines are used, e.g. 深圳. */
	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}
}
