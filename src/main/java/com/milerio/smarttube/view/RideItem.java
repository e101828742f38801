/*
 * Groups six text fields of one ride, from booking id to ride status; the constructor only copies
 * them, and all stay public and changeable afterwards.
 */
package com.milerio.smarttube.view;

public class RideItem {
    public String booking_id, driver_name, total_bill, pickup_address, total_time, ride_status;

    public RideItem(String booking_id, String driver_name, String total_bill, String pickup_address, String total_time, String ride_status) {
        this.booking_id = booking_id;
        this.driver_name = driver_name;
        this.total_bill = total_bill;
        this.pickup_address = pickup_address;
        this.total_time = total_time;
        this.ride_status = ride_status;
    }
}
