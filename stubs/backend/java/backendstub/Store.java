// Stands in for the mall app's backend in this project: the in-memory state (seeded from
// seed.json) and the rules several services share: accounts, SMS codes, prices, promotions,
// coupons, wallet and coins, messages, orders, commissions and the plain pages built from state.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backendstub.Json.d;
import static backendstub.Json.i;
import static backendstub.Json.obj;
import static backendstub.Json.s;

final class Store {
    static final String SYMBOL = "NT$";
    final String base;
    final JsonObject seed;
    boolean cardPaymentsSucceed;
    private final Random random = new Random();
    private long seq = 1000;

    // catalogue
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, JsonObject> skus = new HashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, String> parentOf = new HashMap<>();
    final List<JsonObject> sessions;

    // state
    final List<JsonObject> accounts = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, JsonObject> sms = new HashMap<>();
    final List<JsonObject> addresses = new ArrayList<>();
    final List<JsonObject> favorites = new ArrayList<>();
    final List<JsonObject> history = new ArrayList<>();
    final List<JsonObject> cart = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> cards = new ArrayList<>();
    final List<JsonObject> userCoupons = new ArrayList<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final List<JsonObject> afterSales = new ArrayList<>();
    final List<JsonObject> walletLog = new ArrayList<>();
    final List<JsonObject> coinLog = new ArrayList<>();
    final List<JsonObject> taskLog = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final Set<String> reads = new HashSet<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> bargains = new ArrayList<>();
    final Set<String> awardsTaken = new HashSet<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();

    Store(String base) {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backendstub/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        seed = JsonParser.parseString(text.replace("\"@/", "\"" + base)).getAsJsonObject();
        for (JsonObject c : Json.objs(seed.getAsJsonArray("categories"))) indexCategory(c, "", 1);
        for (JsonObject g : Json.objs(seed.getAsJsonArray("goods"))) addGoods(g);
        long hour = now() / 3600 * 3600;
        sessions = Json.objs(Json.a(Json.o(seed, "flash"), "sessions"));
        for (JsonObject s : sessions) {
            s.addProperty("startTime", hour + i(s, "start") * 3600L);
            s.addProperty("endTime", hour + i(s, "end") * 3600L);
            s.add("soldIn", new JsonObject());
        }
        for (JsonObject c : Json.objs(seed.getAsJsonArray("customers"))) {
            JsonObject a = newAccount(s(c, "phone"), s(c, "password"), false, s(c, "id"));
            a.addProperty("name", s(c, "name"));
            if (c.has("referCode")) a.addProperty("referCode", s(c, "referCode"));
            if (c.has("inviter")) a.addProperty("fatherId", s(c, "inviter"));
            a.addProperty("registerTime", now() - 90 * 86400L);
            if (c.has("openIds")) a.add("openIds", c.get("openIds"));
            if (i(c, "credit") > 0) addCoins(a, i(c, "credit"), "Opening balance", "seed");
            if (d(c, "wallet").signum() > 0) addWallet(a, d(c, "wallet"), "Opening balance", "seed");
        }
        for (JsonObject r : Json.objs(seed.getAsJsonArray("reviews"))) {
            reviews.add(obj("id", id(), "saleId", s(r, "saleId"), "custId", s(r, "cust"), "orderId", "", "level", i(r, "level"),
                    "content", s(r, "content"), "images", new JsonArray(), "anonymous", "0", "spec", s(r, "spec"), "time", now() + i(r, "hours") * 3600L));
        }
        for (JsonObject m : Json.objs(seed.getAsJsonArray("messages"))) {
            JsonObject msg = message("", s(m, "type"), s(m, "title"), s(m, "message"), Json.o(m, "content"));
            msg.addProperty("id", s(m, "id"));
            msg.addProperty("time", now() + i(m, "hours") * 3600L);
            msg.addProperty("addtime", fmt(now() + i(m, "hours") * 3600L));
        }
    }

    // ---- basics ----

    /** Wall-clock Unix seconds (java.time, so a test sandbox's fake clock does not reach the server). */
    long now() {
        return Instant.now().getEpochSecond();
    }

    String id() {
        return String.valueOf(++seq);
    }

