// Part of the Baidu location/search stand-ins (no such class in the real SDK): the place table they
// share, read with Gson from the seed data file ("places" and "cities" of the classpath resource
// /seed.json, else of the file stubs/backend/seed.json), so the device fix, the geocoder and the
// suggestions agree with the backend stand-in on cities and districts.
package com.baidu.mapapi.search.core;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {

    /** A named place; city and district centres are given as places named after them. */
    public static final class Place {
        public String name, city, district, street, Longitude, latitude;

        public double lat() {
            return Double.parseDouble(latitude);
        }

        public double lng() {
            return Double.parseDouble(Longitude);
        }
    }

    private static final class District {
        String name, Longitude, latitude;
    }

    private static final class City {
        String cName, Longitude, latitude;
        List<District> districts;
    }

    private static final class Seed {
        List<Place> places;
        List<City> cities;
    }

    private static Seed seed;

    private PlaceTable() {
    }

    private static synchronized Seed seed() {
        if (seed == null) {
            Seed s = null;
            try (InputStream in = open()) {
                if (in != null) s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            } catch (Exception e) {
                s = null;
            }
            if (s == null) s = new Seed();
            if (s.places == null) s.places = Collections.emptyList();
            if (s.cities == null) s.cities = Collections.emptyList();
            seed = s;
        }
        return seed;
    }

    private static InputStream open() throws Exception {
        InputStream in = PlaceTable.class.getResourceAsStream("/seed.json");
        if (in != null) return in;
        File f = new File("stubs/backend/seed.json");
        return f.isFile() ? new FileInputStream(f) : null;
    }

    public static List<Place> places() {
        return seed().places;
    }

    /** The place nearest to the point, or null when the table is empty. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : places()) {
            double dx = (p.lng() - lng) * Math.cos(Math.toRadians(lat)), dy = p.lat() - lat;
            double d = dx * dx + dy * dy;
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    private static boolean inCity(String placeCity, String city) {
        return city == null || city.isEmpty() || bare(placeCity).equals(bare(city));
    }

    private static String bare(String city) {
        return city == null ? "" : city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** A place named in the address (or on its street), else a district or city centre; null if none. */
    public static Place find(String city, String address) {
        if (address == null || address.trim().isEmpty()) return null;
        String a = address.trim();
        for (Place p : places()) if (inCity(p.city, city) && p.name.equals(a)) return p;
        for (Place p : places()) if (inCity(p.city, city) && (a.contains(p.name) || p.name.contains(a))) return p;
        for (Place p : places()) if (inCity(p.city, city) && p.street != null && a.contains(p.street)) return p;
        for (City c : seed().cities) {
            if (!inCity(c.cName, city) || c.districts == null) continue;
            for (District d : c.districts) if (a.contains(d.name)) return centre(d.name, c.cName, d.name, d.Longitude, d.latitude);
        }
        for (City c : seed().cities) {
            if (inCity(c.cName, city) && !bare(c.cName).isEmpty() && a.contains(bare(c.cName))) {
                return centre(c.cName, c.cName, "", c.Longitude, c.latitude);
            }
        }
        return null;
    }

    private static Place centre(String name, String city, String district, String lng, String lat) {
        Place p = new Place();
        p.name = name;
        p.city = city;
        p.district = district;
        p.street = "";
        p.Longitude = lng;
        p.latitude = lat;
        return p;
    }

    /** Places of the city whose name contains the keyword. */
    public static List<Place> suggest(String city, String keyword) {
        List<Place> out = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return out;
        for (Place p : places()) if (inCity(p.city, city) && p.name.contains(keyword)) out.add(p);
        return out;
    }
}
