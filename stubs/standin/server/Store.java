// Part of the stand-in backend (see BackendServer): the state it keeps in memory, with the starting
// catalogue of tasks, merchants, goods and ads that a real backend would have in its database.
package standin.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    private final AtomicLong ids = new AtomicLong(1000);
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Mission> missions = new ArrayList<>();
    final List<Merchant> merchants = new ArrayList<>();
    final Map<Long, Goods> goods = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, Long> faceHashes = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Account> bizTokens = new LinkedHashMap<>();
    final Release apk = new Release(1, "1.0.0", "", false);
    final Release h5 = new Release(1, "1", "", false);

    public static class Account {
        final long id;
        final String name;
        String password;
        String advancedPassword;
        String powerKey;
        String mobile = "";
        String headImgUrl = "";
        boolean realAuth;
        String faceAuthState = "0";
        final Set<Long> faces = new LinkedHashSet<>();
        final Set<String> friends = new LinkedHashSet<>();
        final TreeMap<LocalDate, Integer> steps = new TreeMap<>();
        final Map<Long, Long> accepted = new LinkedHashMap<>();
        final Set<Long> finished = new LinkedHashSet<>();
        final Map<Long, Integer> adEvents = new LinkedHashMap<>();
        final List<String> punches = new ArrayList<>();

        Account(long id, String name, String password, String advancedPassword) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.advancedPassword = advancedPassword;
        }

        public int stepsOn(LocalDate day) {
            return steps.getOrDefault(day, 0);
        }
    }

    static class Mission {
        final long id;
        final String name;
        final long needMoney;
        final long stepNum;
        final long period;
        final double bonusMoney;

        Mission(long id, String name, long needMoney, long stepNum, long period, double bonusMoney) {
            this.id = id;
            this.name = name;
            this.needMoney = needMoney;
            this.stepNum = stepNum;
            this.period = period;
            this.bonusMoney = bonusMoney;
        }
    }

    static class Merchant {
        final int id;
        final String name;
        final double lat;
        final double lng;
        final String address;
        final int redBagId;
        final int amount;

        Merchant(int id, String name, double lat, double lng, String address, int redBagId, int amount) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.address = address;
            this.redBagId = redBagId;
            this.amount = amount;
        }
    }

    static class Goods {
        final long id;
        final String name;
        final String price;
        final String endTime;
        final String imageUrl;

        Goods(long id, String name, String price, String endTime, String imageUrl) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.endTime = endTime;
            this.imageUrl = imageUrl;
        }
    }

    static class Ad {
        final long id;
        final int countryId;
        final String image;
        final String jumpLink;

        Ad(long id, int countryId, String image, String jumpLink) {
            this.id = id;
            this.countryId = countryId;
            this.image = image;
            this.jumpLink = jumpLink;
        }
    }

    static class Upload {
        final String name;
        final byte[] data;
        final String owner;

        Upload(String name, byte[] data, String owner) {
            this.name = name;
            this.data = data;
            this.owner = owner;
        }
    }

    static class Order {
        final String orderNo;
        final Account account;
        final boolean recharge;
        boolean paid;

        Order(String orderNo, Account account, boolean recharge) {
            this.orderNo = orderNo;
            this.account = account;
            this.recharge = recharge;
        }
    }

    public static class Release {
        int version;
        String versionText;
        String changeLog;
        boolean forced;

        Release(int version, String versionText, String changeLog, boolean forced) {
            this.version = version;
            this.versionText = versionText;
            this.changeLog = changeLog;
            this.forced = forced;
        }
    }

    Store() {
        for (int i = 1; i <= 24; i++) {
            long steps = 2000 + 500L * i;
            long days = i % 4 == 0 ? 1 : 3 + i % 4 * 7;
            missions.add(new Mission(i, "Walk " + steps + " a day for " + days + " days", 5L * i, steps, days, 0.5 * i));
        }
        merchants.add(new Merchant(1, "Tea House", 22.5431, 114.0579, "1 Fuhua Road", 101, 88));
        merchants.add(new Merchant(2, "Noodle Bar", 22.5440, 114.0590, "8 Fuhua Road", 102, 66));
        merchants.add(new Merchant(3, "Book Corner", 22.5460, 114.0610, "20 Jintian Road", 103, 50));
        merchants.add(new Merchant(4, "Fruit Stall", 22.5400, 114.0550, "3 Shennan Avenue", 104, 30));
        merchants.add(new Merchant(5, "Bakery", 22.5480, 114.0650, "5 Yitian Road", 105, 20));
        merchants.add(new Merchant(6, "Coffee Lab", 22.5420, 114.0620, "9 Caitian Road", 106, 18));
        merchants.add(new Merchant(7, "Flower Shop", 22.5500, 114.0500, "2 Xinzhou Road", 107, 16));
        merchants.add(new Merchant(8, "Gym", 22.5390, 114.0700, "6 Binhe Road", 108, 15));
        merchants.add(new Merchant(9, "Barber", 22.5510, 114.0580, "7 Hongli Road", 109, 12));
        merchants.add(new Merchant(10, "Pharmacy", 22.5450, 114.0520, "4 Xiangmihu Road", 110, 10));
        merchants.add(new Merchant(11, "Dumpling House", 22.5470, 114.0560, "11 Lianhua Road", 111, 9));
        merchants.add(new Merchant(12, "Juice Bar", 22.5415, 114.0600, "12 Fuzhong Road", 112, 8));
        merchants.add(new Merchant(13, "Harbour Cafe", 31.2304, 121.4737, "1 Bund, Shanghai", 113, 99));
        goods.put(1L, new Goods(1, "Running shoes", "199.00", "2027-01-31 23:59:59", "/userfiles/goods/1.png"));
        goods.put(2L, new Goods(2, "Step counter band", "99.00", "2027-02-28 20:00:00", "/userfiles/goods/2.png"));
        ads.add(new Ad(1, 1, "/userfiles/ads/1.png", "/#/ad/1"));
        ads.add(new Ad(2, 3, "/userfiles/ads/2.png", "/#/ad/2"));
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized Account register(String name, String password, String advancedPassword) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty() || accounts.containsKey(name)) {
            return null;
        }
        Account account = new Account(nextId(), name, password,
                advancedPassword == null || advancedPassword.isEmpty() ? password : advancedPassword);
        accounts.put(name, account);
        return account;
    }

    public synchronized Account account(String name) {
        return accounts.get(name);
    }

    synchronized Account login(String name, String password) {
        Account account = accounts.get(name);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        account.powerKey = UUID.randomUUID().toString().replace("-", "");
        return account;
    }

    synchronized Account signedIn(String id, String powerKey) {
        if (id == null || id.isEmpty() || powerKey == null || powerKey.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (String.valueOf(account.id).equals(id) && powerKey.equals(account.powerKey)) {
                return account;
            }
        }
        return null;
    }

    synchronized Account byId(String id) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.id).equals(id)) {
                return account;
            }
        }
        return null;
    }

    public synchronized void release(boolean isApk, int version, String versionText, String changeLog, boolean forced) {
        Release r = isApk ? apk : h5;
        r.version = version;
        r.versionText = versionText;
        r.changeLog = changeLog;
        r.forced = forced;
    }

    public synchronized Upload upload(String id) {
        return uploads.get(id);
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
