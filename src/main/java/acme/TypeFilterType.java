package acme;

/**
 * Names a kind of column filter in the filter preferences.
 */
public class TypeFilterType
{
}
