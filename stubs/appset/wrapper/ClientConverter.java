// Stand-in for play-services-appset's internal client builder
// (com.google.android.gms.internal.appset.zzn), which is package-private there.
package appset.wrapper;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class ClientConverter extends Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> {

  @Override
  public AppSetServiceClient buildClient(Context context, Looper looper, ClientSettings settings,
      Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
    return new AppSetServiceClient(context, looper, settings, callbacks, listener);
  }
}
