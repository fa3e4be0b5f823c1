package appset.wrapper;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends BinderStub implements AppSetIdCallback {

  public AppSetIdCallbackStub() {
    super("com.google.android.gms.appset.internal.IAppSetIdCallback");
  }
  
  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      case 1:
        onResult(ParcelUtils.readParcelable(data, Status.CREATOR), ParcelUtils.readParcelable(data, zzc.CREATOR));
        return true;
      default:
        return false;
    }
  }
}
