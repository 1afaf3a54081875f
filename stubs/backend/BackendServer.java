// Stands in for the app's backend HTTP API (the *.example hosts its URLs name): accounts, codes,
// tokens, the RSA key, profile, sleep aid, games, tests, reports. Data lives in memory; the EEG
// figures the real server computes are plain stand-ins made from what this server received.
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import redis.clients.jedis.Jedis;

/**
 * Routes on the path after the first segment and answers {code, msg, data}, "0000" on success.
 * Start: {@code java -cp <classpath> backend.BackendServer [port]}; in tests: {@code new BackendServer(0, ttl).start()}.
 * Verification codes are printed to stdout ("[backend] code ...") and kept for {@link #lastCode}.
 */
public class BackendServer {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final Set<String> OPEN = Set.of("/api/aes/public-key", "/user/login", "/sms/smsCode", "/sms/emailSmsCode",
            "/user/regist", "/user/forgetPwd", "/thirdPartRelate/forgetEmailPwd", "/thirdPartRelate/emailLogin",
            "/thirdPartRelate/login", "/api/token/refresh", "/sfAppVersionController/getLatestVersion",
            "/sfWxShare/getConfigByRemark", "/thirdPartRelate/emailRegist");

    final ObjectMapper json = new ObjectMapper();
    final SecureRandom random = new SecureRandom();
    final KeyPair keyPair;
    final long tokenTtlMs;
    /** Shifts this server's clock for sessions and games, so a test can place them on other days. */
    public volatile long clockOffsetMs;
    final HttpServer server;

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, Long> codeTimes = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Served files by name (/files/<name>) and OSS objects by bucket/key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The headers and parameters of the last API request, as received. */
    public volatile Map<String, String> lastParams = Map.of();
    public volatile com.sun.net.httpserver.Headers lastHeaders;
    /** The latest app version offered by the version check; its file is served as /files/app.apk. */
    public volatile int latestVersion = 1;

    static class Account {
        String id, phone, email, pwd, openid, nickname, headurl, sex = "1", city;
        Long birthday;
        long created = System.currentTimeMillis();
        long testStart;
        final List<long[]> sleeps = new ArrayList<>();      // {start, end}
        final Map<Long, String> sleepFeedback = new LinkedHashMap<>(); // session start -> element ids
        final List<Map<String, Object>> games = new ArrayList<>();
        final Map<String, Map<String, Object>> tests = new LinkedHashMap<>(); // "day:type" -> report
        final List<long[]> sexSessions = new ArrayList<>();
        final List<String> pictures = new ArrayList<>();
    }

