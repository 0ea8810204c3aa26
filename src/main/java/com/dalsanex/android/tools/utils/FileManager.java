/*
 * Static file helpers built around one Context stored by init. They read text from assets or the
 * app's files directory, copy assets to disk as single files, a database or a folder, save and
 * load bitmaps as PNG, write text, and store objects with Java serialization in the files
 * directory. Most methods catch IO errors, print the stack trace and return an empty string, null
 * or false. copyFromAssets, copyDatabase and copyFolderFromAssets instead throw IOException to the
 * caller.
 */
package com.dalsanex.android.tools.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileManager {
    /**
     * Set by init. Every helper that opens assets or resolves the files directory reads it.
     */
    private static Context mContext;

    /**
     * Empty Serializable base class. writeListObjectToFile only accepts lists whose element type
     * extends it.
     */
    public static class SerializedObject implements Serializable {
        private static final long serialVersionUID = 54321L;
    }

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns "" when the asset cannot be opened. Otherwise it returns the whole asset as a
     * string.
     */
    public static String readTextFileInAssets(String FileName) {
        AssetManager assetManager = mContext.getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(FileName);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return FileManager.readInputStream(inputStream);
    }

    public static String readTextFileInContext(String fileName) {
        // Lines are joined with no separator, so a file holding "ab" and "cd" on two lines gives
        // "abcd". A missing or unreadable file gives "" or whatever was read before the error.
        String result = "";

        try {
            String strFile = mContext.getFilesDir().getAbsolutePath()
                    + "/" + fileName;

            FileInputStream fstream = new FileInputStream(strFile);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                result += strLine;
            }
            // Closing the DataInputStream also closes the FileInputStream it wraps.
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks. After a read error it still returns the
     * bytes read so far, decoded with the platform default charset.
     */
    private static String readInputStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Exceptions from UnzipUtility are printed and swallowed, so the caller cannot tell whether
     * extraction worked.
     */
    public static void unzip(String zipFilePath, String outZipFilePath) {
        UnzipUtility unzipper = new UnzipUtility();
        try {
            unzipper.unzip(zipFilePath, outZipFilePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Errors propagate to the caller. The finally block closes both streams even when the copy
     * fails, and an existing file at TO_PATH is truncated and replaced.
     */
    public static void copyFromAssets(String FromFile, String TO_PATH)
            throws IOException {
        AssetManager assetManager = mContext.getAssets();
        InputStream myInput = assetManager.open(FromFile);
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(TO_PATH);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }
    }
    
    public static void copyDatabase(String dbName) throws IOException {
        InputStream myInput = mContext.getAssets().open(dbName);
        // getDatabasePath gives the app's standard database location, so SQLite helpers can open
        // the copied file by the same name. An existing database there is overwritten.
        String dbPath = mContext.getDatabasePath(dbName).getPath();
        OutputStream myOutput = new FileOutputStream(dbPath);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }


    /**
     * Returns null when the file is missing. BitmapFactory.decodeFile also returns null for data
     * it cannot decode.
     */
    public static Bitmap readImageFromContext(String fileName) {
        File myDir = new File(mContext.getFilesDir().getAbsolutePath());
        File f = new File(myDir, fileName);

        if (!f.exists())
            return null;


        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    public static void saveImageToFileInContext(Bitmap bm, String fileName) {
        try {
            File myDir = new File(mContext.getFilesDir().getAbsolutePath());
            File f = new File(myDir, fileName);
            FileOutputStream out = new FileOutputStream(f);

            // The quality value has no effect here because PNG is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the path in a File and delegates to the File overload below.
     */
    public static Bitmap readImageBitmap(String absFileName) {
        File f = new File(absFileName);
        return FileManager.readImageBitmap(f);
    }

    public static boolean saveImageBitmap(Bitmap bitmap, String absFileName) {
        File file = new File(absFileName);
        return FileManager.saveImageBitmap(bitmap, file);
    }

    public static Bitmap readImageBitmap(File file) {
        return file.exists() ?
                BitmapFactory.decodeFile(file.getAbsolutePath()) :
                null;
    }

    /**
     * Returns false when the file cannot be opened or written.
     */
    public static boolean saveImageBitmap(Bitmap bitmap, File file) {
        // Only an IOException sets this to false. That includes FileNotFoundException when the
        // file cannot be opened, and the stream is then never created.
        boolean success = true;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public static void writeTextToFileInContext(String fileName, String text) {

        try {
            // MODE_PRIVATE replaces any existing contents of the file in the app's files
            // directory. The writer uses the platform default charset.
            FileOutputStream fOut = mContext.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);

            osw.write(text);

            osw.flush();
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * fileName is used as a path as given, not resolved inside the files directory. With append
     * true the data goes at the end of the file, and with false it replaces the contents.
     */
    public static void writeTextFile(String data, String fileName,
                                     boolean append) {
        try {
            FileWriter fstream = new FileWriter(fileName, append);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(data);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFolderFromAssets(String folderSrc, String folderDest)
            throws IOException {
        
    	 File dest = new File(folderDest);

         if (!dest.exists()) {
         
             // mkdir creates only the last folder level, so the parent of folderDest must already
             // exist.
             dest.mkdir();
         }
        AssetManager asset = mContext.getAssets();
        // Each name returned is joined to folderSrc and opened as a single asset file.
        String[] files = asset.list(folderSrc);

        for (String file : files) {

            File f = new File(folderDest + "/" + file);
            // Files already present at the destination are skipped, so earlier copies are never
            // overwritten.
            if (f.exists())
                continue;

            InputStream in = asset.open(folderSrc + "/" + file);

            OutputStream out = new FileOutputStream(folderDest + "/" + file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        }
    }

    /**
     * The list object itself must be serializable, for example an ArrayList. Otherwise writeObject
     * throws, and writeObjectToFile returns false.
     */
    public static boolean writeListObjectToFile(String fileName,
                                                List<? extends SerializedObject> listSerializedObject) {
        return FileManager.writeObjectToFile(fileName, listSerializedObject);
    }

    public static boolean writeObjectToFile(String fileName,
                                            Object serializedObject) {
        boolean success = false;
        String strFile = mContext.getFilesDir().getAbsolutePath()
                + "/" + fileName;
        File f = new File(strFile);
        // If the file cannot be created, the method returns false before trying to write.
        if (!f.exists())
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return success;
            }

        try {
            // FileOutputStream truncates the file, so each call replaces the previous object
            // instead of adding to it.
            OutputStream file = new FileOutputStream(strFile);
            OutputStream buffer = new BufferedOutputStream(file);
            ObjectOutput output = new ObjectOutputStream(buffer);
            // Closing in finally flushes the buffered bytes. success is set only when both
            // writeObject and close complete without an IOException.
            try {
                output.writeObject(serializedObject);
            } finally {
                output.close();
            }
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return success;
    }

    public static List<? extends SerializedObject> readListObjectFromFile(
            Context context, String fileName) {
        // The default is an empty list, which is returned when the file is missing or nothing
        // could be read.
        List<? extends SerializedObject> result = new ArrayList<SerializedObject>();

        // The context argument is used only for this existence check. The read itself goes through
        // the stored mContext.
        String srcFile = context.getFilesDir().getAbsolutePath()
                + "/" + fileName;
        File f = new File(srcFile);

        if (f.exists()) {
            // readObjectFromFile resolves the name inside the files directory itself
            Object obj = FileManager.readObjectFromFile(fileName);

            if (obj != null) {
                // The cast checks only that the object is a List. Element types are not checked,
                // and a stored object that is not a List throws ClassCastException here.
                @SuppressWarnings("unchecked")
                List<? extends SerializedObject> list = (List<? extends SerializedObject>) obj;
                result = list;
            }

        }

        return result;
    }

    /**
     * Returns the deserialized object, or null when the file is missing, unreadable or names a
     * class that cannot be loaded.
     */
    public static Object readObjectFromFile(String fileName) {
        Object result = null;

        String srcFile = mContext.getFilesDir().getAbsolutePath()
                + "/" + fileName;
        File file = new File(srcFile);

        if (file.exists()) {
            try {
                InputStream fileIn = new FileInputStream(srcFile);
                InputStream buffer = new BufferedInputStream(fileIn);
                ObjectInput input = new ObjectInputStream(buffer);
                try {

                    result = input.readObject();
                } finally {
                    input.close();
                }

            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }

        return result;
    }
}
