/*
 * Stand-in for the app server's Open API v3 (/v3/...): JSON with OAuth2 tokens (log-in, sign-up,
 * password reset, mobile token for the activation code, device pairing), the user's avatar,
 * fitness tests, stats, public workout page links, plans, device settings,
 * subscriptions and plan contents.
 */
package com.lorvidex.stubserver;

import com.lorvidex.stubserver.Store.Account;
import com.lorvidex.stubserver.Store.ActivationCode;
import com.lorvidex.stubserver.Store.DeviceCode;
import com.lorvidex.stubserver.Store.Workout;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers Open API v3 from the store. Errors are {"error": {"key": KEY}} with a 4xx status. */
public class OpenApiV3Handler extends StubServer.Base {

	private static final Pattern USER_PATH = Pattern.compile("Users/(\\d+)/(.*)");
	private static final Pattern WORKOUT_PATH = Pattern.compile("workouts/(\\d+)(/publicPage)?");

	OpenApiV3Handler(Store store) {
		super(store);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/v3/".length());
		String method = ex.getRequestMethod();
		Object parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
		Map<String, Object> in = parsed instanceof Map ? (Map<String, Object>) parsed : Json.map();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Account user = auth != null && auth.startsWith("Bearer ") ? store.checkToken(auth.substring(7).trim()) : null;
		if ("OAuth2/MobileToken".equals(path) || path.startsWith("Users/me") || USER_PATH.matcher(path).matches()) {
			if (user == null) {
				error(ex, 403, "UNAUTHORIZED");
			} else if ("OAuth2/MobileToken".equals(path)) {
				mobileToken(ex, user, in);
			} else if (path.startsWith("Users/me")) {
				json(ex, 200, Json.map("country", user.country, "repoName", "default"));
			} else {
				Matcher m = USER_PATH.matcher(path);
				m.matches();
				if (Long.parseLong(m.group(1)) != user.userId) {
					error(ex, 403, "PERMISSION_ERROR");
				} else {
					userCall(ex, method, user, m.group(2), parsed, in);
				}
			}
		} else if (!("Basic " + Base64.getEncoder().encodeToString((store.clientUser + ":" + store.clientPassword)
			.getBytes(StandardCharsets.UTF_8))).equals(auth)) {
			error(ex, 403, "UNAUTHORIZED");
		} else {
			basicCall(ex, method, path, in);
		}
	}

	/** Calls with the app's Basic authorization. */
	private void basicCall(HttpExchange ex, String method, String path, Map<String, Object> in) throws IOException {
		Account account = store.findAccount((String) (in.containsKey("username") ? in.get("username") : in.get("email")));
		if ("OAuth2/Authorize".equals(path)) {
			if (account == null || !account.password.equals(in.get("password"))) {
				error(ex, 403, "INVALID_USER_CREDENTIALS");
			} else {
				json(ex, 200, store.issueToken(account));
			}
		} else if ("OAuth2/UpgradeMobileToken".equals(path)) {
			ActivationCode code = store.find((String) in.get("activationCode"), (String) in.get("authToken"));
			if (!store.v3ApiKey.equals(in.get("apiKey"))) {
				error(ex, 403, "INVALID_API_KEY");
			} else if (code == null) {
				error(ex, 403, "UNAUTHORIZED");
			} else {
				json(ex, 200, store.issueToken(code.account));
			}
		} else if ("OAuth2/ResetPassword".equals(path)) {
			if (account == null) {
				error(ex, 404, "EMAIL_NOT_FOUND");
			} else {
				account.passwordResets++;
				json(ex, 200, Json.map());
			}
		} else if ("OAuth2/device/code".equals(path)) {
			DeviceCode code = new DeviceCode();
			code.deviceCode = store.randomText(24);
			code.userCode = store.randomText(6);
			store.deviceCodes.put(code.deviceCode, code);
			json(ex, 200, Json.map("deviceCode", code.deviceCode, "userCode", code.userCode, "verificationUrl",
				"http://" + selfAddress(ex) + "/device", "expiresIn", 600, "interval", 5));
		} else if ("OAuth2/device/token".equals(path)) {
			DeviceCode code = store.deviceCodes.get(in.get("deviceCode"));
			if (code == null) {
				error(ex, 400, "BAD_REQUEST");
			} else if (code.account == null) {
				error(ex, 400, "PENDING");
			} else {
				store.deviceCodes.remove(code.deviceCode);
				json(ex, 200, store.issueToken(code.account));
			}
		} else if ("Users/check".equals(path) || ("Users".equals(path) && "POST".equals(method))) {
			String screenName = (String) in.get("screenName");
			boolean nameTaken = false;
			for (Account held : store.accounts.values()) {
				nameTaken |= screenName != null && screenName.equalsIgnoreCase(held.screenName);
			}
			if (account != null) {
				error(ex, 409, "ACCOUNT_ALREADY_EXISTS");
			} else if (nameTaken) {
				error(ex, 409, "SCREEN_NAME_TAKEN");
			} else if ("Users/check".equals(path)) {
				json(ex, 200, Json.map());
			} else {
				json(ex, 201, store.issueToken(signUp(in)));
			}
		} else if ("GET".equals(method) && store.contents.containsKey(path)) {
			send(ex, 200, "application/json; charset=UTF-8", store.contents.get(path).getBytes(StandardCharsets.UTF_8));
		} else {
			error(ex, 404, "NOT_IMPLEMENTED");
		}
	}

