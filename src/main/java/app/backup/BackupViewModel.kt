/*
 * Backs up the app's local recording folder to Google Drive and restores a Drive folder into it. A
 * backup creates a Drive folder named with the time, then uploads the local files one after
 * another. Each upload's success or failure listener starts the next one, so only one upload runs
 * at a time, and progress is sent to the caller as a percent of files finished. A restore runs
 * downloadFolder on an RxJava io thread, which lists the Drive folder's children and downloads
 * each into the recording folder, then closes the loading dialog on the main thread. Both paths
 * need appContext to be set, because the !! throws otherwise.
 */
package app.backup

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast
import app.dialog.LoadingDialog
import app.support.DriveFileInfo
import app.support.DriveRepository
import com.google.api.services.drive.model.File as DriveFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import ui.base.BaseViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class BackupViewModel : BaseViewModel() {
    /**
     * The reportProgress callback receives 0 to 100 for the share of files finished, or -1 when
     * the Drive folder cannot be created.
     */
    fun backupAllExistingRecording(
        repository: DriveRepository,
        reportProgress: (Int) -> Unit
    ) {
        scope.launch {
            appContext!!.run {
                // backup all existing recording
                val recordingFolder = File(
                    filesDir.path,
                    "AutoPhoneCallRecorder"
                )
                // listFiles returns null when the folder is missing or unreadable; then nothing is
                // uploaded and reportProgress is never called.
                val files = recordingFolder.listFiles()

                if (files != null) {
                    // - create folder on Google drive
                    val dateFormat = SimpleDateFormat("dd/MM/yyyy hh:mm")
                    val folderResult = repository.createFolderAsync(
                        "Folder Recorder ${dateFormat.format(Date())}",
                        null
                    )

                    // - upload all files to that folder
                    folderResult.addOnSuccessListener { folder ->
                        uploadFiles(files, 0, 0, repository, folder.id, reportProgress)
                    }
                    // A folder creation failure shows a toast and reports -1, which closes the
                    // progress dialog.
                    folderResult.addOnFailureListener {
                        Toast.makeText(
                            appContext,
                            "Some thing wrong, please check again!",
                            Toast.LENGTH_SHORT
                        ).show()
                        reportProgress(-1)
                    }
                }
            }
        }
    }

    fun getAllFiles(repository: DriveRepository) = repository.listRootFiles()
    fun getAllFilesInFolder(repository: DriveRepository, folderId: String) =
        repository.listFiles(folderId)

    @SuppressLint("CheckResult")
    fun backupFolder(
        repository: DriveRepository,
        folder: DriveFile,
        dialogLoading: LoadingDialog
    ) {
        dialogLoading.show()

        // fromCallable moves the blocking Drive calls onto the io scheduler. observeOn brings both
        // outcomes back to the main thread, where the dialog and Toast are touched. Any exception
        // thrown inside downloadFolder reaches the error consumer.
        Observable
            .fromCallable {
                downloadFolder(
                    repository,
                    folder
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onBackupComplete(dialogLoading)
            }, {
                // A Drive error ends the restore with the failure toast instead of a crash.
                dialogLoading.dismiss()
                Toast.makeText(appContext, "Some thing wrong, please check again!", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Uploads files[from], and its listeners call back here with from + 1. The chain therefore
     * walks the array in order until the index passes the end.
     */
    private fun uploadFiles(
        files: Array<File>,
        from: Int,
        percent: Int,
        repository: DriveRepository,
        folderId: String,
        reportProgress: (Int) -> Unit
    ) {
        // An index past the end yields null, which ends the chain. The last file's complete
        // listener reports 100; only an empty array reports it here.
        val fileAt: (Int) -> File? = {
            if (it < files.size) files[it]
            else null
        }

        val file = fileAt(from)

        if (file != null)
            repository.uploadFileAsync(file, "audio/mp3", folderId)
                .addOnSuccessListener { newFile: DriveFileInfo ->
                    onUploadSuccess(
                        percent,
                        files,
                        from + 1,
                        repository,
                        folderId,
                        reportProgress,
                        newFile
                    )
                }
                .addOnFailureListener {
                    onUploadFailure(
                        files,
                        from + 1,
                        percent,
                        repository,
                        folderId,
                        reportProgress,
                        it
                    )
                }
                .addOnCompleteListener {
                    // The complete listener runs after either success or failure, so skipped files
                    // still count. For example, with 4 files, finishing index 1 gives (1 + 1) / 4
                    // = 0.5, which is reported as 50; finishing index 3 gives 100.
                    val percentDone = (from + 1) * 1.0f / (files.size * 1.0f)
                    reportProgress(((percentDone * 100).toInt()))
                }
        else if (from == 0) reportProgress(100)
    }

    /**
     * A failed file is logged and skipped. The next upload starts with the same percent value.
     */
    private fun onUploadFailure(
        files: Array<File>,
        from: Int,
        percent: Int,
        repository: DriveRepository,
        folderId: String,
        reportProgress: (Int) -> Unit,
        it: Exception?
    ) {
        Log.d("Main12345", "uploadRecordingFile: $it")
        uploadFiles(
            files, from, percent,
            repository, folderId, reportProgress
        )
    }

    /**
     * percent counts successful uploads, but the value shown to the caller is computed from the
     * index instead.
     */
    private fun onUploadSuccess(
        percent: Int,
        files: Array<File>,
        from: Int,
        repository: DriveRepository,
        folderId: String,
        reportProgress: (Int) -> Unit,
        newFile: DriveFileInfo
    ) {
        Log.d("Main12345", "uploadRecordingFile: ${newFile.name}")
        uploadFiles(
            files, from, percent + 1,
            repository, folderId, reportProgress
        )
    }

    private fun downloadFolder(repository: DriveRepository, folder: DriveFile) {
        // The trailing separator keeps a sibling such as "AutoPhoneCallRecorderX" from passing the
        // prefix check below.
        val basePath = File(
            appContext!!.filesDir.path,
            "AutoPhoneCallRecorder"
        ).canonicalPath + File.separator
        // On a phone that has never recorded, the folder does not exist yet.
        File(basePath).mkdirs()
        // Each child is downloaded in turn on the calling io thread, and a throwing download ends
        // the loop.
        getAllFilesInFolder(repository, folder.id).forEach {
            val path = appContext!!.filesDir.path + "/" + "AutoPhoneCallRecorder" + "/" + it.name
            val localDest = File(path)
            // Skips any entry whose name, such as "../x", resolves to a path outside the recording
            // folder.
            if (!localDest.canonicalPath.startsWith(basePath)) return@forEach
            repository.downloadFile(localDest, it.id)
        }
    }

    private fun onBackupComplete(dialogLoading: LoadingDialog) {
        dialogLoading.dismiss()
        Toast.makeText(appContext, "Backup successful!", Toast.LENGTH_SHORT).show()
    }

}
