package norterex;

public class Rounding {
    /**
     * Math.round rounds halves up: 2.5 becomes 3 and -2.5 becomes -2. Casting the long result to
     * int truncates outside the int range.
     */
    public static int round(double num) {
        return (int)Math.round(num);
    }

    /**
     * Math.ceil then an int cast, so 1.2 becomes 2 and -1.2 becomes -1.
     */
    public static int ceil(double num) {
        return (int)Math.ceil(num);
    }
}
