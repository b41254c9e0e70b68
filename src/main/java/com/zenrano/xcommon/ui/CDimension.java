package com.zenrano.xcommon.ui;

import java.awt.Dimension;

/**
 * A size given at scale 1, multiplied by the screen scale.
 */
public class CDimension extends Dimension
{
	public CDimension(double scale, int width, int height)
	{
		super((int) Math.round(width * scale), (int) Math.round(height * scale));
	}
}
