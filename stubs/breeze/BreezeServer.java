/*
 * Stand-in for the Adobe Connect (Breeze) server: answers the Adobe Connect XML API (/api/xml?action=...)
 * for the actions the site's client (com.galvovio.connect.XMLApiBean) sends, working on its own data in the
 * Adobe Connect database stand-in (H2 in MODE=MSSQLServer, tables from pps-schema.sql).
 *
 *   java -cp h2.jar BreezeServer.java <port> <jdbc-url>
 *
 * Sessions are kept as Adobe Connect keeps them: the BREEZESESSION cookie, or the session parameter.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves Adobe Connect style XML API calls on /api/xml from a JDBC database. main opens one
 * connection so a missing database fails at start, then serves on eight threads. handle opens a
 * fresh connection for each request and reads the query parameters. It takes the session from the
 * session parameter, or else the BREEZESESSION cookie, and looks up its principal in
 * STUB_SESSIONS. act lets common-info, login and logout through without a login and rejects other
 * actions when the session has no principal; admin actions also need membership in an admins-type
 * group. A thrown Status replaces the ok status, and a session created during the call is sent
 * back as a cookie.
 */
public class BreezeServer {

    static final String TRAINING_USER_QUOTA = "training-user-quota";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'");
    static final Map<String, String> STATUS = Map.of("N", "not-attempted", "I", "incomplete", "P", "user-passed",
            "F", "user-failed", "C", "completed", "R", "review");
    static final Map<String, String> PRINCIPAL_FILTERS = Map.of("filter-login", "LOGIN", "filter-email", "EMAIL",
            "filter-name", "NAME", "filter-type", "TYPE", "filter-principal-id", "PRINCIPAL_ID");

    static String jdbcUrl;
    static final SecureRandom random = new SecureRandom();

    /** an answer other than ok, ends the action */
    static class Status extends Exception {
        final String xml;

        Status(String xml) {
            super(xml);
            this.xml = xml;
        }

        static Status noAccess(String subcode) {
            return new Status("<status code=\"no-access\" subcode=\"" + subcode + "\"/>");
        }

        static Status invalid(String field, String subcode) {
            return new Status("<status code=\"invalid\"><invalid field=\"" + field + "\" type=\"string\" subcode=\"" + subcode + "\"/></status>");
        }
    }

    /** one request: its parameters, its session and what goes back */
    static class Call {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Connection db;
        String session;
        Integer principalId;
        String setCookie;

