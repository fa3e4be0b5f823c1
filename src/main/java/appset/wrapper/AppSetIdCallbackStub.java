/*
 * Binder stub that receives App Set ID results. For transaction code 1 it reads a Status and then
 * a zzc from the data parcel, in the order they were written, and hands both to onResult. Any
 * other code returns false.
 */
package appset.wrapper;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.appset.zzb;

public abstract class AppSetIdCallbackStub extends zzb implements AppSetIdCallback {

  public AppSetIdCallbackStub() {
    super("com.google.android.gms.appset.internal.IAppSetIdCallback");
  }
  
  @Override
  protected final boolean zza(int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      case 1:
        onResult(com.google.android.gms.internal.appset.zzc.zza(data, Status.CREATOR), com.google.android.gms.internal.appset.zzc.zza(data, zzc.CREATOR));
        return true;
      default:
        return false;
    }
  }
}
