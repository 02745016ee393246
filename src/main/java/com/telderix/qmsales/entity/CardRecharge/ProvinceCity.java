package com.telderix.qmsales.entity.CardRecharge;

/**
 * A chosen city together with its province, posted from the city list to the card recharge screen.
 */
public class ProvinceCity {
    /**
     * Not parsed by Gson; all four values are set only by the constructor and have no setters.
     */
    private String cityName;
    private String cityId;
    private String provinceName;
    private String provinceId;

    /**
     * All four arguments are Strings, so swapping names and ids still compiles; the order is city
     * name, city id, province name, province id.
     */
    public ProvinceCity(String cityName, String cityId, String provinceName, String provinceId) {
        this.cityName = cityName;
        this.cityId = cityId;
        this.provinceName = provinceName;
        this.provinceId = provinceId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }
}
