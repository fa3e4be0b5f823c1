/*
 * Binder callback interface through which the App Set service delivers a Status and a zzc result.
 */
package appset.wrapper;

import android.os.IInterface;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public interface AppSetIdCallback extends IInterface {

  void onResult(Status status, zzc result);
}
