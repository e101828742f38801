package com.milerio.smarttube.milerio;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

    public class ApiLink {
        public static final String imageUpload="http://203.0.113.10/driverbudvtwo/image-upload/";
        public static final String customer="http://203.0.113.10/driverbudvtwo/customer/";
        public static final String driver="http://203.0.113.10/driverbudvtwo/driver/";
        private static RequestQueue queue;

        // One request queue for the whole app, so its threads are started once and not per request
        public static RequestQueue requestQueue(Context context) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            return queue;
        }
    }
