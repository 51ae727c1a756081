// Stand-in for the publisher's server: catalogue, content zips, samples, banners and the passcode API on 127.0.0.1.
// Run from the project root: java -cp <sqlite-jdbc.jar> stubs/server/StubServer.java <outDir>
// Ports 80 and 443 unless -Dstub.http.port / -Dstub.https.port say otherwise; writes <outDir>/ready when listening.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String[] HOSTS = {"downloads.example", "www.textbook-publisher.example", "www.publisher.example",
            "www.publisher-site.example", "www.textbook-app.example"};
    static final List<String> DB_PATHS = List.of("/app/SQLITE/english-info.sqlite", "/english/SQLITE/english-info.sqlite",
            "/app-english/SQLITE/english-info.sqlite", "/english-app/SQLITE/english-info.sqlite",
            "/app-data/SQLITE/english-info.sqlite");
    static final char[] PASS = "changeit".toCharArray();
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    static final Path SRC = Path.of("stubs", "server");
    static final Map<String, String[]> passcodes = new HashMap<>(); // passcode -> {book id, count, serial number}
    static final ExecutorService POOL = Executors.newCachedThreadPool();
    static Path out;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        out = Path.of(args[0]).toAbsolutePath();
        Files.createDirectories(out);
        Files.deleteIfExists(out.resolve("ready"));
        Path db = out.resolve("english-info.sqlite");
        Files.deleteIfExists(db);
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db)) {
            c.createStatement().executeUpdate(Files.readString(SRC.resolve("catalogue.sql")));
            buildBooks(c);
        }
        buildBanners();
        for (String line : Files.readAllLines(SRC.resolve("passcodes.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && !f[0].startsWith("#")) {
                passcodes.put(f[0], new String[]{f[1], f[2], f[3]});
            }
        }
        Path ks = out.resolve("stub-keystore.p12");
        if (!Files.exists(ks)) {
            makeKey(ks);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        listen(new ServerSocket(Integer.getInteger("stub.http.port", 80), 50, local));
        listen(sslContext(ks).getServerSocketFactory().createServerSocket(Integer.getInteger("stub.https.port", 443), 50, local));
        Files.writeString(out.resolve("ready"), "ready\n");
        System.out.println("StubServer ready: " + out);
    }

    /** Every book's thumbnails and sample into the URL paths, and its zip(s) from its audio rows. */
    static void buildBooks(Connection c) throws Exception {
        List<String[]> books = new ArrayList<>();
        ResultSet b = c.createStatement().executeQuery(
                "SELECT _id, thumb_url, top_thumb_url, sample_url, sample_image_url, audio_url, ex_contents_url FROM book_info");
        while (b.next()) {
            String[] row = new String[7];
            for (int i = 0; i < 7; i++) {
                row[i] = b.getString(i + 1);
            }
            books.add(row);
        }
        for (String[] book : books) {
            Files.write(file(book[1]), png(last(book[1]), 240, 320));
            Files.write(file(book[2]), png(last(book[2]), 360, 480));
            Files.write(file(book[3]), mp3(5));
            Files.write(file(book[4]), png(last(book[4]), 320, 320));
            String base = last(book[5]).replaceFirst("\\.zip$", "");
            zip(c, book, book[5], base, false);
            if (book[6] != null && !book[6].isEmpty()) {
                zip(c, book, book[6], base, true);
            }
        }
    }

    /** One top folder named as the basic zip; the basic zip holds type 0 audio, the deluxe zip every type. */
    static void zip(Connection c, String[] book, String url, String base, boolean deluxe) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(last(book[1]), Files.readAllBytes(file(book[1])));
        entries.put(last(book[2]), Files.readAllBytes(file(book[2])));
        PreparedStatement ps = c.prepareStatement("SELECT a.audio_file_name, a.thumb_file_name, a.list_thumb_file_name"
                + " FROM audio_info a JOIN contents_info ci ON a.contents_id = ci._id WHERE ci.book_id = ? AND (a.type = 0 OR ?)");
        ps.setInt(1, Integer.parseInt(book[0]));
        ps.setBoolean(2, deluxe);
        ResultSet a = ps.executeQuery();
        while (a.next()) {
            entries.put(a.getString(1) + ".mp3", mp3(3));
            for (int i = 2; i <= 3; i++) {
                String name = a.getString(i);
                if (!entries.containsKey(name)) {
                    entries.put(name, png(name, 320, 320));
                }
            }
        }
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(file(url)))) {
            z.putNextEntry(new ZipEntry(base + "/"));
            z.closeEntry();
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(base + "/" + e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        }
    }

    /** banner.xml goes to its URL path; each banner image it names is drawn. */
    static void buildBanners() throws IOException {
        String xml = Files.readString(SRC.resolve("banner.xml"));
        Files.writeString(file("/english-app/banner/banner.xml"), xml);
        Matcher m = Pattern.compile("<thumb_url>(.*?)</thumb_url>").matcher(xml);
        while (m.find()) {
            Files.write(file(m.group(1)), png(last(m.group(1)), 640, 200));
        }
    }

    /** The file under outDir at a URL's path (or at a bare path), its folders made. */
    static Path file(String url) throws IOException {
        Path p = out.resolve(URI.create(url).getPath().substring(1));
        Files.createDirectories(p.getParent());
        return p;
    }

    static String last(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417-byte frames of 1152 samples. */
    static byte[] mp3(int seconds) {
        int frames = seconds * 44100 / 1152;
        byte[] b = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            b[i * 417] = (byte) 0xFF;
            b[i * 417 + 1] = (byte) 0xFB;
            b[i * 417 + 2] = (byte) 0x90;
        }
        return b;
    }

    /** A solid colour, chosen by the name, with the name written on it. */
    static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        try {
            g.drawString(name, 10, h / 2);
        } catch (Throwable e) {
            // a machine without fonts gets the colour alone
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    static void makeKey(Path ks) throws Exception {
        StringBuilder san = new StringBuilder("san=");
        for (String host : HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        }
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", ks.toString(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
    }

    static SSLContext sslContext(Path ks) throws Exception {
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            k.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * A plain loop, not com.sun.net.httpserver: that server answers 400 to a raw double quote in the request line,
     * which HttpURLConnection sends as it is. One request per connection (Connection: close).
     */
    static void listen(ServerSocket server) {
        new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    POOL.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    static void serve(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            String[] request = readLine(in).split(" ");
            String host = "";
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase(Locale.US).startsWith("host:")) {
                    host = h.substring(5).trim();
                }
            }
            String target = request[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? null : target.substring(q + 1);
            respond(s.getOutputStream(), request[0], path, query);
            System.out.println(request[0] + " " + host + target);
        } catch (Exception e) {
            System.out.println("request failed: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** Same answers for every host: the two scripts by path, the catalogue at each of its paths, else files under outDir. */
    static void respond(OutputStream o, String method, String path, String query) throws IOException {
        if (path.equals("/english-app/CheckDownloadable.php")) {
            send(o, method, "200 OK", "text/plain", null, checkDownloadable(passcode(query)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/english/SetDownloadCount.php")) {
            send(o, method, "200 OK", "text/plain", null, setDownloadCount(passcode(query)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean db = DB_PATHS.contains(path);
        Path f = db ? out.resolve("english-info.sqlite") : out.resolve(path.substring(1)).normalize();
        if (!(db || f.startsWith(out) && !out.equals(f.getParent())) || !Files.isRegularFile(f)) {
            send(o, method, "404 Not Found", "text/plain", null, new byte[0]);
            return;
        }
        String name = f.getFileName().toString();
        String type = name.endsWith(".zip") ? "application/zip" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".xml") ? "text/xml" : "application/octet-stream";
        send(o, method, "200 OK", type, HTTP_DATE.format(Files.getLastModifiedTime(f).toInstant()), Files.readAllBytes(f));
    }

    static void send(OutputStream o, String method, String status, String type, String lastModified, byte[] body)
            throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + (lastModified == null ? "" : "\r\nLast-Modified: " + lastModified) + "\r\nConnection: close\r\n\r\n";
        o.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!method.equals("HEAD")) {
            o.write(body);
        }
        o.flush();
    }

    /** The Passcode parameter's value, percent-decoded, without its double quotes. */
    static String passcode(String query) {
        String v = query == null ? "" : query.replaceFirst("^Passcode=", "");
        return URLDecoder.decode(v, StandardCharsets.UTF_8).replace("\"", "");
    }

    /** "1" unknown passcode, "0" count used up, else the book id, count left and serial number. */
    static synchronized String checkDownloadable(String code) {
        String[] p = passcodes.get(code);
        if (p == null) {
            return "1";
        }
        if (Integer.parseInt(p[1]) <= 0) {
            return "0";
        }
        return "{\"BookID\":" + p[0] + ",\"count\":" + p[1] + ",\"serial_number\":\"" + p[2] + "\"}";
    }

    /** Lowers the passcode's count and answers the new count; "0" when there was none left to lower. */
    static synchronized String setDownloadCount(String code) {
        String[] p = passcodes.get(code);
        if (p == null || Integer.parseInt(p[1]) <= 0) {
            return "0";
        }
        p[1] = String.valueOf(Integer.parseInt(p[1]) - 1);
        return p[1];
    }
}
