/*
 * Google API client that returns the App Set ID as a Task. getAppSetIdInfo first checks that Play
 * services is available at a minimum version. If it is, the method issues a read call that
 * GetAppSetIdCall runs against the AppSetServiceClient. Otherwise it returns an already failed
 * Task carrying an ApiException with API_NOT_CONNECTED, without contacting the service. The Api,
 * its client builder and its key are static, so every instance shares one API definition.
 */
package appset.wrapper;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zze;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetIdClientImpl extends GoogleApi<Api.ApiOptions.NoOptions> implements AppSetIdClient {
  private static final Api.ClientKey<AppSetServiceClient> clientKey = new Api.ClientKey<>();

  private static final Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> callbackConverter = new ClientConverter();

  /**
   * The Api ties the name, the ClientConverter builder and the client key together, and GoogleApi
   * uses it to create the connected client.
   */
  private static final Api<Api.ApiOptions.NoOptions> api = new Api<>("AppSet.API", callbackConverter, clientKey);
  private final Context context;
  private final GoogleApiAvailabilityLight apiAvailability;

  AppSetIdClientImpl(Context context, GoogleApiAvailabilityLight apiAvailability) {
    super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    this.context = context;
    this.apiAvailability = apiAvailability;
  }

  @Override
  public final Task<AppSetIdInfo> getAppSetIdInfo() {
    // isGooglePlayServicesAvailable returns SUCCESS only when Play services is present at this
    // minimum version or newer.
    if (apiAvailability.isGooglePlayServicesAvailable(context, 212800000)
        == ConnectionResult.SUCCESS) {
      return doRead(
          TaskApiCall.<AppSetServiceClient, AppSetIdInfo>builder().setFeatures(zze.zza)
              .run(new GetAppSetIdCall(this))
              .setAutoResolveMissingFeatures(false)
              .setMethodKey(27601)
              .build());
    }
    // Failure is reported through the Task rather than thrown, so callers handle both outcomes
    // with the same Task listeners.
    return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
  }
}
