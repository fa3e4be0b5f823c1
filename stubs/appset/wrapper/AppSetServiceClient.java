// Stand-in for play-services-appset's internal client of IAppSetService
// (com.google.android.gms.internal.appset.zzd): ClientConverter, which is not accessible from
// this package, is the only one that builds it, so the served one can't be had here.
package appset.wrapper;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.appset.zze;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

final class AppSetServiceClient extends GmsClient<AppSetServiceProxy> {

  AppSetServiceClient(Context context, Looper looper, ClientSettings settings,
      ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
    super(context, looper, 300, settings, callbacks, listener);
  }

  @Override
  protected AppSetServiceProxy createServiceInterface(IBinder binder) {
    return binder == null ? null : new AppSetServiceProxy(binder);
  }

  @Override
  protected String getServiceDescriptor() {
    return "com.google.android.gms.appset.internal.IAppSetService";
  }

  @Override
  protected String getStartServiceAction() {
    return "com.google.android.gms.appset.service.START";
  }

  @Override
  public Feature[] getApiFeatures() {
    return zze.zzb;
  }
}
