package com.milerio.smarttube.milerio;

    public class ApiLink {
        public static final String imageUpload="http://203.0.113.10/driverbudvtwo/image-upload/";
        public static final String customer="http://203.0.113.10/driverbudvtwo/customer/";
        public static final String driver="http://203.0.113.10/driverbudvtwo/driver/";
    }
