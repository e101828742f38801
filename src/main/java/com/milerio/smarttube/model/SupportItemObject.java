/*
 * Holds one support contact as three strings, a city, a number and an email, fixed at construction
 * and read through getters.
 */
package com.milerio.smarttube.model;

public class SupportItemObject {
    private final String city, number, email;

    public SupportItemObject(String city, String number, String email) {
        this.city = city;
        this.number = number;
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public String getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }
}
