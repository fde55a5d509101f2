// Stand-in for the app's backend server (the real one can't be had). It answers the paths that the
// app calls, over HTTP on this machine, from the state that it keeps and the requests it gets.
// Replies are {"code":0,"message":"","data":…,"time":<seconds>}; a refused request has a code
// other than 0. Its pay paths answer unpaid: nothing is ever paid, and no user has VIP or bought
// diamonds unless a test's own call on this class gives them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class BackendServer {
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Users by id, as the server returns them. */
    private final Map<Long, JsonObject> users = new ConcurrentHashMap<>();
    private final JsonObject config = JsonParser.parseString("{\"login\":{},"
            + "\"chatTags\":[{\"name\":\"Music\"},{\"name\":\"Travel\"},{\"name\":\"Movies\"},{\"name\":\"Food\"}],"
            + "\"commonConfig\":{\"audioMinSecond\":2,\"audioMaxSecond\":60}}").getAsJsonObject();
    /** Uploaded files by the path they are served at. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** AppStart's countries and the ids offered at register, search and pay, each in its order. */
    private final JsonObject appStart = JsonParser.parseString(
            "{\"country\":[],\"register_country\":[],\"search_country\":[],\"pay_country\":[]}").getAsJsonObject();
    /** The voice room's daily schedule: room_start_time and room_end_time in seconds of the UTC day. */
    private final JsonObject voiceRoom = new JsonObject();
    /** Products on sale, the pay channels of each country (pay_lan) and the Coda orders by id. */
    private final Set<Integer> products = ConcurrentHashMap.newKeySet();
    private final Map<Integer, JsonArray> payChannels = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger lastOrderId = new AtomicInteger();
    /** The code last sent to each number ("country_code mobile") until it signs in, and the user of each number. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> mobileUsers = new ConcurrentHashMap<>();
    private final AtomicLong lastUserId = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();
    /** The inviters' nicknames by invite code, the invite the user bound and its call charge. */
    private final Map<String, String> inviteCodes = new ConcurrentHashMap<>();
    private JsonObject invite = new JsonObject();
    private int inviteCallCharge;
    /** Quick video match: everyone's terms; each user's free matches, diamonds, VIP end (seconds),
     *  running match, past matches, and whether the free matches were offered already. */
    private final JsonObject matchTerms = JsonParser.parseString("{\"match_cost\":10,\"filter_cost\":30,"
            + "\"free_times\":2,\"matching_tips\":[\"Smile, it helps\",\"Good light, good first look\"],"
            + "\"engine_config\":\"{\\\"che.audio.enable.agc\\\":true}\"}").getAsJsonObject();
    private final Map<Long, Integer> freeMatches = new ConcurrentHashMap<>();
    private final Map<Long, Long> diamonds = new ConcurrentHashMap<>();
    private final Map<Long, Long> vipEnds = new ConcurrentHashMap<>();
    private final Set<Long> matching = ConcurrentHashMap.newKeySet();
    private final Map<Long, JsonArray> matchHistory = new ConcurrentHashMap<>();
    private final Set<Long> freeTimesOffered = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastMatchId = new AtomicInteger();
    /** Home: each invited user's free calls (balance) and VIP free calls, the callee of each
     *  user's call, the live show last started, watched reward ads and lucky-game clicks. */
    private final Map<Long, Integer> pullNewBalance = new ConcurrentHashMap<>();
    private final Map<Long, Integer> freeCalls = new ConcurrentHashMap<>();
    private final Map<Long, Long> callees = new ConcurrentHashMap<>();
    private final AtomicInteger lastCallId = new AtomicInteger();
    private JsonElement liveRoom = JsonNull.INSTANCE;
    private final Map<Long, Integer> watchedAds = new ConcurrentHashMap<>();
    private final Set<Long> luckyClicks = ConcurrentHashMap.newKeySet();

    /** User ids by sign-in service and that service's user id ("type:third_id"). */
    private final Map<String, Long> thirdPartyUsers = new ConcurrentHashMap<>();

    // Private chat
    private final Set<String> applies = ConcurrentHashMap.newKeySet();
    private final Map<Integer, JsonObject> gifts = new ConcurrentHashMap<>();
    private final Map<Long, JsonObject> liveRooms = new ConcurrentHashMap<>();
    private final Map<Long, Integer> freeMessages = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        handlers.put("/xchat/common/commonApi/GetConfig", params -> config);
        handlers.put("/xchat/user/userApi/GetUserInfo", params -> user(Long.parseLong(params.get("user_id"))));

        // Web page: an uploaded file (its bytes in Base64) is stored, answered with its address and
        // served back from there.
        handlers.put("/xchat/common/commonApi/UploadFile", params -> {
            String path = "/files/" + (files.size() + 1) + "/" + params.get("name");
            files.put(path, Base64.getDecoder().decode(params.get("file")));
            return new JsonPrimitive("http://127.0.0.1:" + http.getAddress().getPort() + path);
        });
        http.createContext("/files/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK,
                    file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) {
                    out.write(file);
                }
            }
        });
        // Countries and the voice room's time
        handlers.put("/xchat/common/commonApi/AppStart", params -> appStart);
        handlers.put("/xchat/voiceRoom/voiceRoomApi/GetConfig", params -> voiceRoom);
        // Pay channels and Coda orders: an order is created and kept, never paid.
        handlers.put("/xchat.paycenter/payCenterApiH5/getPayChannelList", params -> {
            product(params);
            JsonObject data = new JsonObject();
            data.add("channel_list", payChannels.getOrDefault(Integer.parseInt(params.get("pay_lan")), new JsonArray()));
            return data;
        });
        handlers.put("/xchat.paycenter/payCenterApi/createCodaOrder", this::createCodaOrder);
        // Phone sign-in: a four digit code is sent to the number; the right one signs in
        // the number's user, who is new (no nickname, no sex) the first time.
        handlers.put("/xchat/user/userApi/SendSmsCode", params -> {
            codes.put(params.get("country_code") + " " + params.get("mobile"), String.format("%04d", random.nextInt(10000)));
            return new JsonObject();
        });
        handlers.put("/xchat/user/userApi/MobileLogin", params -> {
            String number = params.get("country_code") + " " + params.get("mobile");
            if (!params.get("code").equals(codes.get(number))) {
                throw new ApiError(403, "The verification code is wrong");
            }
            codes.remove(number);
            long userId = mobileUsers.computeIfAbsent(number, n -> {
                long id = lastUserId.incrementAndGet();
                putUser(id, "", 0);
                users.get(id).addProperty("nation", Integer.parseInt(params.get("nation")));
                return id;
            });
            JsonObject user = users.get(userId).deepCopy();
            user.addProperty("token", UUID.randomUUID().toString());
            return user;
        });
        // Settings: one invite code can be bound, if an inviter has it.
        handlers.put("/xchat/user/userApi/BindInviteCode", params -> {
            String nickname = inviteCodes.get(params.get("invite_code"));
            if (nickname == null) {
                throw new ApiError(404, "No such invite code");
            }
            if (invite.has("invite_code")) {
                throw new ApiError(409, "An invite code is already bound");
            }
            invite = new JsonObject();
            invite.addProperty("invite_code", params.get("invite_code"));
            invite.addProperty("nickname", nickname);
            return invite;
        });
        handlers.put("/xchat/user/userApi/InviteCallCharge", params -> {
            JsonObject data = new JsonObject();
            data.addProperty("charge", inviteCallCharge);
            return data;
        });
        handlers.put("/xchat/user/userApi/GetInvitee", params -> invite);
        // Quick video match: a match is paid with a free match or diamonds when it starts;
        // one that the user can't pay answers 0 instead of its id.
        handlers.put("/xchat/vip/vipApi/GetVipInfo", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            long vipTime = Math.max(0, vipEnds.getOrDefault(userId, 0L) - System.currentTimeMillis() / 1000);
            JsonObject vip = new JsonObject();
            vip.addProperty("vip_time", vipTime);
            vip.addProperty("expire_state", vipTime > 0 && vipTime < 86400 ? 1 : 0);
            vip.addProperty("diamond", diamonds.getOrDefault(userId, 0L));
            vip.addProperty("free_call_count", freeCalls.getOrDefault(userId, 0));
            return vip;
        });
        handlers.put("/xchat/video/videoMatchApi/GetMatchConfig", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            JsonObject config = matchTerms.deepCopy();
            config.addProperty("left_match_counts", freeMatches.getOrDefault(userId, 0));
            config.addProperty("is_can_hal_time", freeTimesOffered.contains(userId) ? 0 : 1);
            return config;
        });
        handlers.put("/xchat/video/videoMatchApi/StartMatch", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            boolean free = "0".equals(params.get("mode")) && freeMatches.getOrDefault(userId, 0) > 0;
            long cost = free ? 0 : matchTerms.get("0".equals(params.get("mode")) ? "match_cost" : "filter_cost").getAsLong();
            if (diamonds.getOrDefault(userId, 0L) < cost) {
                return new JsonPrimitive(0);
            }
            freeMatches.merge(userId, free ? -1 : 0, Integer::sum);
            diamonds.merge(userId, -cost, Long::sum);
            matching.add(userId);
            return new JsonPrimitive(lastMatchId.incrementAndGet());
        });
        handlers.put("/xchat/video/videoMatchApi/StopMatch", params -> {
            matching.remove(Long.parseLong(params.get("user_id")));
            return JsonNull.INSTANCE;
        });
        handlers.put("/xchat/video/videoMatchApi/GetFreeTimes", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            if (!freeTimesOffered.add(userId)) {
                throw new ApiError(403, "the free matches were given already");
            }
            return new JsonPrimitive(freeMatches.merge(userId, matchTerms.get("free_times").getAsInt(), Integer::sum));
        });
        handlers.put("/xchat/video/videoMatchApi/GetMatchHistory", params -> {
            JsonObject history = new JsonObject();
            history.add("list", matchHistory.getOrDefault(Long.parseLong(params.get("user_id")), new JsonArray()));
            return history;
        });
        // Home: the newest users (by gender, countries and ages), the users of the user's
        // country, anchors (is_mcn 1) to recommend and call, invites, live shows, the lure (the
        // first product on sale, for users without VIP), reward ads and lucky games.
        config.addProperty("ad_enable", true);
        config.addProperty("show_video_match_banner", true);
        config.add("headerBannerSetting", JsonParser.parseString("[{\"key\":1,\"isBadge_show\":false},{\"key\":3,\"isBadge_show\":true}]"));
        JsonObject h5 = new JsonObject();
        h5.addProperty("rankUrl", host() + "/h5/rank");
        h5.addProperty("become_vip", "vip_center");
        config.add("h5", h5);
        handlers.put("/xchat/user/userApi/GetNewbieList", params -> {
            String countries = "," + params.get("countries") + ",";
            return list(user -> !"1".equals(string(user, "is_mcn"))
                    && ("0".equals(params.get("gender")) || params.get("gender").equals(string(user, "sex")))
                    && (countries.equals(",,") || countries.contains("," + string(user, "nation") + ","))
                    && (!user.has("age") || user.get("age").getAsInt() >= Integer.parseInt(params.get("min_age"))
                        && user.get("age").getAsInt() <= Integer.parseInt(params.get("max_age"))), params);
        });
        handlers.put("/xchat/user/userApi/GetNearbyList", params -> {
            String nation = string(user(Long.parseLong(params.get("user_id"))), "nation");
            return list(user -> nation.equals(string(user, "nation")), params);
        });
        handlers.put("/xchat/user/userApi/GetMcnRecommend", params -> list(user -> "1".equals(string(user, "is_mcn")), params));
        handlers.put("/xchat/user/userApi/GetFreeVideoMcn", params -> {
            JsonObject data = new JsonObject();
            data.add("mcn_info", onlineAnchor());
            return data;
        });
        handlers.put("/xchat/user/userApi/GetPullNewInfo", this::pullNew);
        handlers.put("/xchat/user/userApi/CommitInviteCode", params -> {
            String code = params.get("commit_code");
            if (!inviteCodes.containsKey(code) || code.equals(params.get("invite_code"))) {
                throw new ApiError(404, "No such invite code");
            }
            pullNewBalance.merge(Long.parseLong(params.get("user_id")), 1, Integer::sum);
            return pullNew(params);
        });
        handlers.put("/xchat/live/liveApi/GetLiveShowConfig", params -> JsonParser.parseString("{\"enable\":true}"));
        handlers.put("/xchat/live/liveApi/StartLive", params -> {
            JsonObject room = new JsonObject();
            room.addProperty("room_id", Long.parseLong(params.get("user_id")));
            room.add("creator", user(Long.parseLong(params.get("user_id"))));
            room.addProperty("title", string(room.getAsJsonObject("creator"), "nickname") + "'s show");
            liveRoom = room;
            return room;
        });
        handlers.put("/xchat/live/nightClubApi/GetConfig", params -> new JsonObject());
        handlers.put("/xchat/live/nightClubApi/GetCurrentRoom", params -> liveRoom);
        handlers.put("/xchat/lure/lureApi/GetLureInfo", params -> {
            if (products.isEmpty() || vipEnds.getOrDefault(Long.parseLong(params.get("user_id")), 0L) > System.currentTimeMillis() / 1000) {
                return JsonNull.INSTANCE;
            }
            JsonObject lure = new JsonObject();
            lure.addProperty("title", "A special offer for you");
            lure.addProperty("product_id", products.iterator().next());
            return lure;
        });
        handlers.put("/xchat/ad/adApi/ReportReward", params ->
                new JsonPrimitive(watchedAds.merge(Long.parseLong(params.get("user_id")), 1, Integer::sum)));
        handlers.put("/xchat/game/gameApi/GetLuckyGameState", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            JsonObject state = new JsonObject();
            state.addProperty("enable", watchedAds.getOrDefault(userId, 0) >= 10);
            state.addProperty("click", luckyClicks.contains(userId));
            return state;
        });
        handlers.put("/xchat/game/gameApi/ReportLuckyGameClick", params -> {
            luckyClicks.add(Long.parseLong(params.get("user_id")));
            return JsonNull.INSTANCE;
        });
        // Sign-in and profile: a sign-in service's user finds its user or creates one
        // without a profile; the answer carries a new session token.
        handlers.put("/xchat/user/userApi/ThirdPartyLogin", params -> {
            long userId = thirdPartyUsers.computeIfAbsent(params.get("type") + ":" + params.get("third_id"), key -> {
                long id = lastUserId.incrementAndGet();
                putUser(id, "", 0);
                users.get(id).addProperty("nation", Integer.parseInt(params.get("nation")));
                return id;
            });
            JsonObject user = user(userId).deepCopy();
            user.addProperty("token", UUID.randomUUID().toString());
            return user;
        });
        handlers.put("/xchat/user/userApi/UpdateUserInfo", params -> {
            JsonObject user = user(Long.parseLong(params.get("user_id")));
            user.addProperty("nickname", params.get("nickname"));
            user.addProperty("avatar", params.get("avatar"));
            user.addProperty("sex", Integer.parseInt(params.get("sex")));
            user.addProperty("nation", Integer.parseInt(params.get("nation")));
            return user;
        });
        // Private chat: a contact as the user sees it (friend: the contact applied to the
        // user; owner_friend: the user applied), charges, gifts and calls paid in diamonds, live rooms.
        handlers.put("/xchat/user/userApi/GetContactInfo", params -> contact(params));
        handlers.put("/xchat/message/messageApi/GetChargeInfo", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            JsonObject target = user(Long.parseLong(params.get("target_id")));
            JsonObject charge = new JsonObject();
            charge.addProperty("diamond", diamonds.getOrDefault(userId, 0L));
            charge.addProperty("vip", vipEnds.getOrDefault(userId, 0L) > System.currentTimeMillis() / 1000 ? 1 : 0);
            charge.addProperty("free_message_count", freeMessages.getOrDefault(userId, 0));
            for (String key : new String[]{"normal_message_charge_num", "video_call_charge", "voice_call_charge"}) {
                charge.addProperty(key, target.has(key) ? target.get(key).getAsLong() : 0);
            }
            return charge;
        });
        // A message to a contact who charges for it costs a VIP nothing, else one of the sender's
        // free messages, else the charge in diamonds; the answer is the charge info left.
        handlers.put("/xchat/message/messageApi/ChargeMessage", params -> {
            JsonObject charge = handlers.get("/xchat/message/messageApi/GetChargeInfo").handle(params).getAsJsonObject();
            long userId = Long.parseLong(params.get("user_id"));
            long price = charge.get("normal_message_charge_num").getAsLong();
            if (charge.get("vip").getAsInt() == 1 || price == 0) {
                return charge;
            }
            if (freeMessages.getOrDefault(userId, 0) > 0) {
                freeMessages.merge(userId, -1, Integer::sum);
            } else if (!pay(userId, price)) {
                throw new ApiError(402, "Not enough diamonds");
            }
            return handlers.get("/xchat/message/messageApi/GetChargeInfo").handle(params);
        });
        handlers.put("/xchat.paycenter/payCenterApi/GetProductList", params -> {
            JsonArray list = new JsonArray();
            products.forEach(id -> {
                JsonObject product = new JsonObject();
                product.addProperty("id", id);
                list.add(product);
            });
            return list;
        });
        handlers.put("/xchat/gift/giftApi/GetGiftList", params -> {
            JsonArray list = new JsonArray();
            gifts.values().forEach(list::add);
            return list;
        });
        handlers.put("/xchat/gift/giftApi/SendGift", params -> {
            user(Long.parseLong(params.get("target_id")));
            JsonObject gift = gifts.get(Integer.parseInt(params.get("gift_id")));
            JsonObject result = new JsonObject();
            result.addProperty("paid", pay(Long.parseLong(params.get("user_id")),
                    gift.get("price").getAsLong() * Long.parseLong(params.get("count"))));
            return result;
        });
        // Gifts in a live room: the gifts on offer; a gift is paid in the sender's
        // diamonds, and refused when they fall short.
        handlers.put("/xchat/common/commonApi/GetGiftTools", params -> {
            JsonObject tools = new JsonObject();
            tools.add("list", handlers.get("/xchat/gift/giftApi/GetGiftList").handle(params));
            return tools;
        });
        handlers.put("/xchat.paycenter/payCenterApi/sendGift", params -> {
            user(Long.parseLong(params.get("to_user_id")));
            long price = gifts.get(Integer.parseInt(params.get("gift_id"))).get("price").getAsLong();
            if (!pay(Long.parseLong(params.get("user_id")), price * Long.parseLong(params.get("num")))) {
                throw new ApiError(402, "Not enough diamonds");
            }
            return JsonNull.INSTANCE;
        });
        handlers.put("/xchat/friend/friendApi/ApplyFriend", params -> {
            user(Long.parseLong(params.get("target_id")));
            applies.add(params.get("user_id") + ">" + params.get("target_id"));
            return contact(params);
        });
        handlers.put("/xchat/live/liveApi/GetLiveRoomInfo", params -> {
            JsonObject room = liveRooms.get(Long.parseLong(params.get("target_id")));
            if (room == null) {
                throw new ApiError(404, "not live");
            }
            return room;
        });
        // A call costs its first minute when it starts: the callee's charge, or the live room's
        // price. A callee who charges nothing takes calls from friends only.
        handlers.put("/xchat/call/callApi/StartCall", params -> {
            long userId = Long.parseLong(params.get("user_id"));
            long roomId = Long.parseLong(params.get("room_id"));
            boolean free = "1".equals(params.get("free"));
            if (free && freeCalls.getOrDefault(userId, 0) <= 0) {
                throw new ApiError(403, "no free call left");
            }
            JsonObject callee = null;
            long price = 0;
            for (JsonObject room : liveRooms.values()) {
                if (roomId != 0 && room.get("room_id").getAsLong() == roomId) {
                    price = room.get("price").getAsLong();
                }
            }
            if (roomId == 0) {
                callee = user(Long.parseLong(params.get("callee_id")));
                String key = "2".equals(params.get("type")) ? "voice_call_charge" : "video_call_charge";
                price = callee.has(key) ? callee.get(key).getAsLong() : 0;
                callees.put(userId, callee.get("userId").getAsLong());
            }
            JsonObject call = new JsonObject();
            call.addProperty("price", price);
            if (callee != null && price == 0 && !applies.contains(callee.get("userId").getAsLong() + ">" + userId)) {
                call.addProperty("need_friend", 1);
            } else {
                call.addProperty("call_id", free || pay(userId, price) ? lastCallId.incrementAndGet() : 0);
                freeCalls.merge(userId, free ? -1 : 0, Integer::sum);
            }
            return call;
        });
    }

    /**
     * Starts a server on the loopback address at this port.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Adds or replaces a user.
     */
    public void putUser(long userId, String nickname, int sex) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("nickname", nickname);
        user.addProperty("sex", sex);
        user.addProperty("ryId", String.valueOf(userId));
        user.addProperty("invite_code", "F" + userId);
        inviteCodes.put("F" + userId, nickname);
        users.put(userId, user);
    }

    /**
     * Adds or replaces an anchor, online or not.
     */
    public void putAnchor(long userId, String nickname, boolean online) {
        putUser(userId, nickname, 2);
        users.get(userId).addProperty("is_mcn", 1);
        users.get(userId).addProperty("is_online", online ? 1 : 0);
    }

    /**
     * The user that this user last called, or null.
     */
    public Long callee(long userId) {
        return callees.get(userId);
    }

    /**
     * Gives a user free video calls, as a VIP purchase would.
     */
    public void giveFreeCalls(long userId, int count) {
        freeCalls.merge(userId, count, Integer::sum);
    }

    /**
     * The code last sent to this number and not yet used, or null.
     */
    public String sentCode(String countryCode, String mobile) {
        return codes.get(countryCode + " " + mobile);
    }

    /**
     * Gives an inviter this invite code.
     */
    public void putInviteCode(String inviteCode, String nickname) {
        inviteCodes.put(inviteCode, nickname);
    }

    /**
     * Sets the charge for calls with invited friends.
     */
    public void setInviteCallCharge(int charge) {
        inviteCallCharge = charge;
    }

    /**
     * Gives a user diamonds, as a purchase would.
     */
    public void giveDiamonds(long userId, long count) {
        diamonds.merge(userId, count, Long::sum);
    }

    /**
     * Gives a user VIP for this many seconds from now, as a purchase would.
     */
    public void giveVip(long userId, long seconds) {
        vipEnds.put(userId, System.currentTimeMillis() / 1000 + seconds);
    }

    /**
     * Records a past video match of a user with a partner (a user of this server) that lasted this
     * many seconds.
     */
    public void addMatch(long userId, long partnerId, long seconds) {
        JsonObject row = users.get(partnerId).deepCopy();
        row.addProperty("vip", vipEnds.containsKey(partnerId) ? 1 : 0);
        row.addProperty("duration", seconds);
        matchHistory.computeIfAbsent(userId, id -> new JsonArray()).add(row);
    }

    /**
     * Whether a user's video match runs.
     */
    public boolean isMatching(long userId) {
        return matching.contains(userId);
    }

    /**
     * Adds a country to AppStart's list.
     */
    public void putCountry(int id, String name, String flag, String code, String key) {
        JsonObject country = new JsonObject();
        country.addProperty("id", id);
        country.addProperty("name", name);
        country.addProperty("flag", flag);
        country.addProperty("code", code);
        country.addProperty("key", key);
        appStart.getAsJsonArray("country").add(country);
    }

    /**
     * Sets one of AppStart's id lists: register_country, search_country or pay_country.
     */
    public void setCountryIds(String list, int... ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            array.add(id);
        }
        appStart.add(list, array);
    }

    /**
     * Sets the hours the voice room is open each day, in seconds since midnight UTC; an end before
     * the start crosses midnight.
     */
    public void setVoiceRoomTime(int start, int end) {
        voiceRoom.addProperty("room_start_time", start);
        voiceRoom.addProperty("room_end_time", end);
    }

    /**
     * Offers a product for sale.
     */
    public void putProduct(int productId) {
        products.add(productId);
    }

    /**
     * Opens a pay channel to the users of a country.
     */
    public void putPayChannel(int payLan, int channelId, int payType, String name) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_id", channelId);
        channel.addProperty("pay_type", payType);
        channel.addProperty("channel_name", name);
        payChannels.computeIfAbsent(payLan, lan -> new JsonArray()).add(channel);
    }

    /**
     * The Coda order with this id, or null.
     */
    public JsonObject order(String orderId) {
        return orders.get(orderId);
    }

    private void product(Map<String, String> params) throws ApiError {
        if (!products.contains(Integer.parseInt(params.get("product_id")))) {
            throw new ApiError(404, "no such product");
        }
    }

    private JsonObject createCodaOrder(Map<String, String> params) throws ApiError {
        product(params);
        boolean open = false;
        for (JsonElement channel : payChannels.getOrDefault(Integer.parseInt(params.get("pay_lan")), new JsonArray())) {
            open |= channel.getAsJsonObject().get("channel_id").getAsString().equals(params.get("pay_channel"))
                    && channel.getAsJsonObject().get("pay_type").getAsString().equals(params.get("pay_type"));
        }
        if (!open) {
            throw new ApiError(403, "pay channel not open in this country");
        }
        String id = String.valueOf(lastOrderId.incrementAndGet());
        JsonObject order = new JsonObject();
        for (String key : new String[] {"product_id", "pay_lan", "from", "pay_type", "pay_channel"}) {
            order.addProperty(key, params.get(key));
        }
        order.addProperty("paid", false);
        orders.put(id, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        data.addProperty("pay_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/coda/pay?order_id=" + id);
        return data;
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    /**
     * {"list": the users other than the asking one that match, newest first}.
     */
    private JsonObject list(java.util.function.Predicate<JsonObject> match, Map<String, String> params) {
        JsonArray list = new JsonArray();
        users.values().stream().filter(user -> !string(user, "userId").equals(params.get("user_id")) && match.test(user))
                .sorted((a, b) -> Long.compare(b.get("userId").getAsLong(), a.get("userId").getAsLong())).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private JsonElement onlineAnchor() {
        return users.values().stream().filter(user -> "1".equals(string(user, "is_mcn")) && "1".equals(string(user, "is_online")))
                .findFirst().<JsonElement>map(JsonObject::deepCopy).orElse(JsonNull.INSTANCE);
    }

    /**
     * An invited user's free calls, the anchor to call and her video; for anchors, the invite page.
     */
    private JsonObject pullNew(Map<String, String> params) throws ApiError {
        long userId = Long.parseLong(params.get("user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("balance", pullNewBalance.getOrDefault(userId, 0));
        JsonElement callee = onlineAnchor();
        data.add("callee", callee);
        if (callee.isJsonObject()) {
            data.addProperty("video_url", host() + "/h5/video?user_id=" + callee.getAsJsonObject().get("userId"));
        }
        boolean mcn = "1".equals(string(user(userId), "is_mcn"));
        data.addProperty("mcn_switch", mcn ? 1 : 0);
        data.addProperty("h5_url", host() + "/h5/invite");
        return data;
    }

    private String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private JsonObject user(long userId) throws ApiError {
        JsonObject user = users.get(userId);
        if (user == null) {
            throw new ApiError(404, "no such user");
        }
        return user;
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        Handler handler = handlers.get(exchange.getRequestURI().getPath());
        try {
            if (handler == null) {
                throw new ApiError(404, "no such path: " + exchange.getRequestURI().getPath());
            }
            JsonElement data = handler.handle(readForm(exchange.getRequestBody()));
            reply.addProperty("code", 0);
            reply.addProperty("message", "");
            reply.add("data", data);
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            reply.addProperty("message", "bad request: " + e);
        }
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Sets the addresses of the privacy policy and user agreement pages in the configuration.
     */
    public void setH5(String policy, String protocol) {
        JsonObject h5 = config.getAsJsonObject("h5");
        h5.addProperty("policy", policy);
        h5.addProperty("protocol", protocol);
    }

    /**
     * Whether the home screen shows the video match banner (the default) or the old group with
     * the night club entry.
     */
    public void setVideoMatchBanner(boolean show) {
        config.addProperty("show_video_match_banner", show);
    }

    /**
     * Gives a user an age, which the newbie list's age filter looks at.
     */
    public void setAge(long userId, int age) {
        users.get(userId).addProperty("age", age);
    }

    private boolean pay(long userId, long price) {
        synchronized (diamonds) {
            if (diamonds.getOrDefault(userId, 0L) < price) {
                return false;
            }
            diamonds.merge(userId, -price, Long::sum);
            return true;
        }
    }

    private JsonObject contact(Map<String, String> params) throws ApiError {
        String userId = params.get("user_id");
        String targetId = params.get("target_id");
        JsonObject contact = user(Long.parseLong(targetId)).deepCopy();
        contact.addProperty("friend", applies.contains(targetId + ">" + userId) ? 1 : 0);
        contact.addProperty("owner_friend", applies.contains(userId + ">" + targetId) ? 1 : 0);
        return contact;
    }

    /**
     * Sets what a user charges for a message, a voice call and a video call.
     */
    public void setCharges(long userId, long message, long voiceCall, long videoCall) {
        users.get(userId).addProperty("normal_message_charge_num", message);
        users.get(userId).addProperty("voice_call_charge", voiceCall);
        users.get(userId).addProperty("video_call_charge", videoCall);
    }

    /**
     * Gives a user free messages to contacts who charge for them.
     */
    public void giveFreeMessages(long userId, int count) {
        freeMessages.merge(userId, count, Integer::sum);
    }

    /**
     * Offers a gift at this price in diamonds, with its animation (an asset of the app) or none.
     */
    public void putGift(int id, String name, long price, String svga) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("name", name);
        gift.addProperty("price", price);
        gift.addProperty("svga", svga);
        gifts.put(id, gift);
    }

    /**
     * Records that one user applied to be the other's friend.
     */
    public void applyFriend(long userId, long targetId) {
        applies.add(userId + ">" + targetId);
    }

    /**
     * A user goes live in a room at this price a minute.
     */
    public void startLive(long userId, long roomId, long price) {
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomId);
        room.addProperty("price", price);
        room.addProperty("video_stream_url", "rtmp://127.0.0.1/live/" + roomId);
        liveRooms.put(userId, room);
        users.get(userId).addProperty("live_status", 1);
    }

    public long diamonds(long userId) {
        return diamonds.getOrDefault(userId, 0L);
    }

    interface Handler {
        JsonElement handle(Map<String, String> params) throws ApiError;
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
