// Stand-in for the backend's database (not part of the app): the accounts, sessions, coins, orders and
// the rest the server keeps, in memory and in a state file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Stand-in backend (not part of the app): everything the server keeps — accounts, sessions, auth
 * codes, coins and bills, orders, feedback, gift cards used, invites, statistics, works and comments.
 * Kept in memory; with a state file it is read at start and written after every change.
 */
public class Store {

    /** One account. Passwords are kept only as salted PBKDF2 hashes. */
    public static class User {
        public String userid;
        public String authtype;
        public String authname;
        public String authunionid = "";
        public String passwordSalt = "";
        public String passwordHash = "";
        public String name = "";
        public String sex = "";
        public String qq = "";
        public String telephone = "";
        public String weixin = "";
        public String email = "";
        public String photo = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public int coins;
        public int updateIndex;
        public String inviterId = "";
        /** Invite reward money in fen (1/100 yuan): still withdrawable, and earned in total. */
        public int cashFen;
        public int totalCashFen;
        public String created;
        public String deviceid = "";
        public List<String> signDays = new ArrayList<>();
        public String earnDay = "";
        public int earnCount;
        public List<String> musicIds = new ArrayList<>();
        /**
         * End of a super-VIP membership ("yyyy-MM-dd HH:mm:ss"), "" for none. The stand-in sells
         * none: only a test's own call sets it, as a completed payment would; so the state file
         * neither keeps nor reads it (transient).
         */
        public transient String svipEndTime = "";
    }

    public static class Session {
        public String sid;
        public String userid;
        public long created;
    }

    /** The last auth code sent to a phone, and how many were sent on that day. */
    public static class AuthCode {
        public String telephone;
        public String code;
        public long sentAt;
        public String day;
        public int sentToday;
    }

    public static class Bill {
        public String userid;
        public String type;
        public String fee;
        public String description;
        public String time;
        public String lvl = "";
    }

    /** A payment order. The server never marks one paid: status stays "1" (unpaid). */
    public static class Order {
        public String out_trade_no;
        public String userid;
        public String kind;
        public String fee;
        public String productName = "";
        public String payStatus = "1";
        public String time;
        /** The real-voice order fields (RealInfo), for WXRealVoiceOrder / ManageRealTtsErp. */
        public Map<String, String> real = new LinkedHashMap<>();
    }

    public static class Feedback {
        public String userid;
        public String deviceid;
        public String type;
        public String advice;
        public String contact;
        public String url;
        public String time;
    }

    public static class Withdrawal {
        public String userid;
        public String account;
        public String name;
        public String phone;
        public String cash;
        public String status = "审核中";
        public String time;
    }

    public static class Share {
        public String id;
        public String userid;
        public Map<String, String> fields = new LinkedHashMap<>();
        public String time;
    }

    /** A cloud work, an album (works collection) or a comment: free-form string fields. */
    public static class Record {
        public String id;
        public String userid;
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    public Map<String, User> users = new LinkedHashMap<>();
    public Map<String, Session> sessions = new LinkedHashMap<>();
    public Map<String, AuthCode> authCodes = new LinkedHashMap<>();
    public Map<String, String> passwordResets = new LinkedHashMap<>();
    public List<Bill> bills = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public Map<String, String> usedGiftCards = new LinkedHashMap<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<Record> works = new ArrayList<>();
    public List<Record> albums = new ArrayList<>();
    public List<Record> comments = new ArrayList<>();
    /**
     * Cloned voices: speakerId, name, introduction, headShot, demoUrl, testTxt, timbreState
     * ("training", "success", "failed"), status ("0" usable), availableTrainingTimes, trainedAt
     * (when a training ends, in milliseconds).
     */
    public List<Record> clones = new ArrayList<>();
    /** Counters: "UseStatistic", "UseStatistic:2024-01-01", "cmd:GetBanner", ... */
    public Map<String, Integer> stats = new LinkedHashMap<>();
    public long nextUserId = 10001;
    public long nextId = 1;

    private transient File file;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Reads the state file when it exists; without a file the state lives in memory only. */
    public static Store open(File file) {
        Store store = new Store();
        if (file != null && file.isFile()) {
            try {
                store = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Store.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
            }
        }
        store.file = file;
        return store;
    }

    /** Writes the state file, if there is one. */
    public synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized void count(String key) {
        stats.merge(key, 1, Integer::sum);
    }

    public User userByAuth(String authtype, String authname) {
        for (User u : users.values()) {
            if (authtype.equals(u.authtype) && authname.equals(u.authname)) {
                return u;
            }
        }
        return null;
    }

    public User userByUnion(String authtype, String unionid) {
        for (User u : users.values()) {
            if (authtype.equals(u.authtype) && !unionid.isEmpty() && unionid.equals(u.authunionid)) {
                return u;
            }
        }
        return null;
    }

    public User newUser(String authtype, String authname) {
        User u = new User();
        u.userid = String.valueOf(nextUserId++);
        u.authtype = authtype;
        u.authname = authname;
        u.created = now();
        users.put(u.userid, u);
        return u;
    }

    public Session newSession(User user) {
        Session s = new Session();
        s.sid = token(16);
        s.userid = user.userid;
        s.created = System.currentTimeMillis();
        sessions.put(s.sid, s);
        return s;
    }

    /** Changes a balance and writes the bill line for it. */
    public void addCoins(User user, int delta, String type, String description) {
        user.coins += delta;
        user.updateIndex++;
        Bill bill = new Bill();
        bill.userid = user.userid;
        bill.type = type;
        bill.fee = String.valueOf(Math.abs(delta));
        bill.description = description;
        bill.time = now();
        bills.add(bill);
    }

    public void setPassword(User user, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        user.passwordSalt = Base64.getEncoder().encodeToString(salt);
        user.passwordHash = hash(password, salt);
    }

    public boolean checkPassword(User user, String password) {
        if (user.passwordHash.isEmpty()) {
            return false;
        }
        return hash(password, Base64.getDecoder().decode(user.passwordSalt)).equals(user.passwordHash);
    }

    private static String hash(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
