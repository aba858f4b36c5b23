// Part of the stand-in backend (see BackendServer): the routes, each answering from the Store.
package standin.server;

import static standin.server.BackendServer.AUTH_FAILED;
import static standin.server.BackendServer.array;
import static standin.server.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Api {
    static final double MERCHANT_RADIUS_METRES = 10000;
    static final double METRES_PER_STEP = 0.6;
    private final Store store;
    private final BackendServer.Call call;

    Api(Store store, BackendServer.Call call) {
        this.store = store;
        this.call = call;
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final List<String> setCookies = new ArrayList<>();
        String location;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Reply ok(JsonElement data) {
        return Reply.json(200, obj("flag", true, "message", "", "data", data));
    }

    private static Reply ok(String message, JsonElement data) {
        return Reply.json(200, obj("flag", true, "message", message, "data", data));
    }

    private static Reply fail(String message) {
        return Reply.json(200, obj("flag", false, "message", message, "code", ""));
    }

    private static Reply authFailed() {
        return Reply.json(200, obj("flag", false, "message", AUTH_FAILED,
                "data", obj("apiAuthState", -1, "apiAuthContent", "not signed in")));
    }

    private static Reply notFound() {
        return Reply.json(404, obj("flag", false, "message", "Not Found"));
    }

    Reply route() throws IOException {
        String path = call.path;
        String cmd = call.param("cmd");
        if (path.equals("/") || path.equals("/index.html")) {
            return page();
        }
        if (path.startsWith("/userfiles/")) {
            return file(path);
        }
        if (path.startsWith("/download")) {
            return download(path);
        }
        if (path.equals("/facepp/v3/detect")) {
            return detectFace();
        }
        if (!path.startsWith("/api/v2/")) {
            return notFound();
        }
        String api = path.substring("/api/v2/".length());
        synchronized (store) {
            switch (api) {
                case "loginApi":
                    return login(cmd);
                case "versionApi":
                    return version();
                case "faceApi":
                    if (cmd.equals("unLockByFaceImg")) {
                        return unlockByFace();
                    }
                    break;
                default:
            }
            Store.Account account = call.account(store);
            if (account == null) {
                return authFailed();
            }
            switch (api + "?" + cmd) {
                case "missionApi?getMyMission":
                    return myMissions(account, false);
                case "missionApi?getMyHistoryMission":
                    return myMissions(account, true);
                case "missionApi?getMissionList":
                    return missionList(account);
                case "missionApi?acceptMission":
                    return acceptMission(account);
                case "flowMerchantApi?getScopeMerchantList":
                    return merchants();
                case "flowMerchantApi?getMerchantRedBagDetail":
                    return redBag();
                case "flowMerchantApi?signinMerhchant":
                    return punch(account);
                case "userMovementTrackApi?uploadStep":
                    return uploadStep(account);
                case "userMovementTrackApi?getTodayTrack":
                    return todayTrack(account);
                case "fileApi?default":
                case "fileApi?comment":
                    return upload(account);
                case "friendApi?addFriendByQrCode":
                    return addFriend(account);
                case "adApi?getAdAddress":
                    return ad();
                case "adApi?reportAdEvent":
                    return adEvent(account);
                case "authApi?getAllAuthState":
                    return Reply.json(200, obj("flag", "true", "data",
                            obj("faceAuthState", account.faceAuthState, "realAuthState", account.realAuth ? "1" : "0")));
                case "faceApi?changeFaceState":
                    return changeFaceState(account);
                case "faceApi?getFistFaceImg":
                    return addFace(account);
                case "faceCheckApi?getBizToken":
                    return bizToken(account);
                case "faceCheckApi?faceCheck":
                    return faceCheck(account);
                case "payApi?createWxOrder":
                    return createOrder(account);
                case "realAuthMobileApi?realAuthWxHandle":
                case "pushMoneyMobileApi?pushMoneyWxHandle":
                    return orderPaid(account);
                case "goodsApi?getGoodsDetail":
                    return goodsDetail(account);
                case "userApi?getUserInfo":
                    return userInfo(account);
                default:
                    return notFound();
            }
        }
    }

    // ---- the H5 site and files ----

    private Reply page() {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Col</title></head>"
                + "<body><div id=\"app\">Col H5 " + store.h5.versionText + "</div></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply file(String path) throws IOException {
        String[] parts = path.split("/");
        Store.Upload upload = parts.length >= 4 ? store.upload(parts[2]) : null;
        if (upload != null) {
            return new Reply(200, "application/octet-stream", upload.data);
        }
        if (path.endsWith(".png")) {
            // Catalogue images (goods, ads, merchants): a solid tile coloured by the path.
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(path.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        }
        return notFound();
    }

    private Reply download(String path) throws IOException {
        if (path.equals("/download")) {
            Reply reply = new Reply(302, "text/plain", new byte[0]);
            reply.location = "/download/apk/" + store.apk.version + ".apk";
            return reply;
        }
        if (path.startsWith("/download/apk/")) {
            return new Reply(200, "application/vnd.android.package-archive",
                    ("APK " + store.apk.versionText + " (" + path.substring(14) + ")").getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/download/h5/") && path.endsWith(".zip")) {
            String version = path.substring(13, path.length() - 4);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("ROOT/index.html"));
                zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Col</title></head><body>"
                        + "<div id=\"app\">Col H5 package " + version + "</div></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("ROOT/version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Reply(200, "application/zip", bytes.toByteArray());
        }
        return notFound();
    }

    // ---- accounts ----

    private Reply login(String cmd) {
        String name = call.param("PassportName");
        String password = call.param("Password");
        switch (cmd) {
            case "register": {
                Store.Account account = store.register(name, password, call.param("AdvancedPassword"));
                if (account == null) {
                    return fail("This name cannot be registered");
                }
                account.mobile = call.param("Mobile");
                return ok("Registered", obj("passportID", account.id, "passportName", account.name));
            }
            case "login": {
                Store.Account account = store.login(name, password);
                if (account == null) {
                    return fail("Wrong name or password");
                }
                return signedIn(account, "Signed in");
            }
            default:
                return notFound();
        }
    }

    private Reply signedIn(Store.Account account, String message) {
        String cookie = "passportID=" + account.id + "; passport_CliendPassportName=" + account.name
                + "; passport_CliendPassportKey=" + account.powerKey;
        Reply reply = ok(message, obj("passportID", String.valueOf(account.id), "passportName", account.name,
                "powerKey", account.powerKey, "cookie", cookie));
        reply.setCookies.add("passportID=" + account.id + "; Path=/");
        reply.setCookies.add("passport_CliendPassportName=" + account.name + "; Path=/");
        reply.setCookies.add("passport_CliendPassportKey=" + account.powerKey + "; Path=/");
        return reply;
    }

    private Reply userInfo(Store.Account account) {
        return ok(obj("passportName", account.name, "nickname", account.name, "mobile", account.mobile,
                "headImgUrl", account.headImgUrl, "realName", account.realAuth ? account.name : "",
                "userLevel", 1, "userType", 1, "siteURL", call.origin));
    }

    private Reply addFriend(Store.Account account) {
        String friend = call.param("Message");
        Store.Account other = store.account(friend);
        if (other == null) {
            return Reply.json(200, obj("flag", "false", "message", "No such user: " + friend));
        }
        if (other == account) {
            return Reply.json(200, obj("flag", "false", "message", "You cannot add yourself"));
        }
        if (!account.friends.add(other.name)) {
            return Reply.json(200, obj("flag", "false", "message", other.name + " is already your friend"));
        }
        other.friends.add(account.name);
        return Reply.json(200, obj("flag", "true", "message", other.name + " is now your friend"));
    }

    // ---- tasks ----

    private JsonObject mission(Store.Mission m, Store.Account account) {
        Long acceptedOn = account.accepted.get(m.id);
        long completed = 0;
        if (acceptedOn != null) {
            LocalDate start = LocalDate.ofEpochDay(acceptedOn);
            for (Map.Entry<LocalDate, Integer> day : account.steps.tailMap(start).entrySet()) {
                if (day.getValue() >= m.stepNum) {
                    completed++;
                }
            }
        }
        int today = account.stepsOn(LocalDate.now());
        return obj("missionID", m.id, "autoID", m.id, "missionName", m.name, "missionCode", "M" + m.id,
                "icon", "/userfiles/missions/" + m.id + ".png", "addTime", acceptedOn == null ? "" : LocalDate.ofEpochDay(acceptedOn).toString(),
                "addTimeDate", acceptedOn == null ? "" : LocalDate.ofEpochDay(acceptedOn).toString(),
                "endTime", acceptedOn == null ? "" : LocalDate.ofEpochDay(acceptedOn + m.period).toString(),
                "needMoney", m.needMoney, "needLevel", 1, "period", m.period, "completePeriod", completed,
                "stepNum", m.stepNum, "missionStepTotal", m.stepNum * m.period, "currentStepNum", today,
                "currentStepTotal", today, "bonusMoney", m.bonusMoney, "bonusMoneyTotal", m.bonusMoney * m.period,
                "activeIntegral", m.period * 10, "charitableMoney", 0, "drawMoney", (long) (m.bonusMoney * completed),
                "isDeduct", completed >= m.period ? 3 : 1, "signinDay", (int) completed, "signinMaxDay", (int) m.period,
                "picNum", 0, "currentPicNum", 0, "sleepNum", 0, "currentSleepNum", 0, "repairStep", 0,
                "supplementGiveActiveMoney", 0, "supplementGiveBonusMoney", 0, "supplementNeedActiveMoney", 0,
                "supplementPeriod", 0);
    }

    private Reply missionList(Store.Account account) {
        List<JsonElement> list = new ArrayList<>();
        for (Store.Mission m : store.missions) {
            if (!account.accepted.containsKey(m.id)) {
                list.add(mission(m, account));
            }
        }
        return ok(array(list));
    }

    private Reply myMissions(Store.Account account, boolean history) {
        List<JsonElement> all = new ArrayList<>();
        for (Store.Mission m : store.missions) {
            if (!account.accepted.containsKey(m.id)) {
                continue;
            }
            JsonObject json = mission(m, account);
            boolean finished = json.get("completePeriod").getAsLong() >= m.period;
            if (finished == history) {
                all.add(json);
            }
        }
        int pageNum = Math.max(call.intParam(1, "PageNum"), 1);
        int rows = Math.max(call.intParam(20, "RowsPerPage"), 1);
        List<JsonElement> page = all.subList(Math.min((pageNum - 1) * rows, all.size()), Math.min(pageNum * rows, all.size()));
        return ok(obj("clubMiniVoList", array(page), "pageNum", pageNum, "rowsPerPage", rows, "rowsTotal", all.size()));
    }

    private Reply acceptMission(Store.Account account) {
        long id;
        try {
            id = Long.parseLong(call.param("MissionID"));
        } catch (NumberFormatException e) {
            return fail("No such task");
        }
        Store.Mission mission = null;
        for (Store.Mission m : store.missions) {
            if (m.id == id) {
                mission = m;
            }
        }
        if (mission == null) {
            return fail("No such task");
        }
        if (!account.realAuth) {
            return Reply.json(200, obj("flag", false, "code", "ErrorNoRealAuth",
                    "message", "Please verify your real name first"));
        }
        if (!account.advancedPassword.equals(call.param("AdvancedPassword"))) {
            return fail("Wrong password");
        }
        if (account.accepted.containsKey(id)) {
            return fail("You have this task already");
        }
        account.accepted.put(id, LocalDate.now().toEpochDay());
        return ok("Task accepted: " + mission.name, new JsonPrimitive(String.valueOf(id)));
    }

    // ---- merchants ----

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private Reply merchants() {
        double lat = call.doubleParam(Double.NaN, "LatitudesLike");
        double lng = call.doubleParam(Double.NaN, "LongitudesLike");
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return fail("No location");
        }
        List<Store.Merchant> near = new ArrayList<>();
        for (Store.Merchant m : store.merchants) {
            if (distanceMetres(lat, lng, m.lat, m.lng) <= MERCHANT_RADIUS_METRES) {
                near.add(m);
            }
        }
        near.sort(Comparator.comparingDouble(m -> distanceMetres(lat, lng, m.lat, m.lng)));
        int pageNum = Math.max(call.intParam(1, "pageNum"), 1);
        int rows = Math.max(call.intParam(10, "rowsPerPage"), 1);
        List<JsonElement> page = new ArrayList<>();
        for (Store.Merchant m : near.subList(Math.min((pageNum - 1) * rows, near.size()), Math.min(pageNum * rows, near.size()))) {
            page.add(obj("autoID", m.id, "merchantName", m.name, "address", m.address,
                    "latitudes", String.valueOf(m.lat), "longitudes", String.valueOf(m.lng),
                    "distance", Math.round(distanceMetres(lat, lng, m.lat, m.lng)), "logo", "/userfiles/merchants/" + m.id + ".png",
                    "redBagID", m.redBagId, "moneyTotal", m.amount, "star", 4.5, "status", 1, "statusStr", "open",
                    "isOpenMission", 1, "openTime", "09:00", "closeTime", "21:00", "synopsis", m.name,
                    "industrys", new JsonArray(), "typs", new JsonArray()));
        }
        return ok(obj("merchantMiniVoList", array(page)));
    }

    private Reply redBag() {
        int id = call.intParam(-1, "AutoID");
        for (Store.Merchant m : store.merchants) {
            if (m.redBagId == id) {
                return ok(obj("autoID", m.redBagId, "merchantID", m.id, "merchantName", m.name,
                        "logo", "/userfiles/merchants/" + m.id + ".png", "image", "/userfiles/merchants/" + m.id + "-ad.png",
                        "amount", m.amount, "message", "Welcome to " + m.name));
            }
        }
        return Reply.json(200, obj("flag", false, "message", "No such red packet", "data", new JsonObject()));
    }

    static final double PUNCH_RADIUS_METRES = 200;

    /** A punch: a picture taken at a merchant, within 200 m of it. */
    private Reply punch(Store.Account account) {
        Multipart.Part picture = call.files.isEmpty() ? null : call.files.values().iterator().next();
        if (picture == null || picture.data.length == 0) {
            return fail("No picture");
        }
        double lat = call.doubleParam(Double.NaN, "LatitudesLike");
        double lng = call.doubleParam(Double.NaN, "LongitudesLike");
        Store.Merchant nearest = null;
        for (Store.Merchant m : store.merchants) {
            if (!Double.isNaN(lat) && !Double.isNaN(lng) && distanceMetres(lat, lng, m.lat, m.lng) <= PUNCH_RADIUS_METRES
                    && (nearest == null || distanceMetres(lat, lng, m.lat, m.lng) < distanceMetres(lat, lng, nearest.lat, nearest.lng))) {
                nearest = m;
            }
        }
        if (nearest == null) {
            return fail("No merchant here");
        }
        account.punches.add(nearest.name);
        return ok("Punched in at " + nearest.name, obj("merchantID", nearest.id, "punches", account.punches.size()));
    }

    // ---- steps ----

    private Reply uploadStep(Store.Account account) {
        int steps = call.intParam(-1, "Steps");
        if (steps < 0) {
            return fail("No step count");
        }
        LocalDate today = LocalDate.now();
        account.steps.merge(today, steps, Math::max);
        return ok(obj("step", account.stepsOn(today)));
    }

    private Reply todayTrack(Store.Account account) {
        int days = call.intParam(1, "ShowType") == 2 ? 7 : 30;
        LocalDate today = LocalDate.now();
        JsonArray charts = new JsonArray();
        DateTimeFormatter label = DateTimeFormatter.ofPattern("MM-dd");
        for (int i = days - 1; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            int steps = account.stepsOn(day);
            charts.add(obj("name", day.format(label), "y", steps, "y2", Math.round(steps * METRES_PER_STEP), "3", 0));
        }
        int steps = account.stepsOn(today);
        return ok(obj("chartsVos", charts, "step", steps, "distance", steps * METRES_PER_STEP / 1000));
    }

    // ---- uploads ----

    private Reply upload(Store.Account account) {
        if (call.files.isEmpty()) {
            return fail("No file");
        }
        JsonArray urls = new JsonArray();
        for (Multipart.Part part : call.files.values()) {
            String id = String.valueOf(store.nextId());
            store.uploads.put(id, new Store.Upload(part.fileName, part.data, account.name));
            String url = call.origin + "/userfiles/" + id + "/" + part.fileName;
            urls.add(url);
            if ("1".equals(call.param("Avatar"))) {
                account.headImgUrl = url;
            }
        }
        return Reply.json(200, obj("flag", "true", "message", "Uploaded " + urls.size(), "data", urls));
    }

    // ---- ads ----

    private Reply ad() {
        int lang = call.intParam(1, "langCategoryID", "LangID");
        Store.Ad chosen = store.ads.get(0);
        for (Store.Ad ad : store.ads) {
            if (ad.countryId == lang) {
                chosen = ad;
            }
        }
        return ok(obj("adLink", chosen.image, "countryID", chosen.countryId, "adType", 1,
                "jumpLink", call.origin + chosen.jumpLink, "autoID", chosen.id));
    }

    private Reply adEvent(Store.Account account) {
        String event = call.param("Event");
        long adId;
        try {
            adId = Long.parseLong(call.param("AdID"));
        } catch (NumberFormatException e) {
            return fail("No such ad");
        }
        if (!event.equals("hit") && !event.equals("show")) {
            return fail("Unknown event");
        }
        account.adEvents.merge(adId, 1, Integer::sum);
        return ok(obj("event", event, "count", account.adEvents.get(adId)));
    }

    // ---- faces ----

    /** An 8x8 average hash of the picture, or null when it holds no face (unreadable or blank). */
    static Long faceHash(byte[] image) throws IOException {
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return null;
        }
        int[] grey = new int[64];
        long sum = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int rgb = picture.getRGB(x * picture.getWidth() / 8, y * picture.getHeight() / 8);
                grey[y * 8 + x] = ((rgb >> 16 & 0xFF) + (rgb >> 8 & 0xFF) + (rgb & 0xFF)) / 3;
                sum += grey[y * 8 + x];
            }
        }
        long mean = sum / 64;
        long hash = 0;
        boolean varied = false;
        for (int i = 0; i < 64; i++) {
            varied |= Math.abs(grey[i] - mean) > 8;
            if (grey[i] > mean) {
                hash |= 1L << i;
            }
        }
        return varied ? hash : null;
    }

    static boolean sameFace(long a, long b) {
        return Long.bitCount(a ^ b) <= 6;
    }

    private Reply detectFace() throws IOException {
        Multipart.Part picture = call.files.get("image_file");
        if (picture == null && !call.files.isEmpty()) {
            picture = call.files.values().iterator().next();
        }
        if (picture == null) {
            return Reply.json(400, obj("error_message", "MISSING_ARGUMENTS: image_file"));
        }
        // Here any readable picture whose grey levels vary counts as exactly one face. The Face++
        // detect service locates actual faces, can return none or several, and gives each a face
        // rectangle.
        Long hash = faceHash(picture.data);
        JsonArray faces = new JsonArray();
        if (hash != null) {
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (store) {
                store.faceHashes.put(token, hash);
            }
            faces.add(obj("face_token", token));
        }
        return Reply.json(200, obj("request_id", UUID.randomUUID().toString(), "image_id", Store.sha1(picture.data),
                "faces", faces));
    }

    private Reply addFace(Store.Account account) {
        Long hash = store.faceHashes.get(call.param("FaceToken"));
        if (hash == null) {
            return Reply.json(200, obj("flag", "false", "message", "No face in the picture"));
        }
        account.faces.add(hash);
        return Reply.json(200, obj("flag", "true", "message", "Face registered"));
    }

    private Reply changeFaceState(Store.Account account) {
        String state = call.param("State");
        if (!state.equals("0") && !state.equals("1")) {
            return Reply.json(200, obj("flag", "false", "message", "Unknown state"));
        }
        if (state.equals("1") && account.faces.isEmpty()) {
            return Reply.json(200, obj("flag", "false", "message", "No face registered"));
        }
        account.faceAuthState = state;
        return Reply.json(200, obj("flag", "true", "message", state.equals("1") ? "Face unlock on" : "Face unlock off"));
    }

    private Reply unlockByFace() {
        Long hash = store.faceHashes.get(call.param("FaceToken"));
        if (hash == null) {
            return Reply.json(200, obj("flag", "false", "message", "No face in the picture"));
        }
        for (Store.Account account : store.accounts.values()) {
            for (long face : account.faces) {
                if (sameFace(face, hash) && account.faceAuthState.equals("1")) {
                    store.login(account.name, account.password);
                    JsonObject data = obj("passportID", String.valueOf(account.id), "passportName", account.name,
                            "powerKey", account.powerKey);
                    return Reply.json(200, obj("flag", "true", "message", "Welcome back " + account.name, "data", data));
                }
            }
        }
        return Reply.json(200, obj("flag", "false", "message", AUTH_FAILED));
    }

    private Reply bizToken(Store.Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.bizTokens.put(token, account);
        return ok(obj("bizToken", token));
    }

    private Reply faceCheck(Store.Account account) {
        String token = call.param("BizToken");
        if (store.bizTokens.get(token) != account) {
            return Reply.json(200, obj("code", "4000", "message", "Unknown biz token"));
        }
        String data;
        try {
            data = new String(Base64.getDecoder().decode(call.param("megliveData")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            data = "";
        }
        store.bizTokens.remove(token);
        if (!data.startsWith(token + "|")) {
            return Reply.json(200, obj("code", "2000", "message", "Liveness check failed"));
        }
        account.realAuth = true;
        return Reply.json(200, obj("code", "1000", "message", "Real name verified"));
    }

    // ---- WeChat pay orders ----

    private Reply createOrder(Store.Account account) {
        String orderNo = "WX" + store.nextId();
        boolean recharge = call.param("Type").equals("recharge");
        store.orders.put(orderNo, new Store.Order(orderNo, account, recharge));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepayId = "prepay" + orderNo;
        // The sign here is a SHA-1 of the prepay id, nonce and timestamp, and appid is a fixed
        // string. WeChat Pay signs the sorted request fields with the merchant key (MD5 or
        // HMAC-SHA256), so this order cannot be paid through WeChat.
        JsonObject order = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "col", "prepayid", prepayId, "noncestr", nonce,
                "timestamp", timestamp, "package", "Sign=WXPay",
                "sign", Store.sha1((prepayId + nonce + timestamp).getBytes(StandardCharsets.UTF_8)), "orderNo", orderNo);
        return ok(obj("aliOrderNo", order.toString(), "type", call.param("Type")));
    }

    private Reply orderPaid(Store.Account account) {
        Store.Order order = store.orders.get(call.param("orderNo"));
        if (order == null || order.account != account) {
            return Reply.json(200, obj("flag", false, "message", "No such order"));
        }
        if (order.paid && !order.recharge) {
            account.realAuth = true;
        }
        return Reply.json(200, obj("flag", order.paid, "message", order.paid ? "Paid" : "Not paid"));
    }

    // ---- goods ----

    private Reply goodsDetail(Store.Account account) {
        Store.Goods g = store.goods.get((long) call.intParam(-1, "AutoID"));
        if (g == null) {
            return fail("No such goods");
        }
        return ok(obj("mobile", account.mobile, "productName", g.name, "price", g.price, "endTime", g.endTime,
                "passportImgUrl", account.headImgUrl.isEmpty() ? "/userfiles/avatars/" + account.id + ".png" : account.headImgUrl,
                "productImgUrl", g.imageUrl));
    }

    // ---- releases ----

    private Reply version() {
        int apkVersion = call.intParam(0, "ApkVersion");
        int h5Version = call.intParam(0, "H5Version");
        JsonArray data = new JsonArray();
        if (store.apk.version > apkVersion) {
            data.add(obj("dataType", null, "forced", store.apk.forced ? 1 : 0, "version", store.apk.version,
                    "appPath", "/download/apk/" + store.apk.version + ".apk", "changeLog", store.apk.changeLog,
                    "versionText", store.apk.versionText));
        } else if (store.h5.version > h5Version) {
            data.add(obj("dataType", 1, "forced", store.h5.forced ? 1 : 0, "version", store.h5.version,
                    "appPath", "/download/h5/" + store.h5.version + ".zip", "changeLog", null,
                    "versionText", store.h5.versionText));
        }
        if (data.size() == 0) {
            return Reply.json(200, obj("flag", true, "message", "Up to date", "data", new JsonObject()));
        }
        return Reply.json(200, obj("flag", true, "data", data));
    }
}
