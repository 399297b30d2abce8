/*
 * Stand-in for the app's backend (auth, users, sports content, push, update and endpoint lookup),
 * for tests and local runs only: a JDK HttpServer on 127.0.0.1 that answers from
 * stubs/server/seed.json and each request's input. Every account is unpaid; only a test's own
 * call to markPaid(email) changes that. Compiled in test scope, not into the app.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final long MIN = 60000L;
    private static final long TOKEN_TTL = 3600 * 1000L;
    private static final long LIVE_SPAN = 110 * MIN;
    private static final int MAX_FAILURES = 5;
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, (byte) 0xc4, (byte) 0x89, 0, 0, 0, 13, 'I', 'D', 'A', 'T',
            120, (byte) 0x9c, 99, 0, 1, 0, 0, 5, 0, 1, 13, 10, 45, (byte) 0xb4, 0, 0, 0, 0, 'I', 'E', 'N', 'D',
            (byte) 0xae, 66, 96, (byte) 0x82};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final long t0 = System.currentTimeMillis();
    private final JsonObject seed;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> leagues = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> clubs = new LinkedHashMap<>();
    private final Set<Integer> droppedLeagues = new LinkedHashSet<>();
    private final Map<Integer, JsonObject> streams = new HashMap<>();
    private final Map<Integer, JsonObject> fixtures = new LinkedHashMap<>();
    private final Map<Long, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, Session> tokens = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String[]> refreshTokens = Collections.synchronizedMap(new LinkedHashMap<>()); // refresh -> {email, access token}
    private final Map<String, Set<String>> registrations = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile boolean geoBlocked;

    private static class Account {
        JsonObject data;
        int failures;
        long paidFrom, paidTill;
    }

    private static class Session {
        final String email;
        final long expires;

        Session(String email, long expires) {
            this.email = email;
            this.expires = expires;
        }
    }

    private static class HttpError extends RuntimeException {
        final int status;
        final String code;

        HttpError(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    private StandInServer() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            Account a = new Account();
            a.data = e.getAsJsonObject();
            accounts.put(str(a.data, "email").toLowerCase(Locale.US), a);
        }
        for (JsonElement e : seed.getAsJsonArray("leagues")) leagues.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("clubs")) clubs.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("streams")) streams.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("fixtures")) fixtures.put(num(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("videos")) videos.put((long) num(e, "id"), e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start();
        System.out.println("Stand-in server on port " + s.port());
        System.out.println("pref_endpoints_JSON_object = " + s.endpointsJson());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The Endpoints object the app stores in its pref, pointing at this server. */
    public String endpointsJson() {
        return gson.toJson(endpoints());
    }

    /** Marks an account paid for 30 days. For a test's own use only; no route or seed calls it. */
    public void markPaid(String email) {
        Account a = accounts.get(email.toLowerCase(Locale.US));
        synchronized (this) {
            a.paidFrom = System.currentTimeMillis();
            a.paidTill = a.paidFrom + 30L * 24 * 60 * MIN;
        }
    }

    /** Changes the version info that the server answers (min_version, current_version). For a test's own use. */
    public void setVersionInfo(int minVersion, int currentVersion) {
        seed.getAsJsonObject("version").addProperty("min_version", minVersion);
        seed.getAsJsonObject("version").addProperty("current_version", currentVersion);
    }

    /** The push registration ids the server holds. */
    public Set<String> registrationIds() {
        synchronized (registrations) {
            return new LinkedHashSet<>(registrations.keySet());
        }
    }

    /** The topics a push registration is subscribed to (empty for an unknown one). For a test's own use. */
    public Set<String> topics(String registrationId) {
        Set<String> topics = registrations.get(registrationId);
        if (topics == null) return new LinkedHashSet<>();
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }

    /** Leaves a league out of the leagues list from now on, as the server does when it drops one. For a test's own use. */
    public void dropLeague(int id) {
        droppedLeagues.add(id);
    }

    public void setGeoBlocked(boolean blocked) {
        geoBlocked = blocked;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- routing

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith("/media/")) {
                // the CDN refuses the media, not its images, where the location is refused
                if (!path.endsWith(".png")) geoCheck();
                byte[] body = path.endsWith(".png") ? PNG : "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/vnd.apple.mpegurl", body);
                return;
            }
            JsonElement out = route(ex, method, path, q);
            if (out == null) {
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (HttpError e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", e.code);
            err.addProperty("description", e.getMessage());
            send(ex, e.status, "application/json; charset=utf-8", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "BadRequest");
            err.addProperty("description", String.valueOf(e));
            send(ex, 400, "application/json; charset=utf-8", gson.toJson(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        String[] p = path.replaceAll("/+$", "").split("/", -1);
        boolean get = method.equals("GET"), post = method.equals("POST");
        int n = p.length;
        if (path.equals("/api/android/version.json") || path.equals("/cdn/android/version.json")) return seed.get("version");
        if (n >= 4 && p[1].equals("auth") && p[2].equals("v1") && p[3].equals("token") && post) {
            if (n == 4) return passwordOrRefresh(body(ex));
            JsonObject body;
            try {
                body = body(ex);
            } catch (RuntimeException e) {
                throw new HttpError(400, "SocialGeneralError", "A JSON body with accessToken is required");
            }
            return social(p[4], body);
        }
        if (path.equals("/users/v1/me") && get) return me(bearer(ex, true));
        if (n < 4 || !p[1].equals("api") || !p[2].equals("v1")) throw notFound();
        String r = p[3];
        if (r.equals("endpoints") && n == 5 && get) {
            for (JsonElement e : seed.getAsJsonArray("environments"))
                if (e.getAsString().equals(p[4])) return endpoints();
            throw notFound();
        }
        if (r.equals("push")) return push(ex, method, p);
        if (r.equals("hub") && n == 4 && get) return hub(intQ(q, "live_matches", 4));
        if (r.equals("hub") && n == 6 && p[4].equals("playlists")) return playlist("hub", 0, p[5]);
        if (r.equals("epg") && n == 5 && p[4].equals("channels")) return channels(q.get("from"), q.get("to"));
        if (r.equals("leagues") && n == 4) return leagues();
        if (r.equals("leagues") && n == 5) return league(Integer.parseInt(p[4]), intQ(q, "upcoming", 4), intQ(q, "results", 4));
        if (r.equals("leagues") && n == 6 && p[5].equals("standings")) {
            JsonArray a = new JsonArray();
            a.add(standing(league(p[4])));
            return a;
        }
        if (r.equals("leagues") && n == 6) return leagueMatches(league(p[4]), p[5], intQ(q, "round", 1));
        if (r.equals("leagues") && n == 7 && p[5].equals("playlists")) return playlist("league", league(p[4]).get("id").getAsInt(), p[6]);
        if (r.equals("clubs") && n == 5) return club(club(p[4]), intQ(q, "matches", 4));
        if (r.equals("clubs") && n == 6) return clubMatches(club(p[4]), p[5]);
        if (r.equals("clubs") && n == 7 && p[5].equals("playlists")) return playlist("club", club(p[4]).get("id").getAsInt(), p[6]);
        if (r.equals("matches") && n == 5 && p[4].equals("live")) return liveMatches();
        if (r.equals("matches") && n == 5) {
            bearer(ex, false);
            JsonObject f = fixtures.get(Integer.parseInt(p[4]));
            if (f == null) throw notFound();
            return fixture(f, System.currentTimeMillis(), true);
        }
        if (r.equals("watchcenter") && n == 4) return watchcenter();
        if (r.equals("search") && n == 4) return search(q.get("q"));
        if (r.equals("streams") && n == 6 && p[5].equals("info") && post) return streamInfo(ex, Long.parseLong(p[4]));
        if (r.equals("geo") && n == 5 && p[4].equals("validate")) {
            bearer(ex, true);
            geoCheck();
            JsonObject v = new JsonObject();
            v.addProperty("valid", true);
            return v;
        }
        throw notFound();
    }

    // ---------------------------------------------------------------- auth and user

    private JsonObject passwordOrRefresh(JsonObject body) {
        String grant = str(body, "grant_type");
        if ("refresh".equals(grant)) {
            String[] old = refreshTokens.remove(String.valueOf(str(body, "refresh_token")));
            if (old == null) throw new HttpError(401, "BearerTokenInvalidated", "The refresh token is unknown or used");
            tokens.remove(old[1]);
            return token(old[0]);
        }
        String user = str(body, "username"), pass = str(body, "password");
        if (user == null || user.trim().isEmpty() || pass == null || pass.isEmpty())
            throw new HttpError(400, "UserCredentialsEmpty", "Username and password are required");
        Account a = accounts.get(user.trim().toLowerCase(Locale.US));
        if (a == null) throw new HttpError(401, "UserNotFound", "No account for " + user);
        synchronized (this) {
            if (a.failures >= MAX_FAILURES)
                throw new HttpError(429, "LoginPasswordTooManyAttempts", "Too many failed attempts");
            if (!str(a.data, "password").equals(pass)) {
                a.failures++;
                throw new HttpError(401, "LoginPasswordCombinationIncorrect", "Wrong password");
            }
            a.failures = 0;
        }
        return token(str(a.data, "email"));
    }

    private JsonObject social(String provider, JsonObject body) {
        if (!provider.equals("facebook") && !provider.equals("google")) throw notFound();
        String t = str(body, "accessToken");
        if (t == null || t.isEmpty()) throw new HttpError(400, "SocialGeneralError", "No access token");
        for (Account a : accounts.values())
            if (t.equals(str(a.data, provider))) return token(str(a.data, "email"));
        throw new HttpError(401, "UserNotFound", "No account linked to this " + provider + " token");
    }

    private JsonObject token(String email) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + TOKEN_TTL;
        tokens.put(access, new Session(email, expires));
        refreshTokens.put(refresh, new String[]{email, access});
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", TOKEN_TTL / 1000);
        t.addProperty("expires", date(expires));
        t.addProperty("refresh_token", refresh);
        JsonObject ud = new JsonObject();
        ud.addProperty("apiEnvironment", str(accounts.get(email.toLowerCase(Locale.US)).data, "environment"));
        t.add("userData", ud);
        return t;
    }

    /**
     * The account of a valid bearer among the Authorization headers (several or empty ones are
     * accepted). No usable header: 401 NotAuthorized when required, else null. A bearer that is
     * present but unknown or expired: 401 BearerTokenInvalidated.
     */
    private String bearer(HttpExchange ex, boolean required) {
        List<String> values = ex.getRequestHeaders().get("Authorization");
        boolean present = false;
        if (values != null) {
            for (String v : values) {
                String t = v.trim().replaceFirst("(?i)^bearer\\s*", "");
                if (t.isEmpty() || t.equals("null")) continue;
                present = true;
                Session s = tokens.get(t);
                if (s != null && s.expires > System.currentTimeMillis()) return s.email;
            }
        }
        if (present) throw new HttpError(401, "BearerTokenInvalidated", "The token is unknown or expired");
        if (required) throw new HttpError(401, "NotAuthorized", "No bearer token");
        return null;
    }

    private JsonObject me(String email) {
        Account a = accounts.get(email.toLowerCase(Locale.US));
        JsonObject m = new JsonObject();
        for (String k : new String[]{"email", "firstName", "lastName", "status"}) m.addProperty(k, str(a.data, k));
        JsonArray subs = new JsonArray();
        long now = System.currentTimeMillis();
        synchronized (this) {
            if (a.paidTill > 0) {
                JsonObject s = new JsonObject();
                s.addProperty("product", "standin-monthly");
                s.addProperty("paidFrom", date(a.paidFrom));
                s.addProperty("paidTill", date(a.paidTill));
                s.addProperty("subscriptionTypeId", "monthly");
                subs.add(s);
            }
            m.addProperty("paid", a.paidTill > now);
        }
        m.add("subscriptions", subs);
        return m;
    }

    private JsonObject endpoints() {
        JsonObject e = new JsonObject();
        e.addProperty("authentication", baseUrl() + "/auth");
        e.addProperty("content", baseUrl() + "/api");
        e.addProperty("user_management", baseUrl() + "/users");
        return e;
    }

    // ---------------------------------------------------------------- push

    private JsonElement push(HttpExchange ex, String method, String[] p) throws IOException {
        if (p.length < 5 || !p[4].equals("registrations")) throw notFound();
        if (p.length == 5 && method.equals("POST")) {
            String id = str(body(ex), "registrationId");
            if (id == null || id.isEmpty()) throw new HttpError(400, "BadRequest", "registrationId is required");
            if (!registrations.containsKey(id)) registrations.put(id, Collections.synchronizedSet(new LinkedHashSet<String>()));
            return registration(id);
        }
        String id = p.length > 5 ? p[5] : "";
        if (id.isEmpty()) throw new HttpError(400, "BadRequest", "registrationId is required");
        Set<String> topics = registrations.get(id);
        if (topics == null) throw notFound();
        if (p.length == 6 && method.equals("DELETE")) {
            registrations.remove(id);
            return null;
        }
        if (p.length == 7 && method.equals("POST")) {
            JsonArray t = body(ex).getAsJsonArray("topics");
            for (JsonElement e : t) {
                if (p[6].equals("subscriptions")) topics.add(e.getAsString());
                else if (p[6].equals("unsubscribe")) topics.remove(e.getAsString());
            }
            return registration(id);
        }
        throw notFound();
    }

    private JsonObject registration(String id) {
        JsonObject r = new JsonObject();
        r.addProperty("registrationId", id);
        JsonArray t = new JsonArray();
        synchronized (registrations.get(id)) {
            for (String s : registrations.get(id)) t.add(new com.google.gson.JsonPrimitive(s));
        }
        r.add("topics", t);
        return r;
    }

    // ---------------------------------------------------------------- fixtures

    private long start(JsonObject f) {
        return t0 + f.get("start").getAsLong() * MIN;
    }

    private String state(JsonObject f, long now) {
        if (f.has("state")) return str(f, "state");
        long s = start(f);
        return now < s ? "upcoming" : now < s + LIVE_SPAN ? "live" : "result";
    }

    private static boolean upcomingGroup(String state) {
        return state.equals("upcoming") || state.equals("postponed");
    }

    private static boolean resultGroup(String state) {
        return state.equals("result") || state.equals("cancelled");
    }

    private int minute(JsonObject f, long now) {
        String s = state(f, now);
        if (s.equals("result")) return 90;
        if (!s.equals("live")) return 0;
        return (int) Math.max(1, Math.min(90, (now - start(f)) / MIN));
    }

    /** The events that have happened by now. */
    private List<JsonArray> events(JsonObject f, long now) {
        List<JsonArray> out = new ArrayList<>();
        String s = state(f, now);
        if (!f.has("events") || !(s.equals("live") || s.equals("result"))) return out;
        int m = minute(f, now);
        for (JsonElement e : f.getAsJsonArray("events"))
            if (e.getAsJsonArray().get(0).getAsInt() <= m) out.add(e.getAsJsonArray());
        return out;
    }

    private int[] score(JsonObject f, long now) {
        String s = state(f, now);
        if (!s.equals("live") && !s.equals("result")) return new int[]{-1, -1};
        int[] sc = {0, 0};
        for (JsonArray e : events(f, now))
            if (e.get(3).getAsString().equals("goal")) sc[e.get(1).getAsString().equals("home") ? 0 : 1]++;
        return sc;
    }

    private JsonObject teamRef(int id) {
        JsonObject c = clubs.get(id), t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", str(c, "name"));
        t.addProperty("logo", baseUrl() + "/media/img/club-" + id + ".png");
        return t;
    }

    private JsonObject livestream(int id, boolean onAir) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("stream_state", onAir ? "on_air" : "off_air");
        s.add("locales", streams.get(id).get("locales"));
        return s;
    }

    /** Last five results of a club before the given time, newest last, as W/D/L letters. */
    private String form(int club, long before, long now) {
        List<JsonObject> played = new ArrayList<>();
        for (JsonObject f : sorted(fixtures.values(), now))
            if (start(f) < before && state(f, now).equals("result") && (num(f, "home") == club || num(f, "away") == club)) played.add(f);
        StringBuilder b = new StringBuilder();
        for (JsonObject f : played.subList(Math.max(0, played.size() - 5), played.size())) {
            int[] sc = score(f, now);
            int mine = num(f, "home") == club ? sc[0] : sc[1], theirs = num(f, "home") == club ? sc[1] : sc[0];
            b.append(mine > theirs ? 'W' : mine == theirs ? 'D' : 'L');
        }
        return b.toString();
    }

    private JsonObject fixture(JsonObject f, long now, boolean detailed) {
        int id = num(f, "id"), home = num(f, "home"), away = num(f, "away"), round = num(f, "round");
        JsonObject league = leagues.get(num(f, "league"));
        String state = state(f, now);
        int[] sc = score(f, now);
        int minute = minute(f, now);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("detail_id", id);
        o.add("club_home", teamRef(home));
        o.add("club_away", teamRef(away));
        o.addProperty("round", round);
        o.addProperty("game_week", round);
        o.addProperty("round_name", league.getAsJsonArray("round_names").get(round - 1).getAsString());
        o.addProperty("state", state);
        o.addProperty("minute", minute);
        if (state.equals("live")) o.addProperty("formatted_minute", minute + "'");
        o.addProperty("score_home", sc[0]);
        o.addProperty("score_away", sc[1]);
        o.addProperty("league_id", num(f, "league"));
        o.addProperty("starting_time", date(start(f)));
        o.addProperty("thumbnail", baseUrl() + "/media/img/match-" + id + ".png");
        if (f.has("stream")) o.add("live_stream", livestream(num(f, "stream"), state.equals("live")));
        JsonArray refs = league.getAsJsonArray("referees");
        o.addProperty("referee", refs.get(id % refs.size()).getAsString());
        o.addProperty("venue", str(clubs.get(home), "venue"));
        o.addProperty("formation_home", str(clubs.get(home), "formation"));
        o.addProperty("formation_away", str(clubs.get(away), "formation"));
        o.addProperty("form_home", form(home, start(f), now));
        o.addProperty("form_away", form(away, start(f), now));
        o.addProperty("match_of_the_week", f.has("motw") && f.get("motw").getAsBoolean());
        if (detailed) {
            boolean lineups = state.equals("live") || state.equals("result");
            o.add("lineup_home", lineup(home, lineups));
            o.add("lineup_away", lineup(away, lineups));
            o.add("highlights", highlights(f, now));
            JsonArray vs = new JsonArray();
            int order = 0;
            for (JsonObject v : videosOf(now)) if (num(v, "match") == id) vs.add(video(v, now, order++, false));
            o.add("videos", vs);
        }
        return o;
    }

    private String position(String formation, int index) {
        int defenders = formation.charAt(0) - '0', attackers = formation.charAt(formation.length() - 1) - '0';
        if (index == 0) return "goalkeeper";
        if (index <= defenders) return "defender";
        if (index >= 11 - attackers) return "attacker";
        return "midfielder";
    }

    private JsonObject player(int club, int index) {
        JsonObject c = clubs.get(club), p = new JsonObject();
        String name = c.getAsJsonArray("players").get(index).getAsString();
        p.addProperty("id", club * 100 + index + 1);
        p.addProperty("name", name);
        p.addProperty("field_name", name);
        p.addProperty("shirt_number", index + 1);
        p.addProperty("position", index < 11 ? position(str(c, "formation"), index) : "substitute");
        return p;
    }

    private JsonArray lineup(int club, boolean announced) {
        JsonArray a = new JsonArray();
        if (!announced) return a;
        JsonObject c = clubs.get(club);
        int size = c.getAsJsonArray("players").size();
        for (int i = 0; i < size; i++) {
            JsonObject l = new JsonObject();
            l.addProperty("order", i + 1);
            l.addProperty("sub", i >= 11);
            l.addProperty("formation_place", i < 11 ? i + 1 : -1);
            l.addProperty("position", i < 11 ? position(str(c, "formation"), i) : "substitute");
            l.add("player", player(club, i));
            a.add(l);
        }
        return a;
    }

    private JsonArray highlights(JsonObject f, long now) {
        JsonArray a = new JsonArray();
        String state = state(f, now);
        if (!state.equals("live") && !state.equals("result")) return a;
        int h = 0, aw = 0, order = 0;
        a.add(highlight("start", 0, null, -1, h, aw, order++));
        List<JsonArray> ev = events(f, now);
        for (int i = 0; i < ev.size(); i++) {
            JsonArray e = ev.get(i);
            String side = e.get(1).getAsString(), type = e.get(3).getAsString();
            if (type.equals("goal")) {
                if (side.equals("home")) h++;
                else aw++;
            }
            JsonObject hl = highlight(type, e.get(0).getAsInt(), side, e.get(2).getAsInt(), h, aw, order++);
            int club = num(f, side.equals("home") ? "home" : "away");
            JsonObject p = player(club, e.get(2).getAsInt());
            hl.addProperty("player_name", str(p, "name"));
            hl.addProperty("shirt_number", p.get("shirt_number").getAsInt());
            for (JsonObject v : videosOf(now)) {
                if (num(v, "match") == num(f, "id") && v.has("event") && num(v, "event") == i) {
                    hl.addProperty("video_id", num(v, "id"));
                    hl.addProperty("video_thumbnail", baseUrl() + "/media/img/video-" + num(v, "id") + ".png");
                    hl.addProperty("stream_state", "on_air");
                    hl.add("locales", locales(v));
                }
            }
            a.add(hl);
        }
        if (state.equals("result")) a.add(highlight("end", 90, null, -1, h, aw, order));
        return a;
    }

    private JsonObject highlight(String type, int minute, String team, int player, int h, int a, int order) {
        JsonObject o = new JsonObject();
        o.addProperty("minute", minute);
        o.addProperty("formatted_minute", minute + "'");
        o.addProperty("type", type);
        if (team != null) o.addProperty("team", team);
        o.addProperty("current_home_score", h);
        o.addProperty("current_away_score", a);
        o.addProperty("sort_order", order);
        return o;
    }

    private List<JsonObject> sorted(java.util.Collection<JsonObject> fs, final long now) {
        List<JsonObject> l = new ArrayList<>(fs);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(start(a), start(b));
            }
        });
        return l;
    }

    private JsonArray fixtureArray(List<JsonObject> fs, long now, boolean withOrder) {
        JsonArray a = new JsonArray();
        int order = 0;
        for (JsonObject f : fs) {
            JsonObject o = fixture(f, now, false);
            if (withOrder) o.addProperty("sort_order", order++);
            a.add(o);
        }
        return a;
    }

    /** Live fixtures, the next `upcoming` of the upcoming group and the last `results` of the result group. */
    private List<JsonObject> relevant(List<JsonObject> fs, long now, int upcoming, int results) {
        List<JsonObject> res = new ArrayList<>(), live = new ArrayList<>(), up = new ArrayList<>();
        for (JsonObject f : sorted(fs, now)) {
            String s = state(f, now);
            if (resultGroup(s)) res.add(f);
            else if (s.equals("live")) live.add(f);
            else if (upcomingGroup(s) && up.size() < upcoming) up.add(f);
        }
        List<JsonObject> out = new ArrayList<>(res.subList(Math.max(0, res.size() - results), res.size()));
        out.addAll(live);
        out.addAll(up);
        return out;
    }

    private List<JsonObject> fixturesOf(String key, int id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : fixtures.values())
            if (key.equals("league") ? num(f, "league") == id : num(f, "home") == id || num(f, "away") == id) l.add(f);
        return l;
    }

    private JsonArray liveMatches() {
        long now = System.currentTimeMillis();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : sorted(fixtures.values(), now)) if (state(f, now).equals("live")) l.add(f);
        return fixtureArray(l, now, false);
    }

    // ---------------------------------------------------------------- leagues and clubs

    private JsonObject league(String id) {
        JsonObject l = leagues.get(Integer.parseInt(id));
        if (l == null) throw notFound();
        return l;
    }

    private JsonObject club(String id) {
        JsonObject c = clubs.get(Integer.parseInt(id));
        if (c == null) throw notFound();
        return c;
    }

    private int currentRound(JsonObject league, long now) {
        int best = Integer.MAX_VALUE;
        for (JsonObject f : fixturesOf("league", num(league, "id"))) {
            String s = state(f, now);
            if (s.equals("live") || s.equals("upcoming")) best = Math.min(best, num(f, "round"));
        }
        return best == Integer.MAX_VALUE ? num(league, "max_rounds") : best;
    }

    private JsonObject promotion(int id, List<JsonObject> fs, long now) {
        for (JsonObject f : sorted(fs, now)) {
            if (state(f, now).equals("upcoming")) {
                JsonObject p = new JsonObject();
                p.addProperty("id", id);
                p.addProperty("image", baseUrl() + "/media/img/promotion-" + id + ".png");
                p.add("match", fixture(f, now, false));
                return p;
            }
        }
        return null;
    }

    private JsonObject leagueJson(JsonObject l, long now) {
        int id = num(l, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(l, "name"));
        o.addProperty("banner", baseUrl() + "/media/img/league-banner-" + id + ".png");
        o.addProperty("logo", baseUrl() + "/media/img/league-" + id + ".png");
        thumbnails(o, "league", id, now);
        o.addProperty("current_round", currentRound(l, now));
        o.addProperty("max_rounds", num(l, "max_rounds"));
        o.addProperty("country_name", str(l, "country_name"));
        o.addProperty("sort_order", num(l, "sort_order"));
        JsonObject promo = promotion(id, fixturesOf("league", id), now);
        if (promo != null) o.add("promotion", promo);
        return o;
    }

    /** The leagues in the seed's order, which need not be their sort_order: the app sorts them itself. */
    private JsonArray leagues() {
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (JsonObject lg : leagues.values()) if (!droppedLeagues.contains(num(lg, "id"))) a.add(leagueJson(lg, now));
        return a;
    }

    private JsonObject league(int id, int upcoming, int results) {
        JsonObject l = leagues.get(id);
        if (l == null) throw notFound();
        long now = System.currentTimeMillis();
        JsonObject o = leagueJson(l, now);
        o.add("relevant_matches", fixtureArray(relevant(fixturesOf("league", id), now, upcoming, results), now, true));
        o.add("standing", standing(l));
        return o;
    }

    private JsonArray leagueMatches(JsonObject league, String type, int round) {
        long now = System.currentTimeMillis();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : sorted(fixturesOf("league", num(league, "id")), now))
            if (num(f, "round") == round && inGroup(type, state(f, now))) l.add(f);
        return fixtureArray(l, now, false);
    }

    private static boolean inGroup(String type, String state) {
        if (type.equals("upcoming_matches")) return upcomingGroup(state);
        if (type.equals("result_matches")) return resultGroup(state);
        throw new HttpError(400, "BadRequest", "Unknown match type " + type);
    }

    /** Table rows from the results up to (and without) the given round limit. */
    private List<int[]> table(int leagueId, int maxRound, long now) {
        Map<Integer, int[]> rows = new LinkedHashMap<>(); // club, played, won, drawn, lost, for, against, points
        for (JsonObject c : clubs.values())
            if (num(c, "league") == leagueId) rows.put(num(c, "id"), new int[]{num(c, "id"), 0, 0, 0, 0, 0, 0, 0});
        for (JsonObject f : fixturesOf("league", leagueId)) {
            if (!state(f, now).equals("result") || num(f, "round") > maxRound) continue;
            int[] sc = score(f, now), h = rows.get(num(f, "home")), a = rows.get(num(f, "away"));
            add(h, sc[0], sc[1]);
            add(a, sc[1], sc[0]);
        }
        List<int[]> l = new ArrayList<>(rows.values());
        Collections.sort(l, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                if (a[7] != b[7]) return b[7] - a[7];
                if (a[5] - a[6] != b[5] - b[6]) return (b[5] - b[6]) - (a[5] - a[6]);
                return b[5] - a[5];
            }
        });
        return l;
    }

    private static void add(int[] row, int goalsFor, int goalsAgainst) {
        row[1]++;
        row[goalsFor > goalsAgainst ? 2 : goalsFor == goalsAgainst ? 3 : 4]++;
        row[5] += goalsFor;
        row[6] += goalsAgainst;
        row[7] += goalsFor > goalsAgainst ? 3 : goalsFor == goalsAgainst ? 1 : 0;
    }

    private JsonObject standing(JsonObject league) {
        long now = System.currentTimeMillis();
        int id = num(league, "id"), lastRound = 0;
        boolean finished = true;
        for (JsonObject f : fixturesOf("league", id)) {
            String s = state(f, now);
            if (s.equals("result")) lastRound = Math.max(lastRound, num(f, "round"));
            if (!resultGroup(s)) finished = false;
        }
        List<int[]> current = table(id, lastRound, now), before = table(id, lastRound - 1, now);
        Map<Integer, Integer> previous = new HashMap<>();
        for (int i = 0; i < before.size(); i++) previous.put(before.get(i)[0], i + 1);
        JsonArray positions = new JsonArray();
        for (int i = 0; i < current.size(); i++) {
            int[] r = current.get(i);
            int prev = previous.get(r[0]);
            JsonObject p = new JsonObject();
            p.add("club", teamRef(r[0]));
            p.addProperty("position", i + 1);
            p.addProperty("formatted_position", (i + 1) + ".");
            p.addProperty("matches_played", r[1]);
            p.addProperty("matches_won", r[2]);
            p.addProperty("matches_drawn", r[3]);
            p.addProperty("matches_lost", r[4]);
            p.addProperty("goals_for", r[5]);
            p.addProperty("goals_against", r[6]);
            p.addProperty("points", r[7]);
            p.addProperty("state", i + 1 < prev ? "ascended" : i + 1 > prev ? "descended" : "same");
            positions.add(p);
        }
        JsonObject s = new JsonObject();
        s.addProperty("title", str(league, "name"));
        s.addProperty("finished", finished);
        s.add("standing_positions", positions);
        return s;
    }

    private JsonObject club(JsonObject c, int count) {
        long now = System.currentTimeMillis();
        int id = num(c, "id");
        JsonObject o = teamRef(id);
        thumbnails(o, "club", id, now);
        JsonObject promo = promotion(id, fixturesOf("club", id), now);
        if (promo != null) o.add("promotion", promo);
        o.add("relevant_matches", fixtureArray(relevant(fixturesOf("club", id), now, count, count), now, true));
        JsonArray players = new JsonArray();
        for (int i = 0; i < c.getAsJsonArray("players").size(); i++) players.add(player(id, i));
        o.add("players", players);
        return o;
    }

    private JsonArray clubMatches(JsonObject c, String type) {
        long now = System.currentTimeMillis();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : sorted(fixturesOf("club", num(c, "id")), now))
            if (inGroup(type, state(f, now))) l.add(f);
        if (type.equals("result_matches")) Collections.reverse(l);
        return fixtureArray(l, now, false);
    }

    // ---------------------------------------------------------------- hub, watch center, epg, search

    private JsonObject hub(int liveCount) {
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        List<JsonObject> live = new ArrayList<>(), today = new ArrayList<>();
        for (JsonObject f : sorted(fixtures.values(), now)) {
            String s = state(f, now);
            if (s.equals("live")) live.add(f);
            else if (s.equals("upcoming") && start(f) < midnight.getTimeInMillis()) today.add(f);
        }
        live.addAll(today);
        JsonObject h = new JsonObject();
        JsonObject promoSeed = seed.getAsJsonObject("promotion");
        JsonObject promo = new JsonObject();
        promo.addProperty("id", num(promoSeed, "id"));
        promo.addProperty("image", baseUrl() + "/media/img/promotion-hub.png");
        promo.add("match", fixture(fixtures.get(num(promoSeed, "match")), now, false));
        h.add("promotion", promo);
        h.add("live_matches", fixtureArray(live.subList(0, Math.min(liveCount, live.size())), now, true));
        thumbnails(h, "hub", 0, now);
        return h;
    }

    private JsonArray watchcenter() {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject l : leagues.values()) {
            int id = num(l, "id"), current = currentRound(l, now);
            List<JsonObject> streamed = new ArrayList<>();
            for (JsonObject f : sorted(fixturesOf("league", id), now)) if (f.has("stream")) streamed.add(f);
            if (streamed.isEmpty()) continue;
            JsonObject w = new JsonObject();
            w.addProperty("id", id);
            w.addProperty("name", str(l, "name"));
            w.addProperty("current_round", current);
            JsonArray rounds = new JsonArray();
            for (int r = 1; r <= num(l, "max_rounds"); r++) {
                List<JsonObject> inRound = new ArrayList<>();
                boolean postponed = true;
                for (JsonObject f : streamed) {
                    if (num(f, "round") != r) continue;
                    inRound.add(f);
                    postponed &= state(f, now).equals("postponed");
                }
                if (inRound.isEmpty()) continue;
                JsonObject ro = new JsonObject();
                ro.addProperty("round_number", r);
                ro.addProperty("matchCount", inRound.size());
                ro.add("matches", fixtureArray(inRound, now, false));
                ro.addProperty("isPostponedRound", postponed);
                ro.addProperty("game_week", r);
                ro.addProperty("round_name", l.getAsJsonArray("round_names").get(r - 1).getAsString());
                rounds.add(ro);
                if (r == current) w.add("matches", fixtureArray(inRound, now, false));
            }
            w.add("rounds", rounds);
            out.add(w);
        }
        return out;
    }

    private JsonArray channels(String from, String to) {
        long now = System.currentTimeMillis();
        long f = from == null ? now : hour(from), t = to == null ? now + 24 * 60 * MIN : hour(to);
        List<JsonObject> chs = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("channels")) chs.add(e.getAsJsonObject());
        JsonArray out = new JsonArray();
        for (int i = 0; i < chs.size(); i++) {
            JsonObject c = chs.get(i), o = new JsonObject();
            int id = num(c, "id");
            o.addProperty("id", id);
            o.addProperty("name", str(c, "name"));
            o.addProperty("logo", baseUrl() + "/media/img/channel-" + id + ".png");
            o.addProperty("screencapture", baseUrl() + "/media/img/channel-capture-" + id + ".png");
            o.addProperty("sort_order", i);
            o.add("stream", livestream(num(c, "stream"), true));
            JsonArray slots = new JsonArray();
            JsonArray seeded = c.getAsJsonArray("slots");
            for (int j = 0; j < seeded.size(); j++) {
                JsonObject s = seeded.get(j).getAsJsonObject();
                long start = t0 + s.get("start").getAsLong() * MIN, end = start + s.get("length").getAsLong() * MIN;
                if (end <= f || start >= t) continue;
                JsonObject so = new JsonObject();
                so.addProperty("id", id * 100 + j);
                so.addProperty("title", str(s, "title"));
                so.addProperty("blocked", s.has("blocked") && s.get("blocked").getAsBoolean());
                so.addProperty("start_date", date(start));
                so.addProperty("end_date", date(end));
                if (s.has("match")) so.add("match", fixture(fixtures.get(num(s, "match")), now, false));
                slots.add(so);
            }
            o.add("slots", slots);
            out.add(o);
        }
        return out;
    }

    private JsonObject search(String q) {
        long began = System.nanoTime(), now = System.currentTimeMillis();
        String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        JsonArray cl = new JsonArray();
        List<JsonObject> ms = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (JsonObject c : clubs.values())
                if (str(c, "name").toLowerCase(Locale.ROOT).contains(needle)) cl.add(teamRef(num(c, "id")));
            for (JsonObject f : sorted(fixtures.values(), now))
                if (str(clubs.get(num(f, "home")), "name").toLowerCase(Locale.ROOT).contains(needle)
                        || str(clubs.get(num(f, "away")), "name").toLowerCase(Locale.ROOT).contains(needle)) ms.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("clubs", cl);
        o.add("matches", fixtureArray(ms, now, false));
        o.addProperty("time_taken", (System.nanoTime() - began) / 1e9);
        return o;
    }

    // ---------------------------------------------------------------- videos and streams

    private long published(JsonObject v) {
        JsonObject f = fixtures.get(num(v, "match"));
        long at = v.has("event") ? f.getAsJsonArray("events").get(num(v, "event")).getAsJsonArray().get(0).getAsLong() : 110;
        return start(f) + (at + 5) * MIN;
    }

    /** Published videos, newest first. */
    private List<JsonObject> videosOf(long now) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : videos.values()) if (published(v) <= now) l.add(v);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(published(b), published(a));
            }
        });
        return l;
    }

    private JsonElement locales(JsonObject v) {
        if (v.has("locales")) return v.get("locales");
        return streams.get(5001).get("locales");
    }

    private JsonObject video(JsonObject v, long now, int order, boolean playlist) {
        int id = num(v, "id");
        JsonObject f = fixtures.get(num(v, "match")), o = new JsonObject();
        String home = str(clubs.get(num(f, "home")), "name"), away = str(clubs.get(num(f, "away")), "name");
        long d = v.get("duration").getAsLong();
        o.addProperty("id", id);
        o.addProperty("sort_order", order);
        o.addProperty("duration", d);
        o.addProperty("formatted_duration", String.format(Locale.US, "%d:%02d", d / 60, d % 60));
        o.addProperty("thumbnail", baseUrl() + "/media/img/video-" + id + ".png");
        o.addProperty("video_type", str(v, "type"));
        o.addProperty("publication_date", date(published(v)));
        o.addProperty("stream_state", "on_air");
        o.add("locales", locales(v));
        JsonObject goal = null;
        if (v.has("event")) {
            int e = num(v, "event");
            JsonArray hl = highlights(f, now);
            for (JsonElement h : hl) {
                JsonObject ho = h.getAsJsonObject();
                if (ho.has("video_id") && ho.get("video_id").getAsInt() == id) goal = ho;
            }
            if (goal == null) goal = hl.get(e + 1).getAsJsonObject();
        }
        if (playlist) {
            o.add("match", fixture(f, now, false));
            if (goal != null) {
                JsonObject g = new JsonObject();
                g.addProperty("video_url", baseUrl() + "/media/" + id + "/video.mp4");
                for (String k : new String[]{"minute", "formatted_minute", "type", "player_name", "team", "current_home_score", "current_away_score"})
                    g.add(k, goal.get(k));
                o.add("goal_data", g);
            }
        } else {
            o.addProperty("title", goal != null ? str(goal, "player_name") + " " + str(goal, "formatted_minute")
                    : home + " - " + away);
        }
        return o;
    }

    /** scope: hub, league or club; type: goals, recaps, eu or sa. */
    private JsonArray playlist(String scope, int id, String type) {
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        int order = 0;
        for (JsonObject v : videosOf(now)) {
            JsonObject f = fixtures.get(num(v, "match"));
            if (scope.equals("league") && num(f, "league") != id) continue;
            if (scope.equals("club") && num(f, "home") != id && num(f, "away") != id) continue;
            boolean goal = str(v, "type").equals("goal");
            if (type.equals("goals") ? !goal : type.equals("recaps") ? goal
                    : !type.equals(str(leagues.get(num(f, "league")), "region"))) continue;
            a.add(video(v, now, order++, true));
        }
        return a;
    }

    private void thumbnails(JsonObject o, String scope, int id, long now) {
        JsonArray goals = playlist(scope, id, "goals"), recaps = playlist(scope, id, "recaps");
        if (goals.size() > 0) o.add("playlist_top_goals_thumbnail", goals.get(0).getAsJsonObject().get("thumbnail"));
        if (recaps.size() > 0) o.add("playlist_top_recaps_thumbnail", recaps.get(0).getAsJsonObject().get("thumbnail"));
    }

    private void geoCheck() {
        if (geoBlocked) throw new HttpError(403, "GeofencingNoAccess", "Not available in your location");
    }

    private JsonObject streamInfo(HttpExchange ex, long id) throws IOException {
        bearer(ex, true);
        JsonElement locales;
        if (streams.containsKey((int) id)) locales = streams.get((int) id).get("locales");
        else if (videos.containsKey(id) && published(videos.get(id)) <= System.currentTimeMillis()) locales = locales(videos.get(id));
        else throw notFound();
        JsonObject body = body(ex);
        String wanted = str(body, "commentary_locale"), format = str(body, "video_format"), chosen = null;
        // a locale asked for by its language alone ("es", as the player's language toggle keeps it) means the stream's one
        for (JsonElement l : locales.getAsJsonArray())
            if (chosen == null && (l.getAsString().equals(wanted) || l.getAsString().startsWith(wanted + "_"))) chosen = l.getAsString();
        if (chosen == null && body.has("commentary_fallback") && body.get("commentary_fallback").getAsBoolean())
            chosen = locales.getAsJsonArray().get(0).getAsString();
        if (chosen == null) throw new HttpError(409, "LocaleNotAvailable", "No commentary in " + wanted);
        JsonObject o = new JsonObject();
        o.addProperty("commentary_locale", chosen);
        o.addProperty("includes_cdn_token", false);
        o.addProperty("manifest_url", baseUrl() + "/media/" + id + "/" + (format == null ? "HLSv3" : format) + "/" + chosen + "/manifest");
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static HttpError notFound() {
        return new HttpError(404, "NotFound", "No such resource");
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(millis));
    }

    private static long hour(String s) {
        try {
            return new SimpleDateFormat("yyyyMMddHH", Locale.US).parse(s).getTime();
        } catch (ParseException e) {
            throw new HttpError(400, "BadRequest", "Date not in yyyyMMddHH: " + s);
        }
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int num(JsonElement o, String k) {
        return o.getAsJsonObject().get(k).getAsInt();
    }

    private static int intQ(Map<String, String> q, String k, int def) {
        return q.containsKey(k) ? Integer.parseInt(q.get(k)) : def;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int r; (r = in.read(buf)) > 0; ) b.write(buf, 0, r);
        String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
        JsonElement e = s.trim().isEmpty() ? null : new JsonParser().parse(s);
        if (e == null || !e.isJsonObject()) throw new HttpError(400, "BadRequest", "A JSON object body is required");
        return e.getAsJsonObject();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
