package mtcore;

import com.JalsaNo.Util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the user and group directory of the PTT server behind the native engine mt_core
 * (part of the mt_core stand-in, see CoreEngine). Read from a small JSON file: its path comes from
 * the system property "mtcore.directory", default "stubs/mt_core/directory.json" relative to the
 * working directory (the project root under Maven).
 *
 * <pre>
 * { "users":  [ { "id": 101, "name": "alice", "password": "alice1" }, ... ],
 *   "groups": [ { "id": 1001, "name": "Team", "members": [101, 102] }, ... ] }
 * </pre>
 * Optional: a user's "state" (its presence as a contact, 0 = offline, default 1) and a group's
 * "type" (the client's group types: 1 broadcast emergency, 3 private emergency; default 0), and a
 * user's "rights" (access rights by the client's number, e.g. { "1": 3 } log off and exit; the others
 * keep the default, CoreEngine.ACCESS_RIGHTS).
 * A user's "favorites": the ids of its favourite groups and users (quick dial), in order.
 */
public class Directory {

	public static final String DEFAULT_PATH = "stubs/mt_core/directory.json";

	public static class User {
		public final long id;
		public final String name;
		public final String password;
		public final int state;
		public final JSONObject rights;
		public final List<Long> favorites = new ArrayList<Long>();

		User(long id, String name, String password, int state, JSONObject rights) {
			this.id = id;
			this.name = name;
			this.password = password;
			this.state = state;
			this.rights = rights;
		}
	}

	public static class Group {
		public final long id;
		public final String name;
		public final int type;
		public final long[] members;

		Group(long id, String name, int type, long[] members) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.members = members;
		}

		public boolean hasMember(long userId) {
			for (long member : members) {
				if (member == userId)
					return true;
			}
			return false;
		}
	}

	public final List<User> users = new ArrayList<User>();
	public final List<Group> groups = new ArrayList<Group>();

	/** The file named by "mtcore.directory"; an unreadable file gives an empty directory. */
	public static Directory load() {
		String path = System.getProperty("mtcore.directory", DEFAULT_PATH);
		Directory directory = new Directory();
		try {
			String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			JSONObject root = new JSONObject(text);
			JSONArray users = root.optJSONArray("users");
			for (int i = 0; users != null && i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				directory.users.add(new User(u.getLong("id"), u.getString("name"), u.optString("password", ""), u.optInt("state", 1), u.optJSONObject("rights")));
				JSONArray f = u.optJSONArray("favorites");
				for (int k = 0; f != null && k < f.length(); k++)
					directory.users.get(i).favorites.add(f.getLong(k));
			}
			JSONArray groups = root.optJSONArray("groups");
			for (int i = 0; groups != null && i < groups.length(); i++) {
				JSONObject g = groups.getJSONObject(i);
				JSONArray m = g.optJSONArray("members");
				long[] members = new long[m == null ? 0 : m.length()];
				for (int k = 0; k < members.length; k++)
					members[k] = m.getLong(k);
				directory.groups.add(new Group(g.getLong("id"), g.getString("name"), g.optInt("type", 0), members));
			}
			Log.v("PTT", "mtcore directory " + path + ": " + directory.users.size() + " users, " + directory.groups.size() + " groups");
		} catch (Exception e) {
			Log.e("PTT", "mtcore directory " + path + " not read: " + e);
		}
		return directory;
	}

	/** A user by its name or by its id written in decimal. */
	public User findUser(String nameOrId) {
		if (nameOrId == null)
			return null;
		for (User user : users) {
			if (user.name.equals(nameOrId) || String.valueOf(user.id).equals(nameOrId))
				return user;
		}
		return null;
	}

	public User findUser(long id) {
		for (User user : users) {
			if (user.id == id)
				return user;
		}
		return null;
	}

	/** A group by its name or by its id written in decimal. */
	public Group findGroup(String nameOrId) {
		if (nameOrId == null)
			return null;
		for (Group group : groups) {
			if (group.name.equals(nameOrId) || String.valueOf(group.id).equals(nameOrId))
				return group;
		}
		return null;
	}

	public Group findGroup(long id) {
		for (Group group : groups) {
			if (group.id == id)
				return group;
		}
		return null;
	}

	/** The groups the user is a member of, in file order. */
	public List<Group> groupsOf(long userId) {
		List<Group> result = new ArrayList<Group>();
		for (Group group : groups) {
			if (group.hasMember(userId))
				result.add(group);
		}
		return result;
	}

	/** Everyone but the user: the user's contacts. */
	public List<User> contactsOf(long userId) {
		List<User> result = new ArrayList<User>();
		for (User user : users) {
			if (user.id != userId)
				result.add(user);
		}
		return result;
	}
}