    String fmt(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    static String mask(String phone) {
        return phone.length() <= 4 ? phone : "****" + phone.substring(phone.length() - 4);
    }

    static Api.Fail fail(String comment) {
        return new Api.Fail(1, comment);
    }

    // ---- catalogue ----

    private void indexCategory(JsonObject c, String parent, int level) {
        String cid = s(c, "id");
        c.addProperty("level", String.valueOf(level));
        c.addProperty("parent_id", parent);
        if (!c.has("image") && !c.has("icon")) c.addProperty("image", base + "img/cat-" + cid + ".png");
        if (!c.has("icon")) c.addProperty("icon", s(c, "image"));
        categories.put(cid, c);
        parentOf.put(cid, parent);
        for (JsonObject child : Json.objs(Json.a(c, "children"))) indexCategory(child, cid, level + 1);
    }

    /** Builds the goods' spec groups and one SKU per combination of values. */
    private void addGoods(JsonObject g) {
        String gid = s(g, "id");
        g.addProperty("image", base + "img/goods-" + gid + ".png");
        g.addProperty("added", now() - i(g, "age") * 86400L);
        JsonArray options = new JsonArray();
        List<List<String[]>> values = new ArrayList<>();
        int gi = 0;
        for (JsonElement spec : Json.a(g, "specs")) {
            List<String> names = Json.strs(spec.getAsJsonArray());
            String groupId = String.valueOf(++gi);
            JsonArray vals = new JsonArray();
            List<String[]> row = new ArrayList<>();
            for (int k = 1; k < names.size(); k++) {
                String vid = groupId + k;
                String image = gi == 1 ? base + "img/goods-" + gid + "-" + vid + ".png" : "";
                vals.add(obj("id", vid, "name", names.get(k), "image", image));
                row.add(new String[]{groupId, vid, names.get(k), image});
            }
            options.add(obj("id", groupId, "name", names.get(0), "isDefault", gi == 1, "hasPic", gi == 1 ? 1 : 0, "sort", gi, "values", vals));
            values.add(row);
        }
        g.add("options", options);
        List<List<String[]>> combos = new ArrayList<>();
        combos.add(new ArrayList<String[]>());
        for (List<String[]> row : values) {
            List<List<String[]>> next = new ArrayList<>();
            for (List<String[]> c : combos)
                for (String[] v : row) {
                    List<String[]> n = new ArrayList<>(c);
                    n.add(v);
                    next.add(n);
                }
            combos = next;
        }
        JsonArray list = new JsonArray();
        int k = 0;
        for (List<String[]> c : combos) {
            k++;
            JsonArray option = new JsonArray();
            StringBuilder name = new StringBuilder();
            String image = s(g, "image");
            BigDecimal extra = BigDecimal.ZERO;
            int sort = 0;
            for (String[] v : c) {
                option.add(obj("pid", v[0], "id", v[1], "isDefault", k == 1 ? 1 : 0, "sort", ++sort));
                name.append(name.length() > 0 ? "," : "").append(v[2]);
                if (!v[3].isEmpty()) image = v[3];
                extra = extra.add(d(Json.o(g, "extra"), v[2]));
            }
            JsonObject sku = obj("poid", gid + (k < 10 ? "0" : "") + k, "saleId", gid, "price", d(g, "finalPrice").add(extra), "extra", extra,
                    "stock", i(g, "stock"), "name", name.toString(), "image", image, "option", option);
            skus.put(s(sku, "poid"), sku);
            list.add(sku);
        }
        g.add("skus", list);
        goods.put(gid, g);
    }

    JsonObject goods(String saleId) {
        JsonObject g = goods.get(saleId);
        if (g == null) throw fail("Goods not found: " + saleId);
        return g;
    }

    JsonObject sku(String poid) {
        JsonObject sku = skus.get(poid);
        if (sku == null) throw fail("Spec not found: " + poid);
        return sku;
    }

    /** Goods sold for money (coin goods are only listed in the coin shop). */
    List<JsonObject> shopGoods() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods.values()) if (!g.has("coin")) out.add(g);
        return out;
    }

    boolean inCategory(JsonObject g, String cid) {
        for (String c = s(g, "cat"); c != null && !c.isEmpty(); c = parentOf.get(c)) if (c.equals(cid)) return true;
        return false;
    }

    int stockOf(JsonObject g) {
        int n = 0;
        for (JsonObject sku : Json.objs(Json.a(g, "skus"))) n += i(sku, "stock");
        return n;
    }

    /** The running flash session that sells this goods at a flash price (and has quota left), or null. */
    JsonObject flashSession(String saleId) {
        long now = now();
        for (JsonObject s : sessions) {
            if (Json.l(s, "startTime") <= now && now < Json.l(s, "endTime") && Json.o(s, "goods").has(saleId)
                    && i(Json.o(s, "soldIn"), saleId) < i(s, "quota")) return s;
        }
        return null;
    }

    BigDecimal goodsPrice(JsonObject g) {
        JsonObject s = flashSession(s(g, "id"));
        return s != null ? d(Json.o(s, "goods"), s(g, "id")) : d(g, "finalPrice");
    }

    /** The SKU's price: the goods' price (flash price in a running session) plus the surcharge of its spec values. */
    BigDecimal skuPrice(JsonObject sku) {
        JsonObject s = flashSession(s(sku, "saleId"));
        return s != null ? d(Json.o(s, "goods"), s(sku, "saleId")).add(d(sku, "extra")) : d(sku, "price");
    }

    List<JsonObject> reviewsOf(String saleId) {
        return Api.where(reviews, "saleId", saleId);
    }

    int favoriteCount(String saleId) {
        return Api.where(favorites, "saleId", saleId).size();
    }

    /** A goods card: the fields of FeaturedProduct, RecordItem, GoodsEntity and ProductItem. */
    JsonObject card(JsonObject g) {
        String gid = s(g, "id");
        List<JsonObject> rv = reviewsOf(gid);
        int good = 0;
        for (JsonObject r : rv) if (i(r, "level") >= 4) good++;
        BigDecimal fin = goodsPrice(g);
        return obj("id", gid, "saleId", gid, "name", s(g, "name"), "image", s(g, "image"), "price", s(g, "price"),
                "finalPrice", fin, "discount", d(g, "price").subtract(fin), "currencyId", "13", "stock", String.valueOf(stockOf(g)),
                "fakeNum", String.valueOf(i(g, "sold")), "fakeTotal", String.valueOf(i(g, "sold") + stockOf(g)),
                "rviewNum", String.valueOf(good), "rviewTotal", String.valueOf(rv.size()), "status", 1, "coinNumber", s(g, "coin"));
    }

    // ---- promotions and coupons ----

    JsonObject promotionOf(String saleId) {
        for (JsonObject p : Json.objs(seed.getAsJsonArray("promotions")))
            if (Json.strs(Json.a(p, "goods")).contains(saleId)) return p;
        return null;
    }

    JsonObject promotion(String promId) {
        for (JsonObject p : Json.objs(seed.getAsJsonArray("promotions"))) if (s(p, "id").equals(promId)) return p;
        return null;
    }

    /** Money-off of a promotion for its lines (saleId, qty, price); 0 when not reached or a gift promotion. */
    BigDecimal promotionDiscount(JsonObject p, List<JsonObject> lines) {
        if (!"1".equals(s(p, "type"))) return BigDecimal.ZERO;
        return promotionAmount(p, lines).compareTo(d(p, "money")) >= 0 ? d(p, "award") : BigDecimal.ZERO;
    }

    BigDecimal promotionAmount(JsonObject p, List<JsonObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        List<String> ids = Json.strs(Json.a(p, "goods"));
        for (JsonObject l : lines)
            if (ids.contains(s(l, "saleId"))) sum = sum.add(d(l, "price").multiply(BigDecimal.valueOf(i(l, "qty"))));
        return sum;
    }

    /** Gifts the lines earn in a gift promotion (0 when not reached). */
    int giftsAllowed(JsonObject p, List<JsonObject> lines) {
        if (!"2".equals(s(p, "type"))) return 0;
        int pieces = 0;
        List<String> ids = Json.strs(Json.a(p, "goods"));
        for (JsonObject l : lines) if (ids.contains(s(l, "saleId"))) pieces += i(l, "qty");
        return pieces >= i(p, "piece") ? i(p, "giftNum") : 0;
    }

    String promotionMessage(JsonObject p, List<JsonObject> lines) {
        if ("1".equals(s(p, "type"))) {
            BigDecimal left = d(p, "money").subtract(promotionAmount(p, lines));
            return left.signum() <= 0 ? "Reached: " + SYMBOL + s(p, "award") + " off"
                    : "Spend " + SYMBOL + Json.money(left) + " more for " + SYMBOL + s(p, "award") + " off";
        }
        return giftsAllowed(p, lines) > 0 ? "Reached: pick your gift" : "Buy " + s(p, "piece") + " to get a gift";
    }

    JsonObject couponDef(String id) {
        for (JsonObject c : Json.objs(seed.getAsJsonArray("coupons"))) if (s(c, "id").equals(id)) return c;
        return null;
    }

    /** "1" unused, "2" used, "0" expired. */
    String couponStatus(JsonObject uc) {
        if ("2".equals(s(uc, "status"))) return "2";
        return Json.l(uc, "endTime") < now() ? "0" : "1";
    }

    JsonObject grantCoupon(String uid, String defId) {
        JsonObject def = couponDef(defId);
        if (def == null) throw fail("Coupon not found");
        JsonObject uc = obj("id", id(), "couponId", defId, "custId", uid, "status", "1", "deriveTime", now(),
                "endTime", now() + i(def, "validityDay") * 86400L, "orderId", "");
        userCoupons.add(uc);
        return uc;
    }

    boolean couponCovers(JsonObject def, String saleId) {
        return "0".equals(s(def, "goodsScope")) || Json.csv(s(def, "goodsScope")).contains(saleId);
    }

    /** What the coupon takes off these lines, or null when it does not apply (scope or limit). */
    BigDecimal couponDiscount(JsonObject def, List<JsonObject> lines) {
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject l : lines)
            if (couponCovers(def, s(l, "saleId"))) amount = amount.add(d(l, "price").multiply(BigDecimal.valueOf(i(l, "qty"))));
        if (amount.signum() <= 0 || amount.compareTo(d(def, "limit")) < 0) return null;
        if ("2".equals(s(def, "discountType"))) {
            BigDecimal off = amount.multiply(BigDecimal.valueOf(100).subtract(d(def, "discount"))).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP);
            BigDecimal top = d(def, "topDiscountPrice");
            return top.signum() > 0 ? off.min(top) : off;
        }
        return d(def, "cash").min(amount);
    }

    /** A coupon in every shape the app reads (CouponItem, Coupon, CouponData, CouponDetail); uc may be null. */
    JsonObject couponOut(JsonObject def, JsonObject uc) {
        long start = uc != null ? Json.l(uc, "deriveTime") : now();
        long end = uc != null ? Json.l(uc, "endTime") : now() + i(def, "validityDay") * 86400L;
        String id = uc != null ? s(uc, "id") : s(def, "id");
        String status = uc != null ? couponStatus(uc) : "1";
        String cash = "2".equals(s(def, "discountType")) ? s(def, "topDiscountPrice") : s(def, "cash");
        String scope = "0".equals(s(def, "goodsScope")) ? "1" : "2"; // the app's ranges: 1 all goods, 2 selected goods
        JsonObject o = obj("id", id, "couponId", s(def, "id"), "coupon_id", s(def, "id"), "name", s(def, "name"), "image", base + "img/coupon-" + s(def, "id") + ".png",
                "cash", cash, "discount", s(def, "discount"), "discountType", s(def, "discountType"), "discount_type", s(def, "discountType"),
                "limit", s(def, "limit"), "goodsScope", scope, "goods_scope", scope,
                "validityType", "1", "validity_type", "1", "validityDay", s(def, "validityDay"), "validity_day", s(def, "validityDay"),
                "startDate", day(start), "start_date", day(start), "endDate", day(end), "end_date", day(end),
                "topDiscountPrice", s(def, "topDiscountPrice"), "top_discount_price", s(def, "topDiscountPrice"), "status", status);
        if (uc != null) {
            o.addProperty("custId", s(uc, "custId"));
            o.addProperty("deriveTime", fmt(Json.l(uc, "deriveTime")));
        }
        return o;
    }

    /** Freight of the goods after discounts: free from the seed's freeOver amount. */
    String freight(BigDecimal goodsAfterDiscount) {
        JsonObject f = Json.o(seed, "freight");
        return goodsAfterDiscount.compareTo(d(f, "freeOver")) >= 0 ? "0" : s(f, "fee");
    }

    // ---- accounts ----

    JsonObject newAccount(String phone, String password, boolean virtual, String id) {
        String uid = id == null ? id() : id;
        String code;
        do {
            code = "";
            for (int k = 0; k < 6; k++) code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
        } while (accountByReferCode(code) != null);
        JsonObject a = obj("id", uid, "phone", phone, "password", password, "name", virtual ? "Guest" + uid : "User" + mask(phone).replace("*", ""),
                "avatar", base + "img/avatar-" + uid + ".png", "email", "", "sex", 0, "birthday", "", "isVirtual", virtual ? "1" : "0",
                "isOpen", "0", "credit", 0, "wallet", "0", "signNum", 0, "lastSign", "", "fatherId", "", "referCode", code,
                "registerTime", now(), "incomeTaken", "0", "openIds", new JsonArray(), "lastLogin", now());
        accounts.add(a);
        return a;
    }

    JsonObject account(String id) {
        for (JsonObject a : accounts) if (s(a, "id").equals(id)) return a;
        return null;
    }

    JsonObject accountByToken(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : account(id);
    }

    JsonObject accountByPhone(String phone) {
        for (JsonObject a : accounts) if (!phone.isEmpty() && s(a, "phone").equals(phone)) return a;
        return null;
    }

    JsonObject accountByReferCode(String code) {
        for (JsonObject a : accounts) if (s(a, "referCode").equalsIgnoreCase(code)) return a;
        return null;
    }

    String login(JsonObject a) {
        String token = hex(16);
        tokens.put(token, s(a, "id"));
        a.addProperty("lastLogin", now());
        return token;
    }

    /** Generates a code for the phone; there is no SMS to send, so it goes to the log. */
    String sendSms(String phone, String type) {
        if (phone.isEmpty()) throw fail("Please enter your phone number");
        String code = String.format("%06d", random.nextInt(1000000));
        String vcid = id();
        sms.put(phone, obj("id", vcid, "code", code, "type", type, "time", now(), "used", false));
        System.out.println("[mall-backend-stub] SMS code for " + phone + ": " + code);
        return vcid;
    }

    /** Checks the last code sent to the phone (10 minutes); a used code is refused. */
    void checkSms(String phone, String code, boolean use) {
        JsonObject s = sms.get(phone);
        if (s == null || code.isEmpty() || !code.equals(s(s, "code")) || Json.is(s, "used") || now() - Json.l(s, "time") > 600)
            throw fail("Wrong or expired verification code");
        if (use) s.addProperty("used", true);
    }

    /** Days signed in a row (0 once a day is missed). */
    int signStreak(JsonObject a) {
        String last = s(a, "lastSign");
        return last.equals(day(now())) || last.equals(day(now() - 86400)) ? i(a, "signNum") : 0;
    }

    /** A wallet record: changeType "1" in, "2" out, the amount unsigned; type "3" is a withdrawal, its wdState 1 applied, 2 paid, 3 failed. */
    void addWallet(JsonObject a, BigDecimal delta, String content, String kind) {
        a.addProperty("wallet", Json.money(d(a, "wallet").add(delta)));
        boolean withdraw = "withdraw".equals(kind);
        walletLog.add(obj("custId", s(a, "id"), "type", withdraw ? "3" : delta.signum() >= 0 ? "1" : "2", "changeType", delta.signum() >= 0 ? "1" : "2",
                "kind", kind, "content", content, "addtime", fmt(now()), "financialChange", Json.money(delta.abs()), "wdId", withdraw ? id() : "",
                "wdState", withdraw ? "1" : "", "time", now()));
    }

    /** A coin record: type "1" gained, "2" spent, the number unsigned (the app adds the sign). */
    void addCoins(JsonObject a, int delta, String content, String kind) {
        a.addProperty("credit", i(a, "credit") + delta);
        coinLog.add(obj("custId", s(a, "id"), "type", delta >= 0 ? "1" : "2", "kind", kind, "content", content,
                "addtime", fmt(now()), "financialChange", String.valueOf(Math.abs(delta)), "wdId", "", "wdState", "", "time", now()));
    }

    /** Today's progress of a daily coin task: sign-in, goods browsed, orders paid, reviews written. */
    int taskProgress(String uid, String type) {
        String today = day(now());
        int n = 0;
        switch (type) {
            case "1":
                return today.equals(s(account(uid), "lastSign")) ? 1 : 0;
            case "2":
                for (JsonObject h : Api.where(history, "custId", uid)) if (today.equals(day(Json.l(h, "time")))) n++;
                return n;
            case "3":
                for (JsonObject o : Api.where(orders, "custId", uid)) if (!s(o, "pay_time").isEmpty() && today.equals(day(Json.l(o, "pay_time") / 1000))) n++;
                return n;
            case "4":
                for (JsonObject r : Api.where(reviews, "custId", uid)) if (today.equals(day(Json.l(r, "time")))) n++;
                return n;
            default:
                return 0;
        }
    }

    boolean taskRewarded(String uid, String taskId) {
        String today = day(now());
        for (JsonObject t : Api.where(taskLog, "custId", uid)) if (s(t, "taskId").equals(taskId) && s(t, "day").equals(today)) return true;
        return false;
    }

    /** Pays a task's coins once a day when its progress reaches the number asked. */
    void taskEvent(JsonObject a, String type) {
        String uid = s(a, "id");
        for (JsonObject t : Json.objs(seed.getAsJsonArray("tasks"))) {
            if (!s(t, "type").equals(type) || taskRewarded(uid, s(t, "id")) || taskProgress(uid, type) < i(t, "number")) continue;
            taskLog.add(obj("custId", uid, "taskId", s(t, "id"), "day", day(now())));
            addCoins(a, i(t, "coin"), "Task: " + s(t, "name"), "task");
        }
    }

    /** A message of a category (messageTypes); its type is how the app draws it: "2" with the picture (categories marked so), "1" text. */
    JsonObject message(String uid, String category, String title, String text, JsonObject route) {
        boolean picture = false;
        for (JsonObject t : Json.objs(seed.getAsJsonArray("messageTypes"))) if (s(t, "id").equals(category)) picture = Json.is(t, "picture");
        JsonObject m = obj("id", id(), "category", category, "type", picture ? "2" : "1", "title", title, "message", text, "image", base + "img/message-" + category + ".png",
                "status", "0", "langId", "2", "addtime", fmt(now()), "msgScope", uid.isEmpty() ? "0" : "1",
                "content", route == null ? new JsonObject() : route, "custId", uid, "time", now());
        messages.add(m);
        return m;
    }

    static JsonObject route(String target, Object... params) {
        return obj("targetClass", target, "params", obj(params));
    }

    // ---- orders ----

    JsonObject order(String uid, String orderId) {
        expireUnpaid();
        for (JsonObject o : orders)
            if (s(o, "id").equals(orderId) && s(o, "custId").equals(uid) && !Json.is(o, "deleted")) return o;
        throw fail("Order not found");
    }

    /** Unpaid orders past their payment deadline are cancelled. */
    void expireUnpaid() {
        for (JsonObject o : orders)
            if (i(o, "orderStatus") == -3 && now() > Json.l(o, "deadline")) cancelOrder(o, "Payment time ran out");
    }

    /** Cancels an order: stock, coupon, wallet and coins go back. */
    void cancelOrder(JsonObject o, String reason) {
        o.addProperty("orderStatus", 11);
        o.addProperty("state", "Cancelled");
        o.addProperty("cancelReason", reason);
        o.addProperty("uptime", fmt(now()));
        for (JsonObject line : Json.objs(Json.a(o, "skus"))) {
            JsonObject sku = skus.get(s(line, "poid"));
            if (sku != null) sku.addProperty("stock", i(sku, "stock") + i(line, "qty"));
        }
        for (JsonObject uc : userCoupons)
            if (s(uc, "id").equals(s(o, "couponUserId"))) {
                uc.addProperty("status", "1");
                uc.addProperty("orderId", "");
            }
        JsonObject a = account(s(o, "custId"));
        if (d(o, "wallet").signum() > 0) addWallet(a, d(o, "wallet"), "Refund of order " + s(o, "orderNumber"), "refund");
        if (i(o, "coins") > 0) addCoins(a, i(o, "coins"), "Refund of order " + s(o, "orderNumber"), "refund");
        for (JsonObject b : bargains) if (s(b, "orderId").equals(s(o, "id"))) b.addProperty("orderId", "");
    }

    /** Marks an order paid (to ship): sales count up, the pay task, an order message. */
    void markPaid(JsonObject o, String paymentId) {
        o.addProperty("orderStatus", -2);
        o.addProperty("state", "To ship");
        o.addProperty("paymentId", paymentId);
        o.addProperty("pay_time", String.valueOf(Instant.now().toEpochMilli()));
        o.addProperty("uptime", fmt(now()));
        for (JsonObject line : Json.objs(Json.a(o, "skus"))) {
            JsonObject g = goods.get(s(line, "saleId"));
            if (g != null) g.addProperty("sold", i(g, "sold") + i(line, "qty"));
            for (JsonObject s : sessions)
                if (s(s, "id").equals(s(line, "flashId"))) {
                    JsonObject sold = Json.o(s, "soldIn");
                    sold.addProperty(s(line, "saleId"), i(sold, s(line, "saleId")) + i(line, "qty"));
                }
        }
        JsonObject a = account(s(o, "custId"));
        taskEvent(a, "3");
        message(s(a, "id"), "2", "Order paid", "Order " + s(o, "orderNumber") + " is paid and waits to ship.", route("OrderDetailActivity", "orderId", s(o, "id")));
    }

    boolean advanceOrder(String orderId) {
        for (JsonObject o : orders) {
            if (!s(o, "id").equals(orderId)) continue;
            int status = i(o, "orderStatus");
            if (status == -2) {
                o.addProperty("orderStatus", 5);
                o.addProperty("state", "Shipped");
                o.addProperty("waybillNumber", "SW" + s(o, "orderNumber"));
                o.addProperty("deliveryTime", fmt(now()));
                message(s(o, "custId"), "2", "Order shipped", "Order " + s(o, "orderNumber") + " is on its way: " + s(o, "waybillNumber"), route("OrderDetailActivity", "orderId", orderId));
                return true;
            }
            if (status == 5) {
                o.addProperty("orderStatus", 6);
                o.addProperty("state", "To review");
                o.addProperty("finishTime", String.valueOf(now()));
                message(s(o, "custId"), "2", "Order delivered", "Order " + s(o, "orderNumber") + " was delivered. Tell us what you think.", route("OrderDetailActivity", "orderId", orderId));
                return true;
            }
            return false;
        }
        return false;
    }

    // ---- income (distribution) ----

    JsonObject memberRule(int level) {
        for (JsonObject r : Json.objs(seed.getAsJsonArray("memberRules"))) if (i(r, "level") == level) return r;
        return Json.objs(seed.getAsJsonArray("memberRules")).get(0);
    }

    List<JsonObject> members(String uid) {
        return Api.where(accounts, "fatherId", uid);
    }

    /** The money an order earns its buyer's inviters: paid amount without freight (coin orders earn nothing). */
    BigDecimal commissionBase(JsonObject o) {
        return d(o, "amount").add(d(o, "wallet")).subtract(d(o, "freight")).max(BigDecimal.ZERO);
    }

    /** Member level: 1, or 2/3 once invited members, their orders and silver members reach the promote rule. */
    int memberLev(String uid) {
        List<JsonObject> team = members(uid);
        BigDecimal amount = BigDecimal.ZERO;
        int silver = 0;
        for (JsonObject m : team) {
            for (JsonObject o : Api.where(orders, "custId", s(m, "id")))
                if (i(o, "orderStatus") != -3 && i(o, "orderStatus") != 11 && !"1".equals(s(o, "isByCoin"))) amount = amount.add(commissionBase(o));
            if (!members(s(m, "id")).isEmpty() && memberLev(s(m, "id")) >= 2) silver++;
        }
        int lev = 1;
        JsonObject rule = Json.o(seed, "promoteRule");
        for (int k = 2; k <= 3; k++) {
            JsonObject r = Json.o(rule, "level_" + k);
            if (team.size() >= i(r, "members") && amount.compareTo(d(r, "order_amount")) >= 0 && silver >= i(r, "silver_card_members")) lev = k;
        }
        return lev;
    }

    /** One record per order of a member (level 1) or a member's member (level 2). */
    List<JsonObject> commissions(String uid) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject rule = memberRule(memberLev(uid));
        for (JsonObject o : orders) {
            int status = i(o, "orderStatus");
            if (status == -3 || "1".equals(s(o, "isByCoin"))) continue;
            JsonObject buyer = account(s(o, "custId"));
            JsonObject father = account(s(buyer, "fatherId"));
            int level = father == null ? 0 : s(father, "id").equals(uid) ? 1 : s(father, "fatherId").equals(uid) ? 2 : 0;
            if (level == 0) continue;
            BigDecimal money = commissionBase(o).multiply(d(rule, "brokerage_" + level)).setScale(2, RoundingMode.HALF_UP);
            String state = status == 11 ? "5" : status == 8 ? "3" : status == 6 ? "2" : "4";
            out.add(obj("order", o, "buyer", buyer, "level", level, "money", money, "rate", s(rule, "brokerage_" + level), "status", state));
        }
        return out;
    }

    /** Settled (order done) commission minus what was already moved to the wallet. */
    BigDecimal diffIncome(String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : commissions(uid)) if ("3".equals(s(c, "status"))) sum = sum.add(d(c, "money"));
        return sum.subtract(d(account(uid), "incomeTaken"));
    }

    BigDecimal lockIncome(String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : commissions(uid)) if (!"3".equals(s(c, "status")) && !"5".equals(s(c, "status"))) sum = sum.add(d(c, "money"));
        return sum;
    }

    // ---- pages built from state ----

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;padding:12px\"><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String goodsPage(String saleId) {
        JsonObject g = goods.get(saleId);
        return g == null ? null : html(s(g, "name"), goodsDescription(g));
    }

    /** The goods' description as an HTML body: text, parameters table and picture. */
    String goodsDescription(JsonObject g) {
        StringBuilder b = new StringBuilder("<p>" + esc(s(g, "desc")) + "</p><table>");
        for (Map.Entry<String, JsonElement> e : Json.o(g, "attrs").entrySet())
            b.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue().getAsString())).append("</td></tr>");
        return b.append("</table><img src=\"").append(s(g, "image")).append("\" width=\"200\">").toString();
    }

    String trackingPage(String queryNo) {
        String no = queryNo.replace("(", "").replace(")", "").trim();
        for (JsonObject o : orders)
            if (!no.isEmpty() && no.equals(s(o, "waybillNumber")))
                return html("Parcel " + no, "<p>Order " + esc(s(o, "orderNumber")) + ": " + esc(s(o, "state")) + "</p><p>Shipped " + esc(s(o, "deliveryTime")) + "</p>");
        return html("Parcel " + no, "<p>No parcel with this number.</p>");
    }

    String invitationPage(String custId, String saleId) {
        JsonObject a = account(custId);
        String code = a == null ? "" : s(a, "referCode");
        JsonObject g = goods.get(saleId);
        return html("Invite friends", "<p>Invitation code: <b>" + esc(code) + "</b></p>" + (g == null ? "" : "<p>" + esc(s(g, "name")) + "</p>")
                + "<p>Friends who bind your code earn you commission on their orders.</p>");
    }

    /** The bargain page: shows the bargainer's price and, with cutPrice=1, cuts it once. */
    String bargainPage(String custId, String saleId, boolean cut) {
        JsonObject b = null;
        for (JsonObject x : bargains) if (s(x, "custId").equals(custId) && s(x, "saleId").equals(saleId)) b = x;
        if (b == null) return html("Bargain", "<p>No bargain for these goods.</p>");
        String note = "";
        if (cut) {
            BigDecimal off = bargainCut(b);
            note = off == null ? "<p>This bargain can no longer be cut.</p>" : "<p>Cut " + SYMBOL + Json.money(off) + "!</p>";
        }
        String link = base + "explain/ShopApp/bargain.html?custId=" + custId + "&saleId=" + saleId + "&cutPrice=1";
        return html("Bargain: " + s(goods(saleId), "name"), note + "<p>Price left: " + SYMBOL + s(b, "leftPrice") + " (cut " + i(b, "cuts")
                + " times)</p><p><a href=\"" + esc(link) + "\">Help cut the price</a></p>");
    }

    /** The user's bargain on this SKU that still runs ("2"), or null. */
    JsonObject runningBargain(String uid, String poid) {
        for (JsonObject b : Api.where(bargains, "custId", uid)) if (s(b, "skuId").equals(poid) && "2".equals(bargainState(b))) return b;
        return null;
    }

    /** "2" bargaining (or cut to zero and not yet ordered), "3" ended (time out or ordered). */
    String bargainState(JsonObject b) {
        boolean over = !s(b, "orderId").isEmpty() || (now() >= Json.l(b, "endTime") && d(b, "leftPrice").signum() > 0);
        b.addProperty("status", over ? "3" : "2");
        return over ? "3" : "2";
    }

    /** Cuts 30% of what is left (all of it at 5 or less); null when the bargain is over. */
    BigDecimal bargainCut(JsonObject b) {
        BigDecimal left = d(b, "leftPrice");
        if (!"2".equals(bargainState(b)) || now() >= Json.l(b, "endTime") || left.signum() <= 0) return null;
        BigDecimal off = left.compareTo(BigDecimal.valueOf(5)) <= 0 ? left : left.multiply(new BigDecimal("0.3")).setScale(0, RoundingMode.UP);
        b.addProperty("leftPrice", Json.money(left.subtract(off)));
        b.addProperty("cuts", i(b, "cuts") + 1);
        return off;
    }
}
