/*
 * A list cell showing the icon named from the status, e.g. SIGNATURE_1.
 */
package acme;

public class SignatureStatusIcon extends IconCell
{
	public SignatureStatusIcon(short status)
	{
		super("SIGNATURE_" + status);
	}
}
