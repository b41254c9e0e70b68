package acme;

/**
 * Ends the client when its main window asks to close.
 */
class CloseController
{
	final MainFrame frame;

	CloseController(MainFrame f)
	{
		frame = f;
	}
	void close()
	{
		frame.dispose();
		exit();
	}
	void exit()
	{
		System.exit(0);
	}
}
