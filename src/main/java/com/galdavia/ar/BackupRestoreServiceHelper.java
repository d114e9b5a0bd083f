package com.galdavia.ar;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Static helpers that run Drive REST and Storage Access Framework I/O on the executor the caller
 * passes in, and return the result as a Play services Task.
 */
public class BackupRestoreServiceHelper {

    private static final String MIME_TYPE_GOOGLE_DRIVE = "application/zip";
    private static final String MIME_TYPE_FILE_SYSTEM = "text/plain";

    /**
     * Creates a file in the root of the user's Drive via the Drive REST API.
     */
    public static final Task<String> createFile(final Drive mDriveService, final Executor mExecutor, final String filename, final byte[] data) {
        return Tasks.call(mExecutor, new Callable<String>() {
            @Override
            public String call() throws Exception {

                // The new file goes under the Drive root with the name given. Drive allows
                // duplicate names, so calling this again with the same filename adds another file
                // instead of replacing the first.
                File metadata = new File()
                        .setParents(Collections.singletonList("root"))
                        .setMimeType(MIME_TYPE_GOOGLE_DRIVE)
                        .setName(filename);

                ByteArrayContent byteArrayContent = new ByteArrayContent(MIME_TYPE_GOOGLE_DRIVE, data);

                File googleFile = mDriveService.files().create(metadata, byteArrayContent).execute();
                // A failed upload already makes execute() throw. This check also fails the Task
                // when the response is null.
                if (googleFile == null) {
                    throw new IOException("Null result when requesting file creation.");
                }

                // This Drive id is the fileId that readFile and saveFile expect.
                return googleFile.getId();
            }
        });
    }

    /**
     * Reads the given file via the Drive REST API.
     */
    public static final Task<byte[]> readFile(final Drive mDriveService, Executor mExecutor, final String fileId) {
        return Tasks.call(mExecutor, new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // executeMediaAsInputStream downloads the file's content, not its metadata. The
                // whole file is buffered in memory.
                try (InputStream inputStream = mDriveService.files().get(fileId).executeMediaAsInputStream()) {
                    return IOUtils.toByteArray(inputStream);
                }
            }
        });
    }

    /**
     * Updates the file identified by {@code fileId} with the given {@code name} and {@code content}.
     *
     */
    public static final Task<Void> saveFile(final Drive mDriveService, final Executor mExecutor, final String fileId, final String name, final String content) {
        // The string is encoded as UTF-8 and uploaded under the zip MIME type, replacing both the
        // name and the content of fileId.
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Create a File containing any metadata changes.
                File metadata = new File().setName(name);

                // Convert content to an AbstractInputStreamContent instance.
                ByteArrayContent  contentStream = ByteArrayContent.fromString(MIME_TYPE_GOOGLE_DRIVE, content);

                // Update the metadata and contents.
                mDriveService.files().update(fileId, metadata, contentStream).execute();
                return null;
            }
        });
    }

    /**
     * Returns a {@link FileList} of the files in the user's Drive space.
     */
    public static final Task<FileList> queryFiles(final Drive mDriveService, final Executor mExecutor) {
        return Tasks.call(mExecutor, new Callable<FileList>() {
            @Override
            public FileList call() throws Exception {
                // Only the "drive" space is listed, so appDataFolder files are left out. Only the
                // first page of results is returned, because no page token is followed.
                return mDriveService.files().list().setSpaces("drive").execute();
            }
        });
    }


    /**
     * Builds an intent for picking an existing document with the Storage Access Framework.
     */
    public static final Intent cchooseAnExistingFile() {
        // Local backups are picked as plain text, while Drive uploads use the zip type.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_FILE_SYSTEM);
        return intent;
    }

    /**
     * Builds an intent for creating a new document with the Storage Access Framework.
     */
    public static final Intent chooseANewFile(String defaultNewFileName) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // EXTRA_TITLE only suggests a name; the user can change it in the picker.
        intent.putExtra(Intent.EXTRA_TITLE, defaultNewFileName);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(MIME_TYPE_FILE_SYSTEM);
        return intent;
    }

    /**
     * Reads a document from local storage using a {@link ContentResolver}.
     *
     * @param contentResolver the resolver to use for the content URI.
     * @param mExecutor task executor.
     * @param uri the document URI.
     */
    public static final Task<byte[]> readFile(final Executor mExecutor, final ContentResolver contentResolver, final Uri uri) {
        return Tasks.call(mExecutor, new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                // A null or empty cursor fails the Task before any bytes are read.
                try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {

                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                            return IOUtils.toByteArray(inputStream);
                        }

                    } else {
                        throw new IOException("Empty cursor returned for file.");
                    }
                }
            }
        });
    }

    /**
     * Writes {@code fileContents} into the document at {@code uri}.
     *
     * @param contentResolver the resolver to use for the content URI.
     * @param mExecutor task executor.
     * @param uri the document URI.
     */
    public static final Task<Void> saveInFile(final Executor mExecutor, final ContentResolver contentResolver, final Uri uri, final byte[] fileContents) {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The same query is run before writing. If no row comes back, the Task fails with
                // an IOException and nothing is written.
                try (Cursor cursor  = contentResolver.query(uri, null, null, null, null)) {
                    if (cursor  != null && cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                            outputStream.write(fileContents);
                        }
                    } else {
                        throw new IOException("Empty cursor returned for file.");
                    }
                }
                return null;
            }
        });
    }
}
