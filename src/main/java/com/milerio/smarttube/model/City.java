/*
 * Pairs a city name with its list of price chart rows. cityArray starts as an empty list, so
 * getCityArray returns null only if setCityArray was given null. toString joins the name with the
 * list's own text form.
 */
package com.milerio.smarttube.model;

import java.util.ArrayList;

public class City {
    private String city;
    private ArrayList<PriceChartItemObject> cityArray = new ArrayList<>();

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ArrayList<PriceChartItemObject> getCityArray() {
        return cityArray;
    }

    public void setCityArray(ArrayList<PriceChartItemObject> cityArray) {
        this.cityArray = cityArray;
    }

    @Override
    public String toString() {
        return city + " " + cityArray;
    }
}
