package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import ru.medsoftpro.util.SUtil;

/**
 * Lets only one process per user profile run, by holding an exclusive lock on a file.
 */
public class SingleInstanceLock {

	// Kept for the life of the process: a lock that is collected is released.
	private static FileLock lock;

	private static File lockFile() {
		new ServerConfig();
		String path = System.getenv("APPDATA") + File.separator + "JavaApplications" + File.separator + "Galretec1207";
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		return new File(path,"anuran.lock");
	}

	static public boolean isAlreadyRunning() throws IOException {
		File appFile = lockFile();
		if (!appFile.exists())
			appFile.createNewFile();

		//Check the appFile is runing or not
		RandomAccessFile userAppFile = new RandomAccessFile(appFile, "rw");
		FileChannel channel = userAppFile.getChannel();

		// tryLock returns null while another process holds the lock. The lock stays in a static
		// field with its channel open, so it is held until this process exits.
		lock = channel.tryLock();
		if (lock == null) {
			userAppFile.close();
			SUtil.Msgbox("Приложение уже запущено!");
			return true;
			
		}

		appFile.deleteOnExit();
		return false;
	}
	
}
