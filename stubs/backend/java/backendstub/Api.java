// Stands in for the mall app's backend in this project: the request, error and paging plumbing
// shared by the service groups (UserApi, ShopApi, OrderApi, RewardApi).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

abstract class Api {
    /** One service/action pair: computes the reply's data from the store and the request. */
    interface Action {
        JsonElement run(Req r);
    }

    /** A refused call: its code and comment go into the envelope (-1 = needs a login). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String comment) {
            super(comment);
            this.code = code;
        }
    }

    /** The form parameters, uploaded files and the caller's account of one call. */
    static final class Req {
        final Map<String, String> params;
        final Map<String, byte[]> files;
        final JsonObject account;
        final String token;

        Req(Map<String, String> params, Map<String, byte[]> files, Store st) {
            this.params = params;
            this.files = files;
            this.token = p("_TOKEN");
            this.account = st.accountByToken(token);
        }

        /** The trimmed value; absent, "" and "null" all give "". */
        String p(String key) {
            String v = params.get(key);
            if (v == null) return "";
            v = v.trim();
            return "null".equals(v) ? "" : v;
        }

        /** The value, or a refusal naming the parameter when it is missing. */
        String need(String key) {
            String v = p(key);
            if (v.isEmpty()) throw new Fail(1, "Missing parameter: " + key);
            return v;
        }

        int n(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller's account; code -1 when the token is missing or unknown. */
        JsonObject user() {
            if (account == null) throw new Fail(-1, "Please log in first");
            return account;
        }

        /** A registered (not guest) account. */
        JsonObject member() {
            JsonObject u = user();
            if ("1".equals(Json.s(u, "isVirtual"))) throw new Fail(1, "Please register with your phone first");
            return u;
        }

        String uid() {
            return Json.s(user(), "id");
        }
    }

    final Store st;

    Api(Store st) {
        this.st = st;
    }

    abstract void register(Map<String, Action> routes);

    static JsonObject ok() {
        return new JsonObject();
    }

    /** Pages start at 1; a size of 0 or less means 10. */
    static <T extends JsonElement> JsonArray page(List<T> all, int page, int size) {
        if (size <= 0) size = 10;
        if (page <= 0) page = 1;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) a.add(all.get(i));
        return a;
    }

    static JsonArray all(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    /** Keeps the objects whose field equals the value. */
    static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (value.equals(Json.s(o, key))) out.add(o);
        return out;
    }

    static JsonObject find(List<JsonObject> list, String key, String value, String what) {
        for (JsonObject o : list) if (!value.isEmpty() && value.equals(Json.s(o, key))) return o;
        throw new Fail(1, what + " not found");
    }

    /**
     * Goods sorting shared by category, subject, search and coupon lists: sortKey 1 sales, 2 price,
     * 3 popularity, 4 new (0 or none: as listed); most first, except price, which is cheapest first
     * unless sortType says "desc".
     */
    void sortGoods(List<JsonObject> goods, String sortKey, String sortType) {
        Comparator<JsonObject> c;
        switch (sortKey) {
            case "1":
                c = Comparator.comparingInt(g -> Json.i(g, "sold"));
                break;
            case "2":
                c = Comparator.comparing(g -> st.goodsPrice(g));
                break;
            case "3":
                c = Comparator.comparingInt(g -> st.reviewsOf(Json.s(g, "id")).size() * 10 + st.favoriteCount(Json.s(g, "id")));
                break;
            case "4":
                c = Comparator.comparingLong(g -> Json.l(g, "added"));
                break;
            default:
                return;
        }
        boolean asc = sortType.isEmpty() ? "2".equals(sortKey) : "asc".equalsIgnoreCase(sortType);
        goods.sort(asc ? c : c.reversed());
    }
}
