/*
 * Mutable geographic point holding latitude, longitude and an optional heading that setHeading
 * keeps in [0, 360). distanceTo and bearingTo run an iterative Vincenty inverse computation
 * between this point and another. They cache the distance and initial bearing together with the
 * four coordinates used, so asking for both values for an unchanged pair costs one computation.
 * The results array serves both as the scratch buffer for computeVincenty and as the lock guarding
 * that cache.
 */
package app.nav.geo;

public class GeoPoint {

    /**
     * Coordinates of this point at the last computation; with the two other-point fields they form
     * the cache key.
     */
    private double cachedLatitude;

    private double cachedLongitude;

    private double cachedOtherLatitude;

    private double cachedOtherLongitude;

    /**
     * Distance and initial bearing from the last computation.
     */
    private float cachedDistance;

    private float cachedBearing;

    private float heading;

    /**
     * False until setHeading runs, and reset by clearHeading.
     */
    private boolean hasHeading;

    private double latitude;

    private double longitude;

    /**
     * Two slots, so computeVincenty fills only the distance and initial bearing and skips the
     * final azimuth.
     */
    private final float[] results;

    /**
     * The cache fields start at zero, so two points that are both at 0,0 get a zero distance and
     * bearing without any computation.
     */
    public GeoPoint() {
        latitude = 0.0;
        longitude = 0.0;
        heading = 0.0F;
        hasHeading = false;
        cachedLatitude = 0.0;
        cachedLongitude = 0.0;
        cachedOtherLatitude = 0.0;
        cachedOtherLongitude = 0.0;
        cachedDistance = 0.0F;
        cachedBearing = 0.0F;
        results = new float[2];
    }

