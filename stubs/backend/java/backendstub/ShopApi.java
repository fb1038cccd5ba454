// Stands in for the mall app's backend in this project: the shop side (subject, category,
// search, sale, cart, coupon, activity/receiveCoupon, cross and bargain).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backendstub.Json.d;
import static backendstub.Json.i;
import static backendstub.Json.obj;
import static backendstub.Json.s;

final class ShopApi extends Api {
    ShopApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Action> r) {
        // subject: home blocks, subject lists, flash sessions, recommendations
        r.put("subject/home", q -> {
            JsonObject home = Json.o(st.seed, "home");
            if (!"2".equals(q.p("step"))) {
                return obj("banner", home.get("banner"), "icons", home.get("icons"), "ad1", home.get("ad1"), "notice", home.get("notice"),
                        "puzzle", home.get("puzzle"), "hotwords", hotKeywords());
            }
            JsonObject out = new JsonObject();
            JsonObject flash = Json.o(st.seed, "flash");
            for (JsonObject s : st.sessions) {
                if (Json.l(s, "startTime") > st.now() || st.now() >= Json.l(s, "endTime")) continue;
                out.add("flash", obj("id", s(s, "id"), "subjectId", s(flash, "id"), "name", s(flash, "name"), "image", s(flash, "image"),
                        "endTime", s(s, "endTime"), "timeUnit", 1, "glist", sessionCards(s)));
            }
            // the flash and hot-seller blocks list their goods under "glist"; the selected block has
            // one row per subject (children), each with its goods under "sales"
            JsonObject fire = subjectNode(subject("2"), 6);
            fire.add("glist", fire.remove("sales"));
            out.add("firesales", fire);
            JsonArray rows = new JsonArray();
            rows.add(subjectNode(subject("3"), 6));
            rows.add(subjectNode(subject("4"), 6));
            out.add("jxactivity", obj("id", "3", "name", s(subject("3"), "name"), "children", rows));
            out.add("news", subjectNode(subject("1"), 0));
            return out;
        });
        r.put("subject/getPopups", q -> {
            List<JsonObject> pops = Json.objs(Json.a(Json.o(st.seed, "home"), "popups"));
            JsonObject out = new JsonObject();
            // the home screen shows pop2: the seed's first popup goes there, a second one to pop1
            for (int k = 0; k < pops.size() && k < 2; k++) out.add("pop" + (2 - k), pops.get(k));
            return out;
        });
        r.put("subject/profile", q -> obj("carousels", Json.a(Json.o(st.seed, "home"), "profile")));
        r.put("subject/getChildren", q -> {
            JsonArray out = new JsonArray();
            if (!q.p("subjectId").equals(s(Json.o(st.seed, "flash"), "id"))) return out;
            int sort = 0;
            for (JsonObject s : st.sessions)
                out.add(obj("subjectId", s(s, "id"), "name", s(s, "name"), "image", s(Json.o(st.seed, "flash"), "image"),
                        "startTime", Json.l(s, "startTime"), "endTime", Json.l(s, "endTime"), "sort", ++sort, "status", 1, "content", ""));
            return out;
        });
        r.put("subject/getSales", q -> {
            String sid = q.need("subjectId");
            List<JsonObject> cards;
            String image;
            JsonObject session = null;
            for (JsonObject s : st.sessions) if (s(s, "id").equals(sid)) session = s;
            if (sid.equals(s(Json.o(st.seed, "flash"), "id"))) {
                for (JsonObject s : st.sessions) if (Json.l(s, "startTime") <= st.now() && st.now() < Json.l(s, "endTime")) session = s;
                if (session == null) session = new JsonObject();
            }
            if (session != null) {
                cards = Json.objs(sessionCards(session));
                image = s(Json.o(st.seed, "flash"), "image");
            } else {
                JsonObject subject = subject(sid);
                List<JsonObject> goods;
                if (subject != null) {
                    goods = subjectGoods(subject);
                    image = s(subject, "image");
                } else if (st.categories.containsKey(sid)) {
                    goods = categoryGoods(sid);
                    image = s(st.categories.get(sid), "image");
                } else {
                    throw new Fail(1, "Subject not found");
                }
                if (q.params.containsKey("sortKey")) sortGoods(goods, q.p("sortKey"), q.p("sortType"));
                cards = cards(goods);
            }
            return obj("banner", image, "sales", page(cards, q.n("pageNumber", 1), q.n("pageSize", 10)));
        });
        r.put("subject/getRecommender", q -> {
            List<JsonObject> goods = st.shopGoods();
            goods.sort(Comparator.comparingInt(g -> -i(g, "sold")));
            if (q.account != null) {
                List<String> liked = new ArrayList<>();
                for (List<JsonObject> l : Arrays.asList(st.history, st.favorites))
                    for (JsonObject h : where(l, "custId", q.uid())) liked.add(st.parentOf.get(s(st.goods(s(h, "saleId")), "cat")));
                goods.sort(Comparator.comparingInt(g -> liked.contains(st.parentOf.get(s(g, "cat"))) ? 0 : 1));
            }
            return page(cards(goods), q.n("pageNumber", 1), q.n("pageSize", 10));
        });

        // category and search
        r.put("category/getCategorys", q -> st.seed.getAsJsonArray("categories"));
        r.put("category/categorysOfL3", q -> {
            JsonObject c = st.categories.get(q.need("cateId"));
            if (c == null) throw new Fail(1, "Category not found");
            JsonArray children = new JsonArray();
            for (JsonObject ch : Json.objs(Json.a(c, "children")))
                children.add(obj("id", s(ch, "id"), "icon", s(ch, "icon"), "name", s(ch, "name"), "level", s(ch, "level")));
            List<JsonObject> top = categoryGoods(s(c, "id"));
            sortGoods(top, "1", "");
            JsonObject root = c;
            while (!s(root, "parent_id").isEmpty()) root = st.categories.get(s(root, "parent_id"));
            return obj("id", s(c, "id"), "name", s(c, "name"), "image", s(c, "image"), "icon", s(c, "icon"), "status", "1", "parent_id", s(c, "parent_id"),
                    "coll_id", "1", "remark", "", "sort", "1", "tags", "", "level", s(c, "level"), "content", "", "images", Json.a(root, "images"),
                    "children", children, "topSales", page(cards(top), 1, 3));
        });
        r.put("category/getSales", q -> {
            String cid = q.need("categoryId");
            if (!st.categories.containsKey(cid)) throw new Fail(1, "Category not found");
            List<JsonObject> goods = categoryGoods(cid);
            if (q.params.containsKey("sortKey")) sortGoods(goods, q.p("sortKey"), q.p("sortType"));
            return page(cards(goods), q.n("pageNumber", 1), q.n("pageSize", 10));
        });
        r.put("search/getHotKeywords", q -> obj("keywords", hotKeywords(), "history", new JsonArray()));
        r.put("search/search", q -> {
            String keyword = q.p("keyword").toLowerCase(Locale.ROOT);
            if (keyword.isEmpty()) throw new Fail(1, "Please enter a keyword");
            if (q.n("pageNumber", 1) <= 1) st.searches.merge(keyword, 1, Integer::sum);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : st.shopGoods()) {
                StringBuilder text = new StringBuilder(s(g, "name") + " " + s(g, "keywords"));
                for (String c = s(g, "cat"); c != null && !c.isEmpty(); c = st.parentOf.get(c)) text.append(' ').append(s(st.categories.get(c), "name"));
                boolean all = true;
                for (String word : keyword.split("\\s+")) all &= text.toString().toLowerCase(Locale.ROOT).contains(word);
                if (all) found.add(g);
            }
            if (q.params.containsKey("sortKey")) sortGoods(found, q.p("sortKey"), q.p("sortType"));
            return page(cards(found), q.n("pageNumber", 1), q.n("pageSize", 10));
        });

        // sale: goods detail, reviews, recommendations, coupon goods, buyers
        r.put("sale/getSale", q -> detail(q, st.goods(q.need("saleId"))));
        r.put("sale/getCoinSale", q -> {
            JsonObject g = st.goods(q.need("saleId"));
            if (!g.has("coin")) throw new Fail(1, "These goods cannot be bought with coins");
            return detail(q, g);
        });
        r.put("sale/getRewrites", q -> {
            List<JsonObject> all = new ArrayList<>(st.reviewsOf(st.goods(q.need("saleId")).get("id").getAsString()));
            all.sort(Comparator.comparingLong(x -> -Json.l(x, "time")));
            String[] names = {"Good", "Average", "Poor", "With photos"};
            JsonArray tags = new JsonArray();
            List<JsonObject> shown = new ArrayList<>();
            for (String name : names) {
                List<JsonObject> hit = new ArrayList<>();
                for (JsonObject rv : all) if (reviewTag(rv, name)) hit.add(rv);
                if (!hit.isEmpty()) tags.add(obj("name", name, "count", String.valueOf(hit.size()), "positive", !name.equals("Poor"), "checkable", true));
                if (name.equals(q.p("tag"))) shown = hit;
            }
            if (q.p("tag").isEmpty()) shown = all;
            List<JsonObject> list = new ArrayList<>();
            int sort = 0;
            for (JsonObject rv : shown) list.add(reviewOut(rv, ++sort));
            return obj("tags", tags, "list", page(list, q.n("pageNumber", 1), q.n("pageSize", 10)));
        });
        r.put("sale/getRecommenSales", q -> {
            JsonObject g = st.goods(q.need("saleId"));
            String group = st.parentOf.get(s(g, "cat"));
            List<JsonObject> goods = st.shopGoods();
            goods.remove(g);
            goods.sort(Comparator.comparingInt((JsonObject x) -> group.equals(st.parentOf.get(s(x, "cat"))) ? 0 : 1).thenComparingInt(x -> -i(x, "sold")));
            return page(cards(goods), 1, 6);
        });
        r.put("sale/couponSales", q -> {
            JsonObject def = st.couponDef(q.p("couponId"));
            if (q.account != null)
                for (JsonObject uc : where(st.userCoupons, "custId", q.uid())) if (s(uc, "id").equals(q.p("couponId"))) def = st.couponDef(s(uc, "couponId"));
            if (def == null) throw new Fail(1, "Coupon not found");
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : st.shopGoods()) if (st.couponCovers(def, s(g, "id"))) goods.add(g);
            sortGoods(goods, q.p("sortKey"), q.p("sortType"));
            return page(cards(goods), q.n("pageNumber", 1), q.n("pageSize", 10));
        });
        r.put("sale/getGbuys", q -> {
            String saleId = s(st.goods(q.need("saleId")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject o : UserApi.newestFirst(st.orders)) {
                if (s(o, "pay_time").isEmpty() || out.size() >= 10) continue;
                for (JsonObject line : Json.objs(Json.a(o, "skus")))
                    if (s(line, "saleId").equals(saleId)) out.add(buyer(st.account(s(o, "custId")), i(line, "qty"), st.now() - Json.l(o, "pay_time") / 1000));
            }
            // then the seed's earlier buyers of the goods
            for (JsonObject b : Json.objs(Json.a(st.goods(saleId), "buyers"))) if (out.size() < 10) out.add(buyer(b, i(b, "qty"), -i(b, "hours") * 3600L));
            return out;
        });
        r.put("sale/getSaleShopping", q -> {
            String saleId = s(st.goods(q.need("saleId")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject row : st.cart)
                if (s(row, "saleId").equals(saleId) && !"1".equals(s(row, "isGift")))
                    out.add(buyer(st.account(s(row, "cust_id")), i(row, "qty"), st.now() - Json.l(row, "time")));
            return out;
        });

        // cart
        r.put("cart/getSaleCount", q -> {
            int n = 0;
            if (q.account != null) for (JsonObject row : rows(q.uid())) if (!"1".equals(s(row, "isGift"))) n += i(row, "qty");
            return obj("num", String.valueOf(n));
        });
        // a visitor without an account has an empty cart (cust ids are never empty)
        r.put("cart/cartList", q -> cartList(q.account == null ? "" : q.uid()));
        r.put("cart/add", q -> {
            String uid = q.uid();
            String raw = q.need("poid");
            JsonArray items;
            if (raw.startsWith("[")) items = JsonParser.parseString(raw).getAsJsonArray();
            else if (raw.startsWith("{")) (items = new JsonArray()).add(JsonParser.parseString(raw));
            else (items = new JsonArray()).add(obj("poid", raw, "qty", Math.max(1, q.n("qty", 1))));
            // goods first, then gifts; buying several again skips the gifts and coin goods the cart can't take
            List<JsonObject> list = Json.objs(items);
            list.sort(Comparator.comparingInt(it -> "1".equals(s(it, "isGift")) ? 1 : 0));
            for (JsonObject it : list) {
                try {
                    addToCart(uid, it);
                } catch (Fail f) {
                    JsonObject sku = st.skus.get(s(it, "poid"));
                    boolean coin = sku != null && st.goods(s(sku, "saleId")).has("coin");
                    if (list.size() == 1 || !("1".equals(s(it, "isGift")) || coin)) throw f;
                }
            }
            return ok();
        });
        r.put("cart/update", q -> {
            JsonObject row = find(rows(q.uid()), "id", q.need("cartId"), "Cart item");
            int qty = q.n("qty", 0);
            if (qty < 1) throw new Fail(1, "The quantity must be at least 1");
            if ("1".equals(s(row, "isGift"))) throw new Fail(1, "The quantity of a gift cannot be changed");
            int stock = i(st.sku(s(row, "poid")), "stock");
            if (qty > stock) throw new Fail(1, "Only " + stock + " left in stock");
            row.addProperty("qty", qty);
            return ok();
        });
        r.put("cart/changeSelectStatus", q -> {
            List<String> ids = Json.csv(q.need("ids"));
            String status = "1".equals(q.p("status")) ? "1" : "0";
            for (JsonObject row : rows(q.uid())) if (ids.contains(s(row, "id"))) row.addProperty("select_status", status);
            return ok();
        });
        r.put("cart/delete", q -> {
            String uid = q.uid();
            List<String> ids = Json.csv(q.need("cartId"));
            st.cart.removeIf(row -> s(row, "cust_id").equals(uid) && ids.contains(s(row, "id")));
            return ok();
        });
        r.put("cart/changeSku", q -> {
            String uid = q.uid();
            JsonObject row = find(rows(uid), "id", q.need("id"), "Cart item");
            JsonObject sku = st.sku(q.need("poid"));
            if (!s(sku, "saleId").equals(s(row, "saleId"))) throw new Fail(1, "This spec belongs to other goods");
            for (JsonObject other : rows(uid))
                if (other != row && s(other, "poid").equals(s(sku, "poid")) && s(other, "isGift").equals(s(row, "isGift"))) {
                    other.addProperty("qty", Math.min(i(sku, "stock"), i(other, "qty") + i(row, "qty")));
                    st.cart.remove(row);
                    return ok();
                }
            row.addProperty("poid", s(sku, "poid"));
            return ok();
        });
        r.put("cart/giftSalesList", q -> {
            JsonObject p = st.promotion(q.need("promId"));
            if (p == null || !"2".equals(s(p, "type"))) throw new Fail(1, "This promotion has no gifts");
            JsonArray out = new JsonArray();
            for (String gid : Json.strs(Json.a(p, "gifts"))) {
                JsonObject c = st.card(st.goods(gid));
                c.addProperty("finalPrice", "0");
                out.add(c);
            }
            return out;
        });
        r.put("cart/getPromsOfCart", q -> {
            String uid = q.uid();
            List<JsonObject> lines = new ArrayList<>();
            JsonObject bargain = null;
            for (JsonObject it : Json.objs(JsonParser.parseString(q.need("sales")).getAsJsonArray())) {
                if ("1".equals(s(it, "isGift"))) continue;
                JsonObject sku = st.sku(s(it, "poid"));
                // the bargain checkout's line carries no sale_rule; a cart line carries the goods' rule
                bargain = s(it, "sale_rule").isEmpty() ? st.runningBargain(uid, s(sku, "poid")) : null;
                lines.add(obj("saleId", s(sku, "saleId"), "qty", Math.max(1, i(it, "qty")), "price", st.skuPrice(sku)));
            }
            // the bargain checkout of one SKU the user bargains on: the cut so far is the discount, the price left the total (0 once cut to zero), no freight
            if (bargain != null && lines.size() == 1) {
                BigDecimal left = d(bargain, "leftPrice");
                return obj("totalPrice", d(bargain, "specialPrice"), "discount", d(bargain, "specialPrice").subtract(left), "finalPrice", left, "freightPrice", "0", "couponList", new JsonArray());
            }
            BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO;
            for (JsonObject l : lines) total = total.add(d(l, "price").multiply(BigDecimal.valueOf(i(l, "qty"))));
            for (JsonObject p : Json.objs(st.seed.getAsJsonArray("promotions"))) discount = discount.add(st.promotionDiscount(p, lines));
            BigDecimal fin = total.subtract(discount);
            JsonArray coupons = new JsonArray();
            for (JsonObject uc : where(st.userCoupons, "custId", uid)) {
                if (!"1".equals(st.couponStatus(uc))) continue;
                JsonObject def = st.couponDef(s(uc, "couponId"));
                BigDecimal off = st.couponDiscount(def, lines);
                JsonObject c = st.couponOut(def, uc);
                c.addProperty("status", off == null ? "0" : "1");
                if (off != null) c.addProperty("cash", Json.money(off));
                coupons.add(c);
            }
            return obj("totalPrice", total, "discount", discount, "finalPrice", fin, "freightPrice", st.freight(fin), "couponList", coupons);
        });

        // coupons
        r.put("coupon/getCustCoupons", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject uc : UserApi.newestFirst(where(st.userCoupons, "custId", q.uid()))) out.add(st.couponOut(st.couponDef(s(uc, "couponId")), uc));
            return out;
        });
        r.put("activity/receiveCoupon", q -> {
            String uid = q.uid();
            JsonObject def = st.couponDef(q.need("couponId"));
            if (def == null) throw new Fail(1, "Coupon not found");
            for (JsonObject uc : where(st.userCoupons, "custId", uid))
                if (s(uc, "couponId").equals(s(def, "id")) && "1".equals(st.couponStatus(uc))) return obj("status", 0, "msg", "You already have this coupon");
            st.grantCoupon(uid, s(def, "id"));
            return obj("status", 1, "msg", "Coupon received");
        });

        // bargain
        r.put("cross/freeGetCustsAndBanners", q -> {
            JsonArray custs = new JsonArray();
            for (JsonObject b : st.bargains)
                if (d(b, "leftPrice").signum() <= 0) custs.add(obj("saleName", s(st.goods(s(b, "saleId")), "name"), "avatar", s(st.account(s(b, "custId")), "avatar")));
            return obj("freeGetCusts", custs, "banners", st.seed.getAsJsonArray("bargainBanners"));
        });
        r.put("bargain/bargainSales", q -> {
            int status = q.n("status", 1);
            List<JsonObject> out = new ArrayList<>();
            if (status == 1) {
                for (JsonObject def : Json.objs(st.seed.getAsJsonArray("bargains"))) out.add(bargainOut(def, q.account == null ? null : latestBargain(q.uid(), s(def, "saleId"))));
            } else {
                for (JsonObject b : UserApi.newestFirst(where(st.bargains, "custId", q.uid())))
                    if (st.bargainState(b).equals(String.valueOf(status))) out.add(bargainOut(bargainDef(s(b, "saleId")), b));
            }
            return obj("data", page(out, q.n("page", 1), 10));
        });
        r.put("cross/getSaleInfo", q -> {
            JsonObject def = bargainDef(q.need("saleId"));
            if (def == null) throw new Fail(1, "These goods are not in a bargain");
            return bargainOut(def, q.account == null ? null : latestBargain(q.uid(), s(def, "saleId")));
        });
        r.put("bargain/bargainSaleRuleSure", q -> {
            String uid = q.uid();
            JsonObject def = bargainDef(q.need("saleId"));
            if (def == null) throw new Fail(1, "These goods are not in a bargain");
            JsonObject sku = st.sku(q.need("skuId"));
            if (!s(sku, "saleId").equals(s(def, "saleId"))) throw new Fail(1, "This spec belongs to other goods");
            JsonObject b = latestBargain(uid, s(def, "saleId"));
            if (b != null && "2".equals(st.bargainState(b))) return ok();
            st.bargains.add(obj("id", st.id(), "custId", uid, "saleId", s(def, "saleId"), "skuId", s(sku, "poid"),
                    "skuName", q.p("skuName").isEmpty() ? s(sku, "name") : q.p("skuName"), "specialPrice", s(sku, "price"), "leftPrice", s(sku, "price"),
                    "cuts", 0, "status", "2", "time", st.now(), "startTime", st.now(), "endTime", st.now() + i(def, "hours") * 3600L, "orderId", ""));
            return ok();
        });
    }

    // ---- goods lists ----

    List<JsonObject> cards(List<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(st.card(g));
        return out;
    }

    private List<JsonObject> categoryGoods(String cid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.shopGoods()) if (st.inCategory(g, cid)) out.add(g);
        return out;
    }

    private JsonObject subject(String id) {
        for (JsonObject s : Json.objs(st.seed.getAsJsonArray("subjects"))) if (s(s, "id").equals(id)) return s;
        return null;
    }

    private List<JsonObject> subjectGoods(JsonObject subject) {
        JsonElement spec = subject.get("goods");
        List<JsonObject> goods = new ArrayList<>();
        if (spec.isJsonArray()) {
            for (String id : Json.strs(spec.getAsJsonArray())) goods.add(st.goods(id));
        } else {
            goods = st.shopGoods();
            sortGoods(goods, "new".equals(spec.getAsString()) ? "4" : "1", "desc");
        }
        return goods;
    }

    private JsonObject subjectNode(JsonObject subject, int max) {
        JsonArray sales = max > 0 ? page(cards(subjectGoods(subject)), 1, max) : new JsonArray();
        return obj("id", s(subject, "id"), "subjectId", s(subject, "id"), "name", s(subject, "name"), "image", s(subject, "image"),
                "content", Store.route("HostSellListActivity", "name", s(subject, "name"), "subjectId", s(subject, "id")), "sales", sales);
    }

    /** A flash session's goods at their flash price; fakeNum/fakeTotal are the goods' sold figure and that plus stock, all sold once the quota is. */
    private JsonArray sessionCards(JsonObject session) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : Json.o(session, "goods").entrySet()) {
            JsonObject c = st.card(st.goods(e.getKey()));
            c.addProperty("finalPrice", e.getValue().getAsString());
            c.addProperty("discount", Json.money(Json.dec(s(c, "price")).subtract(Json.dec(e.getValue().getAsString()))));
            if (i(Json.o(session, "soldIn"), e.getKey()) >= i(session, "quota")) c.addProperty("fakeNum", s(c, "fakeTotal"));
            out.add(c);
        }
        return out;
    }

    /** Searched words first (most searched), then the seed's hot words. */
    private JsonArray hotKeywords() {
        List<Map.Entry<String, Integer>> searched = new ArrayList<>(st.searches.entrySet());
        searched.sort((a, b) -> b.getValue() - a.getValue());
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : searched) words.add(e.getKey());
        for (String w : Json.strs(Json.a(Json.o(st.seed, "home"), "hotwords"))) if (!words.contains(w)) words.add(w);
        JsonArray out = new JsonArray();
        for (int k = 0; k < words.size() && k < 10; k++) out.add(words.get(k));
        return out;
    }

    private JsonObject detail(Api.Req q, JsonObject g) {
        String gid = s(g, "id");
        JsonArray skus = new JsonArray();
        // each SKU's price is what it costs over the goods' price: the app adds the two
        for (JsonObject sku : Json.objs(Json.a(g, "skus")))
            skus.add(obj("poid", s(sku, "poid"), "price", st.skuPrice(sku).subtract(st.goodsPrice(g)), "stock", i(sku, "stock"), "option", sku.get("option")));
        JsonArray attrs = new JsonArray();
        for (Map.Entry<String, JsonElement> e : Json.o(g, "attrs").entrySet())
            attrs.add(obj("code", e.getKey(), "name", e.getKey(), "value", e.getValue().getAsString()));
        JsonArray carousels = new JsonArray();
        carousels.add(s(g, "image"));
        for (int k = 2; k <= 3; k++) carousels.add(st.base + "img/goods-" + gid + "-" + k + ".png");
        JsonObject promo = st.promotionOf(gid);
        JsonArray sale = new JsonArray();
        if (promo != null) sale.add(promotionInfo(promo));
        JsonArray coupons = new JsonArray();
        for (JsonObject def : Json.objs(st.seed.getAsJsonArray("coupons"))) {
            if (!Json.is(def, "onGoods") || !st.couponCovers(def, gid)) continue;
            boolean has = false;
            if (q.account != null)
                for (JsonObject uc : where(st.userCoupons, "custId", q.uid())) has |= s(uc, "couponId").equals(s(def, "id"));
            JsonObject c = st.couponOut(def, null);
            c.addProperty("get_status", has ? "1" : "0");
            c.addProperty("valid", true);
            coupons.add(c);
        }
        JsonObject freight = Json.o(st.seed, "freight");
        JsonObject award = Json.o(st.seed, "registerAward");
        JsonObject extra = obj("registerAward", obj("tag", s(award, "tag"), "content", s(award, "content"), "strong", s(award, "strong")),
                "app", obj("tag", "Invite", "content", "Invite friends and earn rewards", "strong", ""),
                "freightRule", obj("tag", s(freight, "tag"), "content", s(freight, "content"), "strong", Store.SYMBOL + s(freight, "fee")));
        JsonObject session = st.flashSession(gid);
        boolean fav = false;
        if (q.account != null) for (JsonObject f : where(st.favorites, "custId", q.uid())) fav |= s(f, "saleId").equals(gid);
        JsonObject card = st.card(g);
        JsonObject out = obj("id", gid, "promId", promo == null ? "" : s(promo, "id"), "saleName", s(g, "name"), "price", s(g, "price"),
                "finalPrice", st.goodsPrice(g), "fakeNum", i(g, "sold"), "rviewNum", i(card, "rviewNum"), "rviewTotal", i(card, "rviewTotal"),
                "discountPrice", "0", "promotion", promo == null ? "" : s(promo, "title"), "content", st.goodsDescription(g),
                "params", st.base + "explain/app/goods.html?saleId=" + gid + "&part=params", "logoUrl", s(g, "image"), "coinNumber", s(g, "coin"),
                "hasfav", fav ? 1 : 0, "status", st.stockOf(g) > 0 ? 1 : 0, "attrs", attrs, "carousels", carousels, "options", g.get("options"),
                "skus", skus, "salePromotion", obj("sale", sale), "coupons", coupons, "extra", extra);
        if (session != null)
            out.add("subject", obj("id", s(session, "id"), "subjectId", s(session, "id"), "name", s(Json.o(st.seed, "flash"), "name"), "type", "flash",
                    "endTime", s(session, "endTime"), "image", s(Json.o(st.seed, "flash"), "image")));
        return out;
    }

    private JsonObject promotionInfo(JsonObject p) {
        JsonArray cond = new JsonArray();
        cond.add(obj("money", s(p, "money"), "piece", s(p, "piece")));
        String start = st.fmt(st.now() - 86400L), end = st.fmt(st.now() + 30 * 86400L);
        return obj("id", s(p, "id"), "title", s(p, "title"), "promTag", s(p, "promTag"), "promotion_type", s(p, "type"), "condition_value", cond,
                "start_at", start, "end_at", end, "gift_id", String.join(",", Json.strs(Json.a(p, "gifts"))), "gift_num", s(p, "giftNum"),
                "award", s(p, "award"), "site_id", "1", "status", "1", "language", "2", "intime", start, "scope", "1", "edit_time", start);
    }

    private static boolean reviewTag(JsonObject rv, String tag) {
        int level = i(rv, "level");
        switch (tag) {
            case "Good":
                return level >= 4;
            case "Average":
                return level == 3;
            case "Poor":
                return level <= 2;
            default:
                return Json.a(rv, "images").size() > 0;
        }
    }

    private JsonObject reviewOut(JsonObject rv, int sort) {
        JsonObject a = st.account(s(rv, "custId"));
        boolean anon = "1".equals(s(rv, "anonymous"));
        return obj("id", s(rv, "id"), "level", s(rv, "level"), "type", "1", "options", s(rv, "spec"), "content", s(rv, "content"), "reply", "",
                "phone", Store.mask(s(a, "phone")), "avatar", s(a, "avatar"), "name", anon ? "Anonymous" : s(a, "name"), "adate", st.fmt(Json.l(rv, "time")),
                "hasPic", Json.a(rv, "images").size() > 0 ? "1" : "0", "sort", sort, "images", Json.a(rv, "images"));
    }

    private JsonObject buyer(JsonObject a, int qty, long seconds) {
        String name = s(a, "name");
        return obj("name", name, "nick", name.isEmpty() ? "" : name.charAt(0) + "***", "avatar", s(a, "avatar"), "minus", qty, "timer", seconds);
    }

    // ---- cart ----

    private List<JsonObject> rows(String uid) {
        return where(st.cart, "cust_id", uid);
    }

    /** Adds one cart/add item (OrderGoods JSON); same SKU adds up, gifts need their promotion reached. */
    private void addToCart(String uid, JsonObject it) {
        JsonObject sku = st.sku(s(it, "poid"));
        String saleId = s(sku, "saleId");
        if (!s(it, "saleId").isEmpty() && !s(it, "saleId").equals(saleId)) throw new Fail(1, "This spec belongs to other goods");
        if (st.goods(saleId).has("coin")) throw new Fail(1, "Coin goods are redeemed from the sign-in page");
        int qty = Math.max(1, i(it, "qty"));
        boolean gift = "1".equals(s(it, "isGift"));
        String promId = s(it, "promId");
        if (gift) {
            if (promId.isEmpty())
                for (JsonObject p : Json.objs(st.seed.getAsJsonArray("promotions"))) if (Json.strs(Json.a(p, "gifts")).contains(saleId)) promId = s(p, "id");
            JsonObject p = st.promotion(promId);
            if (p == null || !Json.strs(Json.a(p, "gifts")).contains(saleId)) throw new Fail(1, "This gift is not part of the promotion");
            int had = 0;
            for (JsonObject row : rows(uid)) if ("1".equals(s(row, "isGift")) && promId.equals(s(row, "promId"))) had += i(row, "qty");
            if (had + qty > st.giftsAllowed(p, selectedLines(uid))) throw new Fail(1, "No more gifts for this promotion");
        }
        for (JsonObject row : rows(uid)) {
            if (s(row, "poid").equals(s(sku, "poid")) && s(row, "isGift").equals(gift ? "1" : "0")) {
                if (i(row, "qty") + qty > i(sku, "stock")) throw new Fail(1, "Only " + i(sku, "stock") + " left in stock");
                row.addProperty("qty", i(row, "qty") + qty);
                row.addProperty("select_status", "1");
                return;
            }
        }
        if (qty > i(sku, "stock")) throw new Fail(1, "Only " + i(sku, "stock") + " left in stock");
        st.cart.add(obj("id", st.id(), "cust_id", uid, "saleId", saleId, "poid", s(sku, "poid"), "qty", qty, "isGift", gift ? "1" : "0",
                "promId", gift ? promId : "", "select_status", "1", "time", st.now()));
    }

    /** Selected, buyable, non-gift rows as priced lines. */
    private List<JsonObject> selectedLines(String uid) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject row : rows(uid)) {
            JsonObject item = cartItem(row);
            if ("1".equals(s(row, "select_status")) && "1".equals(s(item, "status")) && !"1".equals(s(row, "isGift")))
                lines.add(obj("saleId", s(row, "saleId"), "qty", i(row, "qty"), "price", s(item, "price")));
        }
        return lines;
    }

    private JsonObject cartItem(JsonObject row) {
        JsonObject sku = st.sku(s(row, "poid"));
        JsonObject g = st.goods(s(row, "saleId"));
        boolean gift = "1".equals(s(row, "isGift"));
        boolean ok = i(sku, "stock") >= i(row, "qty");
        return obj("id", s(row, "id"), "saleId", s(g, "id"), "saleName", s(g, "name"), "saleSpec", s(sku, "name"), "poid", s(sku, "poid"),
                "price", st.skuPrice(sku), "old_price", s(g, "price"), "prom_price", gift ? "0" : Json.money(st.skuPrice(sku)), "discountPrice", "0",
                "qty", String.valueOf(i(row, "qty")), "isGift", gift ? "1" : "0", "select_status", s(row, "select_status"), "sku_img", s(sku, "image"),
                "sale_rule", "0", "status", ok ? "1" : "0", "addtime", st.fmt(Json.l(row, "time")), "cust_id", s(row, "cust_id"), "dev_id", "");
    }

    /** The cart grouped by promotion (promotions first, then the goods without one). */
    private JsonObject cartList(String uid) {
        List<JsonObject> lines = selectedLines(uid);
        JsonArray groups = new JsonArray();
        List<JsonObject> rest = new ArrayList<>(rows(uid));
        BigDecimal total = BigDecimal.ZERO, discount = BigDecimal.ZERO;
        int num = 0, selected = 0;
        for (JsonObject l : lines) {
            total = total.add(d(l, "price").multiply(BigDecimal.valueOf(i(l, "qty"))));
            num += i(l, "qty");
        }
        for (JsonObject row : rest) if ("1".equals(s(row, "select_status"))) selected++;
        for (JsonObject p : Json.objs(st.seed.getAsJsonArray("promotions"))) {
            JsonArray sales = new JsonArray();
            int gifts = 0;
            List<String> ids = Json.strs(Json.a(p, "goods"));
            for (JsonObject row : new ArrayList<>(rest)) {
                boolean gift = "1".equals(s(row, "isGift"));
                if (gift ? s(row, "promId").equals(s(p, "id")) : ids.contains(s(row, "saleId"))) {
                    sales.add(cartItem(row));
                    rest.remove(row);
                    if (gift) gifts += i(row, "qty");
                }
            }
            if (sales.size() == 0) continue;
            BigDecimal off = st.promotionDiscount(p, lines);
            discount = discount.add(off);
            int allowed = st.giftsAllowed(p, lines);
            groups.add(obj("type", s(p, "type"), "tag", s(p, "promTag"), "msg", st.promotionMessage(p, lines), "giftTag", "Gift", "discount", off,
                    "promId", s(p, "id"), "canGetGiftNums", String.valueOf(Math.max(0, allowed - gifts)), "selectGift", allowed > gifts ? "1" : "0",
                    "giftStatus", allowed > 0 ? "1" : "0", "sales", sales));
        }
        if (!rest.isEmpty()) {
            JsonArray sales = new JsonArray();
            for (JsonObject row : rest) sales.add(cartItem(row));
            groups.add(obj("type", "0", "tag", "", "msg", "", "giftTag", "", "discount", "0", "promId", "", "canGetGiftNums", "0",
                    "selectGift", "0", "giftStatus", "0", "sales", sales));
        }
        return obj("cartlist", groups, "num", String.valueOf(num), "total", total.subtract(discount), "discount", discount,
                "selectedSpec", String.valueOf(selected), "totalSpec", String.valueOf(rows(uid).size()));
    }

    // ---- bargains ----

    private JsonObject bargainDef(String saleId) {
        for (JsonObject def : Json.objs(st.seed.getAsJsonArray("bargains"))) if (s(def, "saleId").equals(saleId)) return def;
        return null;
    }

    private JsonObject latestBargain(String uid, String saleId) {
        JsonObject found = null;
        for (JsonObject b : where(st.bargains, "custId", uid)) if (s(b, "saleId").equals(saleId)) found = b;
        return found;
    }

    private JsonObject bargainOut(JsonObject def, JsonObject b) {
        JsonObject g = st.goods(s(def, "saleId"));
        JsonObject sku = st.sku(b != null ? s(b, "skuId") : s(Json.objs(Json.a(g, "skus")).get(0), "poid"));
        int free = i(def, "freeGet");
        for (JsonObject x : st.bargains) if (s(x, "saleId").equals(s(def, "saleId")) && d(x, "leftPrice").signum() <= 0) free++;
        return obj("saleId", s(g, "id"), "saleName", s(g, "name"), "salePic", s(g, "image"), "skuId", s(sku, "poid"),
                "skuName", b != null ? s(b, "skuName") : s(sku, "name"), "salePrice", s(g, "price"), "specialPrice", b != null ? s(b, "specialPrice") : s(sku, "price"),
                "leftPrice", b != null ? s(b, "leftPrice") : "", "freeGetNum", String.valueOf(free), "status", b != null ? st.bargainState(b) : "1",
                "startTime", b != null ? s(b, "startTime") : "", "endTime", b != null ? s(b, "endTime") : "");
    }
}
