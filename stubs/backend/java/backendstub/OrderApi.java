// Stands in for the mall app's backend in this project: checkout and orders (order, payment,
// rewrite, afterSale). Card payments go to a billing service that is not rebuilt: they answer
// unpaid unless a test calls MallServer.setCardPaymentsSucceed(true).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backendstub.Json.d;
import static backendstub.Json.i;
import static backendstub.Json.obj;
import static backendstub.Json.s;

/**
 * Registers order, payment, review and after-sale actions that read and change the shared Store,
 * each loading the caller's own order or request and rejecting states it does not allow by
 * throwing Fail. create prices each line from the catalogue, checks gift promotions, subtracts
 * promotion and coupon discounts, adds freight, and takes wallet money and coins. It then lowers
 * stock, removes cart rows and saves the order at status -3 with a payment deadline, or passes it
 * to markPaid when nothing is left to pay. Reviews and after-sale requests only accept orders at
 * status 6 or 8, and a fully reviewed order moves from 6 to 8.
 */
final class OrderApi extends Api {
    OrderApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Action> r) {
        r.put("order/create", q -> create(q));
        r.put("order/orderLists", q -> {
            st.expireUnpaid();
            int tab = q.n("status", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : UserApi.newestFirst(where(st.orders, "custId", q.uid()))) {
                int status = i(o, "orderStatus");
                boolean in = tab == 1 ? status == -3 : tab == 2 ? status == -2 || (status >= 0 && status <= 4) : tab == 3 ? status == 5 : tab != 4 || status == 6;
                if (in && !Json.is(o, "deleted")) list.add(o);
            }
            return page(list, q.n("page", 1), q.n("size", 10));
        });
        r.put("order/getOrderInfo", q -> st.order(q.uid(), q.need("orderId")));
        r.put("order/waitPayOrderInfo", q -> {
            JsonObject o = st.order(q.uid(), q.need("orderId"));
            long left = i(o, "orderStatus") == -3 ? Math.max(0, Json.l(o, "deadline") - st.now()) : 0;
            return obj("amount", s(o, "amount"), "isByCoin", s(o, "isByCoin"), "coinNumber", String.valueOf(i(o, "coins")), "left_time", String.valueOf(left));
        });
        r.put("order/cancelOrder", q -> {
            JsonObject o = st.order(q.uid(), q.need("orderId"));
            int status = i(o, "orderStatus");
            if (status != -3 && status != -2) throw new Fail(1, "This order can no longer be cancelled");
            if (status == -2 && "1".equals(s(o, "paymentId"))) throw new Fail(1, "This order was paid by card: please ask for a refund after delivery");
            st.cancelOrder(o, q.p("reason").isEmpty() ? "No reason given" : q.p("reason"));
            return ok();
        });
        r.put("order/remove", q -> {
            JsonObject o = st.order(q.uid(), q.need("orderId"));
            if (i(o, "orderStatus") != 11 && i(o, "orderStatus") != 8) throw new Fail(1, "Only cancelled or finished orders can be deleted");
            o.addProperty("deleted", true);
            o.addProperty("delReason", "Deleted by the customer");
            return ok();
        });
        r.put("order/updateOrderAddress", q -> {
            String uid = q.uid();
            JsonObject o = st.order(uid, q.need("orderId"));
            if (i(o, "orderStatus") != -3 && i(o, "orderStatus") != -2) throw new Fail(1, "The order has shipped; its address cannot change");
            setAddress(o, find(where(st.addresses, "custId", uid), "id", q.need("addressId"), "Address"));
            o.addProperty("isAdr", "1");
            return ok();
        });

        // payment
        r.put("payment/payType", q -> {
            JsonArray out = new JsonArray();
            out.add(obj("id", "0", "pay_type", "0", "name", "Cash on delivery", "card_type", "", "card_number", "Cash on delivery", "tips", "Pay when the parcel arrives",
                    "img_url", st.base + "img/pay-cod.png", "cust_id", q.uid()));
            for (JsonObject c : where(st.cards, "cust_id", q.uid())) out.add(c);
            return out;
        });
        r.put("payment/cardPayTips", q -> obj("content", s(st.seed, "cardTips")));
        r.put("payment/pay", q -> {
            String uid = q.uid();
            JsonObject o = st.order(uid, q.need("orderId"));
            int status = i(o, "orderStatus");
            if (status == 11) throw new Fail(1, "This order was cancelled");
            if (status == -3) {
                if ("1".equals(q.p("payType"))) {
                    find(where(st.cards, "cust_id", uid), "id", q.need("cardId"), "Card");
                    if (!q.p("hashSign").matches("\\d{3,4}")) throw new Fail(1, "Please enter the card's security code");
                    if (!st.cardPaymentsSucceed)
                        return obj("status", "0", "msg", "The card payment was not completed: the billing service did not confirm it", "rand_reduce", "0");
                    st.markPaid(o, "1");
                } else {
                    st.markPaid(o, "0");
                }
            }
            JsonObject out = obj("status", "1", "msg", "Paid", "rand_reduce", "0");
            for (JsonObject def : Json.objs(st.seed.getAsJsonArray("coupons"))) if (Json.is(def, "payReward")) out.add("coupon", st.couponOut(def, null));
            return out;
        });

        // reviews
        r.put("rewrite/rewrite", q -> {
            JsonObject a = q.user();
            JsonObject o = st.order(s(a, "id"), q.need("orderId"));
            if (i(o, "orderStatus") != 6) throw new Fail(1, "This order cannot be reviewed");
            JsonObject line = null;
            for (JsonObject l : Json.objs(Json.a(o, "skus"))) if (s(l, "saleId").equals(q.p("saleId")) && i(l, "isRewrite") == 0) line = l;
            if (line == null) throw new Fail(1, "These goods are already reviewed");
            int level = q.n("level", 0);
            if (level < 1 || level > 5) throw new Fail(1, "Please give 1 to 5 stars");
            if (q.p("content").isEmpty()) throw new Fail(1, "Please write a few words");
            JsonArray images = new JsonArray();
            for (String url : Json.csv(q.p("images"))) images.add(url);
            st.reviews.add(obj("id", st.id(), "saleId", s(line, "saleId"), "custId", s(a, "id"), "orderId", s(o, "id"), "level", level,
                    "content", q.p("content"), "images", images, "anonymous", "1".equals(q.p("anonymous")) ? "1" : "0", "spec", s(line, "saleSpec"), "time", st.now()));
            line.addProperty("isRewrite", 1);
            st.taskEvent(a, "4");
            boolean done = true;
            for (JsonObject l : Json.objs(Json.a(o, "skus"))) done &= i(l, "isRewrite") == 1 || i(l, "isGift") == 1;
            if (done) {
                o.addProperty("orderStatus", 8);
                o.addProperty("state", "Done");
            }
            return ok();
        });

        // after-sale
        r.put("afterSale/afterSaleInfo", q -> {
            JsonObject o = st.order(q.uid(), q.need("orderId"));
            JsonObject line = refundableLine(o, q.p("saleId"), q.p("skuId"));
            JsonArray reasons = new JsonArray();
            int k = 0;
            for (String text : Json.strs(st.seed.getAsJsonArray("refundReasons"))) reasons.add(obj("reasonId", ++k, "reasonText", text));
            return obj("money", refundMoney(o, line), "reason", reasons);
        });
        r.put("afterSale/applyAfterSale", q -> {
            String uid = q.uid();
            JsonObject o = st.order(uid, q.need("orderId"));
            JsonObject line = refundableLine(o, q.p("saleId"), q.p("skuId"));
            if (i(line, "isRefund") == 1) throw new Fail(1, "An after-sale request for these goods is already open");
            String reason = q.p("reason");
            List<String> reasons = Json.strs(st.seed.getAsJsonArray("refundReasons"));
            if (reason.matches("\\d+") && Integer.parseInt(reason) >= 1 && Integer.parseInt(reason) <= reasons.size()) reason = reasons.get(Integer.parseInt(reason) - 1);
            if (reason.isEmpty()) throw new Fail(1, "Please choose a reason");
            String sid = st.id();
            st.afterSales.add(obj("id", sid, "serviceId", "AS" + s(o, "orderNumber") + sid, "orderId", s(o, "id"), "saleId", s(line, "saleId"),
                    "saleName", s(line, "saleName"), "saleImg", s(line, "img"), "sku", s(line, "poid"), "skuDec", s(line, "saleSpec"), "skuNum", s(line, "qty"),
                    "price", s(line, "price"), "refundMoney", refundMoney(o, line), "refundPay", "0", "sendFee", "0", "reason", reason,
                    "reasonDec", q.p("reasonDec"), "refundDec", q.p("refundDec"), "refundImg", q.p("refundImg"), "type", q.p("type").isEmpty() ? "2" : q.p("type"),
                    "state", "1", "states", "1", "failReason", "", "applyTime", st.fmt(st.now()), "checkTime", "", "payTime", "", "cancelTime", "", "delTime", "",
                    "isDel", "0", "custId", uid, "name", s(o, "custName"), "phone", s(o, "phone"), "country", s(o, "country"), "city", s(o, "city"),
                    "county", s(o, "county"), "address", s(o, "address"), "time", st.now()));
            line.addProperty("isRefund", 1);
            line.addProperty("refundStatus", "1");
            st.message(uid, "2", "After-sale request received", "Request for " + s(line, "saleName") + " is under review.", Store.route("OrderDetailActivity", "orderId", s(o, "id")));
            return obj("sId", sid);
        });
        r.put("afterSale/afterSaleDetial", q -> afterSale(q, q.need("sId")));
        r.put("afterSale/cancel", q -> {
            JsonObject as = afterSale(q, q.need("sId"));
            if (!"1".equals(s(as, "state"))) throw new Fail(1, "This request can no longer be cancelled");
            as.addProperty("state", "5");
            as.addProperty("states", "5");
            as.addProperty("cancelTime", st.fmt(st.now()));
            for (JsonObject l : Json.objs(Json.a(st.order(q.uid(), s(as, "orderId")), "skus")))
                if (s(l, "poid").equals(s(as, "sku")) && s(l, "saleId").equals(s(as, "saleId"))) {
                    l.addProperty("isRefund", 0);
                    l.addProperty("refundStatus", "0");
                }
            return ok();
        });
        r.put("afterSale/updateAddress", q -> {
            JsonObject as = afterSale(q, q.need("sId"));
            int state = i(as, "state");
            if (state < 1 || state > 3) throw new Fail(1, "This request is closed");
            if (q.p("name").isEmpty() || q.p("phone").isEmpty() || q.p("address").isEmpty()) throw new Fail(1, "Please fill in the name, phone and address");
            for (String k : new String[]{"name", "phone", "country", "city", "county", "address"}) as.addProperty(k, q.p(k));
            return ok();
        });
        r.put("afterSale/afterSaleList", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject as : UserApi.newestFirst(where(st.afterSales, "custId", q.uid()))) if (!"1".equals(s(as, "isDel"))) list.add(as);
            return page(list, q.n("page", 1), q.n("size", 10));
        });
        r.put("afterSale/delSaleOrder", q -> {
            JsonObject as = afterSale(q, q.need("sId"));
            if (!"4".equals(s(as, "state")) && !"5".equals(s(as, "state")) && !"6".equals(s(as, "state")))
                throw new Fail(1, "Only finished requests can be deleted");
            as.addProperty("isDel", "1");
            as.addProperty("delTime", st.fmt(st.now()));
            return ok();
        });
    }

    /** order/create: prices, promotions, coupon, freight, wallet and coins from the catalogue and the account. */
    private JsonObject create(Req q) {
        JsonObject a = q.user();
        String uid = s(a, "id");
        JsonObject req = JsonParser.parseString(q.need("data")).getAsJsonObject();
        boolean coin = "1".equals(s(req, "isCoin"));
        boolean bargain = "1".equals(q.p("type"));
        List<JsonObject> items = Json.objs(Json.a(req, "skus"));
        if (items.isEmpty() && !s(req, "poid").isEmpty()) items.add(obj("poid", s(req, "poid"), "qty", Math.max(1, i(req, "quantity"))));
        if (items.isEmpty()) throw new Fail(1, "Please choose the goods to buy");
        JsonObject address = addressOf(uid, Json.o(req, "address"));
        String orderId = st.id();
        JsonArray lines = new JsonArray();
        List<JsonObject> priced = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        int coins = 0, quantity = 0;
        JsonObject bargainRow = null;
        for (JsonObject it : items) {
            JsonObject sku = st.sku(s(it, "poid"));
            JsonObject g = st.goods(s(sku, "saleId"));
            int qty = Math.max(1, i(it, "qty"));
            boolean gift = "1".equals(s(it, "isGift"));
            if (qty > i(sku, "stock")) throw new Fail(1, s(g, "name") + ": only " + i(sku, "stock") + " left in stock");
            if (coin != g.has("coin")) throw new Fail(1, coin ? s(g, "name") + " cannot be bought with coins" : s(g, "name") + " is redeemed with coins");
            BigDecimal price;
            String flashId = "", promId = gift ? s(it, "promId") : "";
            if (gift) {
                price = BigDecimal.ZERO;
            } else if (bargain) {
                for (JsonObject b : where(st.bargains, "custId", uid))
                    if (s(b, "saleId").equals(s(g, "id")) && "2".equals(st.bargainState(b))) bargainRow = b;
                if (bargainRow == null) throw new Fail(1, "You have no running bargain for " + s(g, "name"));
                price = d(bargainRow, "leftPrice");
                qty = 1;
            } else {
                price = coin ? d(g, "finalPrice") : st.skuPrice(sku);
                JsonObject session = coin ? null : st.flashSession(s(g, "id"));
                if (session != null) flashId = s(session, "id");
                JsonObject p = st.promotionOf(s(g, "id"));
                if (p != null) promId = s(p, "id");
                priced.add(obj("saleId", s(g, "id"), "qty", qty, "price", price));
            }
            coins += coin ? i(g, "coin") * qty : 0;
            total = total.add(price.multiply(BigDecimal.valueOf(qty)));
            quantity += qty;
            lines.add(obj("id", st.id(), "saleId", s(g, "id"), "saleName", s(g, "name"), "saleSpec", s(sku, "name"), "poid", s(sku, "poid"), "price", price,
                    "oldPrice", s(g, "price"), "discountPrice", "0", "prom_price", price, "promId", promId, "qty", qty, "isGift", gift ? 1 : 0,
                    "coinNumber", s(g, "coin"), "img", s(sku, "image"), "status", "1", "sale_rule", "0", "refundStatus", "0", "isRefund", 0, "custId", uid,
                    "devInfo", "", "localIp", "", "remoteIp", "", "saleFrom", "app", "symbol", Store.SYMBOL, "orderTime", st.fmt(st.now()), "custStatus", 0,
                    "addTime", st.fmt(st.now()), "tags", new JsonArray(), "isRewrite", 0, "logoUrl", s(g, "image"), "quantity", qty, "flashId", flashId,
                    "cartId", s(it, "id")));
        }
        // gifts need their promotion reached by this order's goods
        for (JsonObject p : Json.objs(st.seed.getAsJsonArray("promotions"))) {
            int gifts = 0;
            for (JsonObject l : Json.objs(lines)) if (i(l, "isGift") == 1 && s(l, "promId").equals(s(p, "id"))) gifts += i(l, "qty");
            if (gifts > st.giftsAllowed(p, priced)) throw new Fail(1, "The gift promotion \"" + s(p, "title") + "\" is not reached");
        }
        BigDecimal promo = BigDecimal.ZERO, couponOff = BigDecimal.ZERO;
        if (!coin && !bargain) for (JsonObject p : Json.objs(st.seed.getAsJsonArray("promotions"))) promo = promo.add(st.promotionDiscount(p, priced));
        JsonObject coupon = null;
        String couponId = s(req, "couponId");
        if (!couponId.isEmpty() && !"0".equals(couponId) && !coin && !bargain) {
            for (JsonObject uc : where(st.userCoupons, "custId", uid))
                if ((couponId.equals(s(uc, "id")) || couponId.equals(s(uc, "couponId"))) && "1".equals(st.couponStatus(uc)) && coupon == null) coupon = uc;
            if (coupon == null) throw new Fail(1, "This coupon is not available");
            BigDecimal off = st.couponDiscount(st.couponDef(s(coupon, "couponId")), priced);
            if (off == null) throw new Fail(1, "This coupon cannot be used for these goods");
            couponOff = off;
        }
        BigDecimal goods = total.subtract(promo).subtract(couponOff).max(BigDecimal.ZERO);
        BigDecimal freight = coin || bargain ? BigDecimal.ZERO : Json.dec(st.freight(goods));
        BigDecimal wallet = BigDecimal.ZERO;
        if (!coin && !bargain) {
            wallet = Json.dec(s(req, "walletAmount")).max(Json.dec(s(req, "wallet"))).max(BigDecimal.ZERO);
            wallet = wallet.min(d(a, "wallet")).min(goods.add(freight));
        }
        if (coins > i(a, "credit")) throw new Fail(1, "Not enough coins: " + coins + " needed");
        BigDecimal amount = goods.add(freight).subtract(wallet);

        // book it: stock, coupon, wallet, coins, cart rows, bargain
        for (JsonObject l : Json.objs(lines)) {
            JsonObject sku = st.sku(s(l, "poid"));
            sku.addProperty("stock", i(sku, "stock") - i(l, "qty"));
            String cartId = s(l, "cartId");
            st.cart.removeIf(row -> !cartId.isEmpty() && s(row, "id").equals(cartId) && s(row, "cust_id").equals(uid));
        }
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(st.now() * 1000)) + orderId;
        if (coupon != null) {
            coupon.addProperty("status", "2");
            coupon.addProperty("orderId", orderId);
        }
        if (wallet.signum() > 0) st.addWallet(a, wallet.negate(), "Paid for order " + number, "order");
        if (coins > 0) st.addCoins(a, -coins, "Redeemed in order " + number, "order");
        if (bargainRow != null) bargainRow.addProperty("orderId", orderId);
        BigDecimal discount = coin ? BigDecimal.valueOf(coins) : promo.add(couponOff);
        JsonObject o = obj("id", orderId, "orderNumber", number, "orderStatus", -3, "lowerstatus", 0, "amount", amount, "orderCost", total,
                "discount", discount, "freight", freight, "wallet", wallet, "isByCoin", coin ? "1" : "0", "paymentId", String.valueOf(Math.max(1, i(req, "paymentId"))),
                "currencyId", "13", "addtime", st.fmt(st.now()), "pay_time", "", "deliveryTime", "", "finishTime", "", "verifyTime", "", "uptime", st.fmt(st.now()),
                "email", "", "zip", "", "isAdr", "0", "remark", s(req, "remark"), "notes", s(req, "notes"), "waybillNumber", "", "cancelReason", "", "delReason", "",
                "questionReason", "", "begroup", "0", "befrom", s(req, "befrom").isEmpty() ? "app" : s(req, "befrom"), "userid", uid, "custId", uid, "custStatus", 0,
                "secondsendStatus", 0, "skus", lines, "quantity", quantity, "volume", 0, "weight", 0, "ip", "", "langId", "2", "mainId", orderId, "collId", "1",
                "saleRule", s(req, "saleRule"), "trackStatus", 0, "transferStatus", 0, "isClone", 0, "resend", 0, "flag", 0, "type", bargain ? "1" : "2",
                "state", "Unpaid", "deadline", st.now() + i(st.seed, "payMinutes") * 60L, "coins", coins, "couponUserId", coupon == null ? "" : s(coupon, "id"),
                "time", st.now());
        setAddress(o, address);
        st.orders.add(o);
        if (amount.signum() == 0) st.markPaid(o, "2");
        else st.message(uid, "2", "Order placed", "Order " + number + " waits for payment.", Store.route("OrderDetailActivity", "orderId", orderId));
        return obj("id", orderId, "orderNumber", number, "amount", amount);
    }

    /** The checkout's address: the user's saved one by id, else the fields sent. */
    private JsonObject addressOf(String uid, JsonObject sent) {
        for (JsonObject ad : where(st.addresses, "custId", uid)) if (!s(sent, "id").isEmpty() && s(ad, "id").equals(s(sent, "id"))) return ad;
        if (s(sent, "receiver").isEmpty() || s(sent, "phone").isEmpty() || s(sent, "address").isEmpty()) throw new Fail(1, "Please choose a delivery address");
        return sent;
    }

    private static void setAddress(JsonObject o, JsonObject ad) {
        Json.put(o, "custName", s(ad, "receiver"));
        Json.put(o, "phone", s(ad, "phone"));
        Json.put(o, "email", s(ad, "email"));
        Json.put(o, "country", s(ad, "state"));
        Json.put(o, "city", s(ad, "city"));
        Json.put(o, "county", s(ad, "county"));
        Json.put(o, "address", (s(ad, "street") + " " + s(ad, "address")).trim());
        Json.put(o, "zip", s(ad, "zip"));
        Json.put(o, "addressId", s(ad, "id"));
        Json.put(o, "areaId", "45");
    }

    /** A delivered order's line that may be returned (within 7 days of delivery, not a bargain order). */
    private JsonObject refundableLine(JsonObject o, String saleId, String skuId) {
        int status = i(o, "orderStatus");
        if (status != 6 && status != 8) throw new Fail(1, "Only delivered orders can be returned");
        if ("1".equals(s(o, "type"))) throw new Fail(1, "Bargain orders cannot be returned");
        if (st.now() - Json.l(o, "finishTime") >= 7 * 86400L) throw new Fail(1, "The 7-day return period is over");
        for (JsonObject l : Json.objs(Json.a(o, "skus")))
            if (s(l, "saleId").equals(saleId) && (skuId.isEmpty() || s(l, "poid").equals(skuId)) && i(l, "isGift") == 0) return l;
        throw new Fail(1, "These goods are not in the order");
    }

    /** The line's share of what was paid (discounts spread by price, freight not refunded). */
    private String refundMoney(JsonObject o, JsonObject line) {
        BigDecimal cost = d(o, "orderCost");
        BigDecimal paid = d(o, "amount").add(d(o, "wallet")).subtract(d(o, "freight"));
        BigDecimal lineTotal = d(line, "price").multiply(BigDecimal.valueOf(i(line, "qty")));
        if (cost.signum() <= 0) return "0";
        return Json.money(lineTotal.multiply(paid).divide(cost, 2, RoundingMode.HALF_UP));
    }

    private JsonObject afterSale(Req q, String sid) {
        JsonObject as = find(where(st.afterSales, "custId", q.uid()), "id", sid, "After-sale request");
        if ("1".equals(s(as, "isDel"))) throw new Fail(1, "After-sale request not found");
        return as;
    }
}