	/** Stores a new account from RegisterNewUserDto. */
	private Account signUp(Map<String, Object> in) {
		Account a = store.createAccount((String) in.get("email"), (String) in.get("password"), (String) in.get("screenName"));
		a.firstName = str(in.get("firstName"));
		a.lastName = str(in.get("lastName"));
		a.country = str(in.get("country"));
		a.sportType = str(in.get("primarySportType"));
		a.gender = "female".equals(in.get("gender")) ? 2 : 1;
		a.heightCm = num(in.get("heightInCentimeters"), a.heightCm);
		a.weightG = num(in.get("weightInGrammes"), a.weightG);
		String dob = str(in.get("dateOfBirth"));
		if (dob.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			a.dobYear = Integer.parseInt(dob.substring(0, 4));
			a.dobMonth = Integer.parseInt(dob.substring(5, 7));
			a.dobDay = Integer.parseInt(dob.substring(8, 10));
		}
		a.distUnit = "US".equals(a.country) ? 2 : 1;
		a.weightUnit = a.distUnit;
		return a;
	}

	/** OAuth2/MobileToken: links the registered activation code to the Bearer's account. */
	private void mobileToken(HttpExchange ex, Account user, Map<String, Object> in) throws IOException {
		String prefixed = str(in.get("activationCode"));
		ActivationCode code = prefixed.length() < 9 ? null
			: store.activationCodes.get(prefixed.substring(prefixed.length() - 9));
		if (!store.v3ApiKey.equals(in.get("apiKey"))) {
			error(ex, 403, "INVALID_API_KEY");
		} else if (code == null) {
			error(ex, 404, "DEVICE_NOT_FOUND");
		} else if (code.account != null && code.account != user) {
			error(ex, 409, "ACTIVATION_CODE_IN_USE");
		} else {
			code.account = user;
			json(ex, 200, Json.map("activationCode", prefixed, "accessToken", code.token16));
		}
	}

