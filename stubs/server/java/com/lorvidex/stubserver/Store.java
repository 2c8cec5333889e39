/*
 * Stand-in server state: what the stand-in of the app's server holds in memory (accounts, tokens,
 * activation codes, uploaded workouts, plans, settings, blog posts, media, posted tweets). Every
 * handler answers from here; tests may read it and seed it.
 */
package com.lorvidex.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's memory. The server answers one request at a time while holding this object's lock,
 * so a test that reads or seeds it from another thread synchronizes on it too.
 */
public class Store {

	/** Seconds an access token lives. */
	public static final int TOKEN_SECONDS = 3600;
	/** Language codes of the narrations (NARRATION_IDS 2i male and 2i+1 female coach of language i). */
	public static final String[] LANGUAGES = { "us", "uk", "de", "fr", "es", "it", "br", "ru", "ja", "cn", "hk", "ko" };
	/** Narration ids, two per language (the app's voice pack ids; assets narration/narration_file_{id}.dat). */
	public static final int[] NARRATION_IDS = { 1003, 1004, 1001, 1002, 1007, 1008, 1005, 1006, 1009, 1010, 1011, 1012,
		1013, 1014, 1030, 1031, 1026, 1027, 1024, 1025, 1022, 1023, 1028, 1029 };
	/** Activity type names on the wire, indexed by activity type id. */
	public static final String[] ACTIVITIES = { "none", "run", "walk", "cycle", "golf", "soccer", "americanFootball",
		"tennis", "swimming", "squash", "basketball", "weightTraining", "skiingBoarding", "hiking", "nordicSkiing",
		"strengthAndFlexibility", "handball", "rugby", "hockey", "other" };
	/** Plan content aliases of the plan chooser's offering (res/xml/plan_offering.xml). */
	static final String[] PLAN_ALIASES = { "content/trainings/cardio/running/5k/finish/1",
		"content/trainings/cardio/running/5k/finish/2", "content/trainings/cardio/running/5k/finish/3",
		"content/trainings/cardio/running/10k/finish/1", "content/trainings/cardio/running/10k/finish/2",
		"content/trainings/cardio/running/10k/finish/3", "content/trainings/cardio/running/half/finish/1",
		"content/trainings/cardio/running/half/finish/2", "content/trainings/cardio/running/half/finish/3",
		"content/trainings/cardio/fitness/getfit/base/1", "content/trainings/cardio/fitness/getfit/base/2",
		"content/trainings/cardio/sports/football/season/1", "content/trainings/snf/running/core/runner",
		"content/trainings/snf/fitness/getfit/total", "content/trainings/snf/sports/football/power" };
	/** Positions of the 9 activation code characters within the 25 of the hybrid code. */
	private static final int[] CODE_POSITIONS = { 2, 5, 7, 10, 12, 17, 20, 22, 24 };
	private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/** The app's client credentials: Basic user and password, v2 and v3 API keys (as the string resources hold them). */
	public String clientUser = "fitness-app", clientPassword = "app-secret", v2ApiKey = "app-key-v2",
		v3ApiKey = "app-key-v3";
	/** Accounts by lower-case e-mail address. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Coach tips and news messages that every sync hands out. */
	public final List<String> tips = new ArrayList<String>(), news = new ArrayList<String>();
	/** The help screen's top tips, handed out in the language that the sync asks for. */
	public String aboutTips = "Sync after each workout. Warm up before you run and stretch after it.";
	/** Strength movements: id, name, description, coach tips, feel-it text, thumbnail and video media names. */
	public final List<String[]> movements = new ArrayList<String[]>();
	/** Strength equipment: id, name, thumbnail media name, description. */
	public final List<String[]> equipment = new ArrayList<String[]>();
	/** Facebook friends of the signed-in user: id, name, and "true" when the friend uses the app. */
	public final List<String[]> facebookFriends = new ArrayList<String[]>();
	/** Blog posts, newest last. */
	public final List<BlogPost> blogPosts = new ArrayList<BlogPost>();
	/** Plan contents (JSON) by alias path, as asked with GET {alias} on Open API v3. */
	public final Map<String, String> contents = new LinkedHashMap<String, String>();
	/** Media files served under /media/, by file name. */
	public final Map<String, byte[]> media = new LinkedHashMap<String, byte[]>();
	/** Statuses posted through the twitter endpoints. */
	public final List<Tweet> tweets = new ArrayList<Tweet>();
	/** Marketing messages that every sync hands out. */
	public final List<Marketing> marketing = new ArrayList<Marketing>();
	/** Method and path of every request answered, oldest first. */
	public final List<String> requests = new ArrayList<String>();
	/** What was published through the Facebook Graph stand-in: the query parameters plus "path" and the new "id". */
	public final List<Map<String, String>> facebookPosts = new ArrayList<Map<String, String>>();
	/** Facebook app requests by id, as me/apprequests lists them. */
	public final Map<String, Map<String, Object>> facebookRequests = new LinkedHashMap<String, Map<String, Object>>();
	/** Facebook access tokens that the login dialog issued. */
	public final Set<String> facebookTokens = new HashSet<String>();

