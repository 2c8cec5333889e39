/*
 * Stand-in for the app server's Open API v2 (/v2/{Service}?format=json): JSON posts that carry
 * the API key, the activation code and its v2 token. Services: GetUserAchievementData,
 * GetCompletedWorkoutDetails_v4.
 */
package com.lorvidex.stubserver;

import com.lorvidex.stubserver.Store.Account;
import com.lorvidex.stubserver.Store.ActivationCode;
import com.lorvidex.stubserver.Store.Workout;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Answers Open API v2 from the store; failures are HTTP 200 with a non-zero ResultCode. */
public class OpenApiV2Handler extends StubServer.Base {

	/** Result code of a wrong API key. */
	public static final int RESULT_BAD_API_KEY = 401;
	/** Result code of an unknown activation code or token. */
	public static final int RESULT_BAD_CODE = 103;
	/** Result code of an unknown workout. */
	public static final int RESULT_NOT_FOUND = 404;

	OpenApiV2Handler(Store store) {
		super(store);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String service = ex.getRequestURI().getPath().substring("/v2/".length());
		Map<String, Object> request = Json.map();
		for (Object value : Json.object(new String(body, StandardCharsets.UTF_8)).values()) {
			request = value instanceof Map ? (Map<String, Object>) value : request;
		}
		ActivationCode code = store.find((String) request.get("ActivationCode"),
			(String) request.get("ActivationCodeSecurityToken"));
		if (!store.v2ApiKey.equals(request.get("APIKey"))) {
			json(ex, 200, Json.map("ResultCode", RESULT_BAD_API_KEY));
		} else if (code == null) {
			json(ex, 200, Json.map("ResultCode", RESULT_BAD_CODE));
		} else if ("GetUserAchievementData".equals(service)) {
			json(ex, 200, Json.map("ResultCode", 0, "Achievements", achievements(code.account)));
		} else if ("GetCompletedWorkoutDetails_v4".equals(service)) {
			Object id = request.get("miCoachCompletedWorkoutID");
			Workout workout = code.account.findWorkout(id instanceof Number ? ((Number) id).intValue() : -1);
			json(ex, 200, workout == null ? Json.map("ResultCode", RESULT_NOT_FOUND) : details(workout));
		} else {
			json(ex, 404, Json.map("ResultCode", RESULT_NOT_FOUND));
		}
	}

	/** Sums per activity type: whole life, this week and last week (weeks start on Monday). */
	private static List<Object> achievements(Account account) {
		long thisWeek = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant()
			.toEpochMilli();
		long lastWeek = thisWeek - 7L * 86400000L;
		Map<Integer, long[][]> sums = new TreeMap<Integer, long[][]>();
		for (Workout w : account.workouts) {
			long[][] s = sums.get(w.num("acttype"));
			if (s == null) {
				s = new long[3][4];
				sums.put(w.num("acttype"), s);
			}
			for (int period = 0; period < 3; period++) {
				if (period == 0 || (period == 1 && w.ts >= thisWeek) || (period == 2 && w.ts >= lastWeek && w.ts < thisWeek)) {
					s[period][0] += w.num("duration");
					s[period][1] += w.num("dist");
					s[period][2] += w.num("cals");
					s[period][3]++;
				}
			}
		}
		List<Object> result = new ArrayList<Object>();
		for (Map.Entry<Integer, long[][]> e : sums.entrySet()) {
			Map<String, Object> item = Json.map("ActivityTypeID", e.getKey());
			String[] names = { "LifeTime", "ThisWeek", "LastWeek" };
			for (int period = 0; period < 3; period++) {
				long[] s = e.getValue()[period];
				item.put(names[period], Json.map("Time", s[0], "Distance", s[1], "Calories", s[2], "NumWorkouts", s[3]));
			}
			result.add(item);
		}
		return result;
	}

	/** Data points (13 fields a record) and markers of a held workout, times in seconds from its start (stored in 10 ms). */
	private static Map<String, Object> details(Workout w) {
		StringBuilder points = new StringBuilder();
		StringBuilder markers = new StringBuilder();
		for (String[] r : w.records()) {
			long ts = LegacyHandler.toLong(r[0]) * 10;
			String seconds = String.valueOf((ts >= w.ts ? ts - w.ts : ts) / 1000.0);
			String code = r.length > 1 ? r[1] : "";
			if (r.length >= 14 && !"13".equals(code)) {
				points.append(points.length() == 0 ? "" : "\n").append(String.join("\t", seconds, n(r[6]), n(r[9]), n(r[13]),
					n(r[7]), n(r[8]), n(r[11]), n(r[12]), r[2], r[3], r[4], n(r[5]), "0"));
			} else if (r.length >= 9 && "13".equals(code)) {
				points.append(points.length() == 0 ? "" : "\n").append(String.join("\t", seconds, n(r[2]), n(r[3]), n(r[8]),
					n(r[4]), n(r[5]), n(r[6]), n(r[7]), "0", "0", "", "0", "0"));
			} else if ("11".equals(code) || "12".equals(code) || "30".equals(code) || "31".equals(code)) {
				String info = "11".equals(code) ? String.join(",", Arrays.copyOfRange(r, 2, r.length))
					: "12".equals(code) && r.length > 2 ? r[2] : null;
				markers.append(markers.length() == 0 ? "" : "\r\n").append(seconds + "\t" + code)
					.append(info == null ? "" : "\t" + info);
			}
		}
		return Json.map("ResultCode", 0, "WorkoutSummary", Json.map("WorkoutDataPoints", points.toString()),
			"WorkoutSummaryExtended", Json.map("WorkoutMarkers", markers.toString()),
			"CardioWorkoutInfo", Json.map("ZonePreference", w.num("zonepref")));
	}

	/** A number field, "0" when empty. */
	private static String n(String value) {
		return value == null || value.isEmpty() ? "0" : value;
	}
}
