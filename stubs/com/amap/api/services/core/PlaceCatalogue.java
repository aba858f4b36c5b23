// Stand-in for the map company's place search service (AMap search): its servers cannot be reached
// here, so reverse geocoding, POI search and input tips are worked out on this small catalogue of
// places in two cities. Each search runs off the main thread and its answer comes back on the main
// thread with code 1000; without an active network it comes back with the client's network error.
package com.amap.api.services.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public final class PlaceCatalogue {

    public static final class Place {
        public final String name, address, township, district, city, adcode;
        public final double latitude, longitude;

        Place(String name, String address, String township, String district, String city, String adcode,
              double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.township = township;
            this.district = district;
            this.city = city;
            this.adcode = adcode;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public interface Answer<T> {
        void with(T result, int code);
    }

    public static final List<Place> PLACES = Arrays.asList(
            new Place("Civic Centre", "Fuzhong 3rd Road", "Lianhua Subdistrict", "Futian District", "Shenzhen", "440304", 22.5431, 114.0579),
            new Place("Shenzhen Library", "2001 Fuzhong 1st Road", "Lianhua Subdistrict", "Futian District", "Shenzhen", "440304", 22.5452, 114.0560),
            new Place("Shenzhen Concert Hall", "2016 Fuzhong 1st Road", "Lianhua Subdistrict", "Futian District", "Shenzhen", "440304", 22.5457, 114.0549),
            new Place("Lianhuashan Park", "6030 Hongli Road", "Lianhua Subdistrict", "Futian District", "Shenzhen", "440304", 22.5530, 114.0560),
            new Place("Children's Palace", "1001 Fuzhong 3rd Road", "Futian Subdistrict", "Futian District", "Shenzhen", "440304", 22.5409, 114.0600),
            new Place("Window of the World", "9037 Shennan Avenue", "Shahe Subdistrict", "Nanshan District", "Shenzhen", "440305", 22.5363, 113.9737),
            new Place("Splendid China", "9003 Shennan Avenue", "Shahe Subdistrict", "Nanshan District", "Shenzhen", "440305", 22.5335, 113.9810),
            new Place("Dongmen Pedestrian Street", "Jiefang Road", "Dongmen Subdistrict", "Luohu District", "Shenzhen", "440303", 22.5450, 114.1185),
            new Place("Canton Tower", "222 Yuejiang West Road", "Chigang Subdistrict", "Haizhu District", "Guangzhou", "440105", 23.1066, 113.3245),
            new Place("Guangzhou Library", "4 Zhujiang East Road", "Liede Subdistrict", "Tianhe District", "Guangzhou", "440106", 23.1187, 113.3253),
            new Place("Guangdong Museum", "2 Zhujiang East Road", "Liede Subdistrict", "Tianhe District", "Guangzhou", "440106", 23.1145, 113.3259),
            new Place("Guangzhou Opera House", "1 Zhujiang West Road", "Liede Subdistrict", "Tianhe District", "Guangzhou", "440106", 23.1168, 113.3197),
            new Place("Beijing Road Pedestrian Street", "Beijing Road", "Beijing Subdistrict", "Yuexiu District", "Guangzhou", "440104", 23.1256, 113.2690),
            new Place("Shamian Island", "Shamian Street", "Shamian Subdistrict", "Liwan District", "Guangzhou", "440103", 23.1076, 113.2440));

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceCatalogue() {
    }

    /** Distance in metres between a catalogue place and a point. */
    private static double metres(Place place, LatLonPoint point) {
        double lat1 = Math.toRadians(place.latitude), lat2 = Math.toRadians(point.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(point.getLongitude() - place.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The places within the radius of the point, nearest first. */
    public static List<Place> around(LatLonPoint point, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (metres(place, point) <= radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> metres(place, point)));
        return found;
    }

    public static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Runs the search off the main thread and hands its answer to the main thread. */
    public static <T> void answer(Context context, Supplier<T> search, Answer<T> answer) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            MAIN.post(() -> answer.with(null, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION));
            return;
        }
        new Thread(() -> {
            T result = search.get();
            MAIN.post(() -> answer.with(result, AMapException.CODE_AMAP_SUCCESS));
        }).start();
    }
}
