// Stand-in replacement for the app's backend, for tests and local runs (not the real service).
package com.dorvazo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The app's backend kept in memory: users (passwords, inboxes, SSO remote auths, sessions),
 * candidates, tags, jobs, templates, threads and messages; every answer is computed from them.
 *
 * <p>It serves HTTPS and wss on 127.0.0.1:443 for every host in the app's Deployment.kt. The JVM runs
 * with {@code -Djdk.net.hosts.file=stubs/hosts}, which maps those hosts to 127.0.0.1, and the one
 * self-signed certificate names every host in that file. {@link #start()} writes a PKCS12 trust
 * store holding the certificate and sets javax.net.ssl.trustStore / trustStorePassword /
 * trustStoreType: <b>call it before the app makes its first HTTPS call</b>, so that the JVM's
 * default trust manager, made at that call, trusts it.
 *
 * <p>Tests: {@code StubBackend s = StubBackend.start();} (once per JVM; later calls return the same
 * server), {@link #reset()} between tests, then seed with the public methods below. Standalone:
 * {@link #main} seeds a demo account and takes "reply" / "expire" commands on standard input.
 */
public final class StubBackend extends Dispatcher {
    private static final String API = "/api/v1/dorvazo/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter TIME_ID = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StubBackend instance;
    private static long lastSecond, sequence;

    /** The trust store, and the certificate as PEM (for curl --cacert). */
    public final File trustStore, certificatePem;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>(); // token -> username
    private final Set<String> expired = new HashSet<>();
    private final Map<WebSocket, String> sockets = new LinkedHashMap<>(); // open socket -> its token
    private final List<JsonObject> candidates = new ArrayList<>(), tags = new ArrayList<>(), jobs = new ArrayList<>(),
            templates = new ArrayList<>(), threads = new ArrayList<>(), messages = new ArrayList<>();

    /** A recruiter. Fields are public so that a run can change flags after addUser. */
    public static final class User {
        public final String id = newId(), userName;
        public String password, firstName, lastName, phone, email, customerId = newId(), companyName;
        public String role = "admin", forwardingNumber = "", cloudEnvironment = "aws-prd", authType = "LEGACY";
        public boolean smsDisabled, whatsAppEnabled, forwardingEnabled;
        public int passwordResets;
        /** inboxAccessList entries: userId, userName, accountName, accountType, inboxType. */
        public final List<Map<String, String>> inboxes = new ArrayList<>();
        /** SSO options: name, ssoId, humanReadableName, accountId. */
        public final List<Map<String, String>> remoteAuths = new ArrayList<>();
        /** Registered push devices: device id -> device token. */
        public final Map<String, String> pushDevices = new LinkedHashMap<>();

        User(String userName) {
            this.userName = userName;
        }

        boolean sees(String inboxUserName) {
            return inboxes.stream().anyMatch(i -> i.get("userName").equals(inboxUserName));
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubBackend(File trustStore, File certificatePem) {
        this.trustStore = trustStore;
        this.certificatePem = certificatePem;
    }

    /** Starts the JVM-wide server once (later calls return it) and makes the JVM trust it. */
    public static synchronized StubBackend start() {
        if (instance != null) return instance;
        try {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("dorvazo stub").duration(3650, TimeUnit.DAYS);
            hosts().forEach(builder::addSubjectAlternativeName);
            HeldCertificate certificate = builder.build();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("dorvazo-stub", certificate.certificate());
            File file = File.createTempFile("dorvazo-stub-trust", ".p12");
            File pem = new File(file.getPath().replace(".p12", ".pem"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                store.store(out, "changeit".toCharArray());
            }
            Files.writeString(pem.toPath(), certificate.certificatePem());
            file.deleteOnExit();
            pem.deleteOnExit();
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            StubBackend backend = new StubBackend(file, pem);
            SERVER_LOG.setLevel(Level.WARNING);
            MockWebServer server = new MockWebServer();
            server.setDispatcher(backend);
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
            server.start(InetAddress.getByName("127.0.0.1"), 443);
            return instance = backend;
        } catch (Exception e) {
            throw new IllegalStateException("stub backend did not start", e);
        }
    }

    /** The host names in the hosts file the JVM was given (-Djdk.net.hosts.file=stubs/hosts). */
    public static List<String> hosts() throws java.io.IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) throw new IllegalStateException("run the JVM with -Djdk.net.hosts.file=stubs/hosts");
        return Files.readAllLines(Path.of(file)).stream().filter(l -> !l.startsWith("#"))
                .flatMap(l -> Stream.of(l.trim().split("\\s+")).skip(1)).collect(Collectors.toList());
    }

    /** Forgets all state, sessions included, and closes open websockets. */
    public synchronized void reset() {
        sockets.keySet().forEach(ws -> ws.close(1001, "reset"));
        List.of(sockets, users, sessions).forEach(Map::clear);
        expired.clear();
        List.of(candidates, tags, jobs, templates, threads, messages).forEach(List::clear);
    }

    // ---------------------------------------------------------------- seeding

    /** Adds a user with an account of its own (share one by setting customerId) and a personal inbox. */
    public synchronized User addUser(String userName, String password, String firstName, String lastName, String phone) {
        User u = new User(userName);
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        u.phone = normalizePhone(phone);
        u.email = userName;
        u.companyName = lastName + " Staffing";
        u.inboxes.add(inbox(u.id, userName, (firstName + " " + lastName).trim(), "USER"));
        users.put(userName, u);
        return u;
    }

    public synchronized User user(String userName) {
        return users.get(userName);
    }

    /** Gives a user access to a shared (TEAM) inbox named inboxUserName. */
    public synchronized void addTeamInbox(String userName, String inboxUserName, String accountName) {
        String teamId = users.values().stream().flatMap(u -> u.inboxes.stream()).filter(i -> i.get("userName")
                .equals(inboxUserName)).map(i -> i.get("userId")).findFirst().orElseGet(StubBackend::newId);
        users.get(userName).inboxes.add(inbox(teamId, inboxUserName, accountName, "TEAM"));
    }

    /** Adds an SSO option, whose page is /sso/{ssoId} on the host the app asked; returns ssoId. */
    public synchronized String addRemoteAuth(String userName, String name, String humanReadableName) {
        User u = users.get(userName);
        String ssoId = newId();
        u.remoteAuths.add(Map.of("name", name, "ssoId", ssoId, "humanReadableName", humanReadableName, "accountId", u.customerId));
        return ssoId;
    }

    /** Opens a session as a login does and returns its token. */
    public synchronized String login(String userName) {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), users.get(userName).userName);
        return token.toString();
    }

    /** Expires every session of the user: calls with those tokens get 401 "Token has expired". */
    public synchronized void expireToken(String userName) {
        sessions.forEach((token, name) -> {
            if (name.equals(userName)) expired.add(token);
        });
    }

    /** Adds a candidate to the user's account; channel "sms" or "whatsapp". Returns its id. */
    public synchronized String addCandidate(String userName, String firstName, String lastName, String phone,
                                            String jobTitle, String channel) {
        return id(createCandidate(users.get(userName), firstName, lastName, phone, jobTitle, channel));
    }

    /** Adds a tag to the user's account and returns its id. */
    public synchronized String addTag(String userName, String name) {
        return id(createTag(users.get(userName), name));
    }

    /** Puts a tag (made if missing) on a candidate. */
    public synchronized void tagCandidate(String candidateId, String tagName) {
        JsonObject c = byId(candidates, candidateId);
        JsonElement name = findTag(account(c), tagName).orElseGet(() -> createTag(users.get(str(c, "_owner")), tagName)).get("name");
        if (!c.getAsJsonArray("_tags").contains(name)) c.getAsJsonArray("_tags").add(name);
    }

    /** Adds a job (campaign) to the user's account and returns its id. */
    public synchronized String addJob(String userName, String name, String code, String url) {
        return id(createJob(users.get(userName), name, code, url));
    }

    /** Adds a shared template ("whatsapp" integrationCode for WhatsApp, else "") and returns its id. */
    public synchronized String addTemplate(String userName, String name, String text, String integrationCode) {
        User u = users.get(userName);
        JsonObject t = put(row(u.customerId), "name", name, "text", text, "customerId", u.customerId,
                "integrationCode", integrationCode == null ? "" : integrationCode, "userName", userName, "share", true);
        templates.add(t);
        return id(t);
    }

    /** Opens (or finds) the candidate's thread in an inbox, a user's or a team's; returns its id. */
    public synchronized String addThread(String inboxUserName, String candidateId) {
        JsonObject c = byId(candidates, candidateId);
        return id(latestThread(c, t -> str(t, "userName").equals(inboxUserName)).orElseGet(() -> createThread(c, inboxUserName)));
    }

    /** The user texts a candidate, as message/send_single does; returns the message id. */
    public synchronized String send(String userName, String candidateId, String text) {
        return id(sendMessage(users.get(userName), byId(candidates, candidateId), text, null));
    }

    /**
     * The candidate replies: the message is stored on the candidate's latest thread (made in the
     * owner's inbox if none) and pushed to the open websockets of every user who sees that inbox.
     */
    public synchronized String receiveReply(String candidateId, String text) {
        JsonObject c = byId(candidates, candidateId);
        JsonObject thread = latestThread(c, t -> true).orElseGet(() -> createThread(c, str(c, "_owner")));
        return id(addMessage(thread, c, null, text));
    }

    /** The candidate's messages as sent to the app, oldest first. */
    public synchronized List<JsonObject> messagesOf(String candidateId) {
        return messages.stream().filter(m -> str(m, "candidateId").equals(candidateId)).map(StubBackend::view).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- serving

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Req r = new Req(request);
        try {
            if (r.path.startsWith("/ws/")) return socket(r.path.substring(4));
            if (r.path.startsWith("/sso/")) return sso(r, r.path.substring(5));
            if (r.path.startsWith("/users/") && r.method.equals("GET")) return json(200, lookup(r.query.pathSegments().get(1)));
            if (!r.path.startsWith(API)) throw new Fail(404, "Not found: " + r.path);
            return json(200, switch (r.method + " " + r.path.substring(API.length())) {
                case "GET remote_auth_info" -> remoteAuthInfo(r);
                case "POST user/authenticate" -> authenticate(r);
                case "GET user/token_info" -> userJson(auth(r), r.token());
                case "POST user/forgot_password" -> forgotPassword(r);
                case "GET customer/basic" -> customer(r);
                case "GET user/update" -> updateUser(r);
                case "GET user/add_push_device", "GET user/remove_push_device" -> pushDevice(r);
                case "GET user/logout" -> logout(r);
                case "GET threads" -> listThreads(r);
                case "GET messages/related" -> relatedMessages(r);
                case "GET message/send_single" -> sendSingle(r);
                case "GET candidates" -> listCandidates(r);
                case "GET candidate" -> candidateReply(candidate(r, auth(r), "candidate_id"), "");
                case "POST candidate/add" -> addCandidate(r);
                case "POST candidate/update" -> updateCandidate(r);
                case "POST candidate/delete" -> deleteCandidate(r);
                case "POST candidate/add_tag", "POST candidate/remove_tag" -> changeCandidateTag(r);
                case "GET tags" -> listTags(r);
                case "POST tags/add" -> addTag(r);
                case "POST tags/remove" -> removeTag(r);
                case "GET jobs" -> listJobs(r);
                case "GET job/candidates" -> jobCandidates(r);
                case "POST job/add" -> addJob(r);
                case "GET customer/int/templates" -> listTemplates(r);
                default -> throw new Fail(404, "Not found: " + r.method + " " + r.path);
            });
        } catch (RuntimeException e) {
            return json(e instanceof Fail f ? f.code : 500, obj("apiResult", obj("status", "error", "message", String.valueOf(e.getMessage()))));
        }
    }

    /** One request: its path without the query, query parameters and form fields. */
    private static final class Req {
        final RecordedRequest raw;
        final String method, path;
        final HttpUrl query, form;

        Req(RecordedRequest raw) {
            this.raw = raw;
            method = raw.getMethod();
            query = HttpUrl.get("https://stub" + raw.getPath());
            path = query.encodedPath();
            form = HttpUrl.get("https://stub/?" + raw.getBody().readUtf8());
        }

        /** A form field or else a query parameter; null when absent. */
        String param(String name) {
            String v = form.queryParameter(name);
            return v != null ? v : query.queryParameter(name);
        }

        String required(String name) {
            String v = param(name);
            if (v == null || v.isBlank()) throw new Fail(400, "Missing parameter: " + name);
            return v.trim();
        }

        /** The host asked for (HTTP/2 names it :authority). */
        String host() {
            return raw.getHeader("Host") != null ? raw.getHeader("Host") : raw.getHeader(":authority");
        }

        /** The session token: header x-session-token, else Authorization: Bearer. */
        String token() {
            String t = raw.getHeader("x-session-token"), bearer = raw.getHeader("Authorization");
            if ((t == null || t.isBlank()) && bearer != null && bearer.startsWith("Bearer ")) t = bearer.substring(7);
            return t == null ? "" : t.trim();
        }
    }

    private User auth(Req r) {
        return session(r.token());
    }

    private User session(String token) {
        if (expired.contains(token)) throw new Fail(401, "Token has expired");
        User u = users.get(sessions.get(token));
        if (u == null) throw new Fail(401, "Not logged in: missing or unknown session token");
        return u;
    }

    /** The user's account; account_id, when sent, must name it. */
    private static String account(Req r, User u) {
        String a = r.param("account_id");
        if (a != null && !a.isEmpty() && !a.equals(u.customerId)) throw new Fail(403, "No access to account " + a);
        return u.customerId;
    }

    /** The realtime socket at /ws/{session token}: the server only sends. */
    private MockResponse socket(String token) {
        session(token);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (StubBackend.this) {
                    sockets.put(ws, token);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                onFailure(ws, null, null);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (StubBackend.this) {
                    sockets.remove(ws);
                }
            }
        });
    }

    /** Sends {"message":..., "thread":...} to the open sockets of every user who sees the thread. */
    private void push(JsonObject message, JsonObject thread) {
        sockets.forEach((ws, token) -> {
            User u = users.get(sessions.get(token));
            if (u != null && !expired.contains(token) && u.customerId.equals(account(thread)) && u.sees(str(thread, "userName"))) {
                ws.send(GSON.toJson(obj("message", view(message), "thread", threadView(thread, u))));
            }
        });
    }

    // ---------------------------------------------------------------- login, user, SSO

    private JsonObject lookup(String userName) {
        User u = users.get(userName);
        if (u == null) throw new Fail(404, "Unknown user " + userName);
        return obj("providers", List.of(obj("cloudEnvironment", u.cloudEnvironment, "authType", u.authType)));
    }

    private JsonObject remoteAuthInfo(Req r) {
        User u = users.get(r.required("username"));
        if (u == null) throw new Fail(404, "Unknown user");
        return put(ok(), "remoteAuths", u.remoteAuths.stream().map(a -> obj("name", a.get("name"),
                "ssoUriForMobile", "https://" + r.host() + "/sso/" + a.get("ssoId"),
                "humanReadableName", a.get("humanReadableName"), "accountId", a.get("accountId"))).collect(Collectors.toList()));
    }

    private JsonObject authenticate(Req r) {
        User u = checkPassword(r.param("username"), r.param("password"));
        if (u == null) throw new Fail(401, "Invalid username or password");
        return userJson(u, login(u.userName));
    }

    private User checkPassword(String userName, String password) {
        User u = userName == null ? null : users.get(userName.trim());
        return u != null && password != null && u.password.equals(password.trim()) ? u : null;
    }

    /** The SSO page: GET shows a sign-in form; a good POST redirects to exampleapp://?app_name=android&token=... */
    private MockResponse sso(Req r, String ssoId) {
        Map<String, String> option = users.values().stream().flatMap(u -> u.remoteAuths.stream())
                .filter(a -> a.get("ssoId").equals(ssoId)).findFirst().orElseThrow(() -> new Fail(404, "Unknown sign-in page"));
        String error = "";
        if (r.method.equals("POST")) {
            User u = checkPassword(r.param("username"), r.param("password"));
            if (u != null && u.remoteAuths.contains(option)) {
                return new MockResponse().setResponseCode(302).setHeader("Location", "exampleapp://?app_name=android&token=" + login(u.userName));
            }
            error = "<p style=\"color:#b00\">Wrong username or password.</p>";
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("""
                <!doctype html><html><head><meta name="viewport" content="width=device-width"><title>Sign in</title></head>
                <body><h3>Sign in with %s</h3>%s<form method="post" action="/sso/%s">
                <p><input name="username" placeholder="Username"></p><p><input name="password" type="password" placeholder="Password"></p>
                <p><button type="submit">Sign in</button></p></form></body></html>
                """.formatted(option.get("humanReadableName").replace("&", "&amp;").replace("<", "&lt;"), error, ssoId));
    }

    /** The user as AuthenticationResponse (the fields the app reads), with the session token. */
    private static JsonObject userJson(User u, String token) {
        String teamId = u.inboxes.stream().filter(i -> i.get("accountType").equals("TEAM")).map(i -> i.get("userId")).findFirst().orElse("");
        return put(ok(), "id", u.id, "userName", u.userName, "email", u.email, "firstName", u.firstName, "lastName", u.lastName,
                "forwardingEnabled", u.forwardingEnabled, "forwardingNumber", u.forwardingNumber,
                "customerIds", List.of(obj("customerId", u.customerId, "teamId", teamId, "product", "DorvaZo", "role", u.role,
                        "smsPhoneNumber", u.phone, "whatsAppEnabled", u.whatsAppEnabled)),
                "inboxAccessList", u.inboxes, "token", token, "smsDisabled", u.smsDisabled, "phoneNumbers", List.of(u.phone));
    }

    private JsonObject forgotPassword(Req r) {
        User u = users.get(r.required("username"));
        if (u == null) throw new Fail(404, "Unknown user");
        u.passwordResets++;
        return put(ok(), "type", "info", "message", "Password reset instructions were sent to " + u.email);
    }

    private JsonObject customer(Req r) {
        User u = auth(r);
        return put(ok(), "customer", obj("tosId", "tos-" + account(r, u), "name", u.companyName, "salesforceAccountId", "sf-" + u.customerId));
    }

    private JsonObject updateUser(Req r) {
        User u = auth(r);
        account(r, u);
        boolean enable = Boolean.parseBoolean(r.required("forwarding_enabled"));
        if (enable) {
            String number = r.required("forwarding_number");
            normalizePhone(number); // checks it; the number is kept as typed
            u.forwardingNumber = number;
        }
        u.forwardingEnabled = enable;
        return userJson(u, r.token());
    }

    private JsonObject pushDevice(Req r) {
        User u = auth(r);
        String device = r.required("device_id");
        if (r.path.endsWith("add_push_device")) {
            u.pushDevices.put(device, r.param("device_token") == null ? "" : r.param("device_token"));
            return put(ok(), "message", "Push device registered");
        }
        return put(ok(), "message", u.pushDevices.remove(device) != null ? "Push device removed" : "Push device was not registered");
    }

    private JsonObject logout(Req r) {
        User u = auth(r);
        if (r.param("device_id") != null) u.pushDevices.remove(r.param("device_id"));
        sessions.remove(r.token());
        return put(ok(), "type", "info", "message", "Logged out");
    }

    // ---------------------------------------------------------------- threads and messages

    private JsonObject listThreads(Req r) {
        User u = auth(r);
        String acct = account(r, u), inbox = r.required("username");
        if (!u.sees(inbox)) throw new Fail(403, "No access to inbox " + inbox);
        return page(r, "threads", threads.stream().filter(t -> account(t).equals(acct) && str(t, "userName").equals(inbox))
                .map(t -> threadView(t, u)), "-time");
    }

    /** A conversation's messages; the thread they are on is marked read. */
    private JsonObject relatedMessages(Req r) {
        User u = auth(r);
        JsonObject c = candidate(r, u, "id");
        String threadId = r.param("thread_id");
        JsonObject thread = threadId == null ? latestThread(c, t -> u.sees(str(t, "userName"))).orElse(null) : byId(threads, threadId);
        if (thread != null && (!str(thread, "candidateId").equals(id(c)) || !u.sees(str(thread, "userName")))) {
            throw new Fail(403, "No access to thread " + threadId);
        }
        if (thread != null) thread.addProperty("read", true);
        User actor = users.getOrDefault(r.param("acting_user"), u);
        Stream<JsonObject> shown = messages.stream().filter(m -> str(m, "candidateId").equals(id(c))
                && (threadId == null || str(m, "threadId").equals(threadId))).map(StubBackend::view);
        return put(page(r, "messages", shown, "-id"), "whatsAppEnabled", actor.whatsAppEnabled, "smsDisabled", actor.smsDisabled,
                "thread", thread == null ? null : threadView(thread, u));
    }

    private JsonObject sendSingle(Req r) {
        User u = auth(r);
        JsonObject c = candidate(r, u, "candidate_id");
        String jobId = r.param("jobId");
        return put(ok(), "message", view(sendMessage(u, c, r.required("text"), jobId == null || jobId.isEmpty() ? null : byId(jobs, jobId))));
    }

    /** An outbound text on the candidate's latest thread in the user's inboxes (made if none). */
    private JsonObject sendMessage(User u, JsonObject c, String text, JsonObject job) {
        boolean whatsApp = str(c, "channel").equals("whatsapp");
        if (!str(c, "status").equals("active")) throw new Fail(400, "This candidate was deleted");
        if (whatsApp && !u.whatsAppEnabled) throw new Fail(403, "WhatsApp is not enabled for this account");
        if (!whatsApp && u.smsDisabled) throw new Fail(403, "SMS is disabled for this account");
        if (text.length() > (whatsApp ? 1600 : 140)) throw new Fail(400, "Message is too long");
        JsonObject thread = latestThread(c, t -> u.sees(str(t, "userName"))).orElseGet(() -> createThread(c, u.userName));
        if (job != null) put(thread, "_job", id(job), "jobName", str(job, "name"), "campaignName", str(job, "name"));
        return addMessage(thread, c, u, text);
    }

    private Optional<JsonObject> latestThread(JsonObject c, Predicate<JsonObject> which) {
        return threads.stream().filter(t -> str(t, "candidateId").equals(id(c)) && which.test(t)).max(Comparator.comparing(t -> str(t, "timeId")));
    }

    private JsonObject createThread(JsonObject c, String inboxUserName) {
        User owner = users.get(inboxUserName);
        JsonObject t = row(account(c));
        put(t, "timeId", TIME_ID.format(Instant.now()) + "-" + id(t), "candidateId", id(c), "candidateName", str(c, "fullName"),
                "candidateOrCampaign", "candidate", "customerId", account(c), "campaignName", "", "jobName", "",
                "phoneNumber", str(c, "phoneNumber"), "threadType", owner == null ? "TEAM" : "USER", "userName", inboxUserName,
                "userFirstName", owner == null ? "" : owner.firstName, "userLastName", owner == null ? "" : owner.lastName,
                "lastMessageId", "", "lastMessageText", "", "read", true);
        threads.add(t);
        return t;
    }

    /** Stores a message on a thread (from == null: the candidate's reply), updates counters, pushes it. */
    private JsonObject addMessage(JsonObject thread, JsonObject c, User from, String text) {
        String channel = str(c, "channel").equals("whatsapp") ? "WhatsApp" : "SMS";
        Instant now = Instant.now();
        JsonObject m = put(row(account(c)), "threadId", id(thread), "candidateId", id(c), "candidateName", str(c, "fullName"),
                "messageText", text, "type", from == null ? 0 : 1, "dataType", "", "mode", (from == null ? "Inbound" : "Outbound") + channel,
                "sentVia", "", "status", from == null ? "received" : "delivered", "callStatus", "",
                "campaignName", str(thread, "campaignName"), "mediaUrl", "", "voicemailUrl", "",
                "userName", from == null ? str(thread, "userName") : from.userName,
                "userFirstName", from == null ? str(thread, "userFirstName") : from.firstName,
                "userLastName", from == null ? str(thread, "userLastName") : from.lastName,
                "phoneNumber", str(c, "phoneNumber"), "time", DATE.format(now), "_at", now.getEpochSecond());
        JsonObject job = thread.has("_job") ? byId(jobs, str(thread, "_job")) : null;
        List<JsonObject> counted = job == null ? List.of(c) : List.of(c, job);
        if (from != null) {
            counted.forEach(x -> bump(x, "sendCount", 1));
            if (job != null) {
                job.addProperty("lastSend", DATE.format(now));
                if (!job.getAsJsonArray("_candidates").contains(c.get("id"))) job.getAsJsonArray("_candidates").add(c.get("id"));
            }
        } else {
            // Response time: seconds since the thread's last outbound message.
            messages.stream().filter(o -> str(o, "threadId").equals(id(thread)) && o.get("type").getAsInt() == 1).reduce((a, b) -> b)
                    .ifPresent(o -> counted.forEach(x -> {
                        bump(x, "responseCount", 1);
                        bump(x, "totalResponseTime", now.getEpochSecond() - o.get("_at").getAsLong());
                    }));
        }
        messages.add(m);
        put(thread, "lastMessageId", id(m), "lastMessageText", text, "lastMessageTime", str(m, "time"),
                "timeId", TIME_ID.format(now) + "-" + id(m), "read", from != null);
        push(m, thread);
        return m;
    }

    /** A thread as sent, with the flags the websocket reader takes from it. */
    private static JsonObject threadView(JsonObject thread, User viewer) {
        return put(view(thread), "whatsAppEnabled", viewer.whatsAppEnabled, "smsDisabled", viewer.smsDisabled);
    }

    // ---------------------------------------------------------------- candidates

    private JsonObject listCandidates(Req r) {
        User u = auth(r);
        String acct = account(r, u), status = r.param("status") == null ? "active" : r.param("status");
        return put(page(r, "candidates", candidates.stream().filter(c -> account(c).equals(acct) && str(c, "status").equals(status))
                .map(StubBackend::candidateView), "-id"), "message", "");
    }

    private JsonObject candidate(Req r, User u, String param) {
        JsonObject c = byId(candidates, r.required(param));
        if (!account(c).equals(account(r, u))) throw new Fail(404, "No candidate " + r.param(param));
        return c;
    }

    private static JsonObject candidateReply(JsonObject c, String message) {
        return put(ok(), "message", message, "candidate", candidateView(c));
    }

    /** A candidate as sent, with its tags as fullTags (the app drops them; the filter reads them). */
    private static JsonObject candidateView(JsonObject c) {
        JsonArray fullTags = new JsonArray();
        c.getAsJsonArray("_tags").forEach(name -> fullTags.add(obj("name", name)));
        return put(view(c), "fullTags", fullTags);
    }

    private JsonObject addCandidate(Req r) {
        User u = auth(r);
        account(r, u);
        return candidateReply(createCandidate(u, r.required("first_name"), r.param("last_name"), r.required("phone"), r.param("job_title"),
                r.param("channel")), "Candidate added");
    }

    private JsonObject createCandidate(User u, String first, String last, String phone, String jobTitle, String channel) {
        String number = normalizePhone(phone);
        if (candidates.stream().anyMatch(c -> account(c).equals(u.customerId) && str(c, "status").equals("active")
                && str(c, "phoneNumber").equals(number))) {
            throw new Fail(409, "A candidate with phone number " + number + " already exists");
        }
        JsonObject c = put(row(u.customerId), "_owner", u.userName, "_tags", new JsonArray(),
                "availableChannels", u.whatsAppEnabled ? List.of("sms", "whatsapp") : List.of("sms"), "groups", "",
                "status", "active", "created", DATE.format(Instant.now()), "responseCount", 0, "sendCount", 0, "totalResponseTime", 0);
        setCandidate(c, first, last, number, jobTitle, channel);
        candidates.add(c);
        return c;
    }

    /** Sets the editable fields; channel is "sms" unless it names WhatsApp, and must be available. */
    private static void setCandidate(JsonObject c, String first, String last, String phone, String jobTitle, String channel) {
        String ch = channel != null && channel.toLowerCase().contains("whatsapp") ? "whatsapp" : "sms";
        if (!c.getAsJsonArray("availableChannels").contains(GSON.toJsonTree(ch))) throw new Fail(400, "Channel " + ch + " is not available");
        String firstName = first.trim(), lastName = last == null ? "" : last.trim();
        put(c, "firstName", firstName, "lastName", lastName, "fullName", (firstName + " " + lastName).trim(), "phoneNumber", phone,
                "jobTitle", jobTitle == null ? "" : jobTitle.trim(), "channel", ch);
    }

    private JsonObject updateCandidate(Req r) {
        JsonObject c = candidate(r, auth(r), "candidate_id");
        setCandidate(c, r.required("first_name"), r.param("last_name"), normalizePhone(r.required("phone")), r.param("job_title"), r.param("channel"));
        threads.stream().filter(t -> str(t, "candidateId").equals(id(c)))
                .forEach(t -> put(t, "candidateName", str(c, "fullName"), "phoneNumber", str(c, "phoneNumber")));
        return candidateReply(c, "Candidate updated");
    }

    private JsonObject deleteCandidate(Req r) {
        candidate(r, auth(r), "candidate_id").addProperty("status", "deleted");
        return put(ok(), "message", "Candidate deleted");
    }

    /** add_tag (makes the tag if missing) and remove_tag (fine when the tag is already gone). */
    private JsonObject changeCandidateTag(Req r) {
        JsonObject c = candidate(r, auth(r), "candidate_id");
        String name = r.required("tag_name");
        if (r.path.endsWith("add_tag")) {
            tagCandidate(id(c), name);
            return put(ok(), "message", "Tag added to candidate");
        }
        boolean removed = c.getAsJsonArray("_tags").remove(GSON.toJsonTree(name));
        return put(ok(), "message", removed ? "Tag removed from candidate" : "Candidate did not have that tag");
    }

    // ---------------------------------------------------------------- tags

    /** All tags; with candidate_id only that candidate's; mark_tags_of_candidate sets belongsToCandidate. */
    private JsonObject listTags(Req r) {
        User u = auth(r);
        String acct = account(r, u);
        JsonArray of = r.param("candidate_id") == null ? null : candidate(r, u, "candidate_id").getAsJsonArray("_tags");
        JsonArray mark = r.param("mark_tags_of_candidate") == null ? new JsonArray()
                : candidate(r, u, "mark_tags_of_candidate").getAsJsonArray("_tags");
        return page(r, "tags", tags.stream().filter(t -> account(t).equals(acct) && (of == null || of.contains(t.get("name"))))
                .map(t -> put(view(t), "belongsToCandidate", mark.contains(t.get("name")), "cachedUsageCount", candidates.stream()
                        .filter(c -> str(c, "status").equals("active") && c.getAsJsonArray("_tags").contains(t.get("name"))).count())),
                "-id");
    }

    private JsonObject addTag(Req r) {
        User u = auth(r);
        account(r, u);
        return put(ok(), "tag", view(createTag(u, r.required("tag_name"))));
    }

    private JsonObject createTag(User u, String name) {
        if (findTag(u.customerId, name).isPresent()) throw new Fail(409, "Tag " + name + " already exists");
        JsonObject t = put(row(u.customerId), "name", name.trim(), "userName", u.userName, "cachedUsageCount", 0, "sortOrder", 1,
                "belongsToCandidate", false);
        tags.add(t);
        return t;
    }

    private Optional<JsonObject> findTag(String acct, String name) {
        return tags.stream().filter(t -> account(t).equals(acct) && str(t, "name").equals(name.trim())).findFirst();
    }

    private JsonObject removeTag(Req r) {
        JsonObject t = findTag(account(r, auth(r)), r.required("tag_name")).orElseThrow(() -> new Fail(404, "No such tag"));
        tags.remove(t);
        candidates.forEach(c -> c.getAsJsonArray("_tags").remove(t.get("name")));
        return put(ok(), "message", "Tag deleted");
    }

    // ---------------------------------------------------------------- jobs and templates

    private JsonObject listJobs(Req r) {
        String acct = account(r, auth(r));
        return page(r, "jobs", jobs.stream().filter(j -> account(j).equals(acct)).map(StubBackend::view), "-id");
    }

    /** How many candidates were texted for a job, as paging.count. */
    private JsonObject jobCandidates(Req r) {
        JsonObject job = byId(jobs, r.required("job_id"));
        if (!account(job).equals(account(r, auth(r)))) throw new Fail(404, "No such job");
        int count = job.getAsJsonArray("_candidates").size();
        return put(ok(), "paging", obj("items", count, "pages", 1, "count", count));
    }

    private JsonObject addJob(Req r) {
        User u = auth(r);
        account(r, u);
        return put(ok(), "job", view(createJob(u, r.required("name"), r.param("code"), r.param("url"))));
    }

    private JsonObject createJob(User u, String name, String code, String url) {
        JsonObject j = put(row(u.customerId), "name", name, "code", code == null ? "" : code.trim(), "url", url == null ? "" : url.trim(),
                "created", DATE.format(Instant.now()), "responseCount", 0, "sendCount", 0, "totalResponseTime", 0, "_candidates", new JsonArray());
        jobs.add(j);
        return j;
    }

    private JsonObject listTemplates(Req r) {
        User u = auth(r);
        String acct = account(r, u), code = r.param("code");
        return page(r, "templates", templates.stream().filter(t -> account(t).equals(acct)
                && (t.get("share").getAsBoolean() || str(t, "userName").equals(u.userName))
                && (code == null || code.isEmpty() || str(t, "integrationCode").equals(code))).map(StubBackend::view), "-id");
    }

    // ---------------------------------------------------------------- filter, sort, page

    /**
     * Applies the filter JSON list of {fieldName, type, value} ({} entries ignored), sorts by sort ("-" = descending) and cuts
     * page / items_per_page (default 1 / 40). Types: Equals, NotEquals, Like (contains, ignoring
     * case), AllLike (a value of a list field such as fullTags.name equals it, ignoring case),
     * EqualsGreaterThan / EqualsLessThan (inclusive, comparing strings). "_id" is the id; "time"
     * is a thread's timeId.
     */
    private static JsonObject page(Req r, String key, Stream<JsonObject> rows, String defaultSort) {
        String filter = r.param("filter");
        JsonArray conditions;
        try {
            conditions = filter == null || filter.isBlank() ? new JsonArray() : JsonParser.parseString(filter).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(400, "Bad filter: " + filter);
        }
        for (JsonElement e : conditions) {
            JsonObject cond = e.getAsJsonObject();
            if (!cond.has("fieldName")) continue;
            String field = str(cond, "fieldName"), type = str(cond, "type"), value = str(cond, "value");
            rows = rows.filter(row -> matches(values(row, field), type, value));
        }
        String sort = r.param("sort") == null || r.param("sort").isEmpty() ? defaultSort : r.param("sort"), sortField = sort.replaceFirst("^[-+]", "");
        Comparator<JsonObject> order = Comparator.comparing(row -> String.join(",", values(row, sortField)));
        List<JsonObject> all = rows.sorted(sort.startsWith("-") ? order.reversed() : order).collect(Collectors.toList());
        int size = number(r.param("items_per_page"), 40), skip = (number(r.param("page"), 1) - 1) * size;
        return put(ok(), key, all.subList(Math.min(skip, all.size()), Math.min(skip + size, all.size())),
                "paging", obj("items", all.size(), "pages", (all.size() + size - 1) / size));
    }

    private static boolean matches(List<String> values, String type, String value) {
        return switch (type) {
            case "Equals" -> values.contains(value);
            case "NotEquals" -> !values.contains(value);
            case "Like" -> values.stream().anyMatch(v -> v.toLowerCase().contains(value.toLowerCase()));
            case "AllLike" -> values.stream().anyMatch(v -> v.equalsIgnoreCase(value));
            case "EqualsGreaterThan" -> values.stream().anyMatch(v -> v.compareTo(value) >= 0);
            case "EqualsLessThan" -> values.stream().anyMatch(v -> v.compareTo(value) <= 0);
            default -> throw new Fail(400, "Unknown filter type " + type);
        };
    }

    /** The string values at a dotted path, walking through lists. */
    private static List<String> values(JsonObject row, String field) {
        List<JsonElement> at = List.of(row);
        String path = field.equals("_id") ? "id" : field.equals("time") && row.has("timeId") ? "timeId" : field;
        for (String part : path.split("\\.")) {
            List<JsonElement> next = new ArrayList<>();
            for (JsonElement e : at) {
                JsonElement child = e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
                if (child != null && child.isJsonArray()) child.getAsJsonArray().forEach(next::add);
                else if (child != null && !child.isJsonNull()) next.add(child);
            }
            at = next;
        }
        return at.stream().filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsString).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- helpers

    /** 24 hex digits: the creation second, then a counter, so ids sort in creation order. */
    static synchronized String newId() {
        lastSecond = Math.max(lastSecond, Instant.now().getEpochSecond());
        return String.format("%08x%016x", lastSecond, ++sequence);
    }

    /** Adds key, value pairs (null values skipped) to a JSON object and returns it. */
    private static JsonObject put(JsonObject j, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) j.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return j;
    }

    private static JsonObject obj(Object... keysAndValues) {
        return put(new JsonObject(), keysAndValues);
    }

    private static JsonObject ok() {
        return obj("apiResult", obj("status", "ok"));
    }

    /** A stored row: a new id plus the internal "_account"; fields starting with "_" are never sent. */
    private static JsonObject row(String account) {
        return obj("id", newId(), "_account", account);
    }

    private static JsonObject view(JsonObject row) {
        JsonObject v = new JsonObject();
        row.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> v.add(e.getKey(), e.getValue().deepCopy()));
        return v;
    }

    private static JsonObject byId(List<JsonObject> rows, String id) {
        return rows.stream().filter(j -> id(j).equals(id)).findFirst().orElseThrow(() -> new Fail(404, "Not found: " + id));
    }

    private static String id(JsonObject row) {
        return str(row, "id");
    }

    private static String account(JsonObject row) {
        return str(row, "_account");
    }

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void bump(JsonObject j, String key, long by) {
        j.addProperty(key, j.get(key).getAsLong() + by);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null || s.isBlank() ? fallback : Math.max(1, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + s);
        }
    }

    /** "+" and digits; ten digits get the US country code. */
    private static String normalizePhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (digits.length() == 10) digits = "1" + digits;
        if (digits.length() < 11 || digits.length() > 15) throw new Fail(400, "Invalid phone number: " + phone);
        return "+" + digits;
    }

    private static Map<String, String> inbox(String userId, String userName, String accountName, String type) {
        return Map.of("userId", userId, "userName", userName, "accountName", accountName, "accountType", type, "inboxType", type);
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /** Seeds the demo account: demo@example.com / demo1234 (also through its SSO page), with data of every kind. */
    public synchronized User seedDemo() {
        User demo = addUser("demo@example.com", "demo1234", "Rita", "Cruz", "+1 555 010 0100");
        demo.whatsAppEnabled = true;
        addTeamInbox(demo.userName, "nurses-team", "Nurses team");
        addRemoteAuth(demo.userName, "demo-sso", "Demo company SSO");
        String ann = addCandidate(demo.userName, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms");
        String bob = addCandidate(demo.userName, "Bob", "Stone", "(555) 010-0102", "Paramedic", "whatsapp");
        addCandidate(demo.userName, "Carla", "Diaz", "(555) 010-0103", "Surgeon", "sms");
        tagCandidate(ann, "nurse");
        tagCandidate(bob, "night shift");
        addTag(demo.userName, "everyone");
        addJob(demo.userName, "ICU Nurses", "ICU-1", "https://careers.example.com/icu");
        addTemplate(demo.userName, "Intro", "Hi, this is Rita from Cruz Staffing.", "");
        addTemplate(demo.userName, "WhatsApp intro", "Hello! Are you open to new roles?", "whatsapp");
        send(demo.userName, ann, "Hi Ann, are you available next week?");
        receiveReply(ann, "Yes, from Tuesday.");
        addThread("nurses-team", bob);
        receiveReply(bob, "Hi team!");
        return demo;
    }

    /**
     * Standalone run: starts the server, seeds a demo account (demo@example.com / demo1234, also
     * through its SSO page) and reads commands from standard input: "reply CANDIDATE_ID TEXT" (a
     * candidate's reply, pushed over the websocket) and "expire USERNAME".
     */
    public static void main(String[] args) throws Exception {
        StubBackend s = start();
        s.seedDemo();
        String ann = s.candidates.get(0).get("id").getAsString(), bob = s.candidates.get(1).get("id").getAsString();
        System.out.println("Stub backend on 127.0.0.1:443 for the " + hosts().size() + " hosts in the hosts file. Certificate " + s.certificatePem
                + ", trust store " + s.trustStore + ".\nDemo login demo@example.com / demo1234; candidates Ann " + ann + ", Bob " + bob
                + ".\nCommands: reply CANDIDATE_ID TEXT | expire USERNAME");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            try {
                if (w[0].equals("reply") && w.length == 3) System.out.println("stored " + s.receiveReply(w[1], w[2]));
                else if (w[0].equals("expire") && w.length == 2) s.expireToken(w[1]);
                else System.out.println("commands: reply CANDIDATE_ID TEXT | expire USERNAME");
            } catch (Fail f) {
                System.out.println(f.getMessage());
            }
        }
        Thread.currentThread().join();
    }
}
