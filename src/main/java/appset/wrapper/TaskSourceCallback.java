/*
 * Completes a TaskCompletionSource from an App Set ID callback. onResult wraps the two values read
 * from info in an AppSetIdInfo, or passes null when info is null. TaskUtil.setResultOrApiException
 * then settles the task according to status.
 */
package appset.wrapper;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class TaskSourceCallback extends AppSetIdCallbackStub {
  final TaskCompletionSource taskSource;

  TaskSourceCallback(AppSetIdClientImpl owner, TaskCompletionSource taskSource) {
    this.taskSource = taskSource;
  }

  @Override
  public final void onResult(Status status, zzc info) {
    TaskUtil.setResultOrApiException(status, info != null ? new AppSetIdInfo(info.zzb(), info.zza()) : null, taskSource);
  }
}
