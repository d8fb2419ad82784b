// Stand-in for the app's backend server, which can't be had here: a small in-memory server on
// 127.0.0.1 that answers the app's NetworkUtils endpoints with the JSON shapes of its bean classes,
// seeded from stubs/server/seed.json. For tests and local runs only.
package com.garsarel.qujiang.server;

import com.garsarel.qujiang.bean.*;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class StubServer extends NanoHTTPD {

    private static final int ERR_TOKEN = 1001;
    private static final int ERR_UNKNOWN_PHONE = 1002;
    private static final int ERR_WRONG_CODE = 1003;
    private static final int ERR_UNKNOWN_ITEM = 1004;
    private static final int ERR_BAD_REQUEST = 1005;

    private static final String SEED_PATH = "stubs/server/seed.json";
    private static final String STRINGS_PATH = "src/main/res/values/strings.xml";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern SERVER_ADDRESS =
            Pattern.compile("<string\\s+name=\"server_address\"\\s*>([^<]*)</string>");
    private static final Set<String> TOKEN_PATHS = Set.of("task/list", "scenic/list", "task/submit",
            "task/commit_list", "task/info", "feedback/list", "feedback/done", "notice/number");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<Integer, Spot> mSpots = new LinkedHashMap<>();
    private final Map<Integer, List<Question>> mQuestions = new TreeMap<>();
    private final List<Task> mTasks = new ArrayList<>();
    private final List<Inspection> mRecords = new ArrayList<>();
    private final List<Feedback> mFeedbacks = new ArrayList<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Path mUploadDir;
    private final Map<String, BiFunction<Request, User, Object>> mRoutes = Map.ofEntries(
            Map.entry("user/verify_code", (req, user) -> verifyCode(req)),
            Map.entry("user/login", (req, user) -> login(req)),
            Map.entry("task/questions", (req, user) -> questions(req)),
            Map.entry("task/list", this::taskList),
            Map.entry("scenic/list", (req, user) -> scenicList(req)),
            Map.entry("task/submit", this::submit),
            Map.entry("task/commit_list", (req, user) -> commitList(user)),
            Map.entry("task/info", this::taskInfo),
            Map.entry("feedback/list", (req, user) -> feedbackList(user)),
            Map.entry("feedback/done", this::feedbackDone),
            Map.entry("notice/number", (req, user) -> noticeNumber(user)));
    private int mNextRecordId = 1;
    private int mNextFeedbackId = 1;
    private int mNextFileId = 1;

    // Seed file shapes; users get uid = their position in the list, starting at 1.
    private static class Seed {
        List<User> users;
        List<Spot> spots;
        Map<String, List<Question>> questions;
        List<Task> tasks;
    }

    private static class User {
        String phone, name;
        transient int uid;
    }

    private static class Spot {
        int sid, type;
        String scenic_name, level1_name, level2_name, manage_name, manage_phone;
    }

    private static class Task {
        int taskid, type, sid, status;
        String phone, create_time, end_time, dispatch_name;
    }

    // One submitted inspection: a "record" in the app's words, listed by task/commit_list.
    private static class Inspection {
        int id;
        Spot spot;
        User inspector;
        Task task;
        Map<String, Integer> answers;
        List<String> images = new ArrayList<>();
        String commitTime, location, comment, video = "", cover = "";
    }

    // An inspection of a spot whose manager is a user, awaiting that manager's confirmation.
    private static class Feedback {
        final int id;
        final Inspection record;
        boolean confirmed;

        Feedback(int id, Inspection record) {
            this.id = id;
            this.record = record;
        }
    }

    // Bad input: serve() turns it into an ERR_BAD_REQUEST reply.
    private static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    public StubServer(int port) {
        super("127.0.0.1", port);
        // A restarted server takes its port back while the last one's connections linger.
        setServerSocketFactory(() -> {
            java.net.ServerSocket socket = new java.net.ServerSocket();
            socket.setReuseAddress(true);
            return socket;
        });
        try {
            String text = Files.readString(Paths.get(SEED_PATH));
            Seed seed = mGson.fromJson(text, Seed.class);
            for (User user : seed.users) {
                user.uid = mUsers.size() + 1;
                mUsers.put(user.phone, user);
            }
            for (Spot spot : seed.spots) {
                mSpots.put(spot.sid, spot);
            }
            for (Map.Entry<String, List<Question>> entry : seed.questions.entrySet()) {
                mQuestions.put(Integer.parseInt(entry.getKey()), entry.getValue());
            }
            mTasks.addAll(seed.tasks);
            mUploadDir = Files.createTempDirectory("qujiang-stub-uploads");
            // Cleaned up by stop(), or at JVM exit when a test never calls it.
            mUploadDir.toFile().deleteOnExit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static int portFromSetting(String serverAddress) {
        URI uri = URI.create(serverAddress.trim());
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    public static void main(String[] args) throws Exception {
        String xml = Files.readString(Paths.get(STRINGS_PATH));
        Matcher matcher = SERVER_ADDRESS.matcher(xml);
        if (!matcher.find()) {
            throw new IllegalStateException("no server_address in " + STRINGS_PATH);
        }
        final StubServer server = new StubServer(portFromSetting(matcher.group(1)));
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StubServer on http://127.0.0.1:" + server.getListeningPort() + "/");
        Thread.currentThread().join();
    }

    @Override
    public void stop() {
        super.stop();
        try (var files = Files.list(mUploadDir)) {
            files.forEach(path -> path.toFile().delete());
            Files.deleteIfExists(mUploadDir);
        } catch (IOException e) {
            // Left behind in the temp directory.
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        if (session.getMethod() == Method.POST) {
            // NanoHTTPD decodes bodies without a charset as US-ASCII, which garbles Chinese text
            // fields; the app sends UTF-8, so say so before parsing.
            Map<String, String> headers = session.getHeaders();
            String type = headers.get("content-type");
            if (type != null && !type.toLowerCase().contains("charset=")) {
                headers.put("content-type", type + "; charset=UTF-8");
            }
            try {
                session.parseBody(files);
            } catch (IOException | ResponseException e) {
                return json(error(ERR_BAD_REQUEST, "bad request body"));
            }
        }
        String path = session.getUri().replaceAll("^/+", "");
        try {
            synchronized (this) {
                return route(path, new Request(session, files));
            }
        } catch (BadRequest e) {
            return json(error(ERR_BAD_REQUEST, e.getMessage()));
        } catch (RuntimeException e) {
            String reply = mGson.toJson(error(500, "server error: " + e));
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, JSON, reply);
        }
    }

    private Response route(String path, Request req) {
        User user = null;
        if (TOKEN_PATHS.contains(path)) {
            user = checkToken(req);
            if (user == null) {
                return json(error(ERR_TOKEN, "token invalid"));
            }
        }
        BiFunction<Request, User, Object> handler = mRoutes.get(path);
        if (handler != null) {
            return json(handler.apply(req, user));
        }
        if (path.startsWith("files/")) {
            return serveFile(path.substring("files/".length()));
        }
        return notFound("not found: " + path);
    }

    private Object verifyCode(Request req) {
        String phone = req.param("username");
        if (phone == null || !mUsers.containsKey(phone)) {
            return error(ERR_UNKNOWN_PHONE, "unknown phone");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        NetworkVerifyCode reply = new NetworkVerifyCode();
        reply.errmsg = "ok";
        reply.code = code;
        return reply;
    }

    private Object login(Request req) {
        String phone = req.param("username");
        String code = req.param("password");
        if (phone == null || !mUsers.containsKey(phone)) {
            return error(ERR_UNKNOWN_PHONE, "unknown phone");
        }
        if (code == null || !code.equals(mCodes.get(phone))) {
            return error(ERR_WRONG_CODE, "wrong code");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(phone, token);
        AccountLogin reply = new AccountLogin();
        reply.errmsg = "ok";
        reply.token = token;
        reply.username = phone;
        return reply;
    }

    private User checkToken(Request req) {
        String phone = req.param("username");
        String token = req.param("token");
        return token != null && token.equals(mTokens.get(phone)) ? mUsers.get(phone) : null;
    }

    private Object questions(Request req) {
        int type = req.intParam("type", null);
        NetworkQuestion reply = new NetworkQuestion();
        reply.errmsg = "ok";
        reply.questions = mQuestions.getOrDefault(type, new ArrayList<>());
        // This list carries no answers: drop the bean's answer field from each question.
        JsonObject tree = mGson.toJsonTree(reply).getAsJsonObject();
        for (JsonElement question : tree.getAsJsonArray("questions")) {
            question.getAsJsonObject().remove("answer");
        }
        return tree;
    }

    private Object taskList(Request req, User user) {
        int type = req.intParam("type", 0);
        NetworkTaskList reply = new NetworkTaskList();
        reply.errmsg = "ok";
        reply.tasklist = new ArrayList<>();
        for (Task task : mTasks) {
            if (task.phone.equals(user.phone) && (type == 0 || task.type == type)) {
                TaskBean bean = fromSpot(mSpots.get(task.sid), TaskBean.class);
                bean.taskid = task.taskid;
                bean.type = task.type;
                bean.create_time = task.create_time;
                bean.end_time = task.end_time;
                bean.status = task.status;
                bean.uid = user.uid;
                reply.tasklist.add(bean);
            }
        }
        return reply;
    }

    private Object scenicList(Request req) {
        int type = req.intParam("type", 0);
        NetworkScenicList reply = new NetworkScenicList();
        reply.errmsg = "ok";
        reply.scenic_list = new ArrayList<>();
        for (Spot spot : mSpots.values()) {
            if (type == 0 || spot.type == type) {
                reply.scenic_list.add(fromSpot(spot, ScenicBean.class));
            }
        }
        return reply;
    }

    private Object submit(Request req, User user) {
        Spot spot = mSpots.get(req.intParam("scenic_id", null));
        int taskId = req.intParam("task_id", 0);
        if (spot == null) {
            return error(ERR_UNKNOWN_ITEM, "unknown scenic_id");
        }
        Inspection record = new Inspection();
        try {
            // qid -> index of the chosen option, e.g. {"3":1,"5":0}
            String answer = Objects.requireNonNullElse(req.param("answer"), "{}");
            record.answers = Objects.requireNonNull(mGson.fromJson(answer,
                    new TypeToken<LinkedHashMap<String, Integer>>() { }.getType()));
        } catch (RuntimeException e) {
            throw new BadRequest("bad answer");
        }
        // NanoHTTPD 2.3.1 numbers every file part after the first one (images, images1, images2,
        // video3, video_cover4), so sort the parts by that number and drop it to get the name.
        List<String> parts = new ArrayList<>(req.mFiles.keySet());
        parts.remove("postData");
        parts.sort(Comparator.comparingInt(
                key -> Integer.parseInt("0" + key.replaceAll("\\D", ""))));
        for (String key : parts) {
            String part = key.replaceFirst("\\d+$", "");
            if (!part.matches("images|video|video_cover")) {
                continue;
            }
            String url = keepFile(req, req.mFiles.get(key), req.param(key));
            if (part.equals("images")) {
                record.images.add(url);
            } else if (part.equals("video")) {
                record.video = url;
            } else {
                record.cover = url;
            }
        }
        record.id = mNextRecordId++;
        record.spot = spot;
        record.inspector = user;
        record.commitTime = LocalDateTime.now().format(TIME);
        record.location = req.param("location") == null ? "" : req.param("location");
        record.comment = req.param("comment") == null ? "" : req.param("comment");
        for (Task task : mTasks) {
            if (taskId != 0 && task.taskid == taskId && task.phone.equals(user.phone)) {
                task.status = 1;
                record.task = task;
            }
        }
        mRecords.add(record);
        if (mUsers.containsKey(spot.manage_phone)) {
            mFeedbacks.add(new Feedback(mNextFeedbackId++, record));
        }
        return error(0, "ok");
    }

    private String keepFile(Request req, String tempPath, String fileName) {
        String ext = fileName == null ? "" : fileName.replaceAll("^.*\\.", "").toLowerCase();
        String name = "upload" + mNextFileId++ + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
        try {
            Files.copy(Paths.get(tempPath), mUploadDir.resolve(name));
            mUploadDir.resolve(name).toFile().deleteOnExit();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String host = req.mSession.getHeaders().get("host");
        if (host == null || !host.matches("[A-Za-z0-9.\\-:\\[\\]]+")) {
            host = "127.0.0.1:" + getListeningPort();
        }
        return "http://" + host + "/files/" + name;
    }

    private Response serveFile(String name) {
        Path path = mUploadDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_\\-]+\\.[a-z0-9]+") || !Files.isRegularFile(path)) {
            return notFound("no such file");
        }
        String mime = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        try {
            byte[] bytes = Files.readAllBytes(path);
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(bytes),
                    bytes.length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object commitList(User user) {
        NetworkRecordList reply = new NetworkRecordList();
        reply.errmsg = "ok";
        reply.commitlist = new ArrayList<>();
        for (int i = mRecords.size() - 1; i >= 0; i--) {
            Inspection record = mRecords.get(i);
            if (record.inspector == user) {
                reply.commitlist.add(recordBean(record));
            }
        }
        return reply;
    }

    private Object feedbackList(User user) {
        NetworkFeedbackList reply = new NetworkFeedbackList();
        reply.errmsg = "ok";
        reply.feedbacklist = new ArrayList<>();
        for (int i = mFeedbacks.size() - 1; i >= 0; i--) {
            Feedback feedback = mFeedbacks.get(i);
            if (feedback.record.spot.manage_phone.equals(user.phone)) {
                TaskBean bean = recordBean(feedback.record);
                bean.fb_taskid = feedback.id;
                bean.status = feedback.confirmed ? 1 : 0;
                reply.feedbacklist.add(bean);
            }
        }
        return reply;
    }

    private Object taskInfo(Request req, User user) {
        int taskId = req.intParam("taskid", 0);
        int fbTaskId = req.intParam("fb_taskid", 0);
        // By feedback, readable by the spot's manager and the inspector; else the user's own record.
        Feedback feedback = null;
        Inspection record;
        if (fbTaskId != 0) {
            feedback = mFeedbacks.stream()
                    .filter(f -> f.id == fbTaskId && (f.record.inspector == user
                            || f.record.spot.manage_phone.equals(user.phone)))
                    .findFirst().orElse(null);
            record = feedback == null ? null : feedback.record;
        } else {
            record = mRecords.stream().filter(r -> r.id == taskId && r.inspector == user)
                    .findFirst().orElse(null);
        }
        if (record == null) {
            return error(ERR_UNKNOWN_ITEM, "no such task");
        }
        TaskInfo info = fromSpot(record.spot, TaskInfo.class);
        info.taskid = String.valueOf(record.id);
        info.uid = record.inspector.uid;
        info.status = feedback == null || feedback.confirmed ? 1 : 0;
        info.location = record.location;
        info.comment = record.comment;
        info.video = record.video;
        info.video_cover = record.cover;
        info.questions = new ArrayList<>();
        for (Question seeded : mQuestions.getOrDefault(record.spot.type, new ArrayList<>())) {
            Question question = mGson.fromJson(mGson.toJson(seeded), Question.class);
            question.answer = record.answers.getOrDefault(seeded.qid, -1);
            info.questions.add(question);
        }
        info.images = record.images.isEmpty() ? null : new ArrayList<>(record.images);
        info.dispatch_name = record.task == null ? "" : record.task.dispatch_name;
        info.fb_taskid = fbTaskId;
        NetworkTaskInfo reply = new NetworkTaskInfo();
        reply.errmsg = "ok";
        reply.task_info = info;
        return reply;
    }

    private Object feedbackDone(Request req, User user) {
        int fbTaskId = req.intParam("fb_taskid", null);
        for (Feedback feedback : mFeedbacks) {
            if (feedback.id == fbTaskId && feedback.record.spot.manage_phone.equals(user.phone)) {
                feedback.confirmed = true;
                return error(0, "ok");
            }
        }
        return error(ERR_UNKNOWN_ITEM, "no such feedback");
    }

    private Object noticeNumber(User user) {
        NoticeNumber number = new NoticeNumber();
        number.reported_num = (int) mFeedbacks.stream()
                .filter(f -> !f.confirmed && f.record.spot.manage_phone.equals(user.phone)).count();
        number.task_num = new ArrayList<>();
        for (int type = 1; type <= 3; type++) {
            int open = 0;
            for (Task task : mTasks) {
                if (task.status == 0 && task.type == type && task.phone.equals(user.phone)) {
                    open++;
                }
            }
            number.task_num.add(open);
        }
        NetworkNoticeNumber reply = new NetworkNoticeNumber();
        reply.errmsg = "ok";
        reply.notice_number = number;
        return reply;
    }

    // A bean of the given class holding the spot's fields of the same names (sid, type,
    // scenic_name, manage_name, manage_phone, ...); the callers fill in the rest.
    private <T> T fromSpot(Spot spot, Class<T> beanClass) {
        return mGson.fromJson(mGson.toJsonTree(spot), beanClass);
    }

    private TaskBean recordBean(Inspection record) {
        TaskBean bean = fromSpot(record.spot, TaskBean.class);
        bean.taskid = record.id;
        bean.commit_time = record.commitTime;
        bean.inspector_name = record.inspector.name;
        bean.uid = record.inspector.uid;
        bean.status = 1;
        if (record.task != null) {
            bean.create_time = record.task.create_time;
            bean.end_time = record.task.end_time;
        }
        return bean;
    }

    private static Network error(int errcode, String errmsg) {
        Network reply = new Network();
        reply.errcode = errcode;
        reply.errmsg = errmsg;
        return reply;
    }

    private Response json(Object reply) {
        return newFixedLengthResponse(Response.Status.OK, JSON, mGson.toJson(reply));
    }

    private Response notFound(String errmsg) {
        String reply = mGson.toJson(error(404, errmsg));
        return newFixedLengthResponse(Response.Status.NOT_FOUND, JSON, reply);
    }

    // One request's parameters: a JSON body's fields first, then the query and form fields.
    private static class Request {
        final IHTTPSession mSession;
        final Map<String, String> mFiles;
        final JsonObject mBody;

        Request(IHTTPSession session, Map<String, String> files) {
            mSession = session;
            mFiles = files;
            String body = files.get("postData");
            try {
                mBody = body == null ? null : JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new BadRequest("bad JSON body");
            }
        }

        String param(String name) {
            if (mBody != null && mBody.has(name) && mBody.get(name).isJsonPrimitive()) {
                return mBody.get(name).getAsString();
            }
            List<String> values = mSession.getParameters().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        // The parameter as an int; fallback when it is missing, or a BadRequest if that is null.
        Integer intParam(String name, Integer fallback) {
            String value = param(name);
            try {
                if (value == null || value.trim().isEmpty()) {
                    return Objects.requireNonNull(fallback);
                }
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException | NullPointerException e) {
                throw new BadRequest("bad " + name);
            }
        }
    }
}