        Call(Connection db) {
            this.db = db;
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        String required(String name) throws Status {
            String value = param(name);
            if (value == null || value.isEmpty())
                throw Status.invalid(name, "missing");
            return value;
        }

        int requiredInt(String name) throws Status {
            try {
                return Integer.parseInt(required(name));
            } catch (NumberFormatException e) {
                throw Status.invalid(name, "format");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        jdbcUrl = args[1];
        try (Connection db = connect()) {
            // fails early when the database is not there
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/xml", BreezeServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Adobe Connect stand-in listening on port " + port + ", database " + jdbcUrl);
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(jdbcUrl, "sa", "");
    }

    static void handle(HttpExchange exchange) {
        String body;
        String setCookie = null;
        try (Connection db = connect()) {
            Call call = new Call(db);
            readParams(exchange.getRequestURI().getRawQuery(), call.params);

            call.session = call.param("session");
            if (call.session == null)
                call.session = cookie(exchange, "BREEZESESSION");
            call.principalId = sessionPrincipal(db, call.session);

            String action = call.param("action");
            String result;
            try {
                result = "<status code=\"ok\"/>" + act(action == null ? "" : action, call);
            } catch (Status s) {
                result = s.xml;
            }
            setCookie = call.setCookie;
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<results>" + result + "</results>\n";
            System.out.println(String.format("%s action=%s principal=%s", LocalDateTime.now(), action, call.principalId));

        } catch (Exception e) {
            e.printStackTrace();
            body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<results><status code=\"internal-error\"/></results>\n";
        }

        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            if (setCookie != null)
                exchange.getResponseHeaders().add("Set-Cookie", "BREEZESESSION=" + setCookie + "; Path=/; HttpOnly");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static String act(String action, Call call) throws Exception {
        switch (action) {
            case "common-info":
                return commonInfo(call);
            case "login":
                return login(call);
            case "logout":
                return logout(call);
        }

        if (call.principalId == null)
            throw Status.noAccess("no-login");

        switch (action) {
            case "report-quotas":
                return reportQuotas(call);
            case "permissions-update":
                requireAdmin(call);
                return permissionsUpdate(call);
            case "principal-update":
                requireAdmin(call);
                return principalUpdate(call);
            case "group-membership-update":
                requireAdmin(call);
                return groupMembershipUpdate(call);
            case "principal-list":
                requireAdmin(call);
                return principalList(call);
            case "sco-contents":
                return scoContents(call);
            case "report-user-trainings-taken":
                if (!String.valueOf(call.principalId).equals(call.param("principal-id")))
                    requireAdmin(call);
                return reportUserTrainingsTaken(call);
            default:
                throw Status.invalid("action", "no-such-item");
        }
    }

    // ------------------------------------------------------------------ sessions

    static String commonInfo(Call call) throws Exception {
        if (call.session == null || !exists(call.db, "SELECT 1 FROM STUB_SESSIONS WHERE SESSION_ID=?", call.session))
            newSession(call, null);

        StringBuilder xml = new StringBuilder("<common locale=\"en\">");
        xml.append(element("cookie", call.session));
        xml.append(element("date", DATE.format(utcNow())));
        xml.append(element("url", "/api/xml?action=common-info"));
        // The version is always the same fixed text here, whereas Adobe Connect reports its own
        // server version.
        xml.append(element("version", "stand-in"));

        if (call.principalId != null) {
            try (PreparedStatement ps = call.db.prepareStatement("SELECT ACCOUNT_ID, NAME, LOGIN FROM PPS_PRINCIPALS WHERE PRINCIPAL_ID=?")) {
                ps.setInt(1, call.principalId);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        xml.append("<account account-id=\"").append(rs.getInt("ACCOUNT_ID")).append("\"/>");
                        xml.append("<user user-id=\"").append(call.principalId).append("\" type=\"user\">")
                                .append(element("name", rs.getString("NAME"))).append(element("login", rs.getString("LOGIN")))
                                .append("</user>");
                    }
                }
            }
        }
        return xml.append("</common>").toString();
    }

    static String login(Call call) throws Exception {
        String login = call.required("login");
        String password = call.required("password");
        String accountId = call.param("account-id");

        Integer principalId = null;
        try (PreparedStatement ps = call.db.prepareStatement(
                "SELECT PRINCIPAL_ID, ACCOUNT_ID FROM PPS_PRINCIPALS WHERE TYPE='user' AND LOGIN=? AND PASSWORD=?")) {
            ps.setString(1, login);
            ps.setString(2, password);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && (accountId == null || accountId.equals(rs.getString("ACCOUNT_ID"))))
                    principalId = rs.getInt("PRINCIPAL_ID");
            }
        }
        if (principalId == null)
            throw Status.noAccess("denied");

        if (call.session != null && exists(call.db, "SELECT 1 FROM STUB_SESSIONS WHERE SESSION_ID=?", call.session))
            update(call.db, "UPDATE STUB_SESSIONS SET PRINCIPAL_ID=? WHERE SESSION_ID=?", principalId, call.session);
        else
            newSession(call, principalId);

        call.principalId = principalId;
        return "";
    }

    static String logout(Call call) throws Exception {
        if (call.session != null)
            update(call.db, "DELETE FROM STUB_SESSIONS WHERE SESSION_ID=?", call.session);
        call.principalId = null;
        return "";
    }

