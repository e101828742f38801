/*
 * Holds one price chart row as four strings: hour, price, nightCharge and serviceTex. The empty
 * constructor is used with the setters, and the two-argument constructor fills only hour and
 * price.
 */
package com.milerio.smarttube.model;

public class PriceChartItemObject {
    private String hour, price, nightCharge, serviceTex;

    public PriceChartItemObject() {
    }

    public PriceChartItemObject(String hour, String price) {
        this.hour = hour;
        this.price = price;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNightCharge() {
        return nightCharge;
    }

    public void setNightCharge(String nightCharge) {
        this.nightCharge = nightCharge;
    }

    public String getServiceTex() {
        return serviceTex;
    }

    public void setServiceTex(String serviceTex) {
        this.serviceTex = serviceTex;
    }

    @Override
    public String toString() {
        // Only hour and price appear here, so hour 4 and price 800 give "4 hour: 800"; nightCharge
        // and serviceTex are left out.
        return hour + " hour: " + price;
    }
}
