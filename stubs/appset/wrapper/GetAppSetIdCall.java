// Stand-in for play-services-appset's internal remote call (com.google.android.gms.internal.appset.zzm),
// which takes that library's own client class instead of AppSetIdClientImpl.
package appset.wrapper;

import android.os.RemoteException;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class GetAppSetIdCall implements RemoteCall<AppSetServiceClient, TaskCompletionSource<AppSetIdInfo>> {
  private final AppSetIdClientImpl owner;

  GetAppSetIdCall(AppSetIdClientImpl owner) {
    this.owner = owner;
  }

  @Override
  public void accept(AppSetServiceClient client, TaskCompletionSource<AppSetIdInfo> taskSource) throws RemoteException {
    client.getService().requestAppSetId(new zza(null, null), new TaskSourceCallback(owner, taskSource));
  }
}