    static void newSession(Call call, Integer principalId) throws SQLException {
        byte[] bytes = new byte[10];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder("breez");
        for (byte b : bytes)
            id.append(String.format("%02x", b));

        update(call.db, "INSERT INTO STUB_SESSIONS (SESSION_ID, PRINCIPAL_ID, DATE_CREATED) VALUES (?, ?, ?)", id.toString(), principalId, now());
        call.session = id.toString();
        call.setCookie = call.session;
    }

    static Integer sessionPrincipal(Connection db, String session) throws SQLException {
        if (session == null)
            return null;
        try (PreparedStatement ps = db.prepareStatement("SELECT PRINCIPAL_ID FROM STUB_SESSIONS WHERE SESSION_ID=?")) {
            ps.setString(1, session);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getObject("PRINCIPAL_ID") != null)
                    return rs.getInt("PRINCIPAL_ID");
            }
        }
        return null;
    }

    static void requireAdmin(Call call) throws Exception {
        if (!exists(call.db, "SELECT 1 FROM STUB_GROUP_MEMBERS M, PPS_PRINCIPALS G WHERE M.GROUP_ID=G.PRINCIPAL_ID AND G.TYPE='admins' AND M.PRINCIPAL_ID=?", call.principalId))
            throw Status.noAccess("denied");
    }

    // ------------------------------------------------------------------ quotas and enrolment

    static String reportQuotas(Call call) throws Exception {
        StringBuilder xml = new StringBuilder("<report-quotas>");
        try (Statement st = call.db.createStatement(); ResultSet rs = st.executeQuery("SELECT QUOTA_ID, ACL_ID, QUOTA_LIMIT FROM STUB_QUOTAS ORDER BY QUOTA_ID")) {
            while (rs.next()) {
                String quotaId = rs.getString("QUOTA_ID");
                String limit = rs.getObject("QUOTA_LIMIT") == null ? "unlimited" : rs.getString("QUOTA_LIMIT");
                int used = TRAINING_USER_QUOTA.equals(quotaId) ? trainingUsers(call.db) : 0;
                xml.append("<quota acl-id=\"").append(rs.getInt("ACL_ID")).append("\" quota-id=\"").append(quotaId)
                        .append("\" used=\"").append(used).append("\" limit=\"").append(limit)
                        .append("\" soft-limit=\"").append("unlimited".equals(limit) ? "1000000000" : limit).append("\"/>");
            }
        }
        return xml.append("</report-quotas>").toString();
    }

    static int trainingUsers(Connection db) throws SQLException {
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(DISTINCT PRINCIPAL_ID) FROM STUB_ENROLMENTS WHERE PERMISSION_ID='view'")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** enrolment: permission view of a user on a course; remove takes it away */
    static String permissionsUpdate(Call call) throws Exception {
        int scoId = call.requiredInt("acl-id");
        int principalId = call.requiredInt("principal-id");
        String permission = call.required("permission-id");

        if (!exists(call.db, "SELECT 1 FROM PPS_SCOS WHERE SCO_ID=?", scoId))
            throw Status.invalid("acl-id", "no-such-item");
        if (!exists(call.db, "SELECT 1 FROM PPS_PRINCIPALS WHERE PRINCIPAL_ID=?", principalId))
            throw Status.invalid("principal-id", "no-such-item");

        if (permission.equals("remove")) {
            update(call.db, "DELETE FROM STUB_ENROLMENTS WHERE SCO_ID=? AND PRINCIPAL_ID=?", scoId, principalId);
            return "";
        }

        if (permission.equals("view") && !exists(call.db, "SELECT 1 FROM STUB_ENROLMENTS WHERE PRINCIPAL_ID=? AND PERMISSION_ID='view'", principalId)) {
            try (PreparedStatement ps = call.db.prepareStatement("SELECT QUOTA_LIMIT FROM STUB_QUOTAS WHERE QUOTA_ID=?")) {
                ps.setString(1, TRAINING_USER_QUOTA);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && rs.getObject("QUOTA_LIMIT") != null && trainingUsers(call.db) >= rs.getInt("QUOTA_LIMIT"))
                        throw Status.noAccess("no-quota");
                }
            }
        }

        if (exists(call.db, "SELECT 1 FROM STUB_ENROLMENTS WHERE SCO_ID=? AND PRINCIPAL_ID=?", scoId, principalId))
            update(call.db, "UPDATE STUB_ENROLMENTS SET PERMISSION_ID=? WHERE SCO_ID=? AND PRINCIPAL_ID=?", permission, scoId, principalId);
        else
            update(call.db, "INSERT INTO STUB_ENROLMENTS (SCO_ID, PRINCIPAL_ID, PERMISSION_ID, DATE_CREATED) VALUES (?, ?, ?, ?)", scoId, principalId, permission, now());

        // an enrolled learner has a not-attempted transcript until the first attempt
        if (permission.equals("view") && !exists(call.db, "SELECT 1 FROM PPS_TRANSCRIPTS WHERE SCO_ID=? AND PRINCIPAL_ID=?", scoId, principalId))
            update(call.db, "INSERT INTO PPS_TRANSCRIPTS (PRINCIPAL_ID, SCO_ID, STATUS, SCORE, DATE_CREATED) VALUES (?, ?, 'N', 0, ?)", principalId, scoId, now());

        return "";
    }

    // ------------------------------------------------------------------ principals

    static String principalUpdate(Call call) throws Exception {
        // Adobe Connect updates the existing principal when principal-id is given. This stub
        // ignores principal-id and always creates a new principal, so updating an existing login
        // fails as a duplicate.
        String type = call.required("type");
        String firstName = call.required("first-name");
        String lastName = call.required("last-name");
        String login = call.required("login");
        String password = call.param("password");
        String email = call.param("email");
        boolean hasChildren = "1".equals(call.required("has-children")) || "true".equals(call.param("has-children"));

        if (exists(call.db, "SELECT 1 FROM PPS_PRINCIPALS WHERE LOGIN=?", login))
            throw Status.invalid("login", "duplicate");

        int accountId;
        try (PreparedStatement ps = call.db.prepareStatement("SELECT ACCOUNT_ID FROM PPS_PRINCIPALS WHERE PRINCIPAL_ID=?")) {
            ps.setInt(1, call.principalId);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                accountId = rs.getInt(1);
            }
        }

        String name = firstName + " " + lastName;
        int principalId;
        try (PreparedStatement ps = call.db.prepareStatement(
                "INSERT INTO PPS_PRINCIPALS (ACCOUNT_ID, TYPE, HAS_CHILDREN, LOGIN, PASSWORD, NAME, FIRST_NAME, LAST_NAME, EMAIL) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, accountId, type, hasChildren, login, password, name, firstName, lastName, email);
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                keys.next();
                principalId = keys.getInt(1);
            }
        }

        return "<principal account-id=\"" + accountId + "\" has-children=\"" + hasChildren + "\" principal-id=\"" + principalId
                + "\" type=\"" + escape(type) + "\">" + element("login", login) + element("ext-login", login) + element("name", name) + "</principal>";
    }

    static String groupMembershipUpdate(Call call) throws Exception {
        int groupId = call.requiredInt("group-id");
        int principalId = call.requiredInt("principal-id");
        boolean member = Boolean.parseBoolean(call.required("is-member")) || "1".equals(call.param("is-member"));

        if (!exists(call.db, "SELECT 1 FROM PPS_PRINCIPALS WHERE PRINCIPAL_ID=? AND HAS_CHILDREN=1", groupId))
            throw Status.invalid("group-id", "no-such-item");
        if (!exists(call.db, "SELECT 1 FROM PPS_PRINCIPALS WHERE PRINCIPAL_ID=?", principalId))
            throw Status.invalid("principal-id", "no-such-item");

        boolean isMember = exists(call.db, "SELECT 1 FROM STUB_GROUP_MEMBERS WHERE GROUP_ID=? AND PRINCIPAL_ID=?", groupId, principalId);
        if (member && !isMember)
            update(call.db, "INSERT INTO STUB_GROUP_MEMBERS (GROUP_ID, PRINCIPAL_ID) VALUES (?, ?)", groupId, principalId);
        if (!member && isMember)
            update(call.db, "DELETE FROM STUB_GROUP_MEMBERS WHERE GROUP_ID=? AND PRINCIPAL_ID=?", groupId, principalId);

        return "";
    }

    static String principalList(Call call) throws Exception {
        StringBuilder sql = new StringBuilder("SELECT * FROM PPS_PRINCIPALS WHERE 1=1");
        List<Object> values = new ArrayList<>();
        // Only these five exact-match filters are read. Adobe Connect also accepts filter-like and
        // sort fields, which this stub ignores.
        for (Map.Entry<String, String> filter : PRINCIPAL_FILTERS.entrySet()) {
            String value = call.param(filter.getKey());
            if (value != null) {
                sql.append(" AND ").append(filter.getValue()).append("=?");
                values.add(value);
            }
        }
        sql.append(" ORDER BY PRINCIPAL_ID");

        StringBuilder xml = new StringBuilder("<principal-list>");
        try (PreparedStatement ps = call.db.prepareStatement(sql.toString())) {
            bind(ps, values.toArray());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // is-primary and is-hidden are always false here, whereas Adobe Connect
                    // reports each principal's own values.
                    xml.append("<principal principal-id=\"").append(rs.getInt("PRINCIPAL_ID"))
                            .append("\" account-id=\"").append(rs.getInt("ACCOUNT_ID"))
                            .append("\" type=\"").append(escape(rs.getString("TYPE")))
                            .append("\" has-children=\"").append(rs.getBoolean("HAS_CHILDREN"))
                            .append("\" is-primary=\"false\" is-hidden=\"false\">")
                            .append(element("name", rs.getString("NAME")))
                            .append(element("login", rs.getString("LOGIN")))
                            .append(element("email", rs.getString("EMAIL")))
                            .append("</principal>");
                }
            }
        }
        return xml.append("</principal-list>").toString();
    }

    // ------------------------------------------------------------------ training

    static String scoContents(Call call) throws Exception {
        int folderId = call.requiredInt("sco-id");
        if (!exists(call.db, "SELECT 1 FROM PPS_SCOS WHERE SCO_ID=? AND IS_FOLDER=1", folderId))
            throw Status.invalid("sco-id", "no-such-item");

        String sql = "SELECT * FROM PPS_SCOS WHERE FOLDER_ID=?";
        List<Object> values = new ArrayList<>(List.of(folderId));
        // Only filter-sco-id is applied here. Adobe Connect also takes other filter and sort
        // fields on sco-contents, which this stub ignores.
        if (call.param("filter-sco-id") != null) {
            sql += " AND SCO_ID=?";
            values.add(call.requiredInt("filter-sco-id"));
        }

        StringBuilder xml = new StringBuilder("<scos>");
        try (PreparedStatement ps = call.db.prepareStatement(sql + " ORDER BY NAME")) {
            bind(ps, values.toArray());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    boolean folder = rs.getBoolean("IS_FOLDER");
                    xml.append("<sco sco-id=\"").append(rs.getInt("SCO_ID")).append("\" folder-id=\"").append(rs.getInt("FOLDER_ID"))
                            .append("\" type=\"").append(folder ? "folder" : "content")
                            .append("\" icon=\"").append(folder ? "folder" : "course")
                            .append("\" is-folder=\"").append(folder ? 1 : 0).append("\">")
                            .append(element("name", rs.getString("NAME")))
                            .append(element("url-path", rs.getString("URL_PATH")))
                            .append(element("description", rs.getString("DESCRIPTION")))
                            .append("</sco>");
                }
            }
        }
        return xml.append("</scos>").toString();
    }

    /** each course the user has a transcript for, with its most recent transcript */
    static String reportUserTrainingsTaken(Call call) throws Exception {
        int principalId = call.requiredInt("principal-id");
        List<String> statuses = call.params.get("filter-status");

        String sql = "SELECT T.TRANSCRIPT_ID, T.SCO_ID, T.STATUS, T.SCORE, T.DATE_CREATED, S.NAME, S.DESCRIPTION, S.URL_PATH, E.PERMISSION_ID, "
                + " (SELECT COUNT(*) FROM PPS_TRANSCRIPTS A WHERE A.SCO_ID=T.SCO_ID AND A.PRINCIPAL_ID=T.PRINCIPAL_ID AND A.STATUS<>'N') AS ATTEMPTS "
                + " FROM PPS_TRANSCRIPTS T JOIN PPS_SCOS S ON S.SCO_ID=T.SCO_ID "
                + " LEFT JOIN STUB_ENROLMENTS E ON E.SCO_ID=T.SCO_ID AND E.PRINCIPAL_ID=T.PRINCIPAL_ID "
                + " WHERE T.PRINCIPAL_ID=? AND NOT EXISTS (SELECT 1 FROM PPS_TRANSCRIPTS L WHERE L.SCO_ID=T.SCO_ID AND L.PRINCIPAL_ID=T.PRINCIPAL_ID "
                + "   AND (L.DATE_CREATED>T.DATE_CREATED OR (L.DATE_CREATED=T.DATE_CREATED AND L.TRANSCRIPT_ID>T.TRANSCRIPT_ID))) "
                + " ORDER BY S.NAME";

        StringBuilder xml = new StringBuilder("<report-user-trainings-taken>");
        try (PreparedStatement ps = call.db.prepareStatement(sql)) {
            ps.setInt(1, principalId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String status = STATUS.getOrDefault(rs.getString("STATUS"), "incomplete");
                    if (statuses != null && !statuses.contains(status))
                        continue;
                    xml.append("<row transcript-id=\"").append(rs.getInt("TRANSCRIPT_ID"))
                            .append("\" max-retries=\"\" sco-id=\"").append(rs.getInt("SCO_ID"))
                            .append("\" type=\"content\" icon=\"course\" status=\"").append(status)
                            .append("\" certificate=\"\" score=\"").append(rs.getInt("SCORE"))
                            .append("\" permission-id=\"").append(rs.getString("PERMISSION_ID") == null ? "" : escape(rs.getString("PERMISSION_ID")))
                            .append("\" attempts=\"").append(rs.getInt("ATTEMPTS")).append("\">")
                            .append(element("name", rs.getString("NAME")))
                            .append(element("description", rs.getString("DESCRIPTION")))
                            .append(element("url-path", rs.getString("URL_PATH")))
                            .append(element("date-taken", DATE.format(rs.getTimestamp("DATE_CREATED").toLocalDateTime())))
                            .append("</row>");
                }
            }
        }
        return xml.append("</report-user-trainings-taken>").toString();
    }

    // ------------------------------------------------------------------ helpers

    static void readParams(String query, Map<String, List<String>> params) {
        if (query == null)
            return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null)
            return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name))
                    return kv[1];
            }
        }
        return null;
    }

    static boolean exists(Connection db, String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, values);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    static void update(Connection db, String sql, Object... values) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            bind(ps, values);
            ps.executeUpdate();
        }
    }

    static void bind(PreparedStatement ps, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++)
            ps.setObject(i + 1, values[i]);
    }

    static LocalDateTime utcNow() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }

    static Timestamp now() {
        return Timestamp.valueOf(utcNow());
    }

    static String element(String name, String text) {
        return text == null ? "<" + name + "/>" : "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
