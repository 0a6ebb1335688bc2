/*
 * Holds storage paths: a fixed external-storage folder built when the class loads, and the app's
 * private files directory, resolved on first request and cached.
 */
package indi.shinado.piping;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GlobalDefs {
    public static final String PATH_HOME = Environment.getExternalStorageDirectory().toString() + File.separator + "Aris" + File.separator;
  private static String pathHome = null;
  public static String getPathHome(Context context) {
        // The first caller's context sets the cached path; later contexts are ignored, and both
        // paths end with a separator.
        if (pathHome == null) {
              pathHome = context.getFilesDir().getAbsolutePath() + File.separator;
          }
        return pathHome;
    }
    
}
