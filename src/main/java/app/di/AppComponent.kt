/*
 * Builds the app's object graph by hand, with each field wrapping a SwitchingProvider in
 * DoubleCheck so that the integer id picks the construction branch in get and the first result is
 * cached for later calls. Nothing is built when the component is constructed; a dependency is
 * created on its first get and pulls the others it needs through the component's provider fields.
 * For example, Retrofit (2) pulls the OkHttpClient (3), which pulls the interceptors (4 and 6),
 * and 4 pulls the Context (5).
 */
package app.di

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import network.ConnectivityInterceptor
import network.ApiService
import network.RequestBuilderInterceptor
import app.login.AppAuthManager
import app.login.LoginController
import com.calnolix.networkrail.app.MainApplication
import dagger.hilt.android.internal.modules.ApplicationContextModule
import location.LocationModule
import timber.log.Timber
import encoding.EncodingConfig
import iseo.IseoSdkManager
import iseo.IseoSdkManagerImpl
import permissions.PermissionChecker
import permissions.PermissionCheckerImpl
import preferences.PreferencesManager
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import util.ServiceModule
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import dagger.internal.DoubleCheck
import javax.inject.Provider
import network.ServerSetting
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * dataModule is the module the shown branches read, supplying the application Context for id 5.
 */
class AppComponent(
    val dataModule: ApplicationContextModule,
    val serviceModule: ServiceModule,
    val locationModule: LocationModule,
    val applicationModule: EncodingConfig
) : ApplicationComponent() {


    /**
     * Alias for this, handed to every SwitchingProvider so its branches can reach the component's
     * other provider fields.
     */
    val selfComponent = this

    /**
     * Returns a new ServiceBuilder on each call, each holding this same component.
     */
    override fun retainedComponentBuilder(): ServiceBuilder {
        return ServiceBuilder(selfComponent)
    }

    /**
     * Because DoubleCheck caches it, repeated injections reuse the one DebugTree built on the
     * first get.
     */
    var logTreeProvider: Provider<Timber.Tree> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 0))
    /**
     * The tree is created here on the first call, not when the component is constructed.
     */
    override fun injectApplication(mainApplication: MainApplication) {
        mainApplication.logTree = logTreeProvider.get()
    }

    var contextProvider: Provider<Context> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 5))

    var connectivityInterceptorProvider: Provider<ConnectivityInterceptor> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 4))

    var apiInterceptorProvider: Provider<RequestBuilderInterceptor> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 6))

    /**
     * The first get here also builds and caches the connectivity and request interceptors, plus
     * the Context the connectivity one needs.
     */
    var provideOkHttpClientProvider: Provider<OkHttpClient> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 3))

    @JvmField
    var objectMapperProvider: Provider<ObjectMapper> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 7))

    /**
     * The first get builds the OkHttpClient and ObjectMapper first, so Retrofit shares the same
     * cached instances as any other user of those providers.
     */
    var provideRetrofitProvider: Provider<Retrofit> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 2))

    @JvmField
    var apiServiceProvider: Provider<ApiService> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 1))

    @JvmField
    var loginControllerProvider: Provider<LoginController> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 8))

    @JvmField
    var preferencesProvider: Provider<PreferencesManager> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 9))

    /**
     * Shared instance: PermissionChecker (10) and IseoSdkManager (13) both receive this cached
     * LocationManager.
     */
    var locationManagerProvider: Provider<LocationManager> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 11))

    var bluetoothManagerProvider: Provider<BluetoothManager> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 12))

    var permissionCheckerProvider: Provider<PermissionChecker> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 10))

    /** The key SDK, one for the app, as the validate-key screen's KeyStatusSource uses it. */
    @JvmField
    var iseoSdkManagerProvider: Provider<IseoSdkManager> =
        DoubleCheck.provider(SwitchingProvider(selfComponent, 13))

    /**
     * get itself never caches, so each call builds a fresh object; single instances come only from
     * the DoubleCheck wrapping the fields apply.
     */
    class SwitchingProvider<T>(
        val component: AppComponent,
        val switchId: Int
    ) :
        Provider<T> {

        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (switchId) {
                0 -> Timber.DebugTree() as T
                5 -> ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.dataModule) as T
                4 -> ConnectivityInterceptor(component.contextProvider.get()) as T
                6 -> RequestBuilderInterceptor() as T
                // Application interceptors run in the order added, so logging sees each request
                // before the connectivity and request-builder interceptors handle it.
                3 -> {
                    val connectivityInterceptor = component.connectivityInterceptorProvider.get()
                    val apiInterceptor = component.apiInterceptorProvider.get()
                    val builder = OkHttpClient.Builder()
                    // BODY writes the headers and full bodies of every request and response to the
                    // log.
                    val loggingInterceptor = HttpLoggingInterceptor()
                    // logging level
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                    builder.addInterceptor(loggingInterceptor)
                    builder.addInterceptor(connectivityInterceptor)
                    builder.addInterceptor(apiInterceptor)
                    builder.build() as T
                }
                // On write, null properties are left out of the JSON; on read, fields with no
                // matching property are skipped instead of failing the parse.
                7 -> {
                    val objectMapper = ObjectMapper()
                    // serialization inclusion NON_NULL
                    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL)
                    // disable FAIL_ON_UNKNOWN_PROPERTIES
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    objectMapper as T
                }
                // baseUrl throws IllegalArgumentException if the resolved string is not a valid
                // HTTP or HTTPS URL.
                2 -> {
                    val okHttpClient = component.provideOkHttpClientProvider.get()
                    val objectMapper = component.objectMapperProvider.get()
                    // The REST server's address; the networkrail.server setting points it elsewhere.
                    Retrofit.Builder().client(okHttpClient).baseUrl(ServerSetting.resolve("https://api.example"))
                        .addConverterFactory(JacksonConverterFactory.create(objectMapper)).build() as T
                }
                1 -> {
                    val retrofit = component.provideRetrofitProvider.get()
                    // Every call on the returned ApiService goes to Retrofit's handler.
                    retrofit.create(ApiService::class.java) as T
                }
                8 -> AppAuthManager(component.contextProvider.get()) as T
                // For a package named com.example the file is com.example_preferences, and
                // MODE_PRIVATE keeps it readable only by this app.
                9 -> {
                    val context = component.contextProvider.get()
                    // same file as the default shared preferences
                    val sharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
                    PreferencesManager(sharedPreferences) as T
                }
                // The chained cast throws if getSystemService returns null for this service.
                11 -> component.contextProvider.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager as T
                12 -> component.contextProvider.get().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager as T
                // Both managers come from their cached providers, so this checker and the key SDK
                // manager hold the same instances.
                10 -> PermissionCheckerImpl(
                    component.locationManagerProvider.get(),
                    component.bluetoothManagerProvider.get()
                ) as T
                13 -> IseoSdkManagerImpl(
                    component.bluetoothManagerProvider.get(),
                    component.locationManagerProvider.get()
                ) as T
                else -> throw AssertionError(switchId)
            }
        }
    }
}
