/*
 * The filter value ChoiceRowFilter matches against each row's cell text.
 */
package acme;

public class ChoiceFilterValue extends ObjectFilterValue
{
}
