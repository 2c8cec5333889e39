/*
 * Stand-in server helper: the training plans of the stand-in of the app's server. It holds the
 * stand-in's own plan contents (plain workouts, a few a week, for each alias of the plan chooser's
 * offering), lays a chosen plan's workouts on the days and from the start date that the app sent,
 * and writes plans and workouts as the tab-separated tokens of the legacy user-data answer.
 */
package com.lorvidex.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Plan contents, schedules and their legacy tokens. A workout is a map as a content's training. */
public final class Plans {

	/** Content type of a cardio plan (the app's UserPlanTrainingBody.isCardioPlan). */
	public static final String CARDIO = "cardioPlan";
	private static final List<String> DAYS = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
		"Friday", "Saturday");
	/** Interval part types (the app's Interval part ids) and zone colours (its colour ids) by index. */
	private static final List<String> PARTS = Arrays.asList("", "warmup", "middle", "cooldown"),
		ZONES = Arrays.asList("none", "blue", "green", "yellow", "red");
	private static final long DAY = 86400000L;
	private static final int WEEKS = 4;

	private Plans() {
	}

	/** The content of a plan alias (GET {alias}): cardio plans 3 runs a week, strength plans 2 circuits a week. */
	static Map<String, Object> content(String alias, int id) {
		boolean cardio = alias.contains("/cardio/");
		String[] parts = alias.split("/");
		String title = Character.toUpperCase(parts[3].charAt(0)) + parts[3].substring(1) + " " + parts[4] + " "
			+ parts[5] + (parts.length > 6 ? " " + parts[6] : "");
		int perWeek = cardio ? 3 : 2;
		int level = cardio ? Integer.parseInt(parts[parts.length - 1]) : 1;
		List<Object> trainings = new ArrayList<Object>();
		for (int i = 1; i <= WEEKS * perWeek; i++) {
			trainings.add(cardio ? cardioWorkout("Run " + i, id * 100 + i, level + i / perWeek)
				: strengthWorkout("Circuit " + i, id * 100 + i));
		}
		return Json.map("id", String.valueOf(id), "trainingId", String.valueOf(id), "planAlias", alias, "planTitle", title,
			"planName", title, "planDescription", title + ": " + perWeek + " workouts a week for " + WEEKS + " weeks.",
			"contentType", cardio ? CARDIO : "sfPlan", "fitnessLevel", level, "numOfWeeks", WEEKS, "numOfWorkouts",
			trainings.size(), "numWorkoutsPerWeek", perWeek, "isPlanAvailableForFitnessLevel", true, "trainings", trainings);
	}

	/** A run: 5 minutes warm-up (blue), 10 + 5 * level minutes in green, 5 minutes cool-down. */
	static Map<String, Object> cardioWorkout(String name, int workoutId, int level) {
		return Json.map("id", String.valueOf(workoutId), "workoutId", String.valueOf(workoutId), "name", name,
			"coachNote", "Easy pace in the green zone", "contentType", "cardioWorkout", "numMiddleIntervals", 1,
			"numMiddleIntervalRepeats", 1, "intervals", Arrays.asList(interval(1, "blue", 300),
				interval(2, "green", 600 + 300 * level), interval(3, "blue", 300)));
	}

	private static Map<String, Object> interval(int part, String zone, int seconds) {
		return Json.map("intervalOrderNumber", (long) part, "intervalType", PARTS.get(part), "miCoachZone", zone,
			"totalTimeInZone", (long) seconds);
	}

	/** A circuit with dumbbells: two sets of 12 push-ups at 20 kg and of a 30 s plank. */
	static Map<String, Object> strengthWorkout(String name, int workoutId) {
		return Json.map("id", String.valueOf(workoutId), "workoutId", String.valueOf(workoutId), "name", name,
			"coachNote", "Keep the back straight", "contentType", "sfWorkout", "equipmentType", "Light gym", "equipment",
			Arrays.asList(7L), "sets", 2L, "movements", Arrays.asList(Arrays.asList(31L, 12L, -1L, 20000L),
				Arrays.asList(32L, -1L, 30L, -1L)));
	}

	/** Noon (UTC) of the 7 days from the day of the time. */
	static List<Object> week(long from) {
		List<Object> days = new ArrayList<Object>();
		for (int i = 0; i < 7; i++) {
			days.add(from - from % DAY + DAY / 2 + i * DAY);
		}
		return days;
	}

	/** The dates (noon UTC) of a plan's workouts: its days of the week from its start date, from workout startingFrom. */
	static List<Long> schedule(Map<String, Object> plan, int count) {
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		String start = String.valueOf(plan.get("startDate"));
		day.clear();
		day.set(Integer.parseInt(start.substring(0, 4)), Integer.parseInt(start.substring(5, 7)) - 1,
			Integer.parseInt(start.substring(8, 10)), 12, 0);
		List<Long> dates = new ArrayList<Long>();
		Object names = plan.get("daysOfWeek");
		int skip = Math.max(0, LegacyHandler.toInt(String.valueOf(plan.get("startingFrom"))) - 1);
		for (int i = 0; i < count - skip && names instanceof List && !((List<?>) names).isEmpty(); day.add(Calendar.DATE, 1)) {
			if (((List<?>) names).contains(DAYS.get(day.get(Calendar.DAY_OF_WEEK) - 1))) {
				dates.add(day.getTimeInMillis());
				i++;
			}
		}
		return dates;
	}

	/**
	 * A held plan as the legacy plan section (after its flag 1) that CardioPlanReader or SFPlanReader
	 * reads: last update, plan id, name, begin and end, then its workouts on their dates.
	 */
	@SuppressWarnings("unchecked")
	static void plan(List<Object> t, Map<String, Object> plan, Map<String, Object> content, long updated) {
		boolean cardio = CARDIO.equals(content.get("contentType"));
		List<Object> trainings = (List<Object>) content.get("trainings");
		List<Long> dates = schedule(plan, trainings.size());
		int skip = trainings.size() - dates.size();
		long end = dates.isEmpty() ? 0 : dates.get(dates.size() - 1);
		if (cardio) {
			t.add(0);
		}
		Collections.addAll(t, updated, plan.get("planId"), content.get("planName"), dates.isEmpty() ? 0 : dates.get(0), end);
		if (!cardio) {
			t.add("");
		}
		t.add(dates.size());
		for (int i = 0; i < dates.size(); i++) {
			Map<String, Object> w = (Map<String, Object>) trainings.get(skip + i);
			if (cardio) {
				Collections.addAll(t, w.get("name"), w.get("workoutId"), skip + i + 1, dates.get(i), w.get("coachNote"), "",
					0, 0, 0);
				intervals(t, w, true);
			} else {
				Collections.addAll(t, w.get("name"), w.get("workoutId"), w.get("workoutId"), skip + i + 1, dates.get(i),
					w.get("coachNote"), "", 0);
				strength(t, w);
			}
		}
	}

	/** A custom workout as readOneCustomWorkout reads it: common header, the workout, its schedule dates. */
	@SuppressWarnings("unchecked")
	static void custom(List<Object> t, Map<String, Object> w) {
		boolean cardio = "cardioWorkout".equals(w.get("contentType"));
		List<Object> dates = (List<Object>) w.get("dates");
		Collections.addAll(t, cardio ? 1 : 2, w.get("workoutId"), w.get("name"), cardio ? 1 : 15);
		if (cardio) {
			Collections.addAll(t, 0, w.get("coachNote"), "");
			intervals(t, w, false);
			t.add(dates.size());
			for (Object date : dates) {
				Collections.addAll(t, w.get("workoutId"), date);
			}
			return;
		}
		Collections.addAll(t, w.get("workoutId"), w.get("coachNote"), "", w.get("equipmentType"));
		strength(t, w);
		t.add(dates.size());
		for (Object date : dates) {
			Collections.addAll(t, w.get("workoutId"), date, w.get("workoutId"));
			sets(t, w);
		}
	}

	/** The interval definition: (running,) one repeat, zones, for time, then each interval. */
	@SuppressWarnings("unchecked")
	private static void intervals(List<Object> t, Map<String, Object> w, boolean activity) {
		List<Object> intervals = (List<Object>) w.get("intervals");
		if (activity) {
			t.add(1);
		}
		Collections.addAll(t, 1, 1, 1, intervals.size());
		for (int i = 0; i < intervals.size(); i++) {
			Map<String, Object> interval = (Map<String, Object>) intervals.get(i);
			Collections.addAll(t, i + 1, PARTS.indexOf(interval.get("intervalType")), ZONES.indexOf(interval.get("miCoachZone")),
				0, interval.get("totalTimeInZone"), 0, 0, 0, 0);
		}
	}

	/** Equipment and one training component of one circuit with the workout's movements. */
	@SuppressWarnings("unchecked")
	private static void strength(List<Object> t, Map<String, Object> w) {
		List<Object> equipment = (List<Object>) w.get("equipment");
		List<Object> movements = (List<Object>) w.get("movements");
		int id = Integer.parseInt(String.valueOf(w.get("workoutId")));
		t.add(equipment.size());
		t.addAll(equipment);
		Collections.addAll(t, 1, id * 10, "Circuit", "Strength", 0, 600, 2, 1, id * 10 + 1, w.get("sets"), 0,
			"All moves, " + w.get("sets") + " rounds", movements.size());
		for (int m = 0; m < movements.size(); m++) {
			List<Object> move = (List<Object>) movements.get(m);
			Collections.addAll(t, move.get(0), id * 100 + m, (Long) move.get(1) > 0 ? 1 : 2, m, 0, 0);
			t.add(m == 0 ? equipment.size() : 0);
			t.addAll(m == 0 ? equipment : new ArrayList<Object>());
			t.add(w.get("sets"));
			for (int s = 0; s < (Long) w.get("sets"); s++) {
				Collections.addAll(t, id * 1000 + m * 10 + s, s, move.get(1), move.get(2), move.get(3));
			}
		}
	}

	/**
	 * The training components of a strength workout in the history of the legacy user-data answer, as
	 * WorkoutDataReader reads them: the circuit of strength(), each set with its done and planned reps,
	 * time and load from the sfdata that the app uploaded ("set id,planned reps,time,load,done reps,
	 * time,load,updated;" a set); none when the workout is not held.
	 */
	@SuppressWarnings("unchecked")
	static void history(List<Object> t, Map<String, Object> w, String sfdata) {
		if (w == null) {
			t.add(0);
			return;
		}
		List<Object> movements = (List<Object>) w.get("movements");
		int id = Integer.parseInt(String.valueOf(w.get("workoutId")));
		Collections.addAll(t, 1, id * 10, "Circuit", "Strength", 0, 600, 2, 1, id * 10 + 1, w.get("sets"), 0,
			movements.size());
		for (int m = 0; m < movements.size(); m++) {
			List<Object> move = (List<Object>) movements.get(m);
			List<String[]> sets = new ArrayList<String[]>();
			for (String set : sfdata.split(";")) {
				String[] f = set.split(",");
				if (f.length == 8 && Long.parseLong(f[0]) / 10 == id * 100 + m) {
					sets.add(f);
				}
			}
			Collections.addAll(t, move.get(0), id * 100 + m, (Long) move.get(1) > 0 ? 1 : 2, m, 0, sets.size());
			for (String[] f : sets) {
				Collections.addAll(t, f[0], sets.indexOf(f), f[4], f[5], f[6], f[1], f[2], f[3]);
			}
		}
	}

	/** The prescribed sets of all movements with their movement and circuit movement ids (a custom workout's date). */
	@SuppressWarnings("unchecked")
	private static void sets(List<Object> t, Map<String, Object> w) {
		List<Object> movements = (List<Object>) w.get("movements");
		int id = Integer.parseInt(String.valueOf(w.get("workoutId")));
		t.add(movements.size() * (Long) w.get("sets"));
		for (int m = 0; m < movements.size(); m++) {
			List<Object> move = (List<Object>) movements.get(m);
			for (int s = 0; s < (Long) w.get("sets"); s++) {
				Collections.addAll(t, id * 1000 + m * 10 + s, s, move.get(1), move.get(2), move.get(3), move.get(0),
					id * 100 + m);
			}
		}
	}
}