    record Session(String userId, long expires) {
    }

    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** port 0 picks a free port; tokenTtlMs is the access token lifetime. */
    public BackendServer(int port, long tokenTtlMs) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        this.tokenTtlMs = tokenTtlMs;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor());
        files.put("app.apk", "PK stand-in app package".getBytes(StandardCharsets.UTF_8));
        // the sleep aid's guide sound and the music of the awake and light stages
        for (String name : List.of("background.mp3", "sleep_music_1.mp3", "sleep_music_2.mp3")) files.put(name, ("ID3 " + name).getBytes(StandardCharsets.UTF_8));
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        for (String name : new String[]{"share.png", "gallery.png"}) files.put(name, picture.toByteArray());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer(port, Long.getLong("backend.tokenTtlMs", 2 * 3600_000L)).start();
        System.out.println("[backend] listening on " + backend.baseUrl() + " (set -Dapp.backend.url=" + backend.baseUrl() + ")");
    }

    public BackendServer start() {
        server.start();
        if (System.getProperty("backend.redis.port") != null) {
            redisWorker = new Thread(this::redisWork, "backend-redis");
            redisWorker.setDaemon(true);
            redisWorker.start();
        }
        return this;
    }

    public void stop() {
        if (redisWorker != null) redisWorker.interrupt();
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last verification code sent to a phone number or email address. */
    public String lastCode(String target) {
        return codes.entrySet().stream().filter(e -> e.getKey().endsWith(":" + target))
                .max(java.util.Comparator.comparing(e -> codeTimes.get(e.getKey()))).map(Map.Entry::getValue).orElse(null);
    }

    // ---------------------------------------------------------------- transport

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int second = path.indexOf('/', 1);
        String tail = second < 0 ? path : path.substring(second);
        byte[] body;
        int status = 200;
        try {
            if ("/".equals(path)) {
                // the OSS token server (OssUploader's AuthServerCredentialProvider): temporary credentials
                body = json.writeValueAsBytes(map("status", 200, "AccessKeyId", "STS.backend", "AccessKeySecret", UUID.randomUUID().toString(),
                        "SecurityToken", UUID.randomUUID().toString(), "Expiration", Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString()));
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                // an OSS PutObject on a path-style endpoint: /<bucket>/<key>
                files.put(path.substring(1), exchange.getRequestBody().readAllBytes());
                System.out.println("[backend] OSS put " + path);
                exchange.getResponseHeaders().set("ETag", "\"" + UUID.randomUUID() + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                body = new byte[0];
            } else if (path.startsWith("/files/")) {
                body = files.get(path.substring(7));
                if (body == null) throw new ApiError("404", "not found");
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                Map<String, List<byte[]>> uploads = new LinkedHashMap<>();
                readParams(exchange, params, uploads);
                lastParams = params;
                lastHeaders = exchange.getRequestHeaders();
                Object data;
                String code = "0000", msg = "success";
                try {
                    Account account = OPEN.contains(tail) ? null : authorize(exchange);
                    data = route(tail, params, uploads, account, exchange);
                } catch (ApiError e) {
                    if ("404".equals(e.code)) throw e;
                    code = e.code;
                    msg = e.getMessage();
                    data = null;
                }
                System.out.println("[backend] " + exchange.getRequestMethod() + " " + path + " " + params.keySet() + " -> " + code);
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("code", code);
                envelope.put("msg", msg);
                envelope.put("data", data);
                body = json.writeValueAsBytes(envelope);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (ApiError e) {
            status = 404;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    void readParams(HttpExchange exchange, Map<String, String> params, Map<String, List<byte[]>> uploads) throws IOException {
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return;
        if (type.startsWith("application/json")) {
            ((Map<String, Object>) json.readValue(body, Map.class)).forEach((k, v) -> { if (v != null) params.put(k, v.toString()); });
        } else if (type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int headStart = at + boundary.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) uploads.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
                else params.put(name, new String(content, StandardCharsets.UTF_8));
                at = next;
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    Account authorize(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = token == null ? null : sessions.get(token);
        if (session == null) throw new ApiError("4001", "please log in");
        if (session.expires() < System.currentTimeMillis()) throw new ApiError("4002", "token expired");
        Account account = accounts.get(session.userId());
        if (account == null) throw new ApiError("4003", "account not found");
        return account;
    }

    // ---------------------------------------------------------------- crypto, codes, tokens

    String decrypt(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null) throw new ApiError("1001", key + " is required");
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("1001", key + " is not encrypted with the current public key");
        }
    }

    static String aes(String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    void sendCode(String type, String target) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(type + ":" + target, code);
        codeTimes.put(type + ":" + target, System.currentTimeMillis());
        System.out.println("[backend] code " + code + " for " + target + " (type " + type + ")");
    }

    void checkCode(String type, String target, String code) {
        if (code == null || !code.equals(codes.get(type + ":" + target))) throw new ApiError("1003", "wrong verification code");
        if (System.currentTimeMillis() - codeTimes.get(type + ":" + target) > Long.getLong("backend.codeTtlMs", 300_000L)) {
            throw new ApiError("1006", "verification code expired");
        }
        codes.remove(type + ":" + target);
    }

    Map<String, Object> tokens(Account account) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        sessions.put(access, new Session(account.id, System.currentTimeMillis() + tokenTtlMs));
        refreshTokens.put(refresh, account.id);
        return map("accessToken", access, "refreshToken", refresh, "userid", account.id,
                "nickname", account.nickname, "headurl", account.headurl, "email", account.email);
    }

    Account find(java.util.function.Predicate<Account> test) {
        return accounts.values().stream().filter(test).findFirst().orElse(null);
    }

    Account create(String nickname) {
        Account account = new Account();
        account.id = String.valueOf(10000 + accounts.size());
        account.nickname = nickname;
        accounts.put(account.id, account);
        return account;
    }

    // ---------------------------------------------------------------- routes

    Object route(String tail, Map<String, String> p, Map<String, List<byte[]>> uploads, Account me, HttpExchange exchange) throws Exception {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        switch (tail) {
            case "/api/aes/public-key":
                return map("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
            case "/sms/smsCode":
                sendCode(p.get("type"), decrypt(p, "tel"));
                return null;
            case "/sms/emailSmsCode":
                sendCode(p.get("type"), decrypt(p, "email"));
                return null;
            case "/user/login": {
                String phone = decrypt(p, "mobphone");
                Account account = find(a -> phone.equals(a.phone));
                if ("2".equals(p.get("loginType"))) {
                    checkCode("1", phone, p.get("sendms"));
                    if (account == null) (account = create(phone)).phone = phone;
                } else if (account == null || !decrypt(p, "pwd").equals(account.pwd)) {
                    throw new ApiError("1002", "wrong phone number or password");
                }
                return tokens(account);
            }
            case "/user/regist": {
                String phone = decrypt(p, "mobphone");
                checkCode("2", phone, p.get("sms"));
                if (find(a -> phone.equals(a.phone)) != null) throw new ApiError("1004", "phone number already registered");
                Account account = create(phone);
                account.phone = phone;
                account.pwd = decrypt(p, "pwd");
                return tokens(account);
            }
            case "/thirdPartRelate/emailRegist": {
                String email = decrypt(p, "email");
                checkCode("4", email, p.get("sms"));
                if (find(a -> email.equals(a.email)) != null) throw new ApiError("1004", "email already registered");
                Account account = create(email.replaceAll("@.*", ""));
                account.email = email;
                account.pwd = decrypt(p, "pwd");
                return tokens(account);
            }
            case "/user/forgetPwd": {
                String phone = decrypt(p, "mobphone");
                checkCode("3", phone, p.get("sms"));
                Account account = find(a -> phone.equals(a.phone));
                if (account == null) throw new ApiError("1005", "account not found");
                account.pwd = decrypt(p, "pwd");
                return null;
            }
            case "/thirdPartRelate/forgetEmailPwd": {
                String email = decrypt(p, "email");
                checkCode("5", email, p.get("sms"));
                Account account = find(a -> email.equals(a.email));
                if (account == null) (account = create(email.replaceAll("@.*", ""))).email = email;
                account.pwd = decrypt(p, "pwd");
                return null;
            }
            case "/thirdPartRelate/emailLogin": {
                String email = decrypt(p, "email"), pwd = decrypt(p, "pwd");
                Account account = find(a -> email.equals(a.email));
                if (account == null || !pwd.equals(account.pwd)) throw new ApiError("1002", "wrong email or password");
                return tokens(account);
            }
            case "/thirdPartRelate/login": {
                String openid = decrypt(p, "loginType") + ":" + decrypt(p, "openid");
                Account account = find(a -> openid.equals(a.openid));
                if (account == null) {
                    account = create(p.get("nickname"));
                    account.openid = openid;
                    account.headurl = p.get("headurl");
                    if (p.get("sex") != null) account.sex = p.get("sex");
                }
                return tokens(account);
            }
            case "/api/token/refresh": {
                String userId = refreshTokens.remove(String.valueOf(p.get("refreshToken")));
                if (userId == null || !accounts.containsKey(userId)) throw new ApiError("4002", "refresh token expired");
                return tokens(accounts.get(userId));
            }
            case "/sfAppVersionController/getLatestVersion":
                return map("verSeq", String.valueOf(latestVersion), "verPublic", latestVersion + ".0", "upgradeLevel", "0",
                        "appDownloadUrl", base + "/files/app.apk", "appPresent", "Version " + latestVersion + ".0");
            case "/sfWxShare/getConfigByRemark":
                return map("shareTitle", "Brain health", "sharePicUrl", base + "/files/share.png", "shareUrl", base + "/share",
                        "shareText", "Sleep better, train your brain", "shareIntroduce", "Sleep aid and brain games");
            case "/user/myInfo":
                return map("sex", me.sex, "nickname", me.nickname, "birthday", me.birthday, "headurl", me.headurl, "city", me.city,
                        "ownDays", (int) ((System.currentTimeMillis() - me.created) / 86_400_000L) + 1, "ownMedal", medals(me, base));
            case "/user/editInfo": {
                if (uploads.containsKey("headPic")) {
                    String name = me.id + "_" + System.currentTimeMillis() + ".jpg";
                    files.put(name, uploads.get("headPic").get(0));
                    me.headurl = base + "/files/" + name;
                }
                if (p.containsKey("nickname")) me.nickname = p.get("nickname");
                if (p.containsKey("sex")) me.sex = p.get("sex");
                if (p.containsKey("city")) me.city = p.get("city");
                if (p.containsKey("birth")) me.birthday = parseDay(p.get("birth").replaceAll("[^0-9]+", "-").replaceAll("^-|-$", ""));
                return map("result", "1", "msg", "saved");
            }
            case "/userSetting/userOpinion":
                feedback.add(me.id + ": " + p.get("opinion"));
                return "received";
            case "/medal/getUserMedals":
                return medals(me, base);
            case "/sleepAid/aidTimeAdd":
                return sleepAid(me, p.get("type"), base);
            case "/sleepAid/addAidFeedBack":
                me.sleepFeedback.put(me.sleeps.isEmpty() ? 0L : me.sleeps.get(me.sleeps.size() - 1)[0], String.valueOf(p.get("influence")));
                return null;
            case "/sleepAid/getUserBackGoundMusic":
                return base + "/files/background.mp3";
            case "/sleepAid/getAidMusic": {
                // the sleep stage from the account's last waves: a high brain-wave level is awake (1), a low one deep sleep (5)
                float[] last = waves.get(me.id);
                int stage = last == null ? 1 : 5 - (int) Math.min(4, last[0] / 20);
                return map("id", stage, "name", "stage " + stage, "url", base + "/files/sleep_music_" + stage + ".mp3",
                        "category", "1", "type", "1", "duration", String.valueOf(stage));
            }
            case "/emotion/getEmotionLevel":
                return level(me, 1, 4);
            case "/emotion/getFocusLevel":
                return level(me, 2, 3);
            case "/sleepAid/getUserLastReports": {
                long[] last = me.sleeps.isEmpty() ? null : me.sleeps.get(me.sleeps.size() - 1);
                return sleepInfo(me, last == null ? null : day(last[0]));
            }
            case "/sleepAid/getDayReports":
                return sleepInfo(me, LocalDate.parse(p.get("day")));
            case "/sleepAid/getUserMothReports":
                return monthDays(me.sleeps.stream().map(s -> s[0]).collect(Collectors.toList()), p.get("month"));
            case "/brainBeneGame/getGameReport":
            case "/beneGame/getGameReport":
                return gameReport(me, p, base);
            case "/brainBeneGame/getDayGameReport": {
                LocalDate day = LocalDate.parse(p.get("day"));
                return gameReports(me).filter(g -> day.equals(day((Long) g.get("time")))).collect(Collectors.toList());
            }
            case "/brainBeneGame/getGameMonthDay":
                return monthDays(gameReports(me).map(g -> (Long) g.get("time")).collect(Collectors.toList()), p.get("month"));
            case "/brainBeneGame/getLastGameReport": {
                List<Map<String, Object>> reports = gameReports(me).collect(Collectors.toList());
                if (reports.isEmpty()) return List.of();
                LocalDate day = day((Long) reports.get(reports.size() - 1).get("time"));
                return reports.stream().filter(g -> day.equals(day((Long) g.get("time")))).collect(Collectors.toList());
            }
            case "/brainTest/getBasicMessage": {
                long type1 = me.tests.keySet().stream().filter(k -> k.endsWith(":1")).count();
                return map("sexAidCount", me.sexSessions.size(), "userCount", accounts.size(),
                        "userRanking", (accounts.size() - accounts.values().stream().filter(a -> a.tests.size() < me.tests.size()).count()) + "",
                        "type1count", type1, "type2count", me.tests.size() - type1, "musicUrl", base + "/files/test_music.mp3");
            }
            case "/brainTest/testStartTime":
                me.testStart = System.currentTimeMillis();
                return null;
            case "/brainTest/musicTest":
                return healthReport(me, p, base);
            case "/brainTest/getUserDayMusicTest":
                return me.tests.get(p.get("day") + ":" + p.get("type"));
            case "/sexMusicAid/getSexMusic":
                files.computeIfAbsent("sex_music_" + p.get("type") + ".wav", k -> tone(220 * Integer.parseInt(p.get("type"))));
                return map("id", 1, "musicUrl", base + "/files/sex_music_" + p.get("type") + ".wav", "type", p.get("type"),
                        "name", "music " + p.get("type"), "ifEffective", "1");
            case "/sexData/sexStartEndTime":
                if ("1".equals(p.get("type"))) me.sexSessions.add(new long[]{System.currentTimeMillis(), 0});
                else if (me.sexSessions.isEmpty() || me.sexSessions.get(me.sexSessions.size() - 1)[1] != 0) throw new ApiError("1009", "no monitor running");
                else me.sexSessions.get(me.sexSessions.size() - 1)[1] = System.currentTimeMillis();
                return null;
            case "/sexData/getSexReport":
                return sexReport(me, p.get("day") == null ? LocalDate.now(ZONE) : LocalDate.parse(p.get("day")), base);
            case "/mainpage/venerealDiseasePic":
                for (byte[] picture : uploads.getOrDefault("pictures", List.of())) {
                    String name = me.id + "_pic_" + me.pictures.size() + ".jpg";
                    files.put(name, picture);
                    me.pictures.add(name);
                }
                return map("result", "1", "msg", me.pictures.size() + " pictures received");
            case "/userRedis/getRedisResource": {
                String header = exchange.getRequestHeaders().getFirst("X-AESKey");
                String aesKey = decrypt(Map.of("X-AESKey", header == null ? "" : header), "X-AESKey");
                return map("redisPort", aes(aesKey, System.getProperty("backend.redis.port", "6379")),
                        "redisPassword", aes(aesKey, System.getProperty("backend.redis.password", "")),
                        "redisPublicIp", aes(aesKey, System.getProperty("backend.redis.host", "127.0.0.1")),
                        "serverName", aes(aesKey, "backend"));
            }
            default:
                throw new ApiError("404", "no route " + tail);
        }
    }

    // ---------------------------------------------------------------- the parse server's side of the Redis keys

    final Map<String, int[]> impResults = new ConcurrentHashMap<>();
    /** The last wave values per account: [brain wave, emotion, attention], each 0..100. */
    final Map<String, float[]> waves = new ConcurrentHashMap<>();
    /** Every wave sample per account: {ms since {@link #epoch}, brain wave, emotion, attention, channel 1..4}. */
    final Map<String, List<double[]>> history = new ConcurrentHashMap<>();
    final long epoch = System.currentTimeMillis();
    Thread redisWorker;

    /** Answers each account's impedance replies and turns its raw EEG into wave values, every 100 ms. */
    void redisWork() {
        Jedis jedis = null;
        while (!Thread.currentThread().isInterrupted()) {
            try {
                if (jedis == null) {
                    jedis = new Jedis(System.getProperty("backend.redis.host", "127.0.0.1"), Integer.getInteger("backend.redis.port", 6379), 1000);
                    String password = System.getProperty("backend.redis.password", "");
                    if (!password.isEmpty()) jedis.auth(password);
                }
                for (String id : accounts.keySet()) {
                    impedance(jedis, id);
                    wave(jedis, id);
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                if (jedis != null) jedis.close();
                jedis = null;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    break;
                }
            }
        }
        if (jedis != null) jedis.close();
    }

    /** Frames [0xC9 + electrode][ASCII value]['Z']; an electrode passes below 1000; all five passing ends the test. */
    void impedance(Jedis jedis, String id) {
        if (!"start".equals(jedis.get(id + "_imp_status"))) {
            impResults.remove(id);
            return;
        }
        int[] result = impResults.computeIfAbsent(id, k -> new int[5]);
        boolean changed = false;
        byte[] frame;
        while ((frame = jedis.lpop((id + "_imp_raw_data").getBytes())) != null) {
            int electrode = (frame[0] & 0xff) - 0xC9;
            if (electrode < 0 || electrode > 4 || frame.length < 3) continue;
            try {
                result[electrode] = Integer.parseInt(new String(frame, 1, frame.length - 2, StandardCharsets.US_ASCII)) < 1000 ? 1 : 0;
                changed = true;
            } catch (NumberFormatException ignored) {
            }
        }
        if (!changed) return;
        jedis.del(id + "_imp_result");
        jedis.rpush(id + "_imp_result", java.util.Arrays.toString(result).replace(" ", ""));
        if (java.util.Arrays.stream(result).allMatch(r -> r == 1)) jedis.set(id + "_imp_status", "stop");
    }

    /** While wave_status is "start": each batch of raw packets gives [mean, mean of even samples, mean of odd samples] scaled to 0..100. */
    void wave(Jedis jedis, String id) {
        byte[] key = (id + "_raw_data").getBytes();
        if (!"start".equals(jedis.get(id + "_wave_status"))) {
            jedis.del(key);
            return;
        }
        List<byte[]> packets = jedis.lrange(key, 0, -1);
        if (packets.isEmpty()) return;
        jedis.ltrim(key, packets.size(), -1);
        float[] sum = new float[7];
        int[] count = new int[7];
        for (byte[] packet : packets) {
            for (int i = 1; i < packet.length; i++) {
                float v = (packet[i] & 0xff) * 100f / 255f;
                sum[0] += v;
                sum[1 + i % 2] += v;
                sum[3 + (i - 1) % 4] += v;
                count[0]++;
                count[1 + i % 2]++;
                count[3 + (i - 1) % 4]++;
            }
        }
        float[] values = new float[3];
        for (int i = 0; i < 3; i++) values[i] = count[i] == 0 ? 0 : Math.round(sum[i] / count[i] * 10) / 10f;
        waves.put(id, values);
        // {time, the three wave values, the four channels' means}: what the tests and the sex monitor report on
        double[] sample = new double[8];
        for (int i = 0; i < 7; i++) sample[1 + i] = i < 3 ? values[i] : count[i] == 0 ? 0 : sum[i] / count[i];
        sample[0] = System.currentTimeMillis() - epoch;
        history.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<>())).add(sample);
        jedis.rpush(id + "_wave_data", "[" + values[0] + "," + values[1] + "," + values[2] + "]");
    }

    // ---------------------------------------------------------------- stand-in computations

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** The combined reports (type 0) of rounds with all three games: the game history. */
    static java.util.stream.Stream<Map<String, Object>> gameReports(Account me) {
        return me.games.stream().filter(g -> (int) g.get("type") == 0);
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    static long dayStart(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static Long parseDay(String text) {
        try {
            return dayStart(LocalDate.parse(text));
        } catch (Exception e) {
            return null;
        }
    }

    /** Days in a row, ending today or yesterday, on which one of the times falls. */
    static int streak(List<Long> times) {
        Set<LocalDate> days = times.stream().map(BackendServer::day).collect(Collectors.toSet());
        LocalDate day = LocalDate.now(ZONE);
        if (!days.contains(day)) day = day.minusDays(1);
        int count = 0;
        while (days.contains(day)) {
            count++;
            day = day.minusDays(1);
        }
        return count;
    }

    static final int[] MEDAL_DAYS = {3, 7, 30};
    static final String[] MEDAL_LABELS = {"3天", "1周", "1月"};

    List<Map<String, Object>> medals(Account me, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        int[] streaks = {streak(me.sleeps.stream().map(s -> s[0]).collect(Collectors.toList())),
                streak(me.games.stream().map(g -> (Long) g.get("time")).collect(Collectors.toList()))};
        for (int type = 0; type < 2; type++) {
            for (int level = 0; level < MEDAL_DAYS.length; level++) {
                String name = (type == 0 ? "sleep" : "game") + "_medal_" + (level + 1);
                list.add(map("title", (type == 0 ? "Sleep aid " : "Brain games ") + MEDAL_LABELS[level], "url", base + "/files/" + name + "_grey.png",
                        "type", String.valueOf(type + 1), "status", streaks[type] >= MEDAL_DAYS[level] ? "1" : "0",
                        "continueTime", MEDAL_LABELS[level], "pictureUrlBright", base + "/files/" + name + ".png", "level", level + 1));
            }
        }
        return list;
    }

    /** status 1: a medal reached today, 2: a streak of two days or more, 3: nothing to show. */
    Map<String, Object> streakStatus(List<Long> times, String kind, String base) {
        int days = streak(times);
        int level = -1, next = 0;
        for (int i = 0; i < MEDAL_DAYS.length; i++) {
            if (days == MEDAL_DAYS[i]) level = i;
            if (next == 0 && days < MEDAL_DAYS[i]) next = MEDAL_DAYS[i] - days;
        }
        return map("status", level >= 0 ? 1 : days >= 2 ? 2 : 3,
                "title", level >= 0 ? kind + " " + MEDAL_LABELS[level] : null,
                "url", level >= 0 ? base + "/files/" + kind + "_medal_" + (level + 1) + ".png" : null,
                "continueDays", level >= 0 ? MEDAL_LABELS[level] : String.valueOf(days), "nextMedalDays", next, "level", level >= 0 ? level + 1 : null);
    }

    Object sleepAid(Account me, String type, String base) {
        long now = now();
        if ("1".equals(type)) {
            me.sleeps.add(new long[]{now, 0});
            return null;
        }
        if (me.sleeps.isEmpty() || me.sleeps.get(me.sleeps.size() - 1)[1] != 0) throw new ApiError("1006", "no sleep aid running");
        me.sleeps.get(me.sleeps.size() - 1)[1] = now;
        Map<String, Object> status = streakStatus(me.sleeps.stream().map(s -> s[0]).collect(Collectors.toList()), "sleep", base);
        status.remove("level");
        return status;
    }

    /** Reads the last wave values the EEG pipeline wrote to Redis; without them, the session's minutes drive the level. */
    int level(Account me, int index, int levels) {
        float[] last = waves.get(me.id);
        if (last != null) return 1 + (int) Math.min(levels - 1, last[index] * levels / 100f);
        try (Jedis jedis = new Jedis(System.getProperty("backend.redis.host", "127.0.0.1"), Integer.getInteger("backend.redis.port", 6379), 500)) {
            String key = me.id + "_wave_data";
            String value = "list".equals(jedis.type(key)) ? jedis.lindex(key, -1) : jedis.get(key);
            String[] parts = value.replaceAll("[\\[\\] ]", "").split(",");
            return 1 + (int) Math.min(levels - 1, Math.abs(Float.parseFloat(parts[index])) * levels / 100f);
        } catch (Exception e) {
            long minutes = me.sleeps.isEmpty() ? 0 : (System.currentTimeMillis() - me.sleeps.get(me.sleeps.size() - 1)[0]) / 60_000L;
            return 1 + (int) (minutes / 10 % levels);
        }
    }

    Map<String, Object> sleepInfo(Account me, LocalDate day) {
        if (day == null) return map("reportsData", List.of(), "fallSleepData", List.of(), "dayTime", null);
        List<Map<String, Object>> reports = new ArrayList<>(), falls = new ArrayList<>();
        for (long[] s : me.sleeps) {
            if (!day.equals(day(s[0]))) continue;
            int minutes = (int) (((s[1] == 0 ? now() : s[1]) - s[0]) / 60_000L);
            int fall = Math.min(minutes, 15);
            int effective = (minutes - fall) * 9 / 10;
            List<Map<String, Object>> samples = sleepSamples(s[0], minutes, fall);
            // music plays while awake or in light sleep: one aid per such stretch
            long musicAids = java.util.stream.IntStream.range(0, samples.size()).filter(i -> (int) samples.get(i).get("level") != 2
                    && (i == 0 || (int) samples.get(i - 1).get("level") == 2)).count();
            reports.add(map("fallSleepDuration", fall, "fallEffectiveSleepDuration", fall * 2 / 3,
                    "effectivePercent", minutes == 0 ? 0 : effective * 100 / minutes, "effectiveSleepTime", effective,
                    "sleepTime", s[0], "musicAidLevel", "1", "electromagnicAidLevel", "0", "musicAidCount", musicAids,
                    "electromagnicAidCount", 0, "improvePercent", Math.min(30, minutes / 10), "sleepUsers", samples,
                    "feedBack", me.sleepFeedback.get(s[0])));
            falls.add(map("id", s[0], "userid", me.id, "sleepingTime", fall, "sleepTime", s[0]));
        }
        return map("reportsData", reports, "fallSleepData", falls, "dayTime", dayStart(day));
    }

    /** One wave sample a minute: awake (3) while falling asleep, then light (1) and deep (2) sleep in half hours. */
    static List<Map<String, Object>> sleepSamples(long start, int minutes, int fall) {
        List<Map<String, Object>> samples = new ArrayList<>();
        for (int m = 0; m <= minutes; m++) {
            int level = m < fall ? 3 : (m - fall) / 30 % 2 == 0 ? 1 : 2;
            samples.add(map("time", start + m * 60_000L, "hertz", level == 3 ? 8 + m % 5 : level == 1 ? 4 + m % 4 : 1 + m % 3, "level", level));
        }
        return samples;
    }

    static List<Map<String, Object>> monthDays(List<Long> times, String month) {
        return times.stream().map(BackendServer::day).filter(d -> d.toString().startsWith(month)).distinct()
                .map(d -> map("id", dayStart(d), "day", dayStart(d), "time", dayStart(d))).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> gameReport(Account me, Map<String, String> p, String base) {
        int type = Integer.parseInt(p.getOrDefault("type", "0"));
        long now = now();
        long gameId = p.get("gameId") == null || "-1".equals(p.get("gameId")) ? now : Long.parseLong(p.get("gameId"));
        List<Map<String, Object>> sameType = new ArrayList<>();
        for (Account a : accounts.values()) for (Map<String, Object> g : a.games) if ((int) g.get("type") == type) sameType.add(g);
        List<Integer> present = new ArrayList<>(), last = new ArrayList<>();
        int score;
        if (type == 0) {
            // the combined report holds this round's last score of each game, retention, reaction, focus
            for (int t = 1; t <= 3; t++) {
                Integer played = null;
                for (Map<String, Object> g : me.games) if ((long) g.get("gameId") == gameId && (int) g.get("type") == t) played = (Integer) g.get("score");
                if (played != null) present.add(played);
            }
            score = present.stream().mapToInt(Integer::intValue).sum();
        } else {
            score = Integer.parseInt(p.getOrDefault("score", "0"));
            present.add(score);
        }
        for (int i = me.games.size() - 1; i >= 0; i--) {
            if ((int) me.games.get(i).get("type") == type) {
                last.addAll(type == 0 ? (List<Integer>) me.games.get(i).get("presentScores") : List.of((Integer) me.games.get(i).get("score")));
                break;
            }
        }
        List<Map<String, Object>> history = new ArrayList<>(List.of(map("score", score, "time", now)));
        for (int i = me.games.size() - 1; i >= 0 && history.size() < 7; i--) {
            if ((int) me.games.get(i).get("type") == type) history.add(map("score", me.games.get(i).get("score"), "time", me.games.get(i).get("time")));
        }
        int lastScore = last.stream().mapToInt(Integer::intValue).sum();
        long beaten = sameType.stream().filter(g -> (Integer) g.get("score") < score).count();
        List<Long> times = me.games.stream().map(g -> (Long) g.get("time")).collect(Collectors.toList());
        times.add(now);
        Map<String, Object> result = streakStatus(times, "game", base);
        // the streak is celebrated once a day, at the day's first game
        if (me.games.stream().anyMatch(g -> day(now).equals(day((Long) g.get("time"))))) result.put("status", 3);
        List<String> finished = new ArrayList<>(List.of(String.valueOf(type)));
        for (Map<String, Object> g : me.games) {
            if ((long) g.get("gameId") == gameId && !finished.contains(String.valueOf(g.get("type")))) finished.add(String.valueOf(g.get("type")));
        }
        LocalDate monday = day(now).minusDays(day(now).getDayOfWeek().getValue() - 1);
        List<Integer> week = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            LocalDate day = monday.plusDays(d);
            week.add(me.games.stream().filter(g -> (int) g.get("type") == type && day.equals(day((Long) g.get("time"))))
                    .map(g -> (Integer) g.get("score")).max(Integer::compare).orElse(null));
        }
        result.putAll(map("weekDatas", week, "weekContinueDays", streak(times) / 7, "gameId", gameId,
                "weekCount", week.stream().filter(java.util.Objects::nonNull).count(), "lastScores", last.isEmpty() ? null : last, "presentScores", present,
                "scoreHistory", history,
                "defeatPercent", sameType.isEmpty() ? 100 : (int) (beaten * 100 / sameType.size()), "finishType", finished,
                "type", type, "score", score, "time", now, "speechStatus", last.isEmpty() || score > lastScore ? 1 : score == lastScore ? 3 : 2));
        me.games.add(result);
        return result;
    }

    /** The wave samples the account's EEG gave since [from] (a System.currentTimeMillis() value). */
    List<double[]> eegSince(Account me, long from) {
        List<double[]> all = history.getOrDefault(me.id, List.of());
        synchronized (all) {
            return all.stream().filter(w -> w[0] + epoch >= from).collect(Collectors.toList());
        }
    }

    /** Means of the samples' brain wave, emotion and attention values. */
    static float[] means(List<double[]> samples) {
        float[] mean = new float[3];
        for (double[] w : samples) for (int i = 0; i < 3; i++) mean[i] += (float) w[1 + i] / samples.size();
        return mean;
    }

    Map<String, Object> healthReport(Account me, Map<String, String> p, String base) {
        boolean mental = p.containsKey("tjjc");
        String type = mental ? "1" : "2";
        if (me.testStart == 0) throw new ApiError("1007", "no test started");
        List<double[]> eeg = eegSince(me, me.testStart);
        if (eeg.isEmpty()) throw new ApiError("1008", "no EEG received during the test");
        float[] mean = means(eeg);
        float brain = mean[0], emotion = mean[1], attention = mean[2];
        Map<String, Object> report = new LinkedHashMap<>();
        String[] capacity = {"energyConsumption", "brainChaos", "brainInertia", "brainDrowsy", "alertness", "endogenousAnxiety",
                "brainFag", "lateralization", "brainConvergence", "brainSuppression", "brainStability", "memoryProcession",
                "innerFocus", "outFocus", "brainEmpty", "responseSpeed"};
        float[] scale = {400, 10, 250, 30, 20, 30, 30, 160, 75, 90, 100, 14, 40, 20, 100, 20};
        if (mental) {
            // answers off the right ones (hearing and vision 1-2, retention 3) weigh on the EEG figures
            int wrong = 0;
            for (String key : new String[]{"tjjc", "sjjc", "jyljc"}) {
                int answer = Integer.parseInt(p.getOrDefault(key, "0"));
                report.put(key, answer);
                if ("jyljc".equals(key) ? answer != 3 : answer != 1 && answer != 2) wrong++;
            }
            report.put("emotionPerception", emotion * 2 - wrong * 20);
            report.put("attentionAbliity", 100 - attention + wrong * 15);
            report.put("depressState", 140 - brain - wrong * 15);
            report.put("anxietyState", Math.abs(emotion - attention) + wrong * 15);
            report.put("neurasthenia", brain + wrong * 25);
            report.put("alzheimer", 60 + brain / 2 + wrong * 20);
        } else {
            for (int i = 0; i < capacity.length; i++) report.put(capacity[i], scale[i] * mean[i % 3] / 100f);
            report.put("breoValue", brain);
        }
        List<Map<String, Object>> waves = new ArrayList<>();
        // at most 60 points of the test's EEG for the chart
        for (int i = 0; i < eeg.size(); i += Math.max(1, eeg.size() / 60)) {
            double[] w = eeg.get(i);
            waves.add(map("id", i, "userid", me.id, "time", (long) w[0] + epoch, "channel1LeftValue", (float) w[4],
                    "channel2LeftValue", (float) w[5], "channel3RightValue", (float) w[6], "channel4RightValue", (float) w[7]));
        }
        report.put("dataList", waves);
        boolean first = me.tests.keySet().stream().noneMatch(k -> k.endsWith(":" + type));
        report.putAll(map("firstObtainStatus", first ? "1" : "0", "allObtainStatus", "0",
                "firstTitle", "First test", "firstUrl", base + "/files/test_medal_first.png", "allTitle", "All tests", "allUrl", base + "/files/test_medal_all.png"));
        me.tests.put(LocalDate.now(ZONE) + ":" + type, report);
        return report;
    }

    /** Two seconds of a sine tone at [hz], a 8 kHz 8-bit mono WAV file. */
    static byte[] tone(int hz) {
        int rate = 8000, n = rate * 2;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / rate)));
        return wav.array();
    }

    /** One feature per 10 s from the EEG of the day's finished sessions; the medals from the finished sessions' days. */
    Map<String, Object> sexReport(Account me, LocalDate day, String base) {
        List<Map<String, Object>> features = new ArrayList<>();
        List<Long> finished = new ArrayList<>();
        for (long[] s : me.sexSessions) {
            if (s[1] == 0) continue;
            finished.add(s[0]);
            if (!day.equals(day(s[0]))) continue;
            Map<Long, List<double[]>> parts = eegSince(me, s[0]).stream().filter(w -> w[0] + epoch <= s[1])
                    .collect(Collectors.groupingBy(w -> ((long) w[0] + epoch - s[0]) / 10_000L, java.util.TreeMap::new, Collectors.toList()));
            parts.forEach((part, samples) -> {
                double[] channels = new double[3];
                for (double[] w : samples) for (int i = 0; i < 3; i++) channels[i] += w[4 + i];
                double total = Math.max(1e-6, channels[0] + channels[1] + channels[2]);
                float alpha = Math.round(channels[0] * 1000 / total) / 10f, beta = Math.round(channels[1] * 1000 / total) / 10f;
                features.add(map("id", s[0] + part, "userid", me.id, "time", s[0] + part * 10_000L, "alphaPercent", alpha,
                        "betaPercent", beta, "gammaPercent", 100 - alpha - beta, "value", means(samples)[1] * 0.6f));
            });
        }
        boolean first = finished.size() == 1 && day.equals(day(finished.get(0)));
        boolean all = streak(finished) == 7 && day.equals(LocalDate.now(ZONE));
        return map("sexFeatures", features, "firstObtainStatus", first ? "1" : "0", "allObtainStatus", all ? "1" : "0",
                "firstTitle", "First monitor", "firstUrl", base + "/files/sex_medal_first.png", "allTitle", "A week of monitors", "allUrl", base + "/files/sex_medal_all.png");
    }
}
