// Stands in for the mall app's backend in this project: daily sign-in and coins (activity), and
// the invite-and-earn figures computed from orders and invited members (income, distribution).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backendstub.Json.d;
import static backendstub.Json.i;
import static backendstub.Json.obj;
import static backendstub.Json.s;

final class RewardApi extends Api {
    RewardApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Action> r) {
        // activity: sign-in, tasks, coins
        r.put("activity/isSign", q -> obj("isSign", st.day(st.now()).equals(s(q.user(), "lastSign")) ? "1" : "0"));
        r.put("activity/everyDaySign", q -> {
            JsonObject a = q.user();
            String today = st.day(st.now());
            if (today.equals(s(a, "lastSign"))) throw new Fail(1, "You have already signed in today");
            List<JsonObject> awards = Json.objs(st.seed.getAsJsonArray("signAwards"));
            int n = st.signStreak(a) % awards.size() + 1;
            a.addProperty("signNum", n);
            a.addProperty("lastSign", today);
            JsonObject award = awards.get(n - 1);
            st.addCoins(a, i(award, "coin"), "Sign-in day " + n, "sign");
            st.taskEvent(a, "1");
            JsonObject out = obj("coin", s(award, "coin"), "signNum", n);
            if (award.has("coupon")) {
                JsonObject uc = st.grantCoupon(s(a, "id"), s(award, "coupon"));
                out.add("coupon", st.couponOut(st.couponDef(s(award, "coupon")), uc));
            }
            return out;
        });
        r.put("activity/everyDaySignAward", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject award : Json.objs(st.seed.getAsJsonArray("signAwards"))) {
                JsonObject def = st.couponDef(s(award, "coupon"));
                out.add(obj("coin_number", s(award, "coin"), "coupon", def == null ? "0" : s(def, "name")));
            }
            return out;
        });
        r.put("activity/signCarousel", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : Json.objs(Json.a(Json.o(st.seed, "home"), "signBanner"))) out.add(b);
            int n = 0;
            for (JsonObject c : UserApi.newestFirst(st.coinLog)) {
                if (!"sign".equals(s(c, "kind")) || ++n > 10) continue;
                JsonObject a = st.account(s(c, "custId"));
                out.add(obj("id", "sign-" + n, "name", s(a, "name") + " got " + s(c, "financialChange") + " coins", "image", s(a, "avatar")));
            }
            return out;
        });
        r.put("activity/dayTasks", q -> {
            String uid = q.uid();
            JsonArray out = new JsonArray();
            for (JsonObject t : Json.objs(st.seed.getAsJsonArray("tasks"))) {
                int done = Math.min(st.taskProgress(uid, s(t, "type")), i(t, "number"));
                out.add(obj("id", s(t, "id"), "task_name", s(t, "name"), "task_type", s(t, "type"), "coin_number", s(t, "coin"),
                        "number", s(t, "number"), "finish", String.valueOf(done), "pic", st.base + "img/task-" + s(t, "id") + ".png", "sort", s(t, "sort")));
            }
            return out;
        });
        r.put("activity/coinSales", q -> {
            JsonArray out = new JsonArray();
            for (String id : Json.strs(st.seed.getAsJsonArray("coinGoods"))) {
                JsonObject g = st.goods(id);
                out.add(obj("saleId", id, "name", s(g, "name"), "image", s(g, "image"), "price", s(g, "price"), "finalPrice", s(g, "finalPrice"), "coinNumber", s(g, "coin")));
            }
            return out;
        });
        r.put("activity/coinConvertWallet", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : Json.objs(st.seed.getAsJsonArray("coinTiers")))
                out.add(obj("id", s(t, "id"), "sort", s(t, "sort"), "coin_number", s(t, "coin"), "wallet_number", s(t, "wallet")));
            return out;
        });
        r.put("activity/coinConversion", q -> {
            JsonObject a = q.user();
            JsonObject tier = find(Json.objs(st.seed.getAsJsonArray("coinTiers")), "id", q.need("id"), "Conversion");
            if (i(a, "credit") < i(tier, "coin")) throw new Fail(1, "Not enough coins: " + s(tier, "coin") + " needed");
            st.addCoins(a, -i(tier, "coin"), "Converted to wallet balance", "convert");
            st.addWallet(a, d(tier, "wallet"), "Converted from " + s(tier, "coin") + " coins", "convert");
            return ok();
        });

        // income: the invite-and-earn programme
        r.put("income/openIncome", q -> {
            q.member().addProperty("isOpen", "1");
            return ok();
        });
        r.put("income/myIncome", q -> {
            String uid = opened(q);
            return obj("diff_income", st.diffIncome(uid), "memberLev", String.valueOf(st.memberLev(uid)));
        });
        r.put("income/myIncomeRank", q -> {
            String uid = opened(q);
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject a : st.accounts) if ("1".equals(s(a, "isOpen"))) ranked.add(a);
            ranked.sort(Comparator.comparing((JsonObject a) -> earned(s(a, "id"))).reversed());
            List<JsonObject> ranks = new ArrayList<>();
            JsonObject me = null;
            for (int k = 0; k < ranked.size(); k++) {
                JsonObject m = rankMember(ranked.get(k), k + 1);
                ranks.add(m);
                if (s(ranked.get(k), "id").equals(uid)) me = m;
            }
            return obj("ranks", page(ranks, q.n("page", 1), q.n("size", 10)), "member", me);
        });
        r.put("income/myMembers", q -> {
            String uid = q.member().get("id").getAsString();
            JsonArray first = new JsonArray(), second = new JsonArray();
            for (JsonObject m : st.members(uid)) {
                first.add(referMember(m));
                for (JsonObject mm : st.members(s(m, "id"))) second.add(referMember(mm));
            }
            JsonArray out = new JsonArray();
            out.add(first);
            out.add(second);
            return out;
        });
        r.put("income/myInviteMa", q -> {
            JsonObject a = q.member();
            return obj("referCode", s(a, "referCode"), "referDec", "Friends who bind this code earn you commission on their orders.",
                    "referUrl", st.base + "explain/app/invitation.html?custId=" + s(a, "id"));
        });

        r.put("cust/takeIncomeToWallet", q -> {
            JsonObject a = q.member();
            BigDecimal diff = st.diffIncome(s(a, "id"));
            if (diff.signum() <= 0) return obj("status", 0, "msg", "There is no settled income to move yet");
            a.addProperty("incomeTaken", Json.money(d(a, "incomeTaken").add(diff)));
            st.addWallet(a, diff, "Income moved to the wallet", "income");
            return obj("status", 1, "msg", "Moved " + Store.SYMBOL + Json.money(diff) + " to the wallet");
        });

        // distribution: commission figures
        r.put("distribution/incomePredictDetails", q -> {
            String uid = opened(q);
            long now = st.now();
            String month = st.day(now).substring(0, 7);
            String prev = java.time.LocalDate.parse(st.day(now)).minusMonths(1).toString().substring(0, 7);
            BigDecimal thisMonth = BigDecimal.ZERO, preMonth = BigDecimal.ZERO;
            for (JsonObject c : st.commissions(uid)) {
                if ("5".equals(s(c, "status"))) continue;
                String m = st.day(Json.l(Json.o(c, "order"), "time")).substring(0, 7);
                if (m.equals(month)) thisMonth = thisMonth.add(d(c, "money"));
                if (m.equals(prev)) preMonth = preMonth.add(d(c, "money"));
            }
            long today = java.time.LocalDate.parse(st.day(now)).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            return obj("income", obj("this_month", thisMonth, "pre_month", preMonth, "refer_num", String.valueOf(st.members(uid).size())),
                    "order_details", obj("today", period(uid, today, now + 1), "yesterday", period(uid, today - 86400, today),
                            "sevenDay", period(uid, today - 6 * 86400L, now + 1), "thirtyDay", period(uid, today - 29 * 86400L, now + 1)));
        });
        r.put("distribution/orderList", q -> {
            String uid = opened(q);
            String tab = q.p("status").isEmpty() ? "1" : q.p("status");
            JsonArray out = new JsonArray();
            for (JsonObject c : st.commissions(uid)) {
                if (!tab.equals("1") && !tab.equals(s(c, "status"))) continue;
                JsonObject o = Json.o(c, "order");
                JsonObject first = Json.objs(Json.a(o, "skus")).get(0);
                boolean settled = "3".equals(s(c, "status"));
                out.add(obj("order_id", s(o, "id"), "order_number", s(o, "orderNumber"), "sale_id", s(first, "saleId"), "sale_name", s(first, "saleName"),
                        "sale_pic", s(first, "img"), "sale_num", s(o, "quantity"), "money", st.commissionBase(o), "estimate_money", s(c, "money"),
                        "practical_money", settled ? s(c, "money") : "0", "brokerage_percent", s(c, "rate"), "level", s(c, "level"), "status", s(c, "status"),
                        "income_status", settled ? "1" : "0", "create_time", String.valueOf(Json.l(o, "time") * 1000), "predict_earnings_time", s(o, "finishTime").isEmpty() ? "" : st.fmt(Json.l(o, "finishTime")),
                        "cust_id", s(Json.o(c, "buyer"), "id")));
            }
            return out;
        });
        r.put("distribution/dayOrderDetails", q -> {
            String uid = opened(q);
            int days = Math.max(1, q.n("days", 7));
            long today = java.time.LocalDate.parse(st.day(st.now())).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            JsonArray out = new JsonArray();
            for (int k = days - 1; k >= 0; k--) {
                long from = today - k * 86400L;
                JsonObject p = period(uid, from, from + 86400);
                BigDecimal amount = BigDecimal.ZERO;
                for (JsonObject c : st.commissions(uid)) {
                    long t = Json.l(Json.o(c, "order"), "time");
                    if (t >= from && t < from + 86400 && !"5".equals(s(c, "status"))) amount = amount.add(st.commissionBase(Json.o(c, "order")));
                }
                out.add(obj("time", st.day(from).substring(5), "order_nums", s(p, "pay_orders_nums"), "order_amount", amount, "earnings_income", s(p, "predict_income_nums")));
            }
            return out;
        });
        r.put("distribution/advantageRule", q -> {
            String uid = q.uid();
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonObject c : st.commissions(uid)) if (!"5".equals(s(c, "status")) && i(c, "level") == 1) amount = amount.add(st.commissionBase(Json.o(c, "order")));
            return obj("member_lev", String.valueOf(st.memberLev(uid)), "order_amount", amount, "ref_nums", String.valueOf(st.members(uid).size()),
                    "rules", st.seed.getAsJsonArray("memberRules"), "promote_rule", Json.o(st.seed, "promoteRule"));
        });
        r.put("distribution/dbtwardListAndCusts", q -> {
            String uid = q.uid();
            int num = st.members(uid).size();
            JsonArray list = new JsonArray();
            for (JsonObject aw : Json.objs(st.seed.getAsJsonArray("inviteAwards")))
                list.add(obj("id", s(aw, "id"), "money", s(aw, "money"), "status", st.awardsTaken.contains(uid + ":" + s(aw, "id")) ? "1" : "0",
                        "accept_status", num >= i(aw, "invite") ? "1" : "0", "accept_value", s(aw, "invite"),
                        "content", obj("p1", "Invite " + s(aw, "invite") + " friends", "p2", "Get " + Store.SYMBOL + s(aw, "money"))));
            return obj("num", num, "awardList", list);
        });
        r.put("distribution/getDistributionAward", q -> {
            JsonObject a = q.member();
            String uid = s(a, "id");
            JsonObject aw = find(Json.objs(st.seed.getAsJsonArray("inviteAwards")), "id", q.need("money"), "Award");
            if (st.members(uid).size() < i(aw, "invite") || !st.awardsTaken.add(uid + ":" + s(aw, "id"))) return obj("status", "0");
            st.addWallet(a, d(aw, "money"), "Invitation award", "award");
            return obj("status", "1");
        });
        r.put("distribution/invitationNums", q -> {
            String uid = q.uid();
            JsonArray ranks = new JsonArray();
            int k = 0;
            for (JsonObject m : st.members(uid)) ranks.add(rankMember(m, ++k));
            return obj("self", rankMember(q.user(), 0), "ranks", ranks, "num", st.members(uid).size());
        });
    }

    /** The caller's id once the income programme is opened. */
    private String opened(Req q) {
        JsonObject a = q.member();
        if (!"1".equals(s(a, "isOpen"))) throw new Fail(1, "Please join the income programme first");
        return s(a, "id");
    }

    private BigDecimal earned(String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : st.commissions(uid)) if (!"5".equals(s(c, "status"))) sum = sum.add(d(c, "money"));
        return sum;
    }

    /** Commission figures of the orders placed in [from, to). */
    private JsonObject period(String uid, long from, long to) {
        BigDecimal predict = BigDecimal.ZERO, got = BigDecimal.ZERO;
        int paid = 0, invited = 0;
        for (JsonObject c : st.commissions(uid)) {
            long t = Json.l(Json.o(c, "order"), "time");
            if (t < from || t >= to || "5".equals(s(c, "status"))) continue;
            predict = predict.add(d(c, "money"));
            if ("3".equals(s(c, "status"))) got = got.add(d(c, "money"));
            paid++;
        }
        for (JsonObject m : st.members(uid)) if (Json.l(m, "registerTime") >= from && Json.l(m, "registerTime") < to) invited++;
        return obj("predict_income_nums", predict, "get_money", got, "invite_nums", String.valueOf(invited), "pay_orders_nums", String.valueOf(paid));
    }

    private JsonObject rankMember(JsonObject a, int rank) {
        String uid = s(a, "id");
        String lev = String.valueOf(st.memberLev(uid)), diff = Json.money(st.diffIncome(uid)), refer = String.valueOf(st.members(uid).size());
        return obj("id", uid, "name", s(a, "name"), "phone", Store.mask(s(a, "phone")), "avatar", s(a, "avatar"), "rank", String.valueOf(rank),
                "memberLev", lev, "member_lev", lev, "diffIncome", diff, "diff_income", diff, "forecastIncome", st.lockIncome(uid), "referNum", refer, "refer_num", refer);
    }

    private JsonObject referMember(JsonObject m) {
        return obj("id", s(m, "id"), "name", s(m, "name"), "phone", Store.mask(s(m, "phone")), "registerTime", st.fmt(Json.l(m, "registerTime")));
    }
}
