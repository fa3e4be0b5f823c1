/*
 * Wraps a Google Drive client to create folders, upload and download files and list folder
 * contents. Folder creation and upload run on a single-thread executor and return Play services
 * Tasks, so queued requests run one at a time in submission order, and an IOException thrown
 * inside fails the Task. Download and both listings run synchronously on the caller's thread and
 * throw IOException directly, so they must be called off the main thread. A null parent id stands
 * for the Drive "root" alias, and the listings read every result page.
 */
package app.support;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveRepository {

    private final String tag = "DRIVE_TAG";
    private final com.google.api.services.drive.Drive drive;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public DriveRepository(com.google.api.services.drive.Drive drive) {
        this.drive = drive;
    }

    private DriveFileInfo createFolder(String parentId, String name) throws IOException {
        DriveFileInfo fileId = new DriveFileInfo();
        // Drive accepts "root" as the id of the user's top-level folder, so passing null places
        // the folder there.
        List<String> parents = Collections.singletonList(parentId == null ? "root" : parentId);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(parents)
                .setMimeType("application/vnd.google-apps.folder")
                .setName(name);
        com.google.api.services.drive.model.File file = drive.files()
                .create(metadata)
                .execute();
        if (file == null) {
            throw new IOException("Null result when requesting file creation.");
        }
        // Only the id is filled in; the name of the returned info stays unset.
        fileId.setId(file.getId());
        return fileId;
    }

    private DriveFileInfo uploadFile(String parentId, String contentType, File file) throws IOException {
        List<String> parents = Collections.singletonList(parentId == null ? "root" : parentId);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(parents)
                .setMimeType(contentType)
                .setName(file.getName());
        // FileContent streams the local file as the request body, tagged with contentType.
        com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent(contentType, file);
        com.google.api.services.drive.model.File uploadedFile = drive.files()
                .create(metadata, mediaContent)
                .execute();
        // The result carries both the id and the name of the uploaded file.
        DriveFileInfo fileId = new DriveFileInfo();
        fileId.setId(uploadedFile.getId());
        fileId.setName(uploadedFile.getName());
        return fileId;
    }

    public Task<DriveFileInfo> createFolderAsync(final String name, final String parentId) {
        // Arguments are passed in the reverse order of createFolder's (parentId, name).
        return Tasks.call(executor, () -> createFolder(parentId, name));
    }

    public Task<DriveFileInfo> uploadFileAsync(final File file, final String contentType, final String parentId) {
        return Tasks.call(executor, () -> uploadFile(parentId, contentType, file));
    }

    /**
     * Downloads the file with the given id into outPut.
     *
     * @param outPut file the content is written to
     * @param fileId id of the file to download
     */
    public void downloadFile(File outPut, String fileId) throws IOException {

        // FileOutputStream creates outPut or truncates it; the stream is closed even on failure,
        // but bytes already written stay in the file.
        try (FileOutputStream outputStream = new FileOutputStream(outPut)) {
            drive.files().get(fileId)
                    .executeMediaAndDownloadTo(outputStream);
        }
    }

    public List<com.google.api.services.drive.model.File> listRootFiles() throws IOException {
        List<com.google.api.services.drive.model.File> files = new ArrayList<>();
        String npt = null;
        com.google.api.services.drive.model.FileList fileList;
        // Paging starts with a null token; each response's next-page token drives the following
        // request until none is returned, so results split into three pages take three requests.
        do {
            fileList = drive.files().list()
                    .setQ("'root' in parents and trashed = false")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name, webContentLink, webViewLink, iconLink)")
                    .setPageToken(npt)
                    .execute();
            // A page may come back without a files list; it is skipped instead of added.
            if (fileList.getFiles() != null) {
                files.addAll(fileList.getFiles());
            }
            npt = fileList.getNextPageToken();
        } while (npt != null);
        return files;
    }

    public List<com.google.api.services.drive.model.File> listFiles(String folderId) throws IOException {
        List<com.google.api.services.drive.model.File> files = new ArrayList<>();
        String npt = null;
        com.google.api.services.drive.model.FileList fileList;
        do {
            fileList = drive.files().list()
                    .setQ("'"+folderId+"' in parents and trashed=false")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name, webContentLink, webViewLink, iconLink)")
                    .setPageToken(npt)
                    .execute();
            if (fileList.getFiles() != null) {
                files.addAll(fileList.getFiles());
            }
            npt = fileList.getNextPageToken();
        } while (npt != null);
        return files;
    }
}
