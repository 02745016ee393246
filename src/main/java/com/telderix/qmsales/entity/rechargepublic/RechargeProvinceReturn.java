/*
 * Gson target for a two-level region tree: data holds a list of provinces, and each province has
 * its own child list of cities. Provinces and cities share the regionId/regionName shape but are
 * separate classes, and any missing list stays null.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

import java.util.List;

/** 省份及对应城市 */
public class RechargeProvinceReturn {
	@Expose
	private int status;
	@Expose
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/** 当前城市，可为空 */
		@Expose
		private String currentCity;
		@Expose
		private List<Province> provinceList;

		public String getCurrentCity() {
			return currentCity;
		}

		public List<Province> getProvinceList() {
			return provinceList;
		}
	}

	/**
	 * Only provinces carry children; the tree goes no deeper than cities.
	 */
	public static class Province {
		@Expose
		private String regionId;
		@Expose
		private String regionName;
		/** 城市列表 */
		@Expose
		private List<City> childList;

		public String getRegionId() {
			return regionId;
		}

		public String getRegionName() {
			return regionName;
		}

		public List<City> getChildList() {
			return childList;
		}
	}

	public static class City {
		@Expose
		private String regionId;
		@Expose
		private String regionName;

		public String getRegionId() {
			return regionId;
		}

		public String getRegionName() {
			return regionName;
		}
	}
}
