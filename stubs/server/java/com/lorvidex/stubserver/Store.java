/*
 * Stand-in server state: what the stand-in of the app's server holds in memory (accounts, tokens,
 * activation codes, uploaded workouts, plans, settings, blog posts, media, posted tweets). Every
 * handler answers from here; tests may read it and seed it.
 */
package com.lorvidex.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's memory. The server handles one request at a time while holding this object's lock,
 * so tests that read or seed it from another thread synchronize on it too.
 */
public class Store {

	/** Seconds an access token lives. */
	public static final int TOKEN_SECONDS = 3600;
	/** Language codes of the narrations, in their id order. */
	public static final String[] LANGUAGES = { "us", "uk", "de", "fr", "es", "it", "br", "ru", "ja", "cn", "hk", "ko" };
	/** Activity type names on the wire, indexed by activity type id. */
	public static final String[] ACTIVITIES = { "none", "run", "walk", "cycle", "golf", "soccer", "americanFootball",
		"tennis", "swimming", "squash", "basketball", "weightTraining", "skiingBoarding", "hiking", "nordicSkiing",
		"strengthAndFlexibility", "handball", "rugby", "hockey", "other" };
	/** Positions of the 9 activation code characters within the 25 characters of the hybrid code. */
	private static final int[] CODE_POSITIONS = { 2, 5, 7, 10, 12, 17, 20, 22, 24 };
	private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/** User name of the app's Basic authorization (string resource serverv3User). */
	public String clientUser = "Serverv3User";
	/** Password of the app's Basic authorization (string resource serverv3Password). */
	public String clientPassword = "Serverv3Password";
	/** API key of the v2 requests (string resource serverv2ApiKey). */
	public String v2ApiKey = "Serverv2ApiKey";
	/** API key of the v3 token requests (string resource serverv3ApiKey). */
	public String v3ApiKey = "Serverv3ApiKey";

	/** Accounts by lower-case e-mail address. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Access and refresh tokens by value. */
	public final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	/** Activation codes by their 9 characters. */
	public final Map<String, ActivationCode> activationCodes = new LinkedHashMap<String, ActivationCode>();
	/** Device pairing codes by device code. */
	public final Map<String, DeviceCode> deviceCodes = new LinkedHashMap<String, DeviceCode>();
	/** Workouts being uploaded, by activation code and workout time stamp. */
	public final Map<String, StringBuilder> pendingUploads = new LinkedHashMap<String, StringBuilder>();
	/** Coach tips that every sync hands out. */
	public final List<String> tips = new ArrayList<String>();
	/** News messages that every sync hands out. */
	public final List<String> news = new ArrayList<String>();
	/** Blog posts, newest last. */
	public final List<BlogPost> blogPosts = new ArrayList<BlogPost>();
	/** Plan contents (JSON) by alias path, as asked with GET {alias} on Open API v3. */
	public final Map<String, String> contents = new LinkedHashMap<String, String>();
	/** Media files served under /media/, by file name. */
	public final Map<String, byte[]> media = new LinkedHashMap<String, byte[]>();
	/** Statuses posted through the twitter endpoints. */
	public final List<Tweet> tweets = new ArrayList<Tweet>();
	/** Twitter OAuth tokens: request tokens and access tokens, by token value. */
	public final Map<String, String[]> twitterTokens = new LinkedHashMap<String, String[]>();

	/** Legacy message number that fails once with {@link #failErrorCode}; 0 for none. */
	public int failMessage;
	/** Error code of the failing legacy message. */
	public int failErrorCode;

	private final SecureRandom random = new SecureRandom();
	private long nextId = 1000;

	/**
	 * Fills the server's own content: coach tips and two blog posts.
	 */
	public Store() {
		tips.add("Warm up for five minutes before each run.");
		tips.add("Drink water before, during and after your workout.");
		tips.add("Rest days help your body get stronger.");
		long now = System.currentTimeMillis();
		blogPosts.add(new BlogPost("Welcome to your coach", "<p>Plan your runs and track every workout.</p>", now - 86400000L));
		blogPosts.add(new BlogPost("Running in the heat", "<p>Slow down and drink more on hot days.</p>", now));
	}

	/**
	 * Makes the given legacy message fail once with the given error code.
	 *
	 * @param msg legacy message number (3 upload, 9 sync ...)
	 * @param errorCode the error code the answer carries
	 */
	public synchronized void failNext(int msg, int errorCode) {
		failMessage = msg;
		failErrorCode = errorCode;
	}

