/*
 * Plain public-field record of a district: city code, code, id and name.
 */
package com.zalvonex.iting.UI.mytask.db.widget.model;

/**
 * 地区(区县)实体类
 */
public class DistrictModel {
	public String CITY_CODE;
	public String CODE;
	public String ID;
	public String NAME;
}
