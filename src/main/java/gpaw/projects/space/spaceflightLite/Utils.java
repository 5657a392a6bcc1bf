package gpaw.projects.space.spaceflightLite;

public class Utils {
	/**
	 * One frame's step of a fade: a tenth of the way, at least 1, and the target itself once it is
	 * that close, so every fade ends in a bounded number of frames.
	 */
	public static double fadeTo(double current, double target) {
		double difference = target - current;
		double step = Math.max(Math.abs(difference) * 0.1, 1.0);
		if (step >= Math.abs(difference))
			return target;
		return current + Math.signum(difference) * step;
	}

	/** For example 90061 gives "1d 1h 1m 1s": the units from the largest that applies down. */
	public static String timeToString(long seconds) {
		String sign = seconds < 0 ? "-" : "";
		seconds = Math.abs(seconds);
		long[] sizes = {365L * 24 * 3600, 24 * 3600, 3600, 60, 1};
		String[] units = {"y", "d", "h", "m", "s"};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < sizes.length; i++) {
			long count = seconds / sizes[i];
			seconds %= sizes[i];
			if (count > 0 || text.length() > 0 || i == sizes.length - 1)
				text.append(text.length() > 0 ? " " : "").append(count).append(units[i]);
		}
		return sign + text;
	}

	/** Kilograms below a tonne, tonnes below a million tonnes, else tonnes in powers of ten. */
	public static String massToString(double kg) {
		if (kg < 1e3)
			return String.format("%.0f kg", kg);
		if (kg < 1e9)
			return String.format("%.1f t", kg / 1e3);
		return String.format("%.2e t", kg / 1e3);
	}

	/**
	 * Radius of the body's Hill sphere about its parent, a(1-e)(m/3M)^(1/3), in the units of the
	 * body's semimajor axis.
	 */
	public static double calculateRealHillSphere(CelestialBody parent, CelestialBody body) {
		return body.semimajorAxis * (1 - body.eccentricity) * Math.cbrt(body.mass / (3 * parent.mass));
	}
}
