/*
 * Plain public-field record of a city: code, id, name and province code.
 */
package com.zalvonex.iting.UI.mytask.db.widget.model;

/**
 * 城市实体类
 */
public class CityModel {
	public String CODE;
	public String ID;
	public String NAME;
	public String PROVINCE_CODE;
}
