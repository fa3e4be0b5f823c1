/*
 * Base for binder proxies that builds request parcels starting with the interface token and sends
 * them synchronously. transactWithResult recycles both the request and the reply parcels, so a
 * parcel from createRequestParcel must not be used after it is sent.
 */
package appset.wrapper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class BaseServiceProxy implements IInterface {

  private final IBinder binder;
  private final String descriptor;

  protected BaseServiceProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }

  protected final Parcel createRequestParcel() {
    Parcel request = Parcel.obtain();
    request.writeInterfaceToken(descriptor);
    return request;
  }

  protected final void transactWithResult(int transactionId, Parcel request) {
    try {
      Parcel result = Parcel.obtain();
      try {
        binder.transact(1, request, result, 0);
        // readException rethrows any exception that the remote side wrote into the reply.
        result.readException();
      }
      finally {
        request.recycle();
        result.recycle();
      }
    } catch (Throwable thrown) {
      // Anything thrown, including a RemoteException from transact, propagates unchanged and
      // unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions such as RemoteException without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