	/** Calls under Users/{userId}/ with the Bearer's own id. */
	@SuppressWarnings("unchecked")
	private void userCall(HttpExchange ex, String method, Account user, String rest, Object parsed, Map<String, Object> in)
		throws IOException {
		Map<String, String> q = query(ex);
		Matcher workoutPath = WORKOUT_PATH.matcher(rest);
		if ("avatar".equals(rest)) {
			send(ex, 200, "image/png", ImageHandler.avatar(user));
		} else if ("fitness/tests".equals(rest) && "POST".equals(method)) {
			user.fitnessTests.add(in);
			if (in.get("intensityZones") instanceof List) {
				user.zones.clear();
				for (Object o : (List<Object>) in.get("intensityZones")) {
					Map<String, Object> z = (Map<String, Object>) o;
					int color = java.util.Arrays.asList("none", "blue", "green", "yellow", "red").indexOf(str(z.get("zone")).toLowerCase());
					if (color > 0) {
						user.zones.add(new int[] { color, speed(z.get("upperPaceBoundary")), speed(z.get("lowerPaceBoundary")),
							num(z.get("upperBpmBoundary"), 0), num(z.get("lowerBpmBoundary"), 0) });
					}
				}
			}
			send(ex, 201, "application/json", new byte[0]);
		} else if ("workouts/history".equals(rest)) {
			json(ex, 200, history(user, q.get("activity")));
		} else if ("lifetime-stats".equals(rest)) {
			json(ex, 200, lifetime(user, q.get("activity"), q.get("startDate")));
		} else if (workoutPath.matches()) {
			Workout w = user.findWorkout(Integer.parseInt(workoutPath.group(1)));
			if (w == null) {
				error(ex, 404, "WORKOUT_NOT_FOUND");
			} else if (workoutPath.group(2) != null && w.publicPageUrl != null) {
				error(ex, 409, "PUBLIC_PAGE_ALREADY_EXISTS");
			} else {
				if (workoutPath.group(2) != null) {
					w.publicPageUrl = "http://" + selfAddress(ex) + "/public/workouts/" + w.id;
				}
				if (w.publicPageUrl != null) {
					ex.getResponseHeaders().set("Location", w.publicPageUrl);
				}
				json(ex, workoutPath.group(2) != null ? 201 : 200, Json.map("id", w.id, "publicPageUrl", w.publicPageUrl));
			}
		} else if (rest.startsWith("plans")) {
			String planId = rest.replaceFirst("^plans/?", "");
			if ("GET".equals(method)) {
				json(ex, 200, Json.map("results", new ArrayList<Object>(user.plans.values())));
				return;
			}
			if ("POST".equals(method)) {
				planId = String.valueOf(store.newId());
				in.put("planId", planId);
				in.put("training", training(in.get("trainingId")));
			}
			if ("DELETE".equals(method)) {
				user.plans.remove(planId);
			} else {
				user.plans.put(planId, in);
			}
			user.plansUpdated = Math.max(System.currentTimeMillis(), user.plansUpdated + 1);
			json(ex, "POST".equals(method) ? 201 : 200, Json.map("planId", planId));
		} else if (rest.matches("devices/[^/]+/settings")) {
			String device = rest.split("/")[1];
			if ("PUT".equals(method)) {
				Object settings = in.get("userSettings");
				user.settings.put(device, settings instanceof Map ? (Map<String, Object>) settings : in);
				send(ex, 200, "application/json", new byte[0]);
			} else {
				json(ex, 200, user.settings.containsKey(device) ? user.settings.get(device) : Json.map());
			}
		} else if (rest.startsWith("subscriptions/")) {
			user.subscriptions.put(rest.substring("subscriptions/".length()), parsed);
			json(ex, 200, Json.map());
		} else {
			error(ex, 404, "NOT_IMPLEMENTED");
		}
	}

	/** The training part of a new plan: what the plan content of the training id tells of it. */
	private Map<String, Object> training(Object trainingId) {
		for (String alias : store.contents.keySet()) {
			Map<String, Object> content = Json.object(store.contents.get(alias));
			if (String.valueOf(trainingId).equals(content.get("trainingId"))) {
				return Json.map("id", content.get("trainingId"), "planAlias", alias, "contentType", content.get("contentType"),
					"fitnessLevel", content.get("fitnessLevel"), "numWorkoutsPerWeek", content.get("numWorkoutsPerWeek"),
					"numOfWorkouts", content.get("numOfWorkouts"), "isFixedSchedule", false);
			}
		}
		return Json.map("id", trainingId);
	}

