// MusicServer: a stand-in for the music server of the app com.pritevik.dj (see the app's bean/URLs.java
// and api/ApiClient.java). It serves the JSON API, audio, lyrics and pictures, all computed from the
// catalogue file beside it (catalogue.txt, format described at its top); play counts live in memory.
//
//   java stubs/server/MusicServer.java [port [catalogue]]      (JDK 17+, no dependencies)
//
// Listens on 127.0.0.1, port 8750 by default. Endpoints (GET; bad or missing parameters give 400,
// unknown ids or paths 404):
//   /api/home?pn=&pi=          Home JSON; home_ad, channel_ad, channels, keys only on pn=1
//   /api/channel?cid=&pn=      Channel JSON: its song lists (20 a page) and its ads
//   /api/list?lid=&pn=&pi=     SongList JSON: page pn of the list's songs
//   /api/search?q=&pn=&pi=     SongList JSON: songs whose name or artist contains q (ignoring case)
//   /api/splash                ImageInfo JSON of the splash picture
//   /api/playurl?sid=          {"url": "<audio url>"}
//   /api/playlog?sid=          counts one play of the song
//   /audio/<id>.wav  /lrc/<id>.lrc  /pic/<name>.png

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class MusicServer {

    record Song(int id, String name, String artist, int duration, AtomicInteger plays, List<String> lyrics) {}
    record SongList(int id, int channel, String name, String pic, String desc, List<Integer> songs) {}
    record Channel(int id, String name, String pic) {}
    record Ad(int id, String name, String pic, String kind, int target) {}   // kind: song, list, channel
    record Key(String word, int songId) {}                                    // songId 0: a plain word

    /** An answer other than 200, thrown from anywhere in a request. */
    static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String msg) { super(msg); this.code = code; }
    }

    static final int CHANNEL_PAGE = 20;
    static final Map<Integer, Song> songs = new LinkedHashMap<>();
    static final Map<Integer, SongList> lists = new LinkedHashMap<>();
    static final Map<Integer, Channel> channels = new LinkedHashMap<>();
    static final List<Integer> home = new ArrayList<>();
    static final List<Ad> homeAds = new ArrayList<>(), channelAds = new ArrayList<>();
    static final List<Key> keys = new ArrayList<>();
    static final Set<String> pics = new LinkedHashSet<>();
    static String splashPic, splashName;
    static String base;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8750;
        Path file = catalogue(args.length > 1 ? args[1] : null);
        load(file);
        base = "http://127.0.0.1:" + port;
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MusicServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.printf("MusicServer on %s: %d songs, %d lists, %d channels from %s%n",
                base, songs.size(), lists.size(), channels.size(), file);
    }

    // ---- catalogue ----

    static Path catalogue(String given) {
        List<Path> tries = new ArrayList<>();
        if (given != null) tries.add(Path.of(given));
        String src = System.getProperty("jdk.launcher.sourcefile");   // set by the source launcher
        if (src != null) tries.add(Path.of(src).toAbsolutePath().resolveSibling("catalogue.txt"));
        tries.add(Path.of("stubs/server/catalogue.txt"));
        tries.add(Path.of("catalogue.txt"));
        for (Path p : tries) if (Files.isRegularFile(p)) return p;
        throw new IllegalStateException("no catalogue found, tried " + tries);
    }

    static void load(Path file) throws IOException {
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
            try {
                switch (f[0]) {
                    case "splash" -> { splashPic = f[1]; splashName = f[2]; pics.add(f[1]); }
                    case "channel" -> { channels.put(num(f[1]), new Channel(num(f[1]), f[2], f[3])); pics.add(f[3]); }
                    case "list" -> {
                        lists.put(num(f[1]), new SongList(num(f[1]), num(f[2]), f[3], f[4], f[5], ids(f[6])));
                        pics.add(f[4]);
                    }
                    case "song" -> songs.put(num(f[1]), new Song(num(f[1]), f[2], f[3], num(f[4]),
                            new AtomicInteger(num(f[5])), List.of(f[6].split("/"))));
                    case "home" -> home.addAll(ids(f[1]));
                    case "homead", "channelad" -> {
                        String[] t = f[4].split(":");
                        (f[0].equals("homead") ? homeAds : channelAds).add(new Ad(num(f[1]), f[2], f[3], t[0], num(t[1])));
                        pics.add(f[3]);
                    }
                    case "key" -> keys.add(f[1].equals("song") ? new Key(null, num(f[2])) : new Key(f[2], 0));
                    default -> throw new IllegalArgumentException("unknown record " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + n + ": " + e.getMessage(), e);
            }
        }
        // every reference must resolve
        lists.values().forEach(l -> { need(channels, l.channel()); l.songs().forEach(s -> need(songs, s)); });
        home.forEach(s -> need(songs, s));
        keys.stream().filter(k -> k.songId() != 0).forEach(k -> need(songs, k.songId()));
        for (List<Ad> ads : List.of(homeAds, channelAds))
            for (Ad a : ads) need(a.kind().equals("song") ? songs : a.kind().equals("list") ? lists : channels, a.target());
        if (splashPic == null) throw new IllegalArgumentException(file + ": no splash record");
    }

    static int num(String s) { return Integer.parseInt(s.strip()); }

    /** "10001,10003-10005" gives [10001, 10003, 10004, 10005]. */
    static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        for (String part : s.split(",")) {
            String[] r = part.split("-");
            for (int i = num(r[0]); i <= num(r[r.length - 1]); i++) out.add(i);
        }
        return out;
    }

    static void need(Map<Integer, ?> map, int id) {
        if (!map.containsKey(id)) throw new IllegalArgumentException("unknown id " + id);
    }

    // ---- requests ----

    static final Pattern FILE = Pattern.compile("/(audio|lrc|pic)/([A-Za-z0-9_-]+)\\.(wav|lrc|png)");

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                if (!ex.getRequestMethod().equals("GET") && !ex.getRequestMethod().equals("HEAD"))
                    throw new HttpError(405, "GET only");
                String path = ex.getRequestURI().getPath();
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                switch (path) {
                    case "/api/home" -> json(ex, home(page(q, "pn"), size(q)));
                    case "/api/channel" -> json(ex, channel(id(q, "cid", channels), page(q, "pn")));
                    case "/api/list" -> json(ex, list(id(q, "lid", lists), page(q, "pn"), size(q)));
                    case "/api/search" -> json(ex, search(q.get("q"), page(q, "pn"), size(q)));
                    case "/api/splash" -> json(ex, obj("id", 0, "name", splashName, "pic", picUrl(splashPic)));
                    case "/api/playurl" -> json(ex, obj("url", audioUrl(songs.get(id(q, "sid", songs)))));
                    case "/api/playlog" -> {
                        Song s = songs.get(id(q, "sid", songs));
                        json(ex, obj("sid", s.id(), "playcnt", s.plays().incrementAndGet()));
                    }
                    default -> file(ex, path);
                }
            } catch (HttpError e) {
                send(ex, e.code, "text/plain; charset=utf-8", (e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", (e + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "bad encoding in query");
            }
        }
        return q;
    }

    static int intParam(Map<String, String> q, String name, int min, int max) {
        String v = q.get(name);
        if (v == null) throw new HttpError(400, "missing parameter " + name);
        try {
            int i = Integer.parseInt(v.strip());
            if (i >= min && i <= max) return i;
        } catch (NumberFormatException e) { /* falls through */ }
        throw new HttpError(400, "bad parameter " + name + "=" + v);
    }

    static int page(Map<String, String> q, String name) { return intParam(q, name, 1, 100000); }
    static int size(Map<String, String> q) { return intParam(q, "pi", 1, 100); }

    static int id(Map<String, String> q, String name, Map<Integer, ?> known) {
        int id = intParam(q, name, 0, Integer.MAX_VALUE);
        if (!known.containsKey(id)) throw new HttpError(404, "unknown " + name + " " + id);
        return id;
    }

    // ---- JSON answers ----

    static Map<String, Object> home(int pn, int pi) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (pn == 1) {
            m.put("home_ad", homeAds.stream().map(MusicServer::adJson).toList());
            m.put("channel_ad", channelAds.stream().map(MusicServer::adJson).toList());
            m.put("channels", channels.values().stream().map(c -> {
                List<SongList> ls = listsOf(c.id());
                return obj("id", c.id(), "name", c.name(), "pic", picUrl(c.pic()),
                        "listnum", ls.size(), "lid", ls.isEmpty() ? 0 : ls.get(0).id());
            }).toList());
            m.put("keys", keys.stream().map(k -> k.songId() == 0 ? obj("id", 0, "name", k.word())
                    : songJson(songs.get(k.songId()), true)).toList());
        }
        m.put("lists", slice(home, pn, pi).stream().map(id -> songJson(songs.get(id), false)).toList());
        m.put("total", home.size());
        m.put("pi", pi);
        return m;
    }

    static Map<String, Object> channel(int cid, int pn) {
        Channel c = channels.get(cid);
        List<SongList> ls = listsOf(cid);
        return obj("id", c.id(), "name", c.name(), "pic", picUrl(c.pic()),
                "lists", slice(ls, pn, CHANNEL_PAGE).stream().map(l -> obj("id", l.id(), "name", l.name(),
                        "pic", picUrl(l.pic()), "song_num", l.songs().size(), "desc", l.desc())).toList(),
                "ad", channelAds.stream().filter(a -> inChannel(a, cid)).map(MusicServer::adJson).toList(),
                "total", ls.size(), "pi", CHANNEL_PAGE);
    }

    static Map<String, Object> list(int lid, int pn, int pi) {
        SongList l = lists.get(lid);
        return songPage(l.id(), l.name(), l.songs(), pn, pi,
                "pic", picUrl(l.pic()), "desc", l.desc(), "song_num", l.songs().size());
    }

    static Map<String, Object> search(String q, int pn, int pi) {
        if (q == null || q.isBlank()) throw new HttpError(400, "missing parameter q");
        String needle = q.strip().toLowerCase(Locale.ROOT);
        List<Integer> hits = songs.values().stream()
                .filter(s -> s.name().toLowerCase(Locale.ROOT).contains(needle)
                        || s.artist().toLowerCase(Locale.ROOT).contains(needle))
                .map(Song::id).toList();
        return songPage(0, q.strip(), hits, pn, pi);
    }

    static Map<String, Object> songPage(int id, String name, List<Integer> ids, int pn, int pi, Object... extra) {
        Map<String, Object> m = obj("id", id, "name", name);
        m.putAll(obj(extra));
        m.put("songs", slice(ids, pn, pi).stream().map(s -> songJson(songs.get(s), false)).toList());
        m.put("total", ids.size());
        m.put("pi", pi);
        m.put("ad", List.of());
        return m;
    }

    static Map<String, Object> songJson(Song s, boolean withUrl) {
        Map<String, Object> m = obj("id", s.id(), "name", s.name(), "artist", s.artist(), "duration", s.duration(),
                "lrc", base + "/lrc/" + s.id() + ".lrc", "playcnt", s.plays().get());
        if (withUrl) m.put("url", audioUrl(s));
        return m;
    }

    static Map<String, Object> adJson(Ad a) {
        Map<String, Object> m = obj("id", a.id(), "name", a.name(), "pic", picUrl(a.pic()));
        switch (a.kind()) {
            case "song" -> {
                Song s = songs.get(a.target());
                m.putAll(obj("sid", s.id(), "url", audioUrl(s), "duration", s.duration()));
            }
            case "list" -> m.put("lid", a.target());
            default -> m.put("cid", a.target());
        }
        return m;
    }

    /** A channel shows the channel ads that lead to it, to one of its lists or to one of their songs. */
    static boolean inChannel(Ad a, int cid) {
        return switch (a.kind()) {
            case "channel" -> a.target() == cid;
            case "list" -> lists.get(a.target()).channel() == cid;
            default -> listsOf(cid).stream().anyMatch(l -> l.songs().contains(a.target()));
        };
    }

    static List<SongList> listsOf(int cid) {
        return lists.values().stream().filter(l -> l.channel() == cid).toList();
    }

    static <T> List<T> slice(List<T> all, int pn, int pi) {
        long from = (long) (pn - 1) * pi;
        return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + pi));
    }

    static String audioUrl(Song s) { return base + "/audio/" + s.id() + ".wav"; }
    static String picUrl(String name) { return base + "/pic/" + name + ".png"; }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void json(HttpExchange ex, Object value) throws IOException {
        StringBuilder b = new StringBuilder();
        write(b, value);
        send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void write(StringBuilder b, Object v) {
        if (v instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection<?> c) {
            b.append('[');
            String sep = "";
            for (Object o : c) { b.append(sep); write(b, o); sep = ","; }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v == null) {
            b.append("null");
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r");
                    case '\t' -> b.append("\\t");
                    default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
            }
            b.append('"');
        }
    }

    // ---- files ----

    static void file(HttpExchange ex, String path) throws IOException {
        Matcher m = FILE.matcher(path);
        if (!m.matches() || !(m.group(1) + m.group(3)).matches("audiowav|lrclrc|picpng"))
            throw new HttpError(404, "not found: " + path);
        String name = m.group(2);
        if (m.group(1).equals("pic")) {
            if (!pics.contains(name)) throw new HttpError(404, "unknown picture " + name);
            send(ex, 200, "image/png", png(name));
            return;
        }
        Song s;
        try {
            s = songs.get(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            s = null;
        }
        if (s == null) throw new HttpError(404, "unknown song " + name);
        if (m.group(1).equals("audio")) send(ex, 200, "audio/wav", wav(s.id()));
        else send(ex, 200, "text/plain; charset=utf-8", lrc(s).getBytes(StandardCharsets.UTF_8));
    }

    /** 1.5 s of a 16-bit 8 kHz mono sine tone, its pitch chosen by the song id, with short fades. */
    static byte[] wav(int id) {
        int rate = 8000, n = rate * 3 / 2, fade = rate / 50;
        double freq = 220 * Math.pow(2, (id % 24) / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVE".getBytes())
         .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
         .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
         .put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1, Math.min(i, n - 1 - i) / (double) fade);
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 9000 * env));
        }
        return b.array();
    }

    /** The song's lyric lines, the i-th of n at i * duration / n. */
    static String lrc(Song s) {
        StringBuilder b = new StringBuilder();
        int n = s.lyrics().size();
        for (int i = 0; i < n; i++) {
            long cs = 100L * s.duration() * i / n;   // centiseconds
            b.append(String.format("[%02d:%02d.%02d]%s\n", cs / 6000, cs / 100 % 60, cs % 100, s.lyrics().get(i)));
        }
        return b.toString();
    }

    /** A 120x120 PNG of one colour derived from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
