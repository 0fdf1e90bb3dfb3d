/*
 * Three wheels cascade. Choosing a province reloads the city wheel through fillCities, which in
 * turn reloads the district wheel through fillDistricts, and each reload sets the lower indices
 * back to 0. The three index fields and the three loaded lists together name the chosen address,
 * which onClick reads. Every wheel index is also an index into its list, because each wheel's
 * items are built from that list in the same order.
 */
package com.zalvonex.iting.UI.mytask.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.UI.mytask.db.CityDataHelper;
import com.zalvonex.iting.UI.mytask.db.widget.model.CityModel;
import com.zalvonex.iting.UI.mytask.db.widget.model.DistrictModel;
import com.zalvonex.iting.UI.mytask.db.widget.model.ProvinceModel;
import com.zalvonex.iting.app.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭地址选择: province, city and district wheels filled from CityDataHelper. 确定 returns
 * result code 1 with "jtdz" = the three names joined (e.g. 广东省广州市天河区); back returns no
 * result.
 */
public class SJLDActivity extends BasicActivity {

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;

	private CityDataHelper dataHelper;
	/**
	 * Model lists in the same order as the wheel items, so province, city and district index into
	 * them directly.
	 */
	private List<ProvinceModel> provinces;
	private List<CityModel> cities;
	private List<DistrictModel> districts;

	/**
	 * Indices of the selected rows. Refilling a wheel selects its first row.
	 */
	private int province;
	private int city;
	private int district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sjld);
		findViewById(R.id.sjld_back).setOnClickListener(this);
		findViewById(R.id.sjld_ok).setOnClickListener(this);
		provinceWheel = (WheelView) findViewById(R.id.sjld_province);
		cityWheel = (WheelView) findViewById(R.id.sjld_city);
		districtWheel = (WheelView) findViewById(R.id.sjld_district);
		provinceWheel.setOffset(1);
		cityWheel.setOffset(1);
		districtWheel.setOffset(1);

		// getInstance also sets the database folder that the queries below read from.
		dataHelper = CityDataHelper.getInstance(this);
		provinces = dataHelper.getProvince();
		List<String> names = new ArrayList<String>();
		for (ProvinceModel model : provinces) {
			names.add(model.NAME);
		}
		provinceWheel.setItems(names);
		// names.get(0) needs at least one row; an empty province table would throw
		// IndexOutOfBoundsException here.
		provinceWheel.setSelectedItem(names.get(0));
		// Set before fillCities, which reads provinces.get(province).
		province = 0;
		fillCities();

		provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
				// The index must be stored first, because fillCities uses it and then resets city
				// and district to 0.
				province = selectedIndex;
				fillCities();
			}
		});
		cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
				// The index must be stored first, because fillDistricts reads cities.get(city) and
				// then resets district to 0.
				city = selectedIndex;
				fillDistricts();
			}
		});
		districtWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
				// Nothing below the district depends on it, so only the index is kept.
				district = selectedIndex;
			}
		});
	}

	/**
	 * Loads the cities of the selected province, selects the first and refills the districts.
	 */
	private void fillCities() {
		// The selected province's CODE is the key matched against the city table's PROVINCE_CODE.
		cities = dataHelper.getCityByProvince(provinces.get(province).CODE);
		List<String> names = new ArrayList<String>();
		for (CityModel model : cities) {
			names.add(model.NAME);
		}
		cityWheel.setItems(names);
		cityWheel.setSelectedItem(names.get(0));
		// Reset before fillDistricts, which reads cities.get(city).
		city = 0;
		fillDistricts();
	}

	/**
	 * Loads the districts of the selected city and selects the first.
	 */
	private void fillDistricts() {
		// The selected city's CODE is matched against the district table's CITY_CODE. An empty
		// result would make names.get(0) below throw.
		districts = dataHelper.getDistrictByCity(cities.get(city).CODE);
		List<String> names = new ArrayList<String>();
		for (DistrictModel model : districts) {
			names.add(model.NAME);
		}
		districtWheel.setItems(names);
		districtWheel.setSelectedItem(names.get(0));
		district = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sjld_ok:
			Intent intent = new Intent();
			// Joined with no separator, using the current indices into the lists loaded last.
			intent.putExtra("jtdz", provinces.get(province).NAME + cities.get(city).NAME
					+ districts.get(district).NAME);
			setResult(1, intent);
			finish();
			break;
		case R.id.sjld_back:
			// No setResult is called, so the caller receives RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}
}