	/** Day buckets of the held workouts, oldest first. */
	private static List<Object> history(Account user, String activity) {
		Map<String, Map<String, Object>> days = new TreeMap<String, Map<String, Object>>();
		for (Workout w : filter(user, activity, 0)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(w.ts);
			String key = String.format("%tF", c);
			Map<String, Object> day = days.get(key);
			if (day == null) {
				day = Json.map("yearStart", c.get(Calendar.YEAR), "monthStart", c.get(Calendar.MONTH) + 1, "dayStart",
					c.get(Calendar.DAY_OF_MONTH), "yearEnd", c.get(Calendar.YEAR), "monthEnd", c.get(Calendar.MONTH) + 1, "dayEnd",
					c.get(Calendar.DAY_OF_MONTH), "numOfWorkouts", 0, "totalCalories", 0, "totalDistance", 0, "totalTime", 0,
					"totalWeight", 0, "timeInZoneBlue", 0, "timeInZoneGreen", 0, "timeInZoneYellow", 0, "timeInZoneRed", 0,
					"timeInZoneNoData", 0);
				days.put(key, day);
			}
			addTo(day, "numOfWorkouts", 1);
			addTo(day, "totalCalories", w.num("cals"));
			addTo(day, "totalDistance", w.num("dist"));
			addTo(day, "totalTime", w.num("duration"));
			addTo(day, "timeInZoneNoData", w.num("duration"));
		}
		return new ArrayList<Object>(days.values());
	}

	/** Lifetime sums of the held workouts. */
	private static Map<String, Object> lifetime(Account user, String activity, String startDate) {
		long start = 0;
		try {
			start = startDate == null ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(startDate).getTime();
		} catch (ParseException e) {
			start = 0;
		}
		long count = 0, calories = 0, time = 0, longest = 0, distance = 0, runScore = 0;
		for (Workout w : filter(user, activity, start)) {
			count++;
			calories += w.num("cals");
			time += w.num("duration");
			longest = Math.max(longest, w.num("duration"));
			distance += w.num("dist");
			runScore += w.num("runscore");
		}
		return Json.map("totalWorkouts", count, "totalCalories", calories, "totalTime", time, "longestWorkoutTime", longest,
			"totalDistance", distance, "averageSpeed", time == 0 ? 0.0 : (double) distance / time, "averageRunScore",
			count == 0 ? 0.0 : (double) runScore / count, "totalAvgPace", distance == 0 ? 0.0 : time * 1000.0 / distance,
			"totalWeightLifted", 0);
	}

	private static List<Workout> filter(Account user, String activity, long start) {
		int type = activity == null ? -1 : java.util.Arrays.asList(Store.ACTIVITIES).indexOf(activity);
		List<Workout> result = new ArrayList<Workout>();
		for (Workout w : user.workouts) {
			if ((type < 0 || w.num("acttype") == type) && w.ts >= start) {
				result.add(w);
			}
		}
		return result;
	}

	/** An error answer. Refusals use 403, not 401: the JDK's HttpURLConnection cannot read a 401 answer to a streamed post. */
	private static void error(HttpExchange ex, int status, String key) throws IOException {
		json(ex, status, Json.map("error", Json.map("key", key)));
	}

	private static void addTo(Map<String, Object> map, String key, int value) {
		map.put(key, ((Number) map.get(key)).intValue() + value);
	}

	/** Pace in seconds per km to speed in mm/s. */
	private static int speed(Object pace) {
		double seconds = pace instanceof Number ? ((Number) pace).doubleValue() : 0;
		return seconds <= 0 ? 0 : (int) Math.round(1000000.0 / seconds);
	}

	private static int num(Object value, int fallback) {
		return value instanceof Number ? ((Number) value).intValue() : fallback;
	}

	private static String str(Object value) {
		return value == null ? "" : value.toString();
	}
}
