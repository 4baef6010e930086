package weaver.file;

import java.io.File;

/** Stands in for the host: file helpers. */
public class FileManage {
	public static void DeleteFile(String path) {
		if (path != null) new File(path).delete();
	}
}
