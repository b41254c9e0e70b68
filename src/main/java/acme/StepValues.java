/*
 * Holds fixed arrays of values from ten upward in steps of ten, some as boxed Short arrays and
 * some as primitive short arrays.
 */
package acme;

public interface StepValues {
    // values in steps of 10

    public final static Short[] tenToFiftyBoxed = {(short) 10, (short) 20, (short) 30, (short) 40, (short) 50};
    /**
     * Holds boxed Short elements, like tenToFiftyBoxed, not primitives.
     */
    public final static Short[] tenToFiftyValues = {(short) 10, (short) 20, (short) 30, (short) 40, (short) 50};
    public final static Short[] tenToThirtyBoxed = {(short) 10, (short) 20, (short) 30};
    /**
     * Same three values as tenToThirtyBoxed, as primitive shorts.
     */
    public final static short[] tenToThirtyValues = {10, 20, 30};
    public final static short[] tenToFortyValues = {10, 20, 30, 40};
}
