package acme;

import java.util.Vector;

/**
 * The values that a column filter lets through.
 */
public class ObjectFilterValue extends Vector
{
}