	final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	final Map<String, ActivationCode> activationCodes = new LinkedHashMap<String, ActivationCode>();
	final Map<String, DeviceCode> deviceCodes = new LinkedHashMap<String, DeviceCode>();
	final Map<String, StringBuilder> pendingUploads = new LinkedHashMap<String, StringBuilder>();
	/** Twitter tokens by value: {secret, "request" or "access", callback or screen name, verifier}. */
	final Map<String, String[]> twitterTokens = new LinkedHashMap<String, String[]>();
	int failMessage, failErrorCode, failTimes;
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	/** Fills the server's own content: coach tips and two blog posts. */
	public Store() {
		tips.add("Warm up for five minutes before each run.");
		tips.add("Drink water before, during and after your workout.");
		tips.add("Rest days help your body get stronger.");
		long now = System.currentTimeMillis();
		blogPosts.add(new BlogPost("Welcome to your coach", "<p>Plan your runs and track every workout.</p>",
			now - 86400000L));
		blogPosts.add(new BlogPost("Running in the heat", "<p>Slow down and drink more on hot days.</p>", now));
		movements.add(new String[] { "31", "Push-up", "Lower the chest to the floor and push back up.", "Keep the elbows in.",
			"Chest and arms", "push-up.png", "push-up.mp4" });
		movements.add(new String[] { "32", "Plank", "Hold the body straight on the forearms.", "Keep the hips level.",
			"Belly and back", "plank.png", "plank.mp4" });
		equipment.add(new String[] { "7", "Dumbbells", "dumbbells.png", "A pair of light dumbbells" });
		for (String[] m : movements) {
			media.put(m[5], ImageHandler.thumbnail(m[1]));
			media.put(m[6], ("video of " + m[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		media.put("dumbbells.png", ImageHandler.thumbnail("Dumbbells"));
		Collections.addAll(facebookFriends, new String[][] { { "6001", "Ann Runner", "true" },
			{ "6002", "Bob Cyclist", "false" }, { "6003", "Cara Walker", "true" } });
		for (String alias : PLAN_ALIASES) {
			contents.put(alias, Json.write(Plans.content(alias, contents.size() + 2001)));
		}
	}

	/** Makes the next legacy messages msg (3 upload, 4 restore, 9 sync ...) fail the given times with errorCode. */
	public synchronized void failNext(int msg, int errorCode, int times) {
		failMessage = msg;
		failErrorCode = errorCode;
		failTimes = times;
	}

	/** Expires every access token issued so far: the next Bearer call is refused with UNAUTHORIZED. */
	public synchronized void expireAccessTokens() {
		for (Token token : tokens.values()) {
			token.expiresAt = token.refresh ? token.expiresAt : 0;
		}
	}

	/** Creates an account as the sign-up does and returns it. */
	public synchronized Account createAccount(String email, String password, String screenName) {
		Account account = new Account();
		account.userId = newId();
		account.email = email;
		account.password = password;
		account.screenName = screenName;
		account.lastModified = System.currentTimeMillis();
		accounts.put(email.toLowerCase(), account);
		account.customWorkouts.add(Plans.strengthWorkout("Circuit A", 901));
		account.customWorkouts.add(Plans.cardioWorkout("Easy intervals", 902, 2));
		for (Map<String, Object> workout : account.customWorkouts) {
			workout.put("dates", Plans.week(account.lastModified));
		}
		return account;
	}

	/** The account of an e-mail address, or null. */
	public synchronized Account findAccount(String email) {
		return email == null ? null : accounts.get(email.toLowerCase());
	}

	/** Issues an access and a refresh token; returns the token JSON of Open API v3. */
	public synchronized Map<String, Object> issueToken(Account account) {
		Token access = new Token(randomText(32), account, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
		Token refresh = new Token(randomText(32), account, Long.MAX_VALUE);
		refresh.refresh = true;
		tokens.put(access.value, access);
		tokens.put(refresh.value, refresh);
		return Json.map("accessToken", access.value, "refreshToken", refresh.value, "expiresIn", TOKEN_SECONDS,
			"userId", account.userId);
	}

	/** The account of a live access token, or null. */
	synchronized Account checkToken(String accessToken) {
		Token token = tokens.get(accessToken);
		return token == null || token.refresh || token.expiresAt < System.currentTimeMillis() ? null : token.account;
	}

	/** Registers a new activation code, not yet linked to an account; returns its 9 characters. */
	synchronized String registerActivationCode() {
		ActivationCode code = new ActivationCode();
		code.code9 = randomText(9);
		code.token16 = randomText(16);
		activationCodes.put(code.code9, code);
		return code.code9;
	}

	/** The linked activation code that a 25-character hybrid code (legacy actcode) stands for, or null. */
	synchronized ActivationCode fromHybrid(String hybrid) {
		if (hybrid == null || hybrid.length() != 25) {
			return null;
		}
		StringBuilder code = new StringBuilder(), token = new StringBuilder();
		for (int i = 0, next = 0; i < hybrid.length(); i++) {
			boolean inCode = next < CODE_POSITIONS.length && CODE_POSITIONS[next] == i;
			(inCode ? code : token).append(hybrid.charAt(i));
			next += inCode ? 1 : 0;
		}
		return find(code.toString(), token.toString());
	}

	/** The linked activation code of prefix + 9 characters with its v2 token, or null. */
	synchronized ActivationCode find(String prefixedCode, String token16) {
		ActivationCode code = prefixedCode == null || prefixedCode.length() < 9 ? null
			: activationCodes.get(prefixedCode.substring(prefixedCode.length() - 9));
		return code != null && code.account != null && code.token16.equals(token16) ? code : null;
	}

	/** Confirms a device pairing user code for an account, as the user would on the web; false when unknown. */
	public synchronized boolean confirmDeviceCode(String userCode, Account account) {
		for (DeviceCode code : deviceCodes.values()) {
			if (code.userCode.equals(userCode)) {
				code.account = account;
				return true;
			}
		}
		return false;
	}

	synchronized int newId() {
		return nextId++;
	}

	String randomText(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
		}
		return sb.toString();
	}

	/** An account with its profile and everything stored for it. */
	public static class Account {
		/** Open API v3 user id. */
		public long userId;
		/** Log-in and profile texts. */
		public String email, password, screenName, firstName = "", lastName = "", country = "", sportType = "run";
		/** Gender 1 male / 2 female, height cm, weight g, birth date, units 1 metric / 2 imperial. */
		public int gender = 1, heightCm = 175, weightG = 70000, dobYear = 1985, dobMonth = 1, dobDay = 1, distUnit = 1,
			weightUnit = 1;
		/** Device accessories as the app last sent them (fields by tab, records ended by \r). */
		public String accessories = "";
		/** When the profile last changed (ms). */
		public long lastModified;
		/** Uploaded workouts. */
		public final List<Workout> workouts = new ArrayList<Workout>();
		/** Training plans (UserPlanBody JSON) by plan id; device settings by device type. */
		public final Map<String, Map<String, Object>> plans = new LinkedHashMap<String, Map<String, Object>>(),
			settings = new LinkedHashMap<String, Map<String, Object>>();
		/** Uploaded fitness tests. */
		public final List<Map<String, Object>> fitnessTests = new ArrayList<Map<String, Object>>();
		/** Shoe names by shoe id (their mileage is the distance of the workouts run in them). */
		public final Map<Integer, String> shoes = new LinkedHashMap<Integer, String>();
		/** Subscription settings by subscription id. */
		public final Map<String, Object> subscriptions = new LinkedHashMap<String, Object>();
		/** Zones of the last fitness test: colour id, fast and slow speed (mm/s), upper and lower bpm. */
		public final List<int[]> zones = new ArrayList<int[]>();
		/** Password resets asked for. */
		public int passwordResets;
		/** When the plans last changed (ms; 0 while none was chosen). */
		public long plansUpdated;
		/** The user's own workouts (as the plan contents' trainings, with their schedule "dates" in ms). */
		public final List<Map<String, Object>> customWorkouts = new ArrayList<Map<String, Object>>();

		/** The workout of a completed workout id, or null. */
		public Workout findWorkout(int completedWorkoutId) {
			for (Workout workout : workouts) {
				if (workout.id == completedWorkoutId) {
					return workout;
				}
			}
			return null;
		}

		int age() {
			return Calendar.getInstance().get(Calendar.YEAR) - dobYear;
		}
	}

	/** An uploaded workout. */
	public static class Workout {
		/** Completed workout id given by the server. */
		public int id;
		/** Start time stamp (ms) as the app sent it. */
		public long ts;
		/** The fields of the last upload segment. */
		public Map<String, String> fields = new LinkedHashMap<String, String>();
		/** The raw event records of the data segments; the coach feedback given; the public page address. */
		public String chunk = "", coachFeedback, publicPageUrl;

		/** A field of the last segment as an integer, 0 when empty or not a number. */
		public int num(String key) {
			return (int) LegacyHandler.toLong(fields.get(key));
		}

		/** The event records of the chunk, each split into its fields. */
		public List<String[]> records() {
			List<String[]> records = new ArrayList<String[]>();
			for (String record : chunk.split(";")) {
				if (!record.trim().isEmpty()) {
					records.add(record.trim().split(",", -1));
				}
			}
			return records;
		}
	}

	/** A marketing message: title, link and PNG thumbnail. */
	public static class Marketing {
		/** Title and link. */
		public String title, url;
		/** Thumbnail image bytes. */
		public byte[] thumbnail = new byte[0];
	}

	static class ActivationCode {
		String code9, token16;
		Account account;
	}

	static class Token {
		final String value;
		final Account account;
		long expiresAt;
		boolean refresh;

		Token(String value, Account account, long expiresAt) {
			this.value = value;
			this.account = account;
			this.expiresAt = expiresAt;
		}
	}

	static class DeviceCode {
		String deviceCode, userCode;
		Account account;
	}

	/** A blog post. */
	public static class BlogPost {
		/** Title and HTML body. */
		public final String title, html;
		/** Publication time (ms). */
		public final long published;

		/** A post with its title, HTML body and publication time (ms). */
		public BlogPost(String title, String html, long published) {
			this.title = title;
			this.html = html;
			this.published = published;
		}
	}

	/** A status posted through the twitter endpoints. */
	public static class Tweet {
		/** Status id; size of the attached image in bytes (0 for none). */
		public long id, mediaBytes;
		/** Text and the poster's screen name. */
		public String text, screenName;
	}
}
