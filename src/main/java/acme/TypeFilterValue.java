/*
 * Filter value for TypeRowFilter, whose rows yield each TypeCell's type code.
 */
package acme;

public class TypeFilterValue extends ObjectFilterValue
{
}
