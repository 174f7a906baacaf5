// Part of the stand-in for the app's backend servers (PHP and Node APIs), for runs and tests on this machine.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All data of the stand-in server, in memory: named tables of JSON records (each with an int "id"),
 * the open sessions and the uploaded files. Loaded once from the data file.
 */
final class Store {

    /** A stored file served under /uploads/. */
    record Upload(String contentType, byte[] bytes) {
    }

    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A seed date written relative to the start day: today, today-3, today+1. */
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?");

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    /** Reads the data file: each top-level array is a table, except "uploads", which holds files. */
    static Store load(Path file) {
        String text;
        try {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read data file " + file, e);
        }
        Store store = new Store();
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue; // comments and other notes
            }
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                JsonObject record = item.getAsJsonObject();
                if (entry.getKey().equals("uploads")) {
                    store.putUpload(Json.str(record, "name"), new Upload(Json.str(record, "contentType"),
                            Base64.getMimeDecoder().decode(Json.str(record, "base64"))));
                } else {
                    resolveRelativeDates(record);
                    store.table(entry.getKey()).add(record);
                }
            }
        }
        return store;
    }

    /** Turns seed values like "today-2" into real yyyy-MM-dd dates. */
    private static void resolveRelativeDates(JsonObject record) {
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                Matcher m = RELATIVE_DATE.matcher(value.getAsString());
                if (m.matches()) {
                    long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                    field.setValue(new JsonPrimitive(LocalDate.now().plusDays(days).toString()));
                }
            }
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIMESTAMP);
    }

    /** The records of a table, in insertion order; an unknown table is empty. */
    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The record with this id, or null. */
    JsonObject find(String table, Integer id) {
        for (JsonObject record : table(table)) {
            if (Objects.equals(Json.integer(record, "id"), id)) {
                return record;
            }
        }
        return null;
    }

    /** Adds a record with the next free id (placed first) and fresh timestamps, and returns it. */
    JsonObject insert(String table, JsonObject record) {
        int max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, Json.integer(r, "id"));
        }
        JsonObject fields = Json.copy(record);
        fields.entrySet().forEach(field -> record.remove(field.getKey()));
        record.addProperty("id", max + 1); // first, for readable answers
        fields.entrySet().forEach(field -> record.add(field.getKey(), field.getValue()));
        record.addProperty("createdAt", now());
        record.addProperty("updatedAt", now());
        table(table).add(record);
        return record;
    }

    void delete(String table, JsonObject record) {
        table(table).remove(record);
    }

    /** Starts a session for the user and returns its new id. */
    String openSession(int userId) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userId);
        return sessionId;
    }

    /** The user of a session, or null when the session is unknown. */
    JsonObject sessionUser(String sessionId) {
        Integer userId = sessionId == null ? null : sessions.get(sessionId);
        return userId == null ? null : find("users", userId);
    }

    void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    void putUpload(String name, Upload upload) {
        uploads.put(name, upload);
    }

    Upload upload(String name) {
        return uploads.get(name);
    }
}