    private static void computeVincenty(double latA, double lngA, double latB, double lngB, float[] array) {
        /*
         * Algorithme de Vincenty (problème inverse) sur l'ellipsoïde :
         * array[0] reçoit la distance, array[1] et array[2] les azimuts initial et final.
         * */
        double lngDiff = (Math.PI / 180) * lngB - lngA * (Math.PI / 180);
        // Latitudes are converted to radians and passed through atan of a fixed factor times tan,
        // giving the u1 and u2 used throughout the loop.
        double u1 = Math.atan(0.996647189328169 * Math.tan(latA * (Math.PI / 180)));
        double u2 = Math.atan(Math.tan(latB * (Math.PI / 180)) * 0.996647189328169);
        double sinU1 = Math.sin(u1);
        double cosU1 = Math.cos(u1);
        double sinU2 = Math.sin(u2);
        double cosU2 = Math.cos(u2);
        double cosU1CosU2 = cosU1 * cosU2;
        double sinU1SinU2 = sinU1 * sinU2;
        // L starts as the plain longitude difference in radians and is refined on each pass.
        double L = lngDiff;
        double lpred = 0.0;
        double sigpred = 0.0;
        double sinSigma = 0.0;
        double alpha = 0.0;
        double A = 0.0;
        double C = 0.0;
        double sinLambda = 0.0;
        double cosLambda = 0.0;
        // At most 20 passes; without convergence, the values from the last pass are used.
        for (int i = 0; i < 20; i++) {
            lpred = L;
            sinLambda = Math.sin(L);
            cosLambda = Math.cos(L);
            double termX = cosU2 * sinLambda;
            double termY = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sS = Math.sqrt(termX * termX + termY * termY);
            double cosS = sinU1SinU2 + cosU1CosU2 * cosLambda;
            sigpred = Math.atan2(sS, cosS);
            double sinAlpha;
            // Coincident points give sS of zero; sinAlpha is then set to 0 instead of dividing by
            // zero.
            if (sS == 0.0) {
                sinAlpha = 0.0;
            } else {
                sinAlpha = (cosU1 * cosU2 * sinLambda) / sS;
            }
            double cosAlphaSq = 1.0 - sinAlpha * sinAlpha;
            // cosAlphaSq is zero when sinAlpha is plus or minus 1; the variable alpha, which holds
            // cosS minus 2·sinU1SinU2/cosAlphaSq rather than an angle, is then set to 0.
            if (cosAlphaSq == 0.0) {
                alpha = 0.0;
            } else {
                alpha = cosS - (sinU1SinU2 * 2.0) / cosAlphaSq;
            }
            // A, B and C are series in cosAlphaSq: A scales the final distance, B feeds the
            // sinSigma term and C the next L.
            double u = 0.006739496756586903 * cosAlphaSq;
            A = 1.0 + (u / 16384.0) * (4096.0 + u * (-768.0 + u * (320.0 - 175.0 * u)));
            double B = (u / 1024.0) * (256.0 + u * (-128.0 + u * (74.0 - 47.0 * u)));
            C = ((3.3528106718309896E-3 / 16.0) * cosAlphaSq) * (4.0 + (3.3528106718309896E-3) * (4.0 - 3 * cosAlphaSq));
            double S = alpha * alpha;
            // Despite its name, sinSigma holds a correction that is subtracted from sigpred when
            // the distance is formed.
            sinSigma = B * sS
                    * (alpha + (B / 4.0)
                    * ((-1.0 + 2.0 * S) * cosS
                    - ((B / 6.0) * alpha)
                    * (-3.0 + 4.0 * sS * sS)
                    * (-3.0 + 4.0 * S)));
            L = lngDiff
                    + (1.0 - C) * 3.3528106718309896E-3 * sinAlpha
                    * (sigpred + C * sS * (alpha + C * cosS * (-1.0 + 2.0 * alpha * alpha)));
            // Stops once the relative change in L drops below 1e-12; if L is zero the ratio is NaN
            // or infinite, the test fails and all 20 passes run.
            if (Math.abs((L - lpred) / L) < 1.0E-12) {
                break;

            }
        }

        // The distance is A times a fixed length constant times the corrected angle, sigpred minus
        // sinSigma.
        array[0] = (float) (A * 6.3567523142E6 * (sigpred - sinSigma));

        if (array.length > 1) {

            // The initial bearing comes from atan2 in degrees, so it lies between -180 and 180 and
            // is not folded into [0, 360) as heading values are.
            array[1] = (float) (((180.0 / Math.PI) * (float) Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)));

            if (array.length > 2) {
                // Filled only for arrays of three or more elements.
                array[2] = (float) (((180.0 / Math.PI) * (float) Math.atan2(cosU1 * sinLambda, (-sinU1 * cosU2) + cosU1 * sinU2 * cosLambda)));
            }
        }
    }

    /**
     * Recomputes only when one of the four coordinates differs exactly from the cached key, and
     * then refreshes both cached values, so a following distanceTo for the same pair reuses them;
     * heading plays no part.
     */
    public float bearingTo(GeoPoint geoPoint) {
        synchronized (results) {
            if (latitude != cachedLatitude || longitude != cachedLongitude
                    || geoPoint.latitude != cachedOtherLatitude || geoPoint.longitude != cachedOtherLongitude) {
                computeVincenty(latitude, longitude, geoPoint.latitude, geoPoint.longitude, results);
                cachedLatitude = latitude;
                cachedLongitude = longitude;
                cachedOtherLatitude = geoPoint.latitude;
                cachedOtherLongitude = geoPoint.longitude;
                cachedDistance = results[0];
                cachedBearing = results[1];
            }
            return cachedBearing;
        }
    }

    /**
     * Shares the cache and the lock with bearingTo.
     */
    public float distanceTo(GeoPoint geoPoint) {
        synchronized (results) {
            if (latitude != cachedLatitude || longitude != cachedLongitude
                    || geoPoint.latitude != cachedOtherLatitude || geoPoint.longitude != cachedOtherLongitude) {
                computeVincenty(latitude, longitude, geoPoint.latitude, geoPoint.longitude, results);
                cachedLatitude = latitude;
                cachedLongitude = longitude;
                cachedOtherLatitude = geoPoint.latitude;
                cachedOtherLongitude = geoPoint.longitude;
                cachedDistance = results[0];
                cachedBearing = results[1];
            }
            return cachedDistance;
        }
    }

    public float getHeading() {
        return heading;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasHeadingSet() {
        return hasHeading;
    }

    public void clearHeading() {
        heading = 0.0F;
        hasHeading = false;
    }

    /**
     * Copies position and heading but not the cache fields; lookups compare coordinates, so stale
     * cache entries are not reused for a different pair.
     */
    public void copyFrom(GeoPoint geoPoint) {
        latitude = geoPoint.latitude;
        longitude = geoPoint.longitude;
        hasHeading = geoPoint.hasHeading;
        heading = geoPoint.heading;
    }

    /**
     * Wraps into [0, 360): -90 becomes 270 and 725 becomes 5, and any call marks the heading as
     * set.
     */
    public void setHeading(float heading) {
        while (heading < 0.0F)
            heading += 360.0F;
        while (heading >= 360.0F)
            heading -= 360.0F;
        this.heading = heading;
        hasHeading = true;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * this() allocates the results array and the zeroed cache before the position and heading are
     * copied.
     */
    public GeoPoint(GeoPoint geoPoint) {
        this();
        copyFrom(geoPoint);
    }
}
