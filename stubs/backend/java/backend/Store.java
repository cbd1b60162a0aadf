// Stand-in (replacement) of the app's backend, for development and tests only: the in-memory state,
// loaded from the seed data file seed.json and changed by requests while the server runs.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    // ---- seed shapes (field names are the seed file's keys) ----
    static class Street { String spotId, streetname; }
    static class Washer { String washerId, name, iphone, image; boolean busy; }
    static class District { String name, Longitude, latitude; boolean served; List<Street> streets = new ArrayList<>(); List<Washer> washers = new ArrayList<>(); }
    static class City { String cityId, cName, Longitude, latitude; List<District> districts = new ArrayList<>(); }
    static class Place { String name, city, district, street, Longitude, latitude; }
    static class CarType { String typeId, name, letter; }
    static class Brand { String brandId, name, letter; List<CarType> types = new ArrayList<>(); }
    static class Offer { String city, sellWashId, type, Single, addr, coupon, number, validity, price, sprice; }
    static class Intro { String city, content; }
    static class Banner { String messageId, image, states; }
    static class Msg { String messageId, type_name, title, content; long ago, time; }
    static class Code { String code, type, number; boolean used; }
    static class Binding { String type, uid; Binding() {} Binding(String t, String u) { type = t; uid = u; } }
    static class Car { String carInfoId, carnumber, carColor, brandId, typeId, carimage = ""; }
    static class Ticket { String washId, type, one_price; int num; long days, expires; }
    static class Voucher { String walletId, name, restPrice; long days, expires; boolean used; }
    static class Eval { String evalId, wash, speed, server, content, evaltime; }
    static class User {
        String userInfoId, username, iphone, password, sex = "1", image = "", assoc_token;
        List<Binding> bindings = new ArrayList<>();
        Set<String> readMessages = new HashSet<>();
        List<Car> cars = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
        List<Voucher> vouchers = new ArrayList<>();
    }
    static class Order {
        String carindentId, indentNum, userInfoId, carInfoId, type, price, washerId, washId, site, note,
                username, iphone, servername, Longitude, latitude, carnumber, carName, carColor, cancelReason,
                before_image = "", after_image = "";
        int stage;
        long ago, indentTime, carTime, washtime, finishtime, undoTime;
        boolean shared, read;
        Eval eval;
    }
    static class Page { String title, body; }
    static class Charge { String id, channel, sellWashId, walletId, userInfoId; int amount; long created; boolean used; }
    static class Seed {
        Map<String, String> service = new HashMap<>();
        List<City> cities = new ArrayList<>();
        List<Place> places = new ArrayList<>();
        List<Brand> brands = new ArrayList<>();
        List<Offer> offers = new ArrayList<>();
        List<Intro> introduce = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        List<Code> redeemCodes = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        Map<String, Page> pages = new HashMap<>();
    }

    // ---- state ----
    final Seed d;
    final Map<String, String> codes = new HashMap<>();        // phone -> last code sent
    final Map<String, Charge> charges = new LinkedHashMap<>();
    private long seq = 1000;                                   // ids handed out while running
    private static final SecureRandom RND = new SecureRandom();

    Store(String seedJson) {
        d = new Gson().fromJson(seedJson, Seed.class);
        long now = now();
        for (Msg m : d.messages) m.time = now - m.ago * 60;
        for (User u : d.users) {
            for (Ticket t : u.tickets) t.expires = dayStart(now + t.days * 86400);
            for (Voucher v : u.vouchers) v.expires = dayStart(now + v.days * 86400);
        }
        for (Order o : d.orders) {
            User u = user(o.userInfoId);
            Car c = u == null ? null : car(u, o.carInfoId);
            if (c != null) snapshotCar(o, c);
            if (u != null) { o.username = u.username; o.iphone = u.iphone; }
            o.indentTime = (now - o.ago * 60) / 60 * 60;
            if (o.stage >= 2 && o.stage <= 4) o.carTime = o.indentTime + 5 * 60;
            if (o.stage == 3 || o.stage == 4) o.washtime = o.indentTime + 15 * 60;
            if (o.stage == 4) o.finishtime = o.indentTime + 45 * 60;
            if (o.stage == 5) o.undoTime = o.indentTime + 3 * 60;
            if (o.eval != null) { o.eval.evalId = nextId(); o.eval.evaltime = fmt("yyyy-MM-dd HH:mm", o.finishtime + 3600); }
            if (o.indentNum == null) o.indentNum = fmt("yyyyMMddHHmmss", o.indentTime) + String.format("%03d", Integer.parseInt(o.carindentId) % 1000);
        }
    }

    /** Reads seed.json from the class path, else from stubs/backend/seed.json (or -Dbackend.seed). */
    static String readSeed() {
        try {
            String prop = System.getProperty("backend.seed");
            if (prop != null) return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
            try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot read seed.json (class path /seed.json or stubs/backend/seed.json)", e);
        }
    }

    /** Folders where pictures named under upload/ may lie as files. */
    static List<File> uploadDirs() {
        List<File> dirs = new ArrayList<>();
        String prop = System.getProperty("backend.dir");
        if (prop != null) dirs.add(new File(prop, "upload"));
        try {
            URL u = Store.class.getResource("/seed.json");
            if (u != null && "file".equals(u.getProtocol())) dirs.add(new File(new File(u.toURI()).getParentFile(), "upload"));
        } catch (Exception ignored) { }
        dirs.add(new File("stubs/backend/upload"));
        return dirs;
    }

    // ---- ids, time, formats ----
    synchronized String nextId() { return String.valueOf(++seq); }

    static String token() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append("0123456789abcdef".charAt(RND.nextInt(16)));
        return b.toString();
    }

    static String chargeId() {
        String a = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder b = new StringBuilder("ch_");
        for (int i = 0; i < 24; i++) b.append(a.charAt(RND.nextInt(a.length())));
        return b.toString();
    }

    static int code6() { return 100000 + RND.nextInt(900000); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static long dayStart(long sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sec * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static String fmt(String pattern, long sec) { return sec <= 0 ? "" : new SimpleDateFormat(pattern).format(new Date(sec * 1000)); }

    /** Day of week of a time, "1" Monday .. "7" Sunday. */
    static String weekday(long sec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(sec * 1000);
        int w = c.get(Calendar.DAY_OF_WEEK);   // Sunday = 1
        return String.valueOf(w == Calendar.SUNDAY ? 7 : w - 1);
    }

    /** A place name as compared: without surrounding blanks and one trailing 市 / 区 / 县. */
    static String norm(String s) {
        if (s == null) return "";
        s = s.trim();
        if (s.length() > 1 && (s.endsWith("市") || s.endsWith("区") || s.endsWith("县"))) s = s.substring(0, s.length() - 1);
        return s;
    }

    // ---- look-ups ----
    User user(String id) { for (User u : d.users) if (u.userInfoId.equals(id)) return u; return null; }
    User userByPhone(String phone) { for (User u : d.users) if (u.iphone.equals(phone)) return u; return null; }

    User userByBinding(String type, String uid) {
        for (User u : d.users) for (Binding b : u.bindings) if (b.type.equals(type) && b.uid.equals(uid)) return u;
        return null;
    }

    static Car car(User u, String id) { for (Car c : u.cars) if (c.carInfoId.equals(id)) return c; return null; }
    static Ticket ticket(User u, String id) { for (Ticket t : u.tickets) if (t.washId.equals(id)) return t; return null; }
    static Voucher voucher(User u, String id) { for (Voucher v : u.vouchers) if (v.walletId.equals(id)) return v; return null; }

    Brand brand(String id) { for (Brand b : d.brands) if (b.brandId.equals(id)) return b; return null; }

    static CarType type(Brand b, String id) {
        if (b != null) for (CarType t : b.types) if (t.typeId.equals(id)) return t;
        return null;
    }

    City city(String name) {
        String n = norm(name);
        if (n.isEmpty()) return null;
        for (City c : d.cities) if (norm(c.cName).equals(n)) return c;
        return null;
    }

    District district(String name) {
        String n = norm(name);
        if (n.isEmpty()) return null;
        for (City c : d.cities) for (District x : c.districts) if (norm(x.name).equals(n)) return x;
        return null;
    }

    /** The district of the nearest place within about 5 km of the point, or null. */
    District districtNear(String lng, String lat) {
        try {
            double x = Double.parseDouble(lng), y = Double.parseDouble(lat), best = 0.05 * 0.05;
            Place found = null;
            for (Place p : d.places) {
                double dx = Double.parseDouble(p.Longitude) - x, dy = Double.parseDouble(p.latitude) - y;
                if (dx * dx + dy * dy < best) { best = dx * dx + dy * dy; found = p; }
            }
            return found == null ? null : district(found.district);
        } catch (Exception e) {
            return null;
        }
    }

    Washer washer(String id) {
        if (id == null) return null;
        for (City c : d.cities) for (District x : c.districts) for (Washer w : x.washers) if (w.washerId.equals(id)) return w;
        return null;
    }

    Order order(String id) { for (Order o : d.orders) if (o.carindentId.equals(id)) return o; return null; }
    Offer offer(String id) { for (Offer o : d.offers) if (o.sellWashId.equals(id)) return o; return null; }
    Msg message(String id) { for (Msg m : d.messages) if (m.messageId.equals(id)) return m; return null; }

    void snapshotCar(Order o, Car c) {
        Brand b = brand(c.brandId);
        CarType t = type(b, c.typeId);
        o.carnumber = c.carnumber;
        o.carColor = c.carColor;
        o.carName = ((b == null ? "" : b.name) + " " + (t == null ? "" : t.name)).trim();
    }

    /** Face value of one wash of a ticket type, from the first offer of that type. */
    String facePrice(String type) {
        for (Offer o : d.offers) if (o.type.equals(type)) return perWash(o);
        return "0";
    }

    static String perWash(Offer o) {
        try {
            double v = Double.parseDouble(o.price) / Math.max(1, Integer.parseInt(o.number));
            return v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.2f", v);
        } catch (Exception e) {
            return o.price;
        }
    }

    /** Days of validity named in an offer's validity text (its first number), 365 if none. */
    static long validityDays(String validity) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(validity == null ? "" : validity);
        return m.find() ? Long.parseLong(m.group()) : 365;
    }

    Ticket addTicket(User u, String type, int num, String onePrice, long days) {
        Ticket t = new Ticket();
        t.washId = nextId();
        t.type = type;
        t.num = num;
        t.one_price = onePrice;
        t.expires = dayStart(now() + days * 86400);
        u.tickets.add(t);
        return t;
    }

    static boolean usable(Ticket t) { return t.num > 0 && now() < t.expires; }

    int unreadOrders(User u) {
        int n = 0;
        for (Order o : d.orders) if (o.userInfoId.equals(u.userInfoId) && !o.read) n++;
        return n;
    }

    int unreadMessages(User u) {
        int n = 0;
        for (Msg m : d.messages) if (!u.readMessages.contains(m.messageId)) n++;
        return n;
    }
}
