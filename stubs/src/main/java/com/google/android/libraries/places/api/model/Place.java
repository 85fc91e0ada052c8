// Stand-in for the Places SDK's place (a service not rebuilt): what a selection would hand over; the stand-in never has a place to hand over.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {
    public abstract String getAddress();

    public abstract LatLng getLatLng();

    public enum Field {
        ADDRESS,
        LAT_LNG
    }
}
