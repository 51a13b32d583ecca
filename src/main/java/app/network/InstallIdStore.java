/*
 * Keeps an install identifier in the file "om_inst" in the app's private files directory, with a
 * static copy of the last value read or written. saveInstallId writes its argument only when no
 * file exists yet and then reads the file back, so an id already on disk wins over the argument.
 * readInstallId returns an empty string when the file is missing. All three public methods are
 * synchronized on the class, and each wraps any I/O exception in a RuntimeException.
 */
package app.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class InstallIdStore {
  /**
   * Every public method resets or overwrites this first, so it only holds the result of the latest
   * call.
   */
  private static String cachedId;
  
  public static synchronized Boolean deleteInstallId(Context paramContext) {
    cachedId = null;
    File file = new File(paramContext.getFilesDir(), "om_inst");
    try {
      file.delete();
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
    return Boolean.valueOf(true);
  }
  
  public static synchronized String readInstallId(Context paramContext) {
    cachedId = null;
    File file = new File(paramContext.getFilesDir(), "om_inst");
    try {
      if (!file.exists())
        return ""; 
      cachedId = readFile(file);
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
    return cachedId;
  }
  
  public static synchronized String saveInstallId(Context paramContext, String paramString) {
    cachedId = paramString;
    File file = new File(paramContext.getFilesDir(), "om_inst");
    try {
      // An existing file is never overwritten: for a stored "abc" and an argument "xyz", the read
      // below returns "abc".
      if (!file.exists())
        writeFile(file, cachedId); 
      cachedId = readFile(file);
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
    return cachedId;
  }
  
  private static String readFile(File paramFile) throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(paramFile, "r");
    // The whole file is read in one buffer sized from its length, and decoded with the platform
    // default charset.
    byte[] arrayOfByte = new byte[(int)randomAccessFile.length()];
    randomAccessFile.readFully(arrayOfByte);
    randomAccessFile.close();
    return new String(arrayOfByte);
  }
  
  private static void writeFile(File paramFile, String paramString) throws IOException {
    FileOutputStream fileOutputStream = new FileOutputStream(paramFile);
    fileOutputStream.write(paramString.getBytes());
    fileOutputStream.close();
  }
}
