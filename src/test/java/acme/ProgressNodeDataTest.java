/*
 * Checks ProgressNodeData's derived text and its defaults, and that each of its three ways of
 * copying gives a separate object whose getters return the same values.
 */
package acme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ProgressNodeDataTest
{
	@Test
	public void labelUniqueIdAndDefaults()
	{
		ProgressNodeData data = new ProgressNodeData((short) 7, 12, "Login");
		// The label joins the localized prefix and the name with a space, while the unique id
		// appends the suffix without one.
		assertEquals(data.localize(data.prefix) + " Login", data.getLabel());
		assertEquals(data.localize(data.prefix) + data.suffix, data.getUniqueId());
		// The short constructor leaves progress at 0 of 100 with unit % and both status and
		// priority at -1.
		assertEquals(0, data.getCompleted(), 0);
		assertEquals(100, data.getTotal());
		assertEquals("%", data.getUnit());
		assertEquals(-1, data.getStatus());
		assertEquals(-1, data.getPriority());
	}
	@Test
	public void copiesAreEqualAndSeparate()
	{
		ProgressNodeData data = new ProgressNodeData((short) 3, 4, "Run", (short) 2, (short) 1, 2.5, (short) 10, "steps");
		for( Object copy : new Object[] { data.copy(), data.copyAsNodeData(), data.clone() })
		{
			ProgressNodeData c = (ProgressNodeData) copy;
			assertNotSame(data, c);
			assertEquals(data.getType(), c.getType());
			assertEquals(data.getId(), c.getId());
			assertEquals(data.getName(), c.getName());
			assertEquals(data.getStatus(), c.getStatus());
			assertEquals(data.getPriority(), c.getPriority());
			assertEquals(data.getCompleted(), c.getCompleted(), 0);
			assertEquals(data.getTotal(), c.getTotal());
			assertEquals(data.getUnit(), c.getUnit());
			assertEquals(data.getUniqueId(), c.getUniqueId());
		}
	}
}
