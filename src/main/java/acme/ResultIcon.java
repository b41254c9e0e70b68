/*
 * A list cell showing the icon named from the result, e.g. RESULT_2.
 */
package acme;

public class ResultIcon extends IconCell
{
	public ResultIcon(short result)
	{
		super("RESULT_" + result);
	}
}
