/*
 * Plain public-field record of a province: code, id and name.
 */
package com.zalvonex.iting.UI.mytask.db.widget.model;

/**
 * 省市实体类
 */
public class ProvinceModel {
	public String CODE;
	public String ID;
	public String NAME;
}