	/**
	 * Makes every access token issued so far expired, so the next Bearer call is refused with
	 * UNAUTHORIZED.
	 */
	public synchronized void expireAccessTokens() {
		for (Token token : tokens.values()) {
			token.expiresAt = 0;
		}
	}

	/**
	 * Creates an account, as the sign-up does.
	 *
	 * @param email e-mail address (the log-in name)
	 * @param password password
	 * @param screenName screen name
	 * @return the new account
	 */
	public synchronized Account createAccount(String email, String password, String screenName) {
		Account account = new Account();
		account.userId = newId();
		account.email = email;
		account.password = password;
		account.screenName = screenName;
		account.lastModified = System.currentTimeMillis();
		accounts.put(email.toLowerCase(), account);
		return account;
	}

	/**
	 * @param email an e-mail address
	 * @return its account, or null
	 */
	public synchronized Account findAccount(String email) {
		return email == null ? null : accounts.get(email.toLowerCase());
	}

	/**
	 * @param userId a user id
	 * @return its account, or null
	 */
	public synchronized Account findAccount(long userId) {
		for (Account account : accounts.values()) {
			if (account.userId == userId) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Issues an access token and a refresh token.
	 *
	 * @param account the account
	 * @return the token JSON of Open API v3
	 */
	public synchronized Map<String, Object> issueToken(Account account) {
		Token access = new Token(randomText(32), account, System.currentTimeMillis() + TOKEN_SECONDS * 1000L);
		Token refresh = new Token(randomText(32), account, Long.MAX_VALUE);
		refresh.refresh = true;
		tokens.put(access.value, access);
		tokens.put(refresh.value, refresh);
		return Json.map("accessToken", access.value, "refreshToken", refresh.value, "expiresIn", TOKEN_SECONDS,
			"userId", account.userId);
	}

	/**
	 * @param accessToken a Bearer token
	 * @return its account, or null when the token is unknown, a refresh token or expired
	 */
	public synchronized Account checkToken(String accessToken) {
		Token token = tokens.get(accessToken);
		return token == null || token.refresh || token.expiresAt < System.currentTimeMillis() ? null : token.account;
	}

	/**
	 * Registers a new activation code, not yet linked to an account.
	 *
	 * @return the 9 characters of the code
	 */
	public synchronized String registerActivationCode() {
		ActivationCode code = new ActivationCode();
		code.code9 = randomText(9);
		code.token16 = randomText(16);
		activationCodes.put(code.code9, code);
		return code.code9;
	}

	/**
	 * Finds the linked activation code that a hybrid code stands for.
	 *
	 * @param hybrid the 25 characters that the legacy requests send as actcode
	 * @return the code, or null when unknown, unlinked or its token does not match
	 */
	public synchronized ActivationCode fromHybrid(String hybrid) {
		if (hybrid == null || hybrid.length() != 25) {
			return null;
		}
		StringBuilder code = new StringBuilder();
		StringBuilder token = new StringBuilder();
		int next = 0;
		for (int i = 0; i < hybrid.length(); i++) {
			if (next < CODE_POSITIONS.length && CODE_POSITIONS[next] == i) {
				code.append(hybrid.charAt(i));
				next++;
			} else {
				token.append(hybrid.charAt(i));
			}
		}
		return find(code.toString(), token.toString());
	}

	/**
	 * Finds a linked activation code by its prefixed form and its token, as v2 requests send them.
	 *
	 * @param prefixedCode configuration prefix + the 9 characters
	 * @param token16 the v2 token
	 * @return the code, or null
	 */
	public synchronized ActivationCode find(String prefixedCode, String token16) {
		if (prefixedCode == null || prefixedCode.length() < 9) {
			return null;
		}
		ActivationCode code = activationCodes.get(prefixedCode.substring(prefixedCode.length() - 9));
		return code != null && code.account != null && code.token16.equals(token16) ? code : null;
	}

	/**
	 * @return a new id for users, workouts and plans
	 */
	public synchronized int newId() {
		return (int) nextId++;
	}

	/**
	 * @param length number of characters
	 * @return random upper-case letters and digits
	 */
	public String randomText(int length) {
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
		/** Log-in name. */
		public String email;
		/** Log-in password. */
		public String password;
		/** Profile. */
		public String screenName, firstName = "", lastName = "", country = "", sportType = "run";
		/** Profile: gender 1 male / 2 female, height in cm, weight in grams, birth date, unit choices 1 metric / 2 imperial. */
		public int gender = 1, heightCm = 175, weightG = 70000, dobYear = 1985, dobMonth = 1, dobDay = 1, distUnit = 1,
			weightUnit = 1;
		/** Device accessories as the app last sent them (fields by tab, records ended by \r). */
		public String accessories = "";
		/** When the profile last changed (ms). */
		public long lastModified;
		/** Uploaded workouts. */
		public final List<Workout> workouts = new ArrayList<Workout>();
		/** Training plans (UserPlanBody JSON objects) by plan id. */
		public final Map<String, Map<String, Object>> plans = new LinkedHashMap<String, Map<String, Object>>();
		/** Device settings by device type. */
		public final Map<String, Map<String, Object>> settings = new LinkedHashMap<String, Map<String, Object>>();
		/** Uploaded fitness tests. */
		public final List<Map<String, Object>> fitnessTests = new ArrayList<Map<String, Object>>();
		/** Subscription settings by subscription id. */
		public final Map<String, Object> subscriptions = new LinkedHashMap<String, Object>();
		/** Intensity zones set by the last fitness test: colour id, fast and slow speed (mm/s), upper and lower bpm. */
		public final List<int[]> zones = new ArrayList<int[]>();
		/** Password resets asked for. */
		public int passwordResets;
		/** Token text of the legacy cardio / SF plan sections (after the flag 1), or null when none is held. */
		public String legacyCardioPlan, legacySfPlan;

		/**
		 * @param completedWorkoutId a workout id
		 * @return the workout, or null
		 */
		public Workout findWorkout(int completedWorkoutId) {
			for (Workout workout : workouts) {
				if (workout.id == completedWorkoutId) {
					return workout;
				}
			}
			return null;
		}

		/**
		 * @return the age in years
		 */
		public int age() {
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
		/** The raw event records of the data segments. */
		public String chunk = "";
		/** The coach feedback the server gave. */
		public String coachFeedback;
		/** Address of the public page, once made. */
		public String publicPageUrl;

		/**
		 * @param key a field of the last segment
		 * @return its integer value, 0 when empty or not a number
		 */
		public int num(String key) {
			try {
				return (int) Double.parseDouble(fields.get(key));
			} catch (RuntimeException e) {
				return 0;
			}
		}

		/**
		 * @return the event records of the chunk, each split into its fields
		 */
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

	/** An activation code and the account it is linked to. */
	public static class ActivationCode {
		/** The code's 9 characters and the v2 token of 16. */
		public String code9, token16;
		/** The linked account, null until OAuth2/MobileToken links it. */
		public Account account;
	}

	/** An Open API v3 token. */
	public static class Token {
		/** The token text. */
		public final String value;
		/** Its account. */
		public final Account account;
		/** Expiry time (ms). */
		public long expiresAt;
		/** True for a refresh token. */
		public boolean refresh;

		Token(String value, Account account, long expiresAt) {
			this.value = value;
			this.account = account;
			this.expiresAt = expiresAt;
		}
	}

	/** A device pairing code; the account is set once the user confirms the user code. */
	public static class DeviceCode {
		/** Codes. */
		public String deviceCode, userCode;
		/** The confirming account, null while pending. */
		public Account account;
	}

	/**
	 * Confirms a device pairing code, as the user does on the verification page.
	 *
	 * @param userCode the user code shown on the device
	 * @param account the confirming account
	 * @return true when the code was known
	 */
	public synchronized boolean confirmDeviceCode(String userCode, Account account) {
		for (DeviceCode code : deviceCodes.values()) {
			if (code.userCode.equals(userCode)) {
				code.account = account;
				return true;
			}
		}
		return false;
	}

	/** A blog post. */
	public static class BlogPost {
		/** Title and HTML body. */
		public final String title, html;
		/** Publication time (ms). */
		public final long published;

		/**
		 * @param title title
		 * @param html HTML body
		 * @param published publication time (ms)
		 */
		public BlogPost(String title, String html, long published) {
			this.title = title;
			this.html = html;
			this.published = published;
		}
	}

	/** A status posted through the twitter endpoints. */
	public static class Tweet {
		/** Status id. */
		public long id;
		/** Text. */
		public String text;
		/** Screen name of the poster. */
		public String screenName;
		/** Size of the attached image in bytes, 0 for none. */
		public int mediaBytes;
	}
}
