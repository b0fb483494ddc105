/*
 * Encodes four diagonal directions as the ints 0 to 3, with COUNT as the number of them, and
 * offers static helpers that map each direction to its opposite and to its name. Both helpers
 * reject any other int with IllegalArgumentException.
 */
package name.belvilia.andutil;

/**
 * Provides constants for direction.
 */
public class Direction {

    public static final int NE = 0;
    public static final int SW = 1;
    public static final int NW = 2;
    public static final int SE = 3;
    /**
     * Equals the number of directions rather than naming one, so passing it to reverse or toString
     * throws.
     */
    public static final int COUNT = 4;

    /**
     * Returns the opposite direction.
     */
    public static int reverse(int direction) {
        // Reversal swaps within each pair: NE (0) with SW (1) and NW (2) with SE (3); for example,
        // reverse(2) returns 3 and reverse(3) returns 2.
        switch (direction) {
            case NE:
                direction = SW;
                break;
            case SW:
                direction = NE;
                break;
            case NW:
                direction = SE;
                break;
            case SE:
                direction = NW;
                break;
            default:
                throw new IllegalArgumentException("The direction parameter must be a direction.");
        }
        return direction;
    }

    /**
     * Returns the name of the direction.
     */
    public static String toString(int direction) {
        switch (direction) {
            case NE:
                return "NE";
            case SW:
                return "SW";
            case NW:
                return "NW";
            case SE:
                return "SE";
            default:
                throw new IllegalArgumentException("The direction parameter must be a direction.");
        }
    }
}
