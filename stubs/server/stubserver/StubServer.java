package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's outside servers, on https://localhost:8443 (the address the app's
 * settings point at): the config server (/sticker-maker/configs.php and patterns.php, answers
 * built from stubs/server/files, refusing a request without token or sign), the remote pattern
 * files (/patterns/...), the pack site (/pack/<id>/encrypt.zip, zipped from
 * files/packs/<id>), its home page (/) and the Giphy API (/giphy/v1/gifs/..., GIFs from
 * files/giphy). Its certificate is made at start and trusted by this JVM.
 */
public final class StubServer {

    public static final int PORT = 8443;
    private static final File FILES = new File("stubs/server/files");
    private static MockWebServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        trust(certificate);
        server = new MockWebServer();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getByName("localhost"), PORT);
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    /** The JVM's HTTPS clients (OkHttp and HttpURLConnection) trust the certificate made here. */
    private static void trust(HeldCertificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stub-server", certificate.certificate());
        File file = File.createTempFile("stub-trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
    }

    private static MockResponse answer(RecordedRequest request) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String base = "https://localhost:" + PORT;
        if (path.equals("/sticker-maker/configs.php") || path.equals("/sticker-maker/patterns.php")) {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            if (!body.has("token") || !body.has("sign")) {
                return new MockResponse().setResponseCode(403).setBody("{\"error\":\"token and sign are required\"}");
            }
            String name = path.endsWith("configs.php") ? "configs.json" : "patterns.json";
            return json(read(new File(FILES, name)).replace("{base}", base));
        }
        if (path.startsWith("/patterns/")) {
            return file(new File(FILES, path.substring(1)));
        }
        if (path.startsWith("/pack/") && path.endsWith("/encrypt.zip")) {
            File pack = new File(FILES, "packs/" + url.pathSegments().get(1));
            if (url.pathSize() != 3 || !new File(pack, "encrypt").isDirectory()) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setBody(new Buffer().write(zip(pack)));
        }
        if (path.startsWith("/giphy/")) {
            return giphy(url, base + "/giphy");
        }
        if (path.equals("/")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Sticker packs</h1>");
            for (String id : new File(FILES, "packs").list()) {
                page.append("<p>").append(base).append("/pack/").append(id).append("</p>");
            }
            return new MockResponse().setBody(page.append("</body></html>").toString());
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Giphy: GIF records and files from files/giphy; each GIF's id is its file name. */
    private static MockResponse giphy(HttpUrl url, String base) throws Exception {
        File folder = new File(FILES, "giphy");
        String path = url.encodedPath();
        if (path.startsWith("/giphy/media/")) {
            return file(new File(folder, url.pathSegments().get(2)));
        }
        // Like the Giphy API, a request without api_key gets 401, but here the key's value is
        // never checked; unlike that API, trending lists every GIF in files/giphy with no paging,
        // and answers hold only data, without meta or pagination.
        if (url.queryParameter("api_key") == null || !path.startsWith("/giphy/v1/gifs/")) {
            return new MockResponse().setResponseCode(401);
        }
        String id = url.pathSegments().get(3);
        if (id.equals("trending")) {
            JSONArray data = new JSONArray();
            for (String name : folder.list()) {
                data.put(media(name.replace(".gif", ""), base));
            }
            return json(new JSONObject().put("data", data).toString());
        }
        if (!new File(folder, id + ".gif").isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        return json(new JSONObject().put("data", media(id, base)).toString());
    }

    private static JSONObject media(String id, String base) throws Exception {
        JSONObject original = new JSONObject().put("url", base + "/media/" + id + ".gif");
        return new JSONObject().put("id", id).put("images", new JSONObject().put("original", original));
    }

    private static byte[] zip(File pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : new File(pack, "encrypt").listFiles()) {
                zip.putNextEntry(new ZipEntry("encrypt/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static MockResponse file(File file) throws IOException {
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
