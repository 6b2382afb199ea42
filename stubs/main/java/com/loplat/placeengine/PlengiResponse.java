// Stand-in for loplat's com.loplat.placeengine.PlengiResponse: a response of the place engine (type 1 a
// place; result 0 success, 2 an error with its reason).
package com.loplat.placeengine;

import java.util.ArrayList;

public class PlengiResponse {
    public int type;
    public int result;
    public String errorReason;
    public Place place;
    public int placeEvent;
    public ArrayList<Person> persons = new ArrayList<>();

    public static class Place {
        public String name;
        public String tags;
        public String client_code;
        public double lat;
        public double lng;
        public int floor;
        public float accuracy;
        public float threshold;
    }

    public static class Person {
        public String uniqueUserId;
    }
}
