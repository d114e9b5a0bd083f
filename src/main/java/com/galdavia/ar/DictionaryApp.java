/*
 * Application class that decides where database files live: the app's external files directory or
 * the default internal database directory. The choice comes from a flag in the private APP_MODE
 * preferences, read lazily into a field; setOnSdCard, isOnSdCard and getDatabasePath all call
 * initSharedPreference first so the field is loaded. managePreviousDatabaseFile moves files from
 * an older per-package directory into the external files directory and then removes that
 * directory.
 */
package com.galdavia.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import com.zalnotor.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DictionaryApp extends MultiDexApplication
{
    /**
     * Preference key of the storage choice; true means external files directory.
     */
    private static final String KEY_IS_ON_SDCARD = "KEY_IS_ON_SDCARD";
    private SharedPreferences sharedPreferences;
    private boolean isOnSdCard;

    /**
     * Loads the preferences and the flag only on the first call, because later calls find
     * sharedPreferences already set; an unsaved flag reads as true.
     */
    @SuppressLint("ApplySharedPref")
    private void initSharedPreference()
    {
        try
        {
            if(sharedPreferences == null)
            {
                sharedPreferences = getSharedPreferences("APP_MODE", Context.MODE_PRIVATE);
                isOnSdCard = sharedPreferences.getBoolean(KEY_IS_ON_SDCARD, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setOnSdCard(boolean isSdcard)
    {
        initSharedPreference();
        // The cached field and the stored value are changed together, and commit writes
        // synchronously so the choice survives an immediate process end.
        this.isOnSdCard = isSdcard;
        sharedPreferences.edit().putBoolean(KEY_IS_ON_SDCARD, isSdcard).commit();
    }

    public boolean isOnSdCard()
    {
        initSharedPreference();
        return isOnSdCard;
    }

    /**
     * Returns the database path for the current storage choice. With the external choice, an
     * existing external file is always used whatever the free space; only for a new file does free
     * space decide.
     */
    @Override
    public File getDatabasePath(String name)
    {
        File file = null;
        try
        {
            initSharedPreference();
            if (isOnSdCard)
            {
                File dbdir = getExternalFilesDir(null);
                file = new File(dbdir, name);
                // Example: a missing file with 20 MB free gives the internal path; with 100 MB
                // free the external directory is created if needed and the external path is kept.
                if (!file.exists())
                {
                    // fall back to internal storage when external space is low
                    if (FileUtils.getExternalAvailableSpaceInMB(this) < 35)
                        file = super.getDatabasePath(name);
                    else if (!dbdir.exists())
                        dbdir.mkdirs();
                }
            }
            else
                file = super.getDatabasePath(name);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Null is returned if an exception is thrown before a path is chosen.
        return file;
    }

    /**
     * Moves every plain file from the old directory into the external files directory, deleting
     * each entry and then the directory.
     */
    public void managePreviousDatabaseFile()
    {
        try
        {
            String packageName = getPackageName();
            File externalPath = null;
            // From API level Q the old directory is looked for under the internal files directory
            // instead of the root of shared external storage.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            {
                externalPath = new ContextWrapper(getApplicationContext()).getFilesDir();
            }
            else
                externalPath = Environment.getExternalStorageDirectory();

            // The directory name is the last package segment, e.g. "com.galdavia.ar" gives
            // "ar".
            String lastPackageSegment = packageName.substring(packageName.lastIndexOf('.') + 1);
            // The trailing separator does not change the path that File resolves.
            File path = new File(externalPath + File.separator + lastPackageSegment + File.separator);
            if (path.exists() && path.isDirectory())
            {
                File targetDir = getExternalFilesDir(null);
                // listFiles returns null on an I/O error; then nothing is copied, but deleting the
                // directory is still tried.
                File[] arr = path.listFiles();
                // One 1024-byte buffer is reused for every file, each copy writing only the bytes
                // read in that pass.
                byte[] buffer = new byte[1024];
                if (arr != null)
                {
                    for (int i = 0; i < arr.length; i++)
                    {
                        // Each entry has its own try, so one file that fails to copy or delete
                        // does not stop the rest.
                        try
                        {
                            File fp = arr[i];
                            if (fp.isFile())
                            {
                                File targetFile = new File(targetDir, fp.getName());
                                //COPY PROCESS
                                // A file of the same name in the target directory is overwritten.
                                try (FileInputStream fis = new FileInputStream(fp);
                                     FileOutputStream fos = new FileOutputStream(targetFile))
                                {
                                    int read = 0;
                                    while ((read = fis.read(buffer)) != -1)
                                        fos.write(buffer, 0, read);
                                }
                            }
                            // Runs after a successful copy and also for entries that are not plain
                            // files; a non-empty subdirectory is not removed, as File.delete
                            // returns false for it.
                            fp.delete();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Succeeds only if every entry was deleted, since File.delete does not remove a
                // non-empty directory.
                path.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
