// Stand-in for the app's HTTP backend, which cannot be had: the data it keeps, in memory only
// (served on loopback by StubServer). Seed data: a few schools, each with campuses.
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, tokens, SMS codes, schools and campuses, uploaded files, follows and blacklists. Plain
 * public fields and maps; StubServer serialises every request, so handlers need no locking.
 */
public class World {

    /** An image in three sizes, as the app's AvatarBean / ImageEntity read it. */
    public static class Image {
        public String small;
        public String medium;
        public String origin;

        public Image(String small, String medium, String origin) {
            this.small = small;
            this.medium = medium;
            this.origin = origin;
        }

        /** From a {small, medium, origin} object; missing sizes take origin. Null for no object. */
        public static Image of(JSONObject o) {
            if (o == null || o.getString("origin") == null) {
                return null;
            }
            String origin = o.getString("origin");
            String small = o.getString("small");
            String medium = o.getString("medium");
            return new Image(small == null ? origin : small, medium == null ? origin : medium, origin);
        }

        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("small", small);
            o.put("medium", medium);
            o.put("origin", origin);
            return o;
        }
    }

    public static class School {
        public int id;
        public String name;
        /** Shown by the app's SchoolDialog; null when the school has none. */
        public String image;
        public final List<Campus> campuses = new ArrayList<>();
    }

    public static class Campus {
        public int id;
        public School school;
        public String name;
        public double latitude;
        public double longitude;

        /** The keys of NearestBean and CampusBean. */
        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("campusId", id);
            o.put("name", name);
            o.put("campusName", name);
            o.put("schoolId", school.id);
            o.put("schoolName", school.name);
            o.put("latitude", latitude);
            o.put("longitude", longitude);
            o.put("enabled", true);
            return o;
        }
    }

    /**
     * A user. Student-status: status 2 = not submitted, 1 = submitted and under review (the app's
     * MyFragment, HomePageActivity and AccountActivity read it so), 0 with userIsValid = verified.
     */
    public static class User {
        public int id;
        /** The login name: the mobile number. */
        public String userName;
        public String mobile;
        /** Null for an account registered without a password (SMS login only). */
        public String password;
        public String nickName;
        public Image avatar;
        public String signature;
        /** 0 male, 1 female, 2 other, -1 not chosen. */
        public int gender = -1;
        public Campus campus;
        public String studentNumber;
        public String realName;
        public Image cardImage;
        public int status = 2;
        public boolean userIsValid;
        public int trees;
        public String installationId;
        public String createdDate;

        /** The keys that LoginBean.UserEntity, UserEntity, UserInfoBean and OtherUserInfo read. */
        public JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("userName", userName);
            o.put("phoneNumber", mobile);
            o.put("nickName", nickName);
            o.put("realName", realName);
            o.put("gender", gender);
            o.put("signature", signature);
            o.put("avatar", avatar == null ? null : avatar.toJson());
            o.put("studentNumber", studentNumber);
            o.put("campusId", campus == null ? 0 : campus.id);
            o.put("campus", campus == null ? null : campus.name);
            o.put("schoolId", campus == null ? 0 : campus.school.id);
            o.put("school", campus == null ? null : campus.school.name);
            o.put("cardImageUrl", cardImage == null ? null : cardImage.toJson());
            o.put("status", status);
            o.put("userIsValid", userIsValid);
            o.put("enabled", true);
            o.put("createdDate", createdDate);
            o.put("createDateTime", createdDate);
            return o;
        }
    }

    /** An uploaded file, served back at files/{id}. */
    public static class StoredFile {
        public int id;
        public String name;
        public String contentType;
        public byte[] bytes;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    public final Map<Integer, School> schools = new LinkedHashMap<>();
    public final Map<Integer, Campus> campuses = new LinkedHashMap<>();
    public final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    /** userId -> the users they follow, in the order followed. */
    public final Map<Integer, Set<Integer>> following = new LinkedHashMap<>();
    /** userId -> the users they put on their blacklist. */
    public final Map<Integer, Set<Integer>> blacked = new LinkedHashMap<>();
    /** mobile -> the code sent and not used yet. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    /** mobile -> the last code sent, used or not. */
    private final Map<String, String> lastCodes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId;
    private int nextFileId;

    public World() {
        reset();
    }

    /** Drops everything and seeds the schools again. */
    public void reset() {
        users.clear();
        tokens.clear();
        schools.clear();
        campuses.clear();
        files.clear();
        following.clear();
        blacked.clear();
        codes.clear();
        lastCodes.clear();
        nextUserId = 1;
        nextFileId = 1;
        seed();
    }

    private void seed() {
        School a = school(1, "江城大学");
        campus(a, 1, "东校区", 30.5400, 114.3600);
        campus(a, 2, "南湖校区", 30.4900, 114.3300);
        School b = school(2, "滨海理工大学");
        campus(b, 3, "主校区", 31.2300, 121.4700);
        campus(b, 4, "临港校区", 30.9000, 121.9300);
        School c = school(3, "云山师范学院");
        campus(c, 5, "本部", 23.1300, 113.2600);
        campus(c, 6, "北校区", 23.2500, 113.3000);
    }

    private School school(int id, String name) {
        School s = new School();
        s.id = id;
        s.name = name;
        schools.put(id, s);
        return s;
    }

    private void campus(School s, int id, String name, double lat, double lng) {
        Campus c = new Campus();
        c.id = id;
        c.school = s;
        c.name = name;
        c.latitude = lat;
        c.longitude = lng;
        s.campuses.add(c);
        campuses.put(id, c);
    }

    // ---- users and tokens

    public User newUser(String mobile, String password, String nickName) {
        User u = new User();
        u.id = nextUserId++;
        u.userName = mobile;
        u.mobile = mobile;
        u.password = password;
        u.nickName = nickName;
        u.createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        users.put(u.id, u);
        return u;
    }

    public User user(int id) {
        return users.get(id);
    }

    /** The user of an id sent as int or string; a 404 (1006 用户不存在) when there is none. */
    public User existingUser(Object id) {
        User u = user(StubServer.toInt(id, -1));
        if (u == null) {
            throw StubServer.fail(404, 1006, "用户不存在");
        }
        return u;
    }

    /** By login name or mobile. */
    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.userName.equals(name) || u.mobile.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** A new token for the user; earlier ones stay valid. */
    public String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    public User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The review step of student-status verification: accepts what the user submitted. */
    public void verify(int userId) {
        User u = users.get(userId);
        u.userIsValid = true;
        u.status = 0;
    }

    // ---- SMS codes

    /** Makes a code for the mobile, replacing any unused one, and "sends" it: the log line. */
    public String sendCode(String mobile) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** True if the code is the one sent to the mobile; it is then used up. */
    public boolean useCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---- files

    public StoredFile storeFile(String name, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = nextFileId++;
        f.name = name;
        f.contentType = contentType;
        f.bytes = bytes;
        files.put(f.id, f);
        return f;
    }

    // ---- campuses

    /** The seeded campus nearest to the point (great-circle distance). */
    public Campus nearestCampus(double lat, double lng) {
        Campus best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Campus c : campuses.values()) {
            double d = distance(lat, lng, c.latitude, c.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- follows and blacklists

    public boolean follows(int userId, int targetId) {
        Set<Integer> s = following.get(userId);
        return s != null && s.contains(targetId);
    }

    public int followCount(int userId) {
        Set<Integer> s = following.get(userId);
        return s == null ? 0 : s.size();
    }

    public int fansCount(int userId) {
        int n = 0;
        for (Set<Integer> s : following.values()) {
            if (s.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    public boolean hasBlacked(int userId, int targetId) {
        Set<Integer> s = blacked.get(userId);
        return s != null && s.contains(targetId);
    }

    /** The set of userId, made on first use; for areas that add follows or blacklist entries. */
    public static Set<Integer> setOf(Map<Integer, Set<Integer>> m, int userId) {
        return m.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }
}
