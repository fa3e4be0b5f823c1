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

/**
 * The async methods share one single-thread executor, so folder creations and uploads run one at a
 * time in submission order. downloadFile and the list methods block the calling thread.
 */
public class DriveRepository {

    private final String tag = "DRIVE_TAG";
    private final p6.a_2 drive;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public DriveRepository(p6.a_2 drive) {
        this.drive = drive;
    }

    private DriveFileInfo createFolder(String parentId, String name) throws IOException {
        DriveFileInfo fileId = new DriveFileInfo();
        // A null parentId places the folder under the Drive root alias "root".
        List<String> parents = Collections.singletonList(parentId == null ? "root" : parentId);
        q6.a_2 metadata = new q6.a_2()
                .r(parents)
                .p("application/vnd.google-apps.folder")
                .q(name);
        q6.a_2 file = drive.m()
                .a(metadata)
                .g();
        // A null result becomes an IOException so the returned Task fails instead of succeeding
        // with null.
        if (file == null) {
            throw new IOException("Null result when requesting file creation.");
        }
        fileId.setId(file.m());
        return fileId;
    }

    private DriveFileInfo uploadFile(String parentId, String contentType, File file) throws IOException {
        List<String> parents = Collections.singletonList(parentId == null ? "root" : parentId);
        q6.a_2 metadata = new q6.a_2()
                .r(parents)
                .p(contentType)
                .q(file.getName());
        g6.f_2 mediaContent = new g6.f_2(contentType, file);
        q6.a_2 uploadedFile = drive.m()
                .b(metadata, mediaContent)
                .g();
        // The result carries both the id and the link of the uploaded file.
        DriveFileInfo fileId = new DriveFileInfo();
        fileId.setId(uploadedFile.m());
        fileId.setLink(uploadedFile.n());
        return fileId;
    }

    /**
     * The argument order is name then parentId, which is the reverse of createFolder.
     */
    public Task<DriveFileInfo> createFolderAsync(final String name, final String parentId) {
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

        // The stream is closed even when the download throws. A failed download can leave a partly
        // written file at outPut.
        try (FileOutputStream outputStream = new FileOutputStream(outPut)) {
            drive.m().c(fileId)
                    .j(outputStream);
        }
    }

    public List<q6.a_2> listRootFiles() throws IOException {
        List<q6.a_2> files = new ArrayList<>();
        String npt = null;
        q6.b_2 fileList;
        // The first request sends a null page token. Pages are fetched until no next token comes
        // back, and a page with no file list adds nothing.
        do {
            fileList = drive.m().d()
                    .I("'root' in parents and trashed = false")
                    .J("drive")
                    .G("nextPageToken, files(id, name, webContentLink, webViewLink, iconLink)")
                    .H(npt)
                    .g();
            if (fileList.m() != null) {
                files.addAll(fileList.m());
            }
            npt = fileList.n();
        } while (npt != null);
        return files;
    }

    public List<q6.a_2> listFiles(String folderId) throws IOException {
        List<q6.a_2> files = new ArrayList<>();
        String npt = null;
        q6.b_2 fileList;
        // Same paging as listRootFiles, but only non-trashed direct children of folderId match.
        do {
            fileList = drive.m().d()
                    .I("'"+folderId+"' in parents and trashed=false")
                    .J("drive")
                    .G("nextPageToken, files(id, name, webContentLink, webViewLink, iconLink)")
                    .H(npt)
                    .g();
            if (fileList.m() != null) {
                files.addAll(fileList.m());
            }
            npt = fileList.n();
        } while (npt != null);
        return files;
    }
}
