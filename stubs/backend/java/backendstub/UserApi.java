// Stands in for the mall app's backend in this project: accounts and the user's own data
// (guard, system, file, getVersion, cust, address, find, favorite, message).
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backendstub.Json.d;
import static backendstub.Json.i;
import static backendstub.Json.obj;
import static backendstub.Json.s;

final class UserApi extends Api {
    UserApi(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, Action> r) {
        // guard: session and accounts
        r.put("guard/appStart", q -> {
            String dev = q.p("_DEVNO").isEmpty() ? st.hex(8) : q.p("_DEVNO");
            String deviceId = st.devices.get(dev);
            if (deviceId == null) st.devices.put(dev, deviceId = st.id());
            return obj("deviceId", deviceId, "isLogin", q.account != null ? "1" : "0");
        });
        r.put("guard/checkPhone", q -> obj("status", registered(q.need("phone")) != null ? "1" : "0"));
        r.put("guard/login", q -> {
            JsonObject a = registered(q.need("phone"));
            if (a == null) throw new Fail(1, "This phone number is not registered");
            if (s(a, "password").isEmpty() || !s(a, "password").equals(q.p("password"))) throw new Fail(1, "Wrong password");
            return status(a, "1", "0");
        });
        r.put("guard/mobilelogin", q -> codeLogin(q, q.need("phone")));
        r.put("newLogin/", q -> codeLogin(q, q.need("phone")));
        r.put("guard/register", q -> {
            String phone = q.need("phone");
            if (registered(phone) != null) throw new Fail(1, "This phone number is already registered");
            if (q.p("password").length() < 6) throw new Fail(1, "The password needs at least 6 characters");
            st.checkSms(phone, q.p("validCode"), true);
            JsonObject a = claim(q, phone);
            a.addProperty("password", q.p("password"));
            return obj("token", st.login(a), "status", "1", "isRegister", "1");
        });
        r.put("guard/hasOpenid", q -> {
            String openId = q.need("openId");
            for (JsonObject a : st.accounts)
                if (Json.strs(Json.a(a, "openIds")).contains(openId)) return status(a, "1", "0");
            return obj("token", "", "status", "0", "isRegister", "0");
        });
        r.put("guard/thirdLogin", q -> {
            String phone = q.need("phone"), openId = q.need("openId");
            st.checkSms(phone, q.p("validCode"), true);
            JsonObject a = registered(phone);
            boolean fresh = a == null;
            if (fresh) a = claim(q, phone);
            if (!Json.strs(Json.a(a, "openIds")).contains(openId)) a.getAsJsonArray("openIds").add(openId);
            return obj("token", st.login(a), "status", "1", "isRegister", fresh ? "1" : "0");
        });
        r.put("guard/virtualLogin", q -> {
            String dev = q.p("_DEVNO");
            JsonObject guest = null;
            for (JsonObject a : st.accounts)
                if (!dev.isEmpty() && dev.equals(s(a, "devno")) && "1".equals(s(a, "isVirtual"))) guest = a;
            if (guest == null) {
                guest = st.newAccount("", "", true, null);
                guest.addProperty("devno", dev);
            }
            return status(guest, "1", "0");
        });
        r.put("guard/changePwd", q -> {
            JsonObject a = registered(q.need("phone"));
            if (a == null) throw new Fail(1, "This phone number is not registered");
            if (q.p("newPassword").length() < 6) throw new Fail(1, "The password needs at least 6 characters");
            st.checkSms(q.p("phone"), q.p("validCode"), true);
            a.addProperty("password", q.p("newPassword"));
            st.tokens.values().removeIf(v -> v.equals(s(a, "id")));
            return ok();
        });
        r.put("guard/logout", q -> {
            q.user();
            st.tokens.remove(q.token);
            return ok();
        });
        r.put("guard/updatePwd", q -> {
            JsonObject a = q.member();
            if (!s(a, "password").equals(q.p("password"))) throw new Fail(1, "The old password is wrong");
            if (q.p("newpassword").length() < 6) throw new Fail(1, "The password needs at least 6 characters");
            a.addProperty("password", q.p("newpassword"));
            return obj("status", "1", "msg", "Password changed");
        });
        r.put("guard/addNewPwd", q -> {
            JsonObject a = q.member();
            if (!s(a, "password").isEmpty()) throw new Fail(1, "A password is already set");
            if (q.p("password").length() < 6) throw new Fail(1, "The password needs at least 6 characters");
            a.addProperty("password", q.p("password"));
            return obj("status", "1", "msg", "Password set");
        });
        r.put("guard/hasPwd", q -> obj("status", s(q.member(), "password").isEmpty() ? "0" : "1"));

        // system: SMS codes, phone binding, sharing, upload
        r.put("system/getValidCode", q -> obj("id", st.sendSms(q.need("phone"), q.p("type")), "code", ""));
        r.put("getValidCode/", q -> obj("id", st.sendSms(q.need("phone"), "changeRole"), "code", ""));
        r.put("system/checkValidCode", q -> {
            JsonObject sms = st.sms.get(q.need("phone"));
            if (sms != null && !q.p("vcid").isEmpty() && !q.p("vcid").equals(s(sms, "id"))) throw new Fail(1, "Wrong or expired verification code");
            st.checkSms(q.p("phone"), q.p("validCode"), false);
            return ok();
        });
        r.put("changeCust/", q -> {
            String phone = q.need("phone");
            st.checkSms(phone, q.p("validCode"), true);
            JsonObject a = registered(phone);
            if (a == null) throw new Fail(1, "This phone number is not registered");
            String token = st.login(a);
            return obj("id", s(a, "id"), "account", phone, "token", token, "expiry", st.fmt(st.now() + 30 * 86400L));
        });
        r.put("system/bindPhone", q -> {
            JsonObject a = q.user();
            String phone = q.need("phone");
            JsonObject other = st.accountByPhone(phone);
            if (other != null && other != a) throw new Fail(1, "This phone number is already bound to another account");
            a.addProperty("phone", phone);
            a.addProperty("isVirtual", "0");
            return ok();
        });
        r.put("system/share", q -> {
            JsonObject g = st.goods.get(q.p("data"));
            String referCode = q.account == null ? "" : s(q.account, "referCode");
            String url = st.base + "explain/app/invitation.html?custId=" + (q.account == null ? "" : s(q.account, "id")) + (g == null ? "" : "&saleId=" + s(g, "id"));
            return obj("platformType", q.p("type"), "img", g == null ? st.base + "img/share.png" : s(g, "image"),
                    "title", g == null ? "Join me at the mall" : s(g, "name"),
                    "content", (g == null ? "" : Store.SYMBOL + Json.money(st.goodsPrice(g)) + " ") + (referCode.isEmpty() ? "" : "Code " + referCode), "url", url);
        });
        r.put("file/upload", q -> {
            if (q.files.isEmpty()) throw new Fail(1, "No file uploaded");
            Map.Entry<String, byte[]> f = q.files.entrySet().iterator().next();
            String name = f.getKey().replaceAll("[^A-Za-z0-9_.-]", "_");
            int dot = name.lastIndexOf('.');
            String stored = st.id() + "-" + st.hex(4) + (dot >= 0 ? name.substring(dot) : ".jpg");
            st.uploads.put(stored, f.getValue());
            return new com.google.gson.JsonPrimitive(st.base + "files/" + stored);
        });
        r.put("getVersion/getVersion", q -> {
            JsonObject v = Json.o(st.seed, "version").deepCopy();
            v.addProperty("osType", q.p("osType"));
            return v;
        });

        // cust: profile, wallet, history, cards
        r.put("cust/getCustInfo", q -> profile(q.user()));
        r.put("cust/profile", q -> {
            JsonObject a = q.user();
            edit(a, q, "avatar", "name", "email", "sex", "birthday");
            return profile(a);
        });
        r.put("cust/update", q -> {
            JsonObject a = q.user();
            edit(a, q, "name", "zip", "avatar", "sex", "email", "birthday");
            if (!q.p("phone").isEmpty() && !q.p("phone").equals(s(a, "phone"))) {
                JsonObject other = st.accountByPhone(q.p("phone"));
                if (other != null) throw new Fail(1, "This phone number is already bound to another account");
                a.addProperty("phone", q.p("phone"));
            }
            JsonObject p = profile(a);
            p.addProperty("custId", s(a, "id"));
            return p;
        });
        r.put("cust/property", q -> {
            String uid = q.uid();
            int coupons = 0;
            for (JsonObject uc : where(st.userCoupons, "custId", uid)) if ("1".equals(st.couponStatus(uc))) coupons++;
            return obj("favorite", String.valueOf(where(st.favorites, "custId", uid).size()), "history", String.valueOf(where(st.history, "custId", uid).size()),
                    "coupons", String.valueOf(coupons), "wallet", s(q.user(), "wallet"));
        });
        r.put("cust/buyInventory", q -> {
            int[] n = new int[4];
            st.expireUnpaid();
            for (JsonObject o : where(st.orders, "custId", q.uid())) {
                if (Json.is(o, "deleted")) continue;
                int status = i(o, "orderStatus");
                if (status == -3) n[0]++;
                else if (status == -2 || (status >= 0 && status <= 4)) n[1]++;
                else if (status == 5) n[2]++;
                else if (status == 6) n[3]++;
            }
            return obj("waitPayNum", String.valueOf(n[0]), "unSendNum", String.valueOf(n[1]), "sendNum", String.valueOf(n[2]), "waitEvaluateNum", String.valueOf(n[3]));
        });
        r.put("cust/getWallet", q -> {
            JsonObject a = q.user();
            return obj("wallet", s(a, "wallet"), "limit", s(st.seed, "withdrawLimit"), "diffIncome", st.diffIncome(s(a, "id")), "lockIncome", st.lockIncome(s(a, "id")));
        });
        r.put("cust/getWalletList", q -> page(newestFirst(where(st.walletLog, "custId", q.uid())), q.n("page", 1), q.n("size", 10)));
        r.put("cust/coinConversionDetails", q -> all(newestFirst(where(st.coinLog, "custId", q.uid()))));
        r.put("cust/getWithDrawBank", q -> {
            JsonObject bank = Json.o(q.user(), "withdrawBank");
            return obj("bank", s(bank, "bank"), "name", s(bank, "name"), "account", s(bank, "account"));
        });
        r.put("cust/withDraw", q -> {
            JsonObject a = q.member();
            BigDecimal money = Json.dec(q.p("money"));
            if (money.signum() <= 0) throw new Fail(1, "Please enter an amount");
            if (money.compareTo(d(st.seed, "withdrawLimit")) < 0) throw new Fail(1, "The smallest withdrawal is " + Store.SYMBOL + s(st.seed, "withdrawLimit"));
            if (money.compareTo(d(a, "wallet")) > 0) throw new Fail(1, "Not enough balance in the wallet");
            JsonObject bank = obj("bank", q.need("bank"), "account", q.need("account"), "name", q.need("name"));
            a.add("withdrawBank", bank);
            st.addWallet(a, money.negate(), "Withdrawal to " + s(bank, "bank") + " " + Store.mask(s(bank, "account")), "withdraw");
            return obj("wallet", s(a, "wallet"));
        });
        r.put("cust/getHistorys", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : newestFirst(where(st.history, "custId", q.uid()))) {
                JsonObject c = st.card(st.goods(s(h, "saleId")));
                c.addProperty("id", s(h, "id"));
                c.addProperty("time", st.day(Json.l(h, "time")));
                out.add(c);
            }
            return page(out, q.n("pageNumber", 1), q.n("pageSize", 10));
        });
        r.put("cust/addHistory", q -> {
            JsonObject a = q.user();
            JsonObject g = st.goods(q.need("saleId"));
            st.history.removeIf(h -> s(h, "custId").equals(s(a, "id")) && s(h, "saleId").equals(s(g, "id")));
            st.history.add(obj("id", st.id(), "custId", s(a, "id"), "saleId", s(g, "id"), "time", st.now()));
            st.taskEvent(a, "2");
            JsonArray items = new JsonArray();
            items.add(st.card(g));
            return obj("time", st.day(st.now()), "recordItem", items);
        });
        r.put("cust/removeHistorys", q -> {
            String uid = q.uid();
            List<String> ids = Json.csv(q.need("saleId"));
            st.history.removeIf(h -> s(h, "custId").equals(uid) && (ids.contains(s(h, "saleId")) || ids.contains(s(h, "id"))));
            return obj("status", "1");
        });
        r.put("cust/addCreditCard", q -> {
            JsonObject a = q.user();
            String number = q.p("cardNumber").replaceAll("[\\s-]", "");
            if (!number.matches("\\d{12,19}")) throw new Fail(1, "Please enter a valid card number");
            String[] exp = q.p("expireTime").split("/");
            if (exp.length != 2 || !exp[0].trim().matches("\\d{1,2}") || !exp[1].trim().matches("\\d{2}|\\d{4}")) throw new Fail(1, "Please enter the expiry as MM/yyyy");
            int month = Integer.parseInt(exp[0].trim()), year = Integer.parseInt(exp[1].trim());
            if (year < 100) year += 2000;
            String today = st.day(st.now());
            if (month < 1 || month > 12 || year * 100 + month < Integer.parseInt(today.substring(0, 4) + today.substring(5, 7))) throw new Fail(1, "This card has expired");
            JsonObject card = null;
            for (JsonObject c : where(st.cards, "cust_id", s(a, "id"))) if (s(c, "id").equals(q.p("cardId"))) card = c;
            if (card == null) st.cards.add(card = obj("id", st.id(), "cust_id", s(a, "id"), "pay_type", "1", "name", s(a, "name"), "last_name", ""));
            String type = number.startsWith("4") ? "VISA" : number.startsWith("5") || number.startsWith("2") ? "MasterCard" : number.startsWith("35") ? "JCB" : "CARD";
            Json.put(card, "card_type", type);
            Json.put(card, "card_number", "**** **** **** " + number.substring(number.length() - 4));
            Json.put(card, "email", q.p("email"));
            Json.put(card, "expire_month", String.format("%02d", month));
            Json.put(card, "expire_year", String.valueOf(year));
            Json.put(card, "expire_time", String.format("%02d/%d", month, year));
            Json.put(card, "tips", "");
            Json.put(card, "img_url", st.base + "img/card-" + type + ".png");
            return obj("card_id", s(card, "id"));
        });
        r.put("cust/delCard", q -> {
            JsonObject card = find(where(st.cards, "cust_id", q.uid()), "id", q.need("cardId"), "Card");
            st.cards.remove(card);
            return obj("status", "1");
        });
        r.put("cust/problemFeedback", q -> {
            if (q.p("content").isEmpty()) throw new Fail(1, "Please describe the problem");
            st.feedback.add(obj("id", st.id(), "custId", q.account == null ? "" : s(q.account, "id"), "type", q.p("type"), "content", q.p("content"),
                    "url", q.p("url"), "phone", q.p("phone"), "time", st.now()));
            return ok();
        });
        r.put("cust/bindReferCode", q -> {
            JsonObject a = q.member();
            if (!s(a, "fatherId").isEmpty()) throw new Fail(1, "An invitation code is already bound");
            JsonObject father = st.accountByReferCode(q.need("father_code"));
            if (father == null) throw new Fail(1, "No member has this invitation code");
            for (JsonObject f = father; f != null; f = st.account(s(f, "fatherId")))
                if (f == a) throw new Fail(1, "You cannot bind your own team's code");
            a.addProperty("fatherId", s(father, "id"));
            return profile(a);
        });
        r.put("cust/getAppraise", q -> {
            for (JsonObject o : where(st.orders, "custId", q.uid())) if (i(o, "orderStatus") == 6) return obj("appraise", "1");
            return obj("appraise", "0");
        });

        // address
        r.put("address/getAddress", q -> {
            List<JsonObject> list = where(st.addresses, "custId", q.uid());
            list.sort(Comparator.comparingInt(x -> -i(x, "isdef")));
            return all(list);
        });
        r.put("address/add", q -> {
            String uid = q.uid();
            JsonObject ad = obj("id", st.id(), "custId", uid, "country", "001");
            address(ad, q, uid);
            st.addresses.add(ad);
            return ad;
        });
        r.put("address/update", q -> {
            String uid = q.uid();
            JsonObject ad = find(where(st.addresses, "custId", uid), "id", q.need("id"), "Address");
            address(ad, q, uid);
            return ad;
        });
        r.put("address/delete", q -> {
            JsonObject ad = find(where(st.addresses, "custId", q.uid()), "id", q.need("id"), "Address");
            st.addresses.remove(ad);
            return ok();
        });

        // find: countries, states, cities, counties, streets, languages
        r.put("find/findCountry", q -> st.seed.getAsJsonArray("countries"));
        r.put("find/findLang", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject l : Json.objs(st.seed.getAsJsonArray("languages")))
                out.add(obj("id", s(l, "id"), "name", s(l, "name"), "icon", st.base + "img/lang-" + s(l, "id") + ".png"));
            return out;
        });
        r.put("find/findState", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject sv : Json.objs(st.seed.getAsJsonArray("states")))
                if (q.p("country").isEmpty() || q.p("country").equals(s(sv, "country"))) out.add(obj("code", s(sv, "code"), "name", s(sv, "name")));
            return out;
        });
        r.put("find/findCity", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : Json.objs(Json.a(state(q.p("state")), "cities"))) out.add(obj("code", s(c, "code"), "name", s(c, "name")));
            return out;
        });
        r.put("find/findCounty", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : Json.a(city(q.p("state"), q.p("city")), "counties"))
                out.add(obj("code", c.getAsJsonArray().get(0).getAsString(), "name", c.getAsJsonArray().get(1).getAsString()));
            return out;
        });
        r.put("find/findStreet", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : Json.a(city(q.p("state"), q.p("city")), "counties")) {
                List<String> row = Json.strs(c.getAsJsonArray());
                if (!row.get(0).equals(q.p("county")) && !row.get(1).equals(q.p("county"))) continue;
                for (int k = 2; k < row.size(); k++) out.add(obj("code", row.get(0) + "-" + (k - 1), "name", row.get(k)));
            }
            return out;
        });

        // favorite
        r.put("favorite/getFavorites", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : newestFirst(where(st.favorites, "custId", q.uid()))) {
                JsonObject c = st.card(st.goods(s(f, "saleId")));
                c.addProperty("id", s(f, "id"));
                c.addProperty("status", "1");
                c.add("tags", new JsonArray());
                out.add(c);
            }
            return out;
        });
        r.put("favorite/add", q -> {
            String uid = q.uid();
            // one goods from its page, or several (comma-separated) moved from the cart
            for (String saleId : Json.csv(q.need("saleId"))) {
                JsonObject g = st.goods(saleId);
                if (where(st.favorites, "custId", uid).stream().noneMatch(f -> s(f, "saleId").equals(s(g, "id"))))
                    st.favorites.add(obj("id", st.id(), "custId", uid, "saleId", s(g, "id"), "time", st.now()));
            }
            if ("1".equals(q.p("delStatus"))) {
                List<String> ids = Json.csv(q.p("cartId"));
                st.cart.removeIf(c -> s(c, "cust_id").equals(uid) && ids.contains(s(c, "id")));
            }
            return ok();
        });
        r.put("favorite/remove", q -> {
            String uid = q.uid();
            List<String> ids = Json.csv(q.need("saleId"));
            st.favorites.removeIf(f -> s(f, "custId").equals(uid) && (ids.contains(s(f, "saleId")) || ids.contains(s(f, "id"))));
            return ok();
        });

        // message
        r.put("message/hasNewMessage", q -> obj("msg", q.account != null && unread(q.uid(), "") > 0 ? "1" : "0"));
        r.put("message/getTypes", q -> {
            JsonArray out = new JsonArray();
            int sort = 0;
            for (JsonObject t : Json.objs(st.seed.getAsJsonArray("messageTypes")))
                out.add(obj("id", s(t, "id"), "name", s(t, "name"), "image", st.base + "img/message-" + s(t, "id") + ".png", "sort", ++sort, "status", 1,
                        "nums", String.valueOf(q.account == null ? 0 : unread(q.uid(), s(t, "id"))), "remark", s(t, "remark")));
            return out;
        });
        r.put("message/getMessages", q -> {
            String uid = q.uid();
            JsonArray out = new JsonArray();
            for (JsonObject m : newestFirst(mine(uid, q.p("typeId")))) {
                JsonObject c = m.deepCopy();
                c.addProperty("status", st.reads.contains(uid + ":" + s(m, "id")) ? "1" : "0");
                out.add(c);
            }
            return out;
        });
        r.put("message/setRead", q -> {
            String uid = q.uid();
            find(mine(uid, ""), "id", q.need("msgId"), "Message");
            st.reads.add(uid + ":" + q.p("msgId"));
            return ok();
        });
    }

    /** A registered (non-guest) account with this phone. */
    private JsonObject registered(String phone) {
        JsonObject a = st.accountByPhone(phone);
        return a != null && !"1".equals(s(a, "isVirtual")) ? a : null;
    }

    private JsonObject status(JsonObject a, String status, String isRegister) {
        return obj("token", st.login(a), "status", status, "isRegister", isRegister);
    }

    /** A new account for the phone; a guest (virtual=1 with the guest's token) keeps its cart and orders. */
    private JsonObject claim(Req q, String phone) {
        JsonObject a = q.account;
        if ("1".equals(q.p("virtual")) && a != null && "1".equals(s(a, "isVirtual"))) {
            a.addProperty("phone", phone);
            a.addProperty("isVirtual", "0");
            a.addProperty("name", "User" + Store.mask(phone).replace("*", ""));
        } else {
            a = st.newAccount(phone, "", false, null);
        }
        JsonObject award = Json.o(st.seed, "registerAward");
        if (award.has("coupon")) st.grantCoupon(s(a, "id"), s(award, "coupon"));
        return a;
    }

    /** Log in (or sign up) with phone and SMS code. */
    private JsonObject codeLogin(Req q, String phone) {
        st.checkSms(phone, q.p("validCode"), true);
        JsonObject a = registered(phone);
        if (a != null) return status(a, "1", "0");
        return obj("token", st.login(claim(q, phone)), "status", "1", "isRegister", "1");
    }

    private JsonObject profile(JsonObject a) {
        String uid = s(a, "id");
        JsonObject father = st.account(s(a, "fatherId"));
        boolean open = "1".equals(s(a, "isOpen"));
        return obj("id", uid, "name", s(a, "name"), "phone", s(a, "phone"), "account", s(a, "phone"), "email", s(a, "email"), "avatar", s(a, "avatar"),
                "sex", i(a, "sex"), "birthday", s(a, "birthday"), "country", "001", "state", "", "city", "", "address", "", "zip", s(a, "zip"),
                "currency", "13", "langId", "2", "tags", "", "custTag", "", "status", 1, "isVirtual", s(a, "isVirtual"), "isOpen", s(a, "isOpen"),
                "credit", i(a, "credit"), "sign", st.signStreak(a), "signNum", st.signStreak(a), "fatherCode", father == null ? "" : s(father, "referCode"),
                "referee", father == null ? 0 : i(father, "id"), "referCode", s(a, "referCode"), "referNum", st.members(uid).size(),
                "memberLev", open ? st.memberLev(uid) : 0, "forecastIncome", st.lockIncome(uid), "forecastNextIncome", "0",
                "lockIncome", st.lockIncome(uid), "diffIncome", st.diffIncome(uid), "wallet", s(a, "wallet"), "devno", s(a, "devno"),
                "lastLogin", st.fmt(Json.l(a, "lastLogin")), "delivery", 0, "registerTime", st.fmt(Json.l(a, "registerTime")), "isBlack", 0);
    }

    private static void edit(JsonObject a, Req q, String... keys) {
        for (String k : keys) {
            if (q.p(k).isEmpty()) continue;
            if (k.equals("sex")) a.addProperty(k, Json.dec(q.p(k)).intValue());
            else a.addProperty(k, q.p(k));
        }
        if (a.has("name") && s(a, "name").length() > 30) throw new Fail(1, "The nickname is too long");
    }

    private void address(JsonObject ad, Req q, String uid) {
        String receiver = q.need("receiver"), phone = q.need("phone");
        if (q.p("address").isEmpty()) throw new Fail(1, "Please enter the detailed address");
        for (String k : new String[]{"state", "city", "county", "street", "zip", "email"}) Json.put(ad, k, q.p(k));
        Json.put(ad, "receiver", receiver);
        Json.put(ad, "phone", phone);
        Json.put(ad, "address", q.p("address"));
        boolean def = "1".equals(q.p("isdef")) || where(st.addresses, "custId", uid).stream().noneMatch(x -> x != ad);
        if (def) for (JsonObject x : where(st.addresses, "custId", uid)) x.addProperty("isdef", 0);
        ad.addProperty("isdef", def ? 1 : 0);
    }

    /** A state by code or name, the first state of a country code, or the first state. */
    private JsonObject state(String key) {
        List<JsonObject> states = Json.objs(st.seed.getAsJsonArray("states"));
        for (JsonObject sv : states) if (key.equals(s(sv, "code")) || key.equals(s(sv, "name"))) return sv;
        for (JsonObject sv : states) if (key.equals(s(sv, "country"))) return sv;
        return states.get(0);
    }

    private JsonObject city(String stateKey, String key) {
        for (JsonObject c : Json.objs(Json.a(state(stateKey), "cities"))) if (key.equals(s(c, "code")) || key.equals(s(c, "name"))) return c;
        for (JsonObject sv : Json.objs(st.seed.getAsJsonArray("states")))
            for (JsonObject c : Json.objs(Json.a(sv, "cities"))) if (key.equals(s(c, "code")) || key.equals(s(c, "name"))) return c;
        return new JsonObject();
    }

    /** Broadcast messages and the user's own, of one category ("" = all). */
    private List<JsonObject> mine(String uid, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.messages)
            if ((s(m, "custId").isEmpty() || s(m, "custId").equals(uid)) && (category.isEmpty() || category.equals(s(m, "category"))) && Json.l(m, "time") <= st.now())
                out.add(m);
        return out;
    }

    private int unread(String uid, String type) {
        int n = 0;
        for (JsonObject m : mine(uid, type)) if (!st.reads.contains(uid + ":" + s(m, "id"))) n++;
        return n;
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort(Comparator.comparingLong((JsonObject x) -> Json.l(x, "time")).reversed());
        return out;
    }
}
