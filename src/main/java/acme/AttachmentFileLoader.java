package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Fetches attachments from the server into files.
 */
public class AttachmentFileLoader
{
	/**
	 * Fetches the attachment into a file of its name, in a new temporary folder.
	 * @param type the attachment's node type: 9 session, 6 test, 7 testcase, 50 testcase message
	 * @param keep false: the file is deleted when the program ends
	 * @param readOnly the file is made read-only
	 * @return the file, or null when it could not be loaded
	 */
	public static File loadAttachment(short type, int id, boolean keep, boolean readOnly)
	{
		try
		{
			Map attachment = (Map) AuditLogger.getInstance().call("session.attachment", (int) type, id);
			File folder = Files.createTempDirectory("attachment").toFile();
			File file = new File(folder, (String) attachment.get("name"));
			Files.write(file.toPath(), (byte[]) attachment.get("content"));
			if( !keep )
			{
				folder.deleteOnExit();
				file.deleteOnExit();
			}
			if( readOnly )
			{
				file.setReadOnly();
			}
			return file;
		}
		catch(Exception e)
		{
			CTraceUtils.trace( 
				(short) 1, AppContext.traceLevel, true, 
				"[attachment    ]  ", "cannot load attachment " + type + ":" + id + ": " + e.getMessage());
			return null;
		}
	}
}
