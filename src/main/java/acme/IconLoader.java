package acme;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * The client's icons by name. The art is not shipped: each name gives a blank placeholder.
 */
public class IconLoader
{
	static final Hashtable icons = new Hashtable();

	public static ImageIcon getIcon(String name)
	{
		ImageIcon icon = (ImageIcon) icons.get(name);
		if( icon == null )
		{
			icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
			icons.put(name, icon);
		}
		return icon;
	}
}
