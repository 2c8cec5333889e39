/*
 * Stand-in for the app server's legacy handset interface (/micoach/handsetinterface/hs_*.php):
 * form posts answered with tab-separated tokens. Messages: activation code register/update, 2
 * delete workout, 3 upload workout segments, 4 restore GPS track, 6 image, 9 user data sync.
 */
package com.lorvidex.stubserver;

import com.lorvidex.stubserver.Store.Account;
import com.lorvidex.stubserver.Store.ActivationCode;
import com.lorvidex.stubserver.Store.Workout;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Answers the legacy handset interface from the store. */
public class LegacyHandler extends StubServer.Base {

	/** Error code of an unknown or inactive activation code (the app then wipes the account). */
	public static final int ERROR_INACTIVE_CODE = 103;
	/** Error code of a workout the server does not hold. */
	public static final int ERROR_NO_WORKOUT = 1;
	private static final long NARRATION_UPDATE_TIME = 1262304000000L;

	LegacyHandler(Store store) {
		super(store);
	}

	@Override
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
		String actcode = f.get("actcode");
		if (path.endsWith("hs_register_activation_code.php")) {
			text(ex, "1\t0\t" + store.registerActivationCode());
			return;
		}
		ActivationCode code = store.fromHybrid(actcode);
		if (path.endsWith("hs_update_activation_code.php")) {
			text(ex, "1\t" + (code == null ? ERROR_INACTIVE_CODE : 0) + "\t" + actcode);
			return;
		}
		int msg = toInt(f.get("msg"));
		int error = code == null ? ERROR_INACTIVE_CODE : 0;
		if (error == 0 && store.failMessage == msg) {
			error = store.failErrorCode;
			store.failMessage = --store.failTimes > 0 ? msg : 0;
		}
		if (msg == 6) {
			if (error != 0) {
				send(ex, 403, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "image/png", ImageHandler.legacyImage(code.account, f));
			}
			return;
		}
		if (error != 0) {
			text(ex, msg == 2 ? "2\t" + error : (msg == 9 ? 10 : 1) + "\t" + error + "\t" + actcode);
			return;
		}
		Account account = code.account;
		switch (msg) {
		case 2:
			account.workouts.remove(account.findWorkout(toInt(f.get("wrkid"))));
			text(ex, "2\t0");
			break;
		case 3:
			upload(ex, code, f);
			break;
		case 4:
			restore(ex, account, f);
			break;
		case 9:
			text(ex, join(sync(account, f, selfAddress(ex))));
			break;
		default:
			send(ex, 404, "text/plain", ("Unknown msg " + msg).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Message 3: keeps the data segments, stores the workout on the last one. */
	private void upload(HttpExchange ex, ActivationCode code, Map<String, String> f) throws IOException {
		String actcode = f.get("actcode");
		String key = code.code9 + "/" + f.get("date");
		int segnum = toInt(f.get("segnum"));
		StringBuilder data = store.pendingUploads.get(key);
		if (data == null || segnum == 0) {
			data = new StringBuilder();
			store.pendingUploads.put(key, data);
		}
		String answer = "1\t0\t" + actcode + "\t" + segnum + "\t" + selfAddress(ex) + "\t";
		if (segnum < toInt(f.get("numsegs")) - 1) {
			data.append(f.containsKey("chunk") ? f.get("chunk") : "");
			text(ex, answer + "0\t-");
			return;
		}
		store.pendingUploads.remove(key);
		long ts = Long.parseLong(f.get("date"));
		Workout workout = null;
		for (Workout held : code.account.workouts) {
			workout = held.ts == ts ? held : workout;
		}
		if (workout == null) {
			workout = new Workout();
			workout.id = store.newId();
			workout.ts = ts;
			code.account.workouts.add(workout);
		}
		if (data.length() > 0 || workout.chunk.isEmpty()) {
			workout.chunk = data.toString();
		}
		workout.fields = new LinkedHashMap<String, String>(f);
		workout.fields.remove("actcode");
		int duration = workout.num("duration");
		workout.coachFeedback = String.format(Locale.US, "Well done: %.2f km in %d:%02d min.",
			workout.num("dist") / 1000.0, duration / 60, duration % 60);
		text(ex, answer + workout.id + "\t" + workout.coachFeedback);
	}

	/** Message 4: the GPS records of a held workout, time stamps in 10 ms units. */
	private void restore(HttpExchange ex, Account account, Map<String, String> f) throws IOException {
		String actcode = f.get("actcode");
		Workout workout = account.findWorkout(toInt(f.get("id")));
		if (workout == null) {
			text(ex, "1\t" + ERROR_NO_WORKOUT + "\t" + actcode);
			return;
		}
		List<Object> rows = new ArrayList<Object>();
		for (String[] r : workout.records()) {
			if (r.length >= 11 && !"13".equals(r[1])) {
				rows.add(r[0] + "\t" + r[1] + "\t" + r[2] + "\t" + r[3] + "\t" + r[4] + "\t" + r[5]
					+ "\t" + r[6] + "\t" + r[7] + "\t" + r[8] + "\t" + r[9] + "\t" + r[10]);
			}
		}
		rows.add(0, rows.size());
		text(ex, "1\t0\t" + actcode + "\t" + join(rows));
	}

	/** Message 9: the profile (updated from the request when newer) and all that the account holds. */
	private List<Object> sync(Account a, Map<String, String> f, String self) {
		if (toLong(f.get("prof_last_mod")) > a.lastModified) {
			a.gender = toInt(f.get("gender"));
			a.weightG = toInt(f.get("weight"));
			a.heightCm = toInt(f.get("height"));
			a.dobDay = toInt(f.get("dob_day"));
			a.dobMonth = toInt(f.get("dob_month"));
			a.dobYear = toInt(f.get("dob_year"));
			a.distUnit = toInt(f.get("dist_unit_pref"));
			a.weightUnit = toInt(f.get("weight_unit_pref"));
			a.lastModified = toLong(f.get("prof_last_mod"));
		}
		if (f.containsKey("accdevices")) {
			a.accessories = f.get("accdevices");
		}
		List<Object> t = new ArrayList<Object>();
		add(t, 10, 0, f.get("actcode"));
		add(t, a.gender, a.weightG, a.heightCm, a.dobDay, a.dobMonth, a.dobYear, clean(a.screenName),
			clean(a.firstName), clean(a.lastName), a.email, a.distUnit, a.weightUnit, 3, 0, 0, 2, 0, 0, a.lastModified);
		add(t, 0); // notes
		List<int[]> zones = zones(a);
		t.add(zones.size());
		for (int[] z : zones) {
			add(t, z[0], z[1], z[2], z[3], z[4], z[1], z[2], z[3], z[4]);
		}
		accessories(t, a.accessories);
		t.add(store.tips.size());
		for (String tip : store.tips) {
			t.add(clean(tip));
		}
		boolean plansChanged = a.plansUpdated != toLong(f.get("cardio_plan_last_updated"));
		plan(t, a, true, plansChanged);
		plan(t, a, false, plansChanged);
		add(t, a.customWorkouts.size(), a.customWorkouts.size());
		for (Map<String, Object> workout : a.customWorkouts) {
			Plans.custom(t, workout);
		}
		// The activities a user can choose: all but none (id 0), run first.
		add(t, 0, 25, 50, 22, 30, 1.0, 1.0, Store.ACTIVITIES.length - 1);
		for (int i = 1; i < Store.ACTIVITIES.length; i++) {
			String name = Store.ACTIVITIES[i];
			add(t, i, Character.toUpperCase(name.charAt(0)) + name.substring(1), i == 3 ? 2 : 1, 1, 1.0, 0.0, 0.0, 1.2,
				0.0, 1.0, 0.0, 1.0, 3.5);
		}
		add(t, 0); // BPM calorie constants
		history(t, a, f.containsKey("maxhistory") ? toInt(f.get("maxhistory")) : 30);
		t.add(Store.LANGUAGES.length * 2);
		for (int i = 0; i < Store.LANGUAGES.length; i++) {
			add(t, Store.NARRATION_IDS[2 * i], "Male coach", NARRATION_UPDATE_TIME, Store.LANGUAGES[i]);
			add(t, Store.NARRATION_IDS[2 * i + 1], "Female coach", NARRATION_UPDATE_TIME, Store.LANGUAGES[i]);
		}
		t.add(store.news.size());
		for (String message : store.news) {
			add(t, clean(message), System.currentTimeMillis() + 30L * 86400000L, 50);
		}
		t.add(a.shoes.size());
		for (Map.Entry<Integer, String> shoe : a.shoes.entrySet()) {
			int meters = 0;
			for (Workout w : a.workouts) {
				meters += w.num("shoe") == shoe.getKey() ? w.num("dist") : 0;
			}
			add(t, shoe.getKey(), clean(shoe.getValue()), meters);
		}
		t.add(store.marketing.size());
		for (Store.Marketing m : store.marketing) {
			String thumb = Base64.getEncoder().encodeToString(m.thumbnail);
			add(t, "m" + store.marketing.indexOf(m), clean(m.title), m.url, clean(m.title), 1,
				System.currentTimeMillis() + 30L * 86400000L, System.currentTimeMillis(), 1, thumb.length());
			t.addAll(thumb.isEmpty() ? Collections.emptyList() : Collections.singletonList(thumb));
		}
		add(t, 1, "uk".equals(f.get("lang")) ? "us" : clean(f.get("lang")), clean(store.aboutTips));
		List<String> media = new ArrayList<String>(store.media.keySet());
		t.add(media.size());
		for (String name : media) {
			add(t, media.indexOf(name) + 1, name.endsWith(".mp4") ? 2 : 1, "http://" + self + "/media/" + name);
		}
		t.add(store.movements.size());
		for (String[] m : store.movements) {
			add(t, m[0], clean(m[1]), clean(m[2]), clean(m[3]), clean(m[4]), media.indexOf(m[5]) + 1, media.indexOf(m[6]) + 1);
		}
		t.add(store.equipment.size());
		for (String[] e : store.equipment) {
			add(t, e[0], clean(e[1]), media.indexOf(e[2]) + 1, clean(e[3]));
		}
		return t;
	}

	/**
	 * The cardio or strength plan section: -1 when the plans did not change since the app's last
	 * update, else 1 and the held plan of the kind, or 0 when none is held.
	 */
	private void plan(List<Object> t, Account a, boolean cardio, boolean changed) {
		for (Map<String, Object> plan : a.plans.values()) {
			Object training = plan.get("training");
			String alias = training instanceof Map ? String.valueOf(((Map<?, ?>) training).get("planAlias")) : null;
			Map<String, Object> content = Json.object(store.contents.get(alias));
			if (changed && !content.isEmpty() && cardio == Plans.CARDIO.equals(content.get("contentType"))) {
				t.add(1);
				Plans.plan(t, plan, content, a.plansUpdated);
				return;
			}
		}
		t.add(changed ? 0 : -1);
	}

	/** The zones of the last fitness test, or heart rate zones from the age. */
	private static List<int[]> zones(Account a) {
		if (!a.zones.isEmpty()) {
			return a.zones;
		}
		List<int[]> zones = new ArrayList<int[]>();
		int max = 220 - a.age();
		for (int color = 1; color <= 4; color++) {
			zones.add(new int[] { color, 1500 + 700 * color, 800 + 700 * color, max * (6 + color) / 10,
				max * (5 + color) / 10 });
		}
		return zones;
	}

	/** The workout history, newest first. */
	private void history(List<Object> t, Account a, int max) {
		List<Workout> workouts = new ArrayList<Workout>(a.workouts);
		Collections.sort(workouts, new Comparator<Workout>() {
			@Override
			public int compare(Workout w1, Workout w2) {
				return Long.compare(w2.ts, w1.ts);
			}
		});
		workouts = workouts.subList(0, Math.min(max, workouts.size()));
		t.add(workouts.size());
		int order = workouts.size();
		for (Workout w : workouts) {
			boolean sf = !clean(w.fields.get("sfdata")).isEmpty();
			add(t, sf ? 2 : 1, w.id, clean(w.fields.get("name")), w.ts, w.num("duration"), w.num("cals"), w.num("wktype"),
				w.num("acttype"), w.num("hashrm"), w.num("avghr"), w.num("minhr"), w.num("maxhr"), clean(w.fields.get("note")),
				Math.max(0, Math.min(5, w.num("rating"))), w.num("shoe"), w.coachFeedback, 0, order--);
			accessories(t, w.fields.get("accdevices"));
			add(t, clean(w.fields.get("runscore")));
			if (sf) {
				Plans.history(t, training(a, w.fields.get("wid")), w.fields.get("sfdata"));
			} else {
				add(t, w.num("dist"), 0, w.num("hasgps"), w.num("wktype") == 4 ? 1 : 0, 0, w.num("hassdm"), w.num("avgsr"),
					w.num("minsr"), w.num("maxsr"), 0, 0);
			}
		}
	}

	/** The custom workout or plan training of a workout id, or null when none is held. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> training(Account a, String workoutId) {
		List<Object> trainings = new ArrayList<Object>(a.customWorkouts);
		for (String content : store.contents.values()) {
			trainings.addAll((List<Object>) Json.object(content).get("trainings"));
		}
		for (Object training : trainings) {
			if (String.valueOf(((Map<String, Object>) training).get("workoutId")).equals(workoutId)) {
				return (Map<String, Object>) training;
			}
		}
		return null;
	}

	/** Device accessories as the app sends them (fields by tab, records ended by \r): count, then fields. */
	private static void accessories(List<Object> t, String text) {
		List<String> records = new ArrayList<String>();
		for (String record : text == null ? new String[0] : text.split("\r")) {
			if (record.split("\t").length == 5) {
				records.add(record);
			}
		}
		t.add(records.size());
		t.addAll(records);
	}

	private static void add(List<Object> t, Object... values) {
		Collections.addAll(t, values);
	}

	/** Joins tokens with tabs. */
	private static String join(List<Object> tokens) {
		StringBuilder sb = new StringBuilder();
		for (Object token : tokens) {
			sb.append(sb.length() == 0 ? "" : "\t").append(token);
		}
		return sb.toString();
	}

	/** A text token: null becomes empty, tabs become spaces. */
	private static String clean(String text) {
		return text == null ? "" : text.replace('\t', ' ');
	}

	static int toInt(String s) {
		return (int) toLong(s);
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static long toLong(String s) {
		try {
			return (long) Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
