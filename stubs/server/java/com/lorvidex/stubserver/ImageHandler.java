/*
 * Stand-in for the app server's images: the media files of the URL index (/media/{name}), the
 * workout maps and charts of legacy message 6 and the v3 avatar, drawn as PNG from what the
 * server holds.
 */
package com.lorvidex.stubserver;

import com.lorvidex.stubserver.Store.Account;
import com.lorvidex.stubserver.Store.Workout;
import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Serves /media/ and draws the images of the other handlers. */
public class ImageHandler extends StubServer.Base {

	private static final Color[] COLORS = { Color.GRAY, new Color(0x3070d0), new Color(0x30a040), new Color(0xe0c020),
		new Color(0xd03030) };

	ImageHandler(Store store) {
		super(store);
	}

	@Override
	protected void serve(HttpExchange ex, byte[] body) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/media/".length());
		byte[] bytes = store.media.get(name);
		if (bytes == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", bytes);
		}
	}

	/**
	 * Draws the image that legacy message 6 asks for: a map (itype 1-3) as the GPS track of the
	 * workout, a chart (other types) as its speed over time.
	 */
	static byte[] legacyImage(Account account, Map<String, String> f) {
		int width = Math.max(1, LegacyHandler.toInt(f.get("width")));
		int height = Math.max(1, LegacyHandler.toInt(f.get("height")));
		int itype = LegacyHandler.toInt(f.get("itype"));
		Workout workout = account.findWorkout(LegacyHandler.toInt(f.get("id")));
		List<double[]> points = new ArrayList<double[]>();
		if (workout != null) {
			for (String[] r : workout.records()) {
				if (r.length >= 11 && !"13".equals(r[1])) {
					points.add(itype <= 3 ? new double[] { LegacyHandler.toDouble(r[3]), LegacyHandler.toDouble(r[2]) }
						: new double[] { LegacyHandler.toDouble(r[0]), LegacyHandler.toDouble(r[8]) });
				}
			}
		}
		return draw(width, height, itype, points);
	}

	/** Draws an avatar: a square in a colour of the user's id. */
	static byte[] avatar(Account account) {
		return draw(64, 64, (int) (account.userId % COLORS.length), new ArrayList<double[]>());
	}

	/** Draws a media thumbnail: a plain picture in a colour of its name. */
	static byte[] thumbnail(String name) {
		return draw(96, 64, name.length(), new ArrayList<double[]>());
	}

	private static byte[] draw(int width, int height, int colorIndex, List<double[]> points) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(COLORS[Math.abs(colorIndex) % COLORS.length]);
		g.fillRect(0, 0, width, height);
		if (points.size() > 1) {
			double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (double[] p : points) {
				minX = Math.min(minX, p[0]);
				maxX = Math.max(maxX, p[0]);
				minY = Math.min(minY, p[1]);
				maxY = Math.max(maxY, p[1]);
			}
			g.setColor(Color.WHITE);
			g.setStroke(new BasicStroke(2));
			int[] xs = new int[points.size()];
			int[] ys = new int[points.size()];
			for (int i = 0; i < points.size(); i++) {
				xs[i] = (int) ((points.get(i)[0] - minX) / Math.max(maxX - minX, 1e-9) * (width - 1));
				ys[i] = height - 1 - (int) ((points.get(i)[1] - minY) / Math.max(maxY - minY, 1e-9) * (height - 1));
			}
			g.drawPolyline(xs, ys, xs.length);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
