/* Stand-in for the publisher's account server and the game's update server: a small in-memory HTTP
 * server on 127.0.0.1:18437 (JDK com.sun.net.httpserver). It answers the SDK's commands and the login
 * pages' requests under /login/, /spare/ and /platform/, serves update files from a folder under
 * /update/, records /report/ posts, prints the verification codes it issues and records every request.
 * A test can set a path down, which then answers 503 as a host that is down. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = 18437;

    private static StubServer running;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile File updateDir;
    /** A path prefix whose requests fail with 503, as a host that is down; null when none is. */
    private volatile String down;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // accounts, all guarded by "this"
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> thirdIds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> activationCodes = new HashSet<>();
    private int nextUserId = 10001;
    private int thirdStatus = -1;
    private final Random random = new Random();

    private static class Account {
        String name;
        String password;
        String userId;
        String phone = "";
        String email = "";
    }

    private StubServer(File updateDir) throws IOException {
        this.updateDir = updateDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server, or returns the running one with updateDir replaced. */
    public static synchronized StubServer start(File updateDir) {
        if (running != null) {
            running.updateDir = updateDir;
            return running;
        }
        try {
            running = new StubServer(updateDir);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot listen on " + PORT, e);
        }
        return running;
    }

    public static synchronized StubServer get() {
        return running;
    }

    public void stop() {
        synchronized (StubServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public synchronized void addAccount(String name, String password) {
        newAccount(name, password);
    }

    /** The status answered for "mac" third-party logins (default -1). */
    public synchronized void setThirdStatus(int status) {
        thirdStatus = status;
    }

    /** Answers 503 for every request under this path prefix (null: none), as a host that is down. */
    public void setDown(String pathPrefix) {
        // A host that is really down does not answer at all, so its clients get a connection
        // failure rather than this 503. EfunCommand.post returns null for either, then tries its
        // spare URL.
        down = pathPrefix;
    }

    public synchronized void addActivationCode(String code) {
        activationCodes.add(code);
    }

    /** The last verification code issued to that phone or e-mail, or null. */
    public synchronized String lastCode(String contact) {
        return codes.get(contact);
    }

    /** Each request as "METHOD path?query-or-form-body", newest last. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String data = "POST".equals(method) ? body : (query == null ? "" : query);
        requests.add(method + " " + path + "?" + data);

        if (down != null && path.startsWith(down)) {
            send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/update/")) {
            serveFile(ex, path.substring("/update/".length()));
        } else if (path.startsWith("/report/")) {
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/login/") || path.startsWith("/spare/") || path.startsWith("/platform/")) {
            Map<String, String> params = parse(query);
            params.putAll(parse("POST".equals(method) ? body : null));
            String name = path.substring(path.indexOf('/', 1) + 1);
            String json;
            synchronized (this) {
                json = answer(name, params);
            }
            if (json == null) {
                send(ex, 404, "text/plain", ("no such command: " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String name, Map<String, String> p) {
        String loginName = p.getOrDefault("loginName", "");
        Account acc = accounts.get(loginName);
        switch (name) {
            case "user_login.shtml":
                if (acc == null) return fail("1001", "The account does not exist");
                if (!acc.password.equals(p.get("loginPwd"))) return fail("1002", "Wrong password");
                return login(acc, null);
            case "user_register.shtml":
                if (loginName.isEmpty() || p.getOrDefault("loginPwd", "").isEmpty()) {
                    return fail("1007", "Account and password are required");
                }
                if (acc != null) return fail("1003", "The account already exists");
                return login(newAccount(loginName, p.get("loginPwd")), null);
            case "user_changePwd.shtml":
                if (acc == null) return fail("1001", "The account does not exist");
                if (!acc.password.equals(p.get("oldPwd"))) return fail("1002", "Wrong old password");
                acc.password = p.get("newPwd");
                return ok("Password changed");
            case "user_thirdPlatLogin.shtml": {
                String type = p.getOrDefault("thirdPlate", "");
                String id = p.getOrDefault("thirdPlateId", "");
                if (id.isEmpty()) return fail("1007", "The third-party id is missing");
                Account third = thirdIds.get(type + ":" + id);
                if (third == null) {
                    third = newAccount(null, null);
                    thirdIds.put(type + ":" + id, third);
                }
                if (!"mac".equals(type)) return login(third, -1);
                return thirdStatus == -1 ? login(third, -1) : macAnswer(third);
            }
            case "user_bindThird.shtml": {
                if (acc == null) return fail("1001", "The account does not exist");
                if (!acc.password.equals(p.get("loginPwd"))) return fail("1002", "Wrong password");
                String key = p.getOrDefault("thirdPlate", "") + ":" + p.getOrDefault("thirdPlateId", "");
                Account bound = thirdIds.get(key);
                if (bound != null && bound != acc && bound.name != null) {
                    return fail("1009", "This third-party account is already bound to another account");
                }
                thirdIds.put(key, acc);
                return login(acc, null);
            }
            case "assist_loadUserExpandMsg.shtml":
                return "{\"code\":\"1000\",\"message\":\"\",\"icon\":\"http://127.0.0.1:" + PORT + "/icon/"
                        + esc(p.getOrDefault("userId", "")) + ".png\"}";
            case "utils_getSelectData.shtml":
                return "{\"code\":\"1000\",\"message\":\"\",\"areaCodes\":[{\"name\":\"台灣\",\"code\":\"886\"},"
                        + "{\"name\":\"香港\",\"code\":\"852\"}]}";
            case "assist_checkUserHasAuthMsg.shtml":
                if (acc == null) return fail("1001", "The account does not exist");
                return "{\"code\":\"1000\",\"message\":\"\",\"phone\":\"" + esc(acc.phone) + "\",\"email\":\""
                        + esc(acc.email) + "\"}";
            case "assist_loadBindCount.shtml": {
                boolean phoneUsed = isBound(p.get("phone"), true);
                boolean emailUsed = isBound(p.get("email"), false);
                return "{\"code\":\"1000\",\"message\":\"\",\"phone\":\"" + (phoneUsed ? 1 : 0) + "\",\"email\":\""
                        + (emailUsed ? 1 : 0) + "\",\"message_phone\":\""
                        + (phoneUsed ? "This phone is already bound to an account" : "") + "\",\"message_email\":\""
                        + (emailUsed ? "This e-mail is already bound to an account" : "") + "\"}";
            }
            case "assist_loadCodeWithAccount.shtml": {
                if (acc == null) return fail("1001", "The account does not exist");
                if (!acc.password.equals(p.get("loginPwd"))) return fail("1002", "Wrong password");
                String contact = !p.getOrDefault("phone", "").isEmpty() ? p.get("phone") : p.getOrDefault("email", "");
                if (contact.isEmpty()) return fail("1007", "A phone or e-mail is required");
                issueCode(contact);
                return ok("The verification code was sent to " + contact);
            }
            case "assist_bind.shtml": {
                if (acc == null) return fail("1001", "The account does not exist");
                String phone = p.getOrDefault("phone", "");
                String email = p.getOrDefault("email", "");
                String contact = !phone.isEmpty() ? phone : email;
                if (contact.isEmpty() || !codeMatches(contact, p.get("code"))) {
                    return fail("1004", "Wrong verification code");
                }
                if (!phone.isEmpty()) acc.phone = phone;
                if (!email.isEmpty()) acc.email = email;
                return ok("Bound " + contact);
            }
            case "assist_loadCodeForLoginName.shtml": {
                if (acc == null) return fail("1001", "The account does not exist");
                String contact = "1".equals(p.get("type")) ? acc.phone : acc.email;
                if (contact.isEmpty()) {
                    return fail("1005", "1".equals(p.get("type")) ? "No phone is bound to this account"
                            : "No e-mail is bound to this account");
                }
                issueCode(contact);
                return ok("The verification code was sent");
            }
            case "assist_codeChangePwd.shtml": {
                if (acc == null) return fail("1001", "The account does not exist");
                String contact = "1".equals(p.get("type")) ? acc.phone : acc.email;
                if (contact.isEmpty() || !codeMatches(contact, p.get("code"))) {
                    return fail("1004", "Wrong verification code");
                }
                if (p.getOrDefault("newPwd", "").isEmpty()) return fail("1007", "The new password is missing");
                acc.password = p.get("newPwd");
                return ok("Password changed");
            }
            case "assist_checkActivationCode.shtml":
                if (activationCodes.contains(p.getOrDefault("code", ""))) return ok("Activated");
                return fail("1008", "Invalid activation code");
            default:
                return null;
        }
    }

    private Account newAccount(String name, String password) {
        Account acc = new Account();
        acc.name = name;
        acc.password = password;
        acc.userId = String.valueOf(nextUserId++);
        if (name != null) {
            accounts.put(name, acc);
        }
        return acc;
    }

    private boolean isBound(String contact, boolean phone) {
        if (contact == null || contact.isEmpty()) return false;
        for (Account a : accounts.values()) {
            if (contact.equals(phone ? a.phone : a.email)) return true;
        }
        return false;
    }

    private void issueCode(String contact) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(contact, code);
        // The code goes only to standard output and to codes, where lastCode reads it back. No
        // message reaches the phone or e-mail, although the replies say the code was sent.
        System.out.println("verification code for " + contact + ": " + code);
    }

    private boolean codeMatches(String contact, String code) {
        return code != null && code.equals(codes.get(contact));
    }

    private String login(Account acc, Integer status) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return "{\"code\":\"1000\",\"message\":\"Login succeeded\",\"userid\":\"" + acc.userId + "\",\"sign\":\""
                + md5(acc.userId + timestamp + "condor") + "\",\"timestamp\":\"" + timestamp + "\""
                + (status == null ? "" : ",\"status\":" + status) + "}";
    }

    private String macAnswer(Account acc) {
        String message;
        switch (thirdStatus) {
            case 0:
                message = "This device is bound to an account, please log in with that account";
                break;
            case 1:
                message = "Device logins are limited, bind an account to keep this one";
                break;
            default:
                message = "This device reached its login limit, please bind an account";
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        return "{\"code\":\"1010\",\"message\":\"" + message + "\",\"userid\":\"" + acc.userId + "\",\"sign\":\""
                + md5(acc.userId + timestamp + "condor") + "\",\"timestamp\":\"" + timestamp + "\",\"status\":"
                + thirdStatus + "}";
    }

    private static String ok(String message) {
        return "{\"code\":\"1000\",\"message\":\"" + esc(message) + "\"}";
    }

    private static String fail(String code, String message) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + esc(message) + "\"}";
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File dir = updateDir;
        File file = dir == null || name.contains("..") ? null : new File(dir, URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(Long.parseLong(ends[1].trim()), length - 1);
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] data = new byte[(int) (to - from + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(from);
            raf.readFully(data);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, status, name.endsWith(".json") ? "application/json" : "application/octet-stream", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
