package stubserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Sign-in calls: whether a phone has an account, the SMS code, registration,
 * sign-in with phone and password, sign-in with a passport session, sign-out; and the passport
 * service's own calls (its account sign-in, registration and SMS code, third-party sign-in, the
 * password reset), which sign in to passport accounts kept apart from the app's accounts.
 *
 * SMS codes are random and kept in table "sms" (phone -> code), as a phone would receive them;
 * passport sessions in table "passport_sessions" (sgid -> passport account).
 */
public final class SigninHandlers {

    /** Reply codes the app's handlers test for. */
    static final int CODE_PHONE_REGISTERED = 20225;
    static final int CODE_WRONG_PASSWORD = 20206;
    static final int CODE_NO_ACCOUNT = 20205;
    static final int CODE_WRONG_CODE = 20221;
    /** A wrong code when binding a phone (VerifyCodeBindCallback, BindPhoneVerifyCallback). */
    static final int CODE_WRONG_BIND_CODE = 1900;

    private static final SecureRandom RANDOM = new SecureRandom();

    private SigninHandlers() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.handle("/register/mobile/exist.do", exchange -> {
            JsonObject data = new JsonObject();
            data.addProperty("existed", account(store, exchange.param("phone")) == null ? 0 : 1);
            exchange.ok(data);
        });
        server.handle("/register/mobile/captcha.do", exchange -> {
            String phone = exchange.param("phone");
            if (account(store, phone) != null) {
                exchange.fail(CODE_PHONE_REGISTERED, "This phone number already has an account");
                return;
            }
            sendCode(store, phone);
            exchange.ok();
        });
        server.handle("/register/mobile/reg.do", exchange -> {
            String phone = exchange.param("phone");
            if (account(store, phone) != null) {
                exchange.fail(CODE_PHONE_REGISTERED, "This phone number already has an account");
            } else if (!takeCode(store, phone, exchange.param("code"))) {
                exchange.fail(CODE_WRONG_CODE, "Wrong code");
            } else {
                JsonObject user = store.userByPhone(phone);
                if (user == null) {
                    user = store.addParent(phone);
                }
                user.addProperty("password", hash(exchange.param("password")));
                exchange.ok(session(store, user, null));
            }
        });
        server.handle("/login/mobile/login.do", exchange -> {
            JsonObject user = account(store, exchange.param("phone"));
            if (user == null) {
                exchange.fail(CODE_NO_ACCOUNT, "No account has this phone number");
            } else if (!user.get("password").getAsString().equals(hash(exchange.param("password")))) {
                exchange.fail(CODE_WRONG_PASSWORD, "Wrong password");
            } else {
                exchange.ok(session(store, user, exchange.param("client_stamp")));
            }
        });
        server.handle("/login/passport/login.do", exchange -> {
            // The passport's session (its sgid, sent as "token") names the passport account; its
            // app account is made on the first sign-in.
            JsonObject passport = store.<JsonObject>table("passport_sessions").get(String.valueOf(exchange.param("token")));
            if (passport == null) {
                exchange.fail(401, "passport session invalid");
                return;
            }
            String passportId = passport.get("userid").getAsString();
            Map<String, String> linked = store.table("passport_users");
            JsonObject user = linked.containsKey(passportId) ? store.users.get(linked.get(passportId)) : null;
            if (user == null) {
                user = store.addParent("");
                user.addProperty("name", passport.get("uniqname").getAsString());
                linked.put(passportId, user.get("user_id").getAsString());
            }
            exchange.ok(session(store, user, exchange.param("client_stamp")));
        });
        // The message box's setting of a child's watch (SetMsgBoxActivity): a one-key JSON object
        // merged into the watch's settings.
        server.handleUser("/watchsetting/set.do", (exchange, user) -> {
            JsonObject watch = exchange.familyMember(user, "user_id", "watch");
            if (watch == null) {
                return;
            }
            // test=1 only checks that the watch takes the setting: nothing is kept.
            if (!"1".equals(exchange.param("test"))) {
                synchronized (store) {
                    JsonObject settings = store.<JsonObject>table("watch_settings")
                            .computeIfAbsent(watch.get("user_id").getAsString(), key -> new JsonObject());
                    for (Map.Entry<String, com.google.gson.JsonElement> entry
                            : com.google.gson.JsonParser.parseString(exchange.param("setting")).getAsJsonObject().entrySet()) {
                        settings.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            exchange.ok();
        });
        // Where the account gets its alerts: a phone bound for SMS alerts (which becomes the
        // account's phone), a QQ account for QQ messages (kept per user in tables "phone_bind"
        // and "qq_bind").
        for (String kind : new String[]{"phone", "qq"}) {
            server.handleUser("/" + kind + "/bind/info.do", (exchange, user) -> {
                JsonObject bind = store.<JsonObject>table(kind + "_bind").get(user.get("user_id").getAsString());
                if (bind == null) {
                    bind = new JsonObject();
                    bind.addProperty("binded", 0);
                    bind.addProperty("open", 0);
                }
                exchange.ok(bind);
            });
        }
        server.handleUser("/phone/bind/request.do", (exchange, user) -> {
            sendCode(store, exchange.param("phone"));
            exchange.ok();
        });
        server.handleUser("/phone/bind/confirm.do", (exchange, user) -> {
            if (!takeCode(store, exchange.param("phone"), exchange.param("code"))) {
                exchange.fail(CODE_WRONG_BIND_CODE, "Wrong code");
                return;
            }
            // The bound phone becomes the account's phone.
            user.addProperty("phone", exchange.param("phone"));
            JsonObject bind = new JsonObject();
            bind.addProperty("binded", 1);
            bind.addProperty("open", "0".equals(exchange.param("sms_alert")) ? 0 : 1);
            bind.addProperty("phone", exchange.param("phone"));
            store.<JsonObject>table("phone_bind").put(user.get("user_id").getAsString(), bind);
            exchange.ok(bind);
        });
        server.handleUser("/qq/bind/request.do", (exchange, user) -> {
            // The QQ account the QQ stand-in authorized (its open id and token) gets the alerts.
            if (exchange.param("open_id") == null || exchange.param("access_token") == null) {
                exchange.fail(1800, "QQ authorization missing");
                return;
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("binded", 1);
            bind.addProperty("connected", 0);
            bind.addProperty("open", 1);
            bind.addProperty("qq", exchange.param("open_id"));
            store.<JsonObject>table("qq_bind").put(user.get("user_id").getAsString(), bind);
            exchange.ok(bind);
        });
        server.handle("/logout.do", exchange -> {
            store.signOut(exchange.param("token"));
            exchange.ok();
        });
        registerPassport(server);
        registerBinding(server);
        registerFamily(server);
    }

    /**
     * The family: its admin removes members, members quit, profiles change, and invitations (an
     * invite code, sent by SMS or shared) let others join.
     */
    private static void registerFamily(StubServer server) {
        Store store = server.store;
        Map<String, String> invites = store.table("invites");
        server.handleUser("/family/members/remove.do", (exchange, admin) -> {
            JsonObject family = store.familyOf(admin);
            JsonObject member = store.users.get(String.valueOf(exchange.param("user_id")));
            if (family == null || !family.get("admin").getAsString().equals(admin.get("user_id").getAsString())
                    || member == null || !family.equals(store.familyOf(member))) {
                exchange.fail(403, "Only the family's admin removes its members");
                return;
            }
            store.leave(family, member);
            exchange.ok();
        });
        server.handleUser("/family/members/quit.do", (exchange, user) -> {
            JsonObject family = store.familyOf(user);
            if (family == null) {
                exchange.fail(404, "Not in a family");
                return;
            }
            store.leave(family, user);
            exchange.ok();
        });
        server.handleUser("/user/profile/update.do", (exchange, user) -> {
            String id = exchange.param("user_id");
            JsonObject target = id == null ? user : store.users.get(id);
            if (target == null) {
                exchange.fail(404, "No such member");
                return;
            }
            copy(exchange, target, "name", "photo", "role_name", "portrait_id", "gender", "phone");
            JsonObject family = store.familyOf(target);
            if (exchange.param("permission") != null && target != user && family != null
                    && family.get("admin").getAsString().equals(user.get("user_id").getAsString())) {
                // Only the family's admin sets another member's permission ("1,2" manages, "2" not).
                target.addProperty("permission", exchange.param("permission"));
            }
            if (target == user) {
                user.addProperty("profile_completed", 1);
            }
            exchange.ok();
        });
        server.handleUser("/baby/profile/update.do", (exchange, user) -> {
            JsonObject baby = exchange.familyMember(user, "user_id", "child");
            if (baby == null) {
                return;
            }
            copy(exchange, baby, "name", "photo", "birthday", "gender", "portrait_id");
            if (exchange.param("phone_ext") != null) {
                baby.add("phone_ext", com.google.gson.JsonParser.parseString(exchange.param("phone_ext")));
            }
            if (exchange.param("baby_phone") != null) {
                baby.addProperty("phone", exchange.param("baby_phone"));
            }
            exchange.ok();
        });
        // An avatar: the picture is kept (table "photos") and named by the photo JSON that
        // members carry (sizes to addresses).
        server.handleUser("/user/profile/m1/photoUpload.do", (exchange, user) -> {
            byte[] file = exchange.files.get("file");
            if (file == null) {
                exchange.fail(502, "No picture");
                return;
            }
            String id = store.newId();
            store.<byte[]>table("photos").put(id, file);
            String url = "http://" + StubServer.HOST + ":" + server.httpPort() + "/user/photo/get.do?id=" + id;
            JsonObject photo = new JsonObject();
            photo.addProperty("100x100", url);
            photo.addProperty("200x200", url);
            exchange.ok(new com.google.gson.JsonPrimitive(photo.toString()));
        });
        server.handle("/user/photo/get.do", exchange -> {
            byte[] photo = store.<byte[]>table("photos").get(String.valueOf(exchange.param("id")));
            exchange.raw(photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
        });
        // The service's portrait packages (role pictures and names), kept in table
        // "portrait_packages" by package id as PortraitPackageBean reads them; none kept is empty.
        server.handleUser("/portrait/package/info.do", (exchange, user) -> {
            JsonObject kept = store.<JsonObject>table("portrait_packages").get(String.valueOf(exchange.param("package")));
            if (kept == null) {
                kept = new JsonObject();
                kept.addProperty("package_id", Integer.parseInt(exchange.param("package")));
                kept.addProperty("version", 0);
                kept.add("portraits", new com.google.gson.JsonArray());
            }
            exchange.ok(kept);
        });
        server.handleUser("/invite/send.do", (exchange, user) -> {
            JsonObject family = store.familyOf(user);
            if (family == null) {
                exchange.fail(404, "Not in a family");
                return;
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            invites.put(code, family.get("id").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("title", "Join my family");
            data.addProperty("content", "Invitation code " + code);
            data.addProperty("url", "http://" + StubServer.HOST + ":" + server.httpPort() + "/invite/" + code);
            data.addProperty("sms_content", "Join my family with invitation code " + code);
            data.addProperty("invite_code", code);
            exchange.ok(data);
        });
        server.handleUser("/invite/validate.do", (exchange, user) -> {
            String familyId = invites.get(String.valueOf(exchange.param("invite_code")));
            if (familyId == null) {
                exchange.fail(2001, "This invitation code is not valid");
                return;
            }
            JsonObject data = new JsonObject();
            data.add("family", familyData(store, store.families.get(familyId)));
            data.addProperty("need_apply", 0);
            exchange.ok(data);
        });
        server.handleUser("/invite/code/join.do", (exchange, user) -> {
            String familyId = invites.remove(String.valueOf(exchange.param("invite_code")));
            if (familyId == null) {
                exchange.fail(2001, "This invitation code is not valid");
                return;
            }
            store.join(store.families.get(familyId), user, String.valueOf(exchange.param("role_name")));
            exchange.ok();
        });
    }

    /** A family as the bind and invitation replies carry it: its id and its members (a JSON text). */
    private static JsonObject familyData(Store store, JsonObject family) {
        JsonObject familyData = new JsonObject();
        familyData.addProperty("family_id", family.get("id").getAsString());
        com.google.gson.JsonArray members = new com.google.gson.JsonArray();
        for (JsonObject one : store.members(family)) {
            members.add(one.deepCopy());
        }
        familyData.addProperty("members", members.toString());
        return familyData;
    }

    private static void copy(Exchange exchange, JsonObject target, String... names) {
        for (String name : names) {
            if (exchange.param(name) != null) {
                target.addProperty(name, exchange.param(name));
            }
        }
    }

    /**
     * Binding a watch: the code on the watch names it (timo_code); an unbound watch joins the
     * binder's family (made on the first binding), a bound one takes applications to its family,
     * which the family's admin accepts.
     */
    private static void registerBinding(StubServer server) {
        Store store = server.store;
        Map<String, JsonObject> applications = store.table("bind_applications");
        server.handleUser("/timo/bind/request.do", (exchange, user) -> {
            JsonObject watch = watchByCode(store, exchange.param("code"));
            if (watch == null) {
                exchange.fail(1001, "No watch has this code");
                return;
            }
            JsonObject family = store.familyOf(watch);
            JsonObject data = new JsonObject();
            data.addProperty("timo_online", watch.get("online").getAsInt());
            data.addProperty("timo_expired", 0);
            data.addProperty("timo_halted", 0);
            data.addProperty("product_version", watch.has("product_version") ? watch.get("product_version").getAsInt() : 1);
            data.addProperty("baby_name", watch.get("name").getAsString());
            boolean member = family != null && family.equals(store.familyOf(user));
            data.addProperty("binded", member ? 1 : 0);
            data.addProperty("need_apply", family != null && !member ? 1 : 0);
            if (family != null) {
                data.addProperty("binded_user_id", watch.get("user_id").getAsString());
                data.add("family", familyData(store, family));
            } else {
                JsonObject next = new JsonObject();
                next.addProperty("udid", watch.get("timo_udid").getAsString());
                next.addProperty("phone", "");
                data.add("continue", next);
            }
            exchange.ok(data);
        });
        server.handleUser("/timo/bind/confirm.do", (exchange, user) -> {
            JsonObject watch = null;
            for (JsonObject one : store.users.values()) {
                if (one.has("timo_udid") && one.get("timo_udid").getAsString().equals(exchange.param("udid"))) {
                    watch = one;
                }
            }
            if (watch == null || store.familyOf(watch) != null) {
                exchange.fail(4004, "This watch cannot be bound");
                return;
            }
            synchronized (store) {
                JsonObject family = store.familyOf(user);
                if (family == null) {
                    if (exchange.param("role_name") != null) {
                        user.addProperty("role_name", exchange.param("role_name"));
                    }
                    family = store.addFamily(user);
                }
                for (String[] field : new String[][]{{"baby_name", "name"}, {"baby_gender", "gender"},
                        {"baby_birthday", "birthday"}, {"baby_photo", "photo"}, {"baby_phone", "phone"}}) {
                    String value = exchange.param(field[0]);
                    if (value != null) {
                        watch.addProperty(field[1], value);
                    }
                }
                store.join(family, watch, "");
            }
            // The bound watch, as UserInfo reads it.
            JsonObject device = new JsonObject();
            device.addProperty("product_version", watch.has("product_version") ? watch.get("product_version").getAsString() : "1");
            device.addProperty("np_type", 0);
            device.addProperty("device_status", 1);
            JsonObject data = new JsonObject();
            data.addProperty("user_id", watch.get("user_id").getAsString());
            data.addProperty("expired_date", "");
            data.addProperty("is_admin", store.familyOf(user).get("admin").getAsString().equals(user.get("user_id").getAsString()) ? 1 : 0);
            data.add("device", device);
            exchange.ok(data);
        });
        server.handleUser("/timo/bind/apply.do", (exchange, user) -> {
            JsonObject watch = watchByCode(store, exchange.param("code"));
            JsonObject family = watch == null ? null : store.familyOf(watch);
            if (family == null) {
                exchange.fail(4004, "No family has this watch");
                return;
            }
            JsonObject data = new JsonObject();
            if (family.equals(store.familyOf(user))) {
                data.addProperty("binded", 1);
            } else {
                data.addProperty("binded", 0);
                data.addProperty("applybind_id", applyToJoin(server, user, family, String.valueOf(exchange.param("role_name"))));
            }
            exchange.ok(data);
        });
        server.handleUser("/family/apply/deal.do", (exchange, admin) -> {
            JsonObject application = applications.get(String.valueOf(exchange.param("applybind_id")));
            JsonObject family = application == null ? null : store.families.get(application.get("family_id").getAsString());
            if (family == null || !family.get("admin").getAsString().equals(admin.get("user_id").getAsString())) {
                exchange.fail(403, "No such application to deal with");
                return;
            }
            applications.remove(application.get("applybind_id").getAsString());
            if ("1".equals(exchange.param("agree"))) {
                store.join(family, store.users.get(application.get("user_id").getAsString()),
                        application.get("role_name").getAsString());
            }
            exchange.ok();
        });
    }

    /**
     * Keeps an application to join the family (table "bind_applications") and tells the family's
     * admin on the push connection (a type-34 notice); returns its id.
     */
    public static String applyToJoin(StubServer server, JsonObject user, JsonObject family, String roleName) {
        String id = server.store.newId();
        JsonObject application = new JsonObject();
        application.addProperty("applybind_id", id);
        application.addProperty("family_id", family.get("id").getAsString());
        application.addProperty("user_id", user.get("user_id").getAsString());
        application.addProperty("role_name", roleName);
        server.store.<JsonObject>table("bind_applications").put(id, application);
        JsonObject notice = new JsonObject();
        notice.addProperty("chat_type", "notice");
        notice.addProperty("notice_type", "applyBind");
        notice.addProperty("applybind_id", id);
        notice.addProperty("family_id", family.get("id").getAsString());
        notice.addProperty("user_id", family.get("admin").getAsString());
        notice.addProperty("from_user_id", user.get("user_id").getAsString());
        notice.addProperty("from_user_name", user.get("name").getAsString());
        notice.addProperty("from_user_photo", user.get("photo").getAsString());
        notice.addProperty("role_name", roleName);
        notice.addProperty("content", user.get("name").getAsString() + " asks to join the family as " + roleName);
        notice.addProperty("stamp", System.currentTimeMillis());
        server.push(family.get("admin").getAsString(), 34, notice);
        return id;
    }

    static JsonObject watchByCode(Store store, String code) {
        for (JsonObject user : store.users.values()) {
            if (code != null && user.has("timo_code") && code.equals(user.get("timo_code").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The passport service: replies {"status":0,"data":...} or {"status":code,"statusText":...}. */
    private static void registerPassport(StubServer server) {
        Store store = server.store;
        Map<String, JsonObject> accounts = store.table("passport_accounts");
        server.handle("/web/sendsms", exchange -> {
            sendCode(store, exchange.param("mobile"));
            passportReply(exchange, new JsonObject());
        });
        server.handle("/wap/reguser", exchange -> {
            String name = exchange.param("username");
            if (accounts.containsKey(name)) {
                passportFail(exchange, 20294, "This account already exists");
            } else if (!takeCode(store, name, exchange.param("captcha"))) {
                passportFail(exchange, CODE_WRONG_CODE, "Wrong code");
            } else {
                JsonObject account = new JsonObject();
                account.addProperty("userid", name + "@passport");
                account.addProperty("uniqname", name);
                account.addProperty("password", hash(exchange.param("password")));
                accounts.put(name, account);
                passportReply(exchange, passportSession(store, account));
            }
        });
        server.handle("/wap/login", exchange -> {
            // The SDK sends the password as its MD5.
            JsonObject account = accounts.get(String.valueOf(exchange.param("username")));
            if (account == null || !account.get("password").getAsString().equals(hash(exchange.param("password"), true))) {
                passportFail(exchange, CODE_WRONG_PASSWORD, "Wrong account or password");
            } else {
                passportReply(exchange, passportSession(store, account));
            }
        });
        server.handle("/mapp/logout", exchange -> {
            store.table("passport_sessions").remove(String.valueOf(exchange.param("sgid")));
            passportReply(exchange, new JsonObject());
        });
        for (String provider : new String[]{"qq", "sina", "weixin", "xiaomi", "facebook", "huawei"}) {
            // A third-party account: its open id, checked by that party's stand-in, names it.
            server.handle("/connect/sso/afterauth/" + provider, exchange -> {
                String openId = exchange.param("openid");
                if (openId == null || openId.isEmpty() || exchange.param("access_token") == null) {
                    passportFail(exchange, 20210, "authorization missing");
                    return;
                }
                String name = provider + ":" + openId;
                JsonObject account = accounts.get(name);
                if (account == null) {
                    account = new JsonObject();
                    account.addProperty("userid", openId + "@" + provider + ".passport");
                    account.addProperty("uniqname", provider + " " + openId);
                    accounts.put(name, account);
                }
                passportReply(exchange, passportSession(store, account));
            });
        }
        // A phone account of the app is a passport account too: the passport's find-password
        // page resets either.
        server.handle("/wap/findpwd/sendsms", exchange -> {
            String phone = exchange.param("mobile");
            if (!accounts.containsKey(phone) && account(store, phone) == null) {
                passportFail(exchange, CODE_NO_ACCOUNT, "No account has this phone number");
                return;
            }
            sendCode(store, phone);
            passportReply(exchange, new JsonObject());
        });
        server.handle("/wap/findpwd/reset", exchange -> {
            String name = exchange.param("username");
            JsonObject account = accounts.get(String.valueOf(name));
            JsonObject phoneAccount = account(store, name);
            if (account == null && phoneAccount == null) {
                passportFail(exchange, CODE_NO_ACCOUNT, "No account has this phone number");
            } else if (!takeCode(store, name, exchange.param("scode"))) {
                passportFail(exchange, CODE_WRONG_CODE, "Wrong code");
            } else {
                for (JsonObject one : new JsonObject[]{account, phoneAccount}) {
                    if (one != null) {
                        one.addProperty("password", hash(exchange.param("password")));
                    }
                }
                passportReply(exchange, new JsonObject());
            }
        });
    }

    /** An account with a password, as registration makes it (for a test's starting state). */
    public static JsonObject addAccount(Store store, String phone, String password) {
        JsonObject user = store.addParent(phone);
        user.addProperty("password", hash(password));
        return user;
    }

    /** A passport account (for a test's starting state); the passport keeps its own accounts. */
    public static JsonObject addPassportAccount(Store store, String name, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("userid", name + "@passport");
        account.addProperty("uniqname", name);
        account.addProperty("password", hash(password));
        store.<JsonObject>table("passport_accounts").put(name, account);
        return account;
    }

    /** The app account a passport account signed in to, or null. */
    public static JsonObject linkedAccount(Store store, String passportUserId) {
        String userId = store.<String>table("passport_users").get(passportUserId);
        return userId == null ? null : store.users.get(userId);
    }

    /** The code last sent by SMS to the phone, as the phone shows it, or null. */
    public static String sentCode(Store store, String phone) {
        return store.<String>table("sms").get(phone);
    }

    /** The app account with a password for this phone, or null. */
    public static JsonObject account(Store store, String phone) {
        JsonObject user = store.userByPhone(phone);
        return user != null && user.has("password") ? user : null;
    }

    static void sendCode(Store store, String phone) {
        store.<String>table("sms").put(String.valueOf(phone), String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** True when the code is the one last sent to the phone, which it then uses up. */
    static boolean takeCode(Store store, String phone, String code) {
        Map<String, String> sms = store.table("sms");
        String sent = sms.get(String.valueOf(phone));
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        sms.remove(String.valueOf(phone));
        return true;
    }

    /** A new token for the account, with what JsonResponseHandler.parseData reads. */
    private static JsonObject session(Store store, JsonObject user, String clientStamp) {
        JsonObject data = new JsonObject();
        data.addProperty("token", store.signIn(user));
        data.addProperty("user_id", user.get("user_id").getAsString());
        data.addProperty("uniqname", user.get("name").getAsString());
        data.addProperty("avatarurl", user.get("photo").getAsString());
        data.addProperty("profile_completed", user.get("profile_completed").getAsInt());
        data.addProperty("timo_binded", store.watches(store.familyOf(user)).isEmpty() ? 0 : 1);
        if (clientStamp != null) {
            data.addProperty("client_stamp", clientStamp);
        }
        data.addProperty("server_stamp", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    /** A passport session: the sgid also goes as "token", which the app hands on to its server. */
    private static JsonObject passportSession(Store store, JsonObject account) {
        String sgid = store.newId() + Long.toHexString(RANDOM.nextLong());
        store.<JsonObject>table("passport_sessions").put(sgid, account);
        JsonObject data = new JsonObject();
        data.addProperty("sgid", sgid);
        data.addProperty("token", sgid);
        data.addProperty("userid", account.get("userid").getAsString());
        data.addProperty("uniqname", account.get("uniqname").getAsString());
        return data;
    }

    private static void passportReply(Exchange exchange, JsonObject data) throws java.io.IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("data", data);
        exchange.raw(200, "application/json;charset=UTF-8", reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void passportFail(Exchange exchange, int status, String text) throws java.io.IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("statusText", text);
        exchange.raw(200, "application/json;charset=UTF-8", reply.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String hash(String password) {
        return hash(password, false);
    }

    /** The stored form of a password: its MD5 (hex); alreadyMd5 when the client sent the MD5. */
    static String hash(String password, boolean alreadyMd5) {
        if (password == null) {
            return "";
        }
        if (alreadyMd5) {
            return password.toLowerCase();
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
