// Stand-in for the app's server: the users and what the app submits for them, kept in memory.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users and their records. A record is a map of the fields the app submitted, filed under a kind
 * ("word", "exercise", "wordbook", "note", "progress", ...) and a key (the item's id), so a later
 * submission of the same item replaces the earlier one. Areas read them back to build replies.
 */
public final class Store {
    public static final class User {
        public final int id;
        public String device = "";
        /** Counts the devices the account has been used on; a new device moves it on. */
        public int deviceIndex = 1;
        public int logins;
        /** The book the user last opened, 0 before any. */
        public int bookId;
        final Map<String, Map<String, Map<String, String>>> records = new HashMap<>();
        User(int id) { this.id = id; }
    }

    private final Map<Integer, User> users = new HashMap<>();
    private int nextId = 10001;

    /**
     * Logs in: an id the app already holds is kept (also one from an earlier run of this server);
     * id 0 makes a new user.
     */
    public synchronized User login(int userId, String device) {
        User u = userId > 0 ? users.computeIfAbsent(userId, User::new) : new User(nextId);
        users.put(u.id, u);
        nextId = Math.max(nextId, u.id + 1);
        if (!u.device.isEmpty() && !u.device.equals(device)) u.deviceIndex++;
        u.device = device;
        u.logins++;
        return u;
    }

    /** The user with this id, or null when none logged in with it. */
    public synchronized User user(int id) { return users.get(id); }

    public synchronized void put(int userId, String kind, String key, Map<String, String> record) {
        User u = users.computeIfAbsent(userId, User::new);
        u.records.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(key, new HashMap<>(record));
    }

    public synchronized void remove(int userId, String kind, String key) {
        User u = users.get(userId);
        if (u != null && u.records.containsKey(kind)) u.records.get(kind).remove(key);
    }

    /** Copies of the user's records of one kind, oldest first. */
    public synchronized List<Map<String, String>> records(int userId, String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        User u = users.get(userId);
        if (u != null && u.records.containsKey(kind))
            for (Map<String, String> r : u.records.get(kind).values()) out.add(new HashMap<>(r));
        return out;
    }
}
