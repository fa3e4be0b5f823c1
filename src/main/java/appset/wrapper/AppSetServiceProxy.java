/*
 * Binder proxy for the App Set service. requestAppSetId writes the interface token, the request
 * and the callback into one parcel and sends it as transaction 1.
 */
package appset.wrapper;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zza;
import com.google.android.gms.internal.appset.zzc;

public final class AppSetServiceProxy extends BaseServiceProxy {

  AppSetServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.appset.internal.IAppSetService");
  }

  public final void requestAppSetId(zza request, AppSetIdCallback cb) {
    Parcel parcel = createRequestParcel();
    zzc.zzb(parcel, request);
    zzc.zzc(parcel, cb);
    // The answer arrives later through cb, not in the reply parcel.
    transactWithResult(1, parcel);
  }
}
