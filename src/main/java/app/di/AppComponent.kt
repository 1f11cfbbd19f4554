package app.di

import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import network.ConnectivityInterceptor
import api.LsaService
import network.RequestBuilderInterceptor
import app.login.AppAuthManager
import app.login.LoginController
import com.calnolix.networkrail.app.MainApplication
import data.DataModule
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import location.LocationModule
import logging.AuthLog
import network.EncodingConfig
import permissions.PermissionChecker
import permissions.PermissionCheckerImpl
import preferences.PreferencesManager
import util.Context2
import util.UriListUtils

/**
 * Builds each dependency through SwitchingProvider, whose switchId selects the branch; a
 * dependency's branch fetches the dependencies it needs through their providers when get() runs.
 */
class AppComponent(
    val dataModule: DataModule,
    val serviceModule: UriListUtils,
    val locationModule: LocationModule,
    val applicationModule: EncodingConfig
) : ApplicationComponent() {


    /**
     * Must stay declared above the provider properties, which read it while initializing; moved
     * below, they would capture null.
     */
    val selfComponent = this

    /**
     * Returns a new ServiceBuilder on every call, all sharing this component.
     */
    override fun getSubcomponentBuilder(): ServiceBuilder {
        return ServiceBuilder(selfComponent)
    }

    var builderProvider: md.a_2<AuthLog.Builder> =
        kd.a_2.a(SwitchingProvider(selfComponent, 0))
    override fun injectApplication(mainApplication: MainApplication) {
        mainApplication.logBuilder = builderProvider.get()
    }

    var contextProvider: md.a_2<Context> =
        kd.a_2.a(SwitchingProvider(selfComponent, 5))

    var connectivityInterceptorProvider: md.a_2<ConnectivityInterceptor> =
        kd.a_2.a(SwitchingProvider(selfComponent, 4))

    var apiInterceptorProvider: md.a_2<RequestBuilderInterceptor> =
        kd.a_2.a(SwitchingProvider(selfComponent, 6))

    var provideOkHttpClientProvider: md.a_2<re.u_2> =
        kd.a_2.a(SwitchingProvider(selfComponent, 3))

    var provideObjectMapperProvider: md.a_2<a2.s_2> =
        kd.a_2.a(SwitchingProvider(selfComponent, 7))

    var provideRetrofitProvider: md.a_2<jg.f0_2> =
        kd.a_2.a(SwitchingProvider(selfComponent, 2))

    var provideApiProvider: md.a_2<LsaService> =
        kd.a_2.a(SwitchingProvider(selfComponent, 1))

    var storeProvider: md.a_2<LoginController> =
        kd.a_2.a(SwitchingProvider(selfComponent, 8))

    var providePreferencesProvider: md.a_2<PreferencesManager> =
        kd.a_2.a(SwitchingProvider(selfComponent, 9))

    var locationManagerProvider: md.a_2<LocationManager> =
        kd.a_2.a(SwitchingProvider(selfComponent, 11))

    var bluetoothManagerProvider: md.a_2<BluetoothManager> =
        kd.a_2.a(SwitchingProvider(selfComponent, 12))

    var permissionCheckerProvider: md.a_2<PermissionChecker> =
        kd.a_2.a(SwitchingProvider(selfComponent, 10))

    /**
     * Each switchId must match one branch of get(); an id with no branch throws AssertionError.
     */
    class SwitchingProvider<T>(
        val component: AppComponent,
        val switchId: Int
    ) :
        md.a_2<T> {

        @Suppress("UNCHECKED_CAST")
        override fun get(): T {
            return when (switchId) {
                0 -> AuthLog.BuilderImpl() as T
                // A null application context fails here, not later at a use site.
                5 -> (Context2.getApplication(component.dataModule.applicationContext)
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")) as T
                4 -> ConnectivityInterceptor(component.contextProvider.get()) as T
                6 -> RequestBuilderInterceptor() as T
                3 -> {
                    val connectivityInterceptor = component.connectivityInterceptorProvider.get()
                    val apiInterceptor = component.apiInterceptorProvider.get()
                    // Interceptors are added in this order: logging, connectivity, then the
                    // request builder.
                    val builder = re.u_2.a_2()
                    val loggingInterceptor = ef.b_2(0)
                    // logging level
                    loggingInterceptor.c = 4
                    builder.c.add(loggingInterceptor)
                    builder.c.add(connectivityInterceptor)
                    builder.c.add(apiInterceptor)
                    re.u_2(builder) as T
                }
                7 -> {
                    val objectMapper = a2.s_2()
                    // serialization inclusion NON_NULL
                    val include = p1.r_2.a_2.NON_NULL
                    objectMapper.X.U = p1.r_2.b_2(include, include, null, null)
                    // disable FAIL_ON_UNKNOWN_PROPERTIES
                    val feature = a2.i_2.FAIL_ON_UNKNOWN_PROPERTIES
                    val config = objectMapper.b0
                    val features = config.l0
                    // Clears only that feature's bit, e.g. features 0b1011 with mask 0b0010 gives
                    // 0b1001; the config is rebuilt only when the bit was set.
                    val newFeatures = features and feature.V.inv()
                    objectMapper.b0 = if (newFeatures != features) a2.g_2(
                        config, config.U, newFeatures, config.m0, config.n0, config.o0, config.p0
                    ) else config
                    objectMapper as T
                }
                2 -> {
                    val okHttpClient = component.provideOkHttpClientProvider.get()
                    val objectMapper = component.provideObjectMapperProvider.get()
                    val platform = jg.a0_2.c
                    val converterFactories = ArrayList<Any>()
                    val callAdapterFactories = ArrayList<jg.c_2.a_2>()
                    val urlBuilder = re.q_2.a_2()
                    urlBuilder.d(null, "https://api.example")
                    val baseUrl = urlBuilder.a()
                    val pathSegments: List<String> = baseUrl.f
                    // Rejects a base URL whose last path segment is not empty; per the message, it
                    // must end in "/".
                    if ("" != pathSegments[pathSegments.size - 1]) {
                        throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
                    }
                    converterFactories.add(kg.a_2(objectMapper))
                    val callbackExecutor = platform.a()
                    // Caller-supplied adapter factories, none here, come before the defaults.
                    val adapterFactories = ArrayList<jg.c_2.a_2>(callAdapterFactories)
                    val defaultCallAdapterFactory = jg.j_2(callbackExecutor)
                    adapterFactories.addAll(
                        if (platform.a) Arrays.asList<jg.c_2.a_2>(jg.e_2.a, defaultCallAdapterFactory)
                        else Collections.singletonList<jg.c_2.a_2>(defaultCallAdapterFactory)
                    )
                    // One slot for jg.a_2, the added factories, and one more when platform.a; with
                    // one factory that is 2, or 3.
                    val converterCount = converterFactories.size + 1 + (if (platform.a) 1 else 0)
                    val allConverterFactories = ArrayList<Any>(converterCount)
                    // jg.a_2 always comes first and jg.v_2.a, when present, last.
                    allConverterFactories.add(jg.a_2())
                    allConverterFactories.addAll(converterFactories)
                    allConverterFactories.addAll(
                        if (platform.a) Collections.singletonList<Any>(jg.v_2.a) else Collections.emptyList<Any>()
                    )
                    val converters = Collections.unmodifiableList(allConverterFactories)
                    val adapters = Collections.unmodifiableList(adapterFactories)
                    jg.f0_2(okHttpClient, baseUrl, converters as List<Nothing>, adapters) as T
                }
                1 -> {
                    val retrofit = component.provideRetrofitProvider.get()
                    if (!LsaService::class.java.isInterface) {
                        throw IllegalArgumentException("API declarations must be interfaces.")
                    }
                    // the service and all its super interfaces must not be generic
                    val deque = ArrayDeque<Class<*>>(1)
                    deque.add(LsaService::class.java)
                    while (!deque.isEmpty()) {
                        val candidate = deque.removeFirst()
                        if (candidate.typeParameters.size != 0) {
                            val builder = StringBuilder("Type parameters are unsupported on ")
                            builder.append(candidate.name)
                            if (candidate != LsaService::class.java) {
                                builder.append(" which is an interface of ")
                                builder.append(LsaService::class.java.name)
                            }
                            throw IllegalArgumentException(builder.toString())
                        }
                        Collections.addAll(deque, *candidate.interfaces)
                    }
                    // When retrofit.f is set, every declared method is passed to retrofit.b before
                    // the proxy exists, except static methods and, when platform.a, default
                    // methods.
                    if (retrofit.f) {
                        val platform = jg.a0_2.c
                        for (method in LsaService::class.java.declaredMethods) {
                            if (!(platform.a && method.isDefault) && !Modifier.isStatic(method.modifiers)) {
                                retrofit.b(method)
                            }
                        }
                    }
                    // Every call on the returned LsaService goes to the jg.e0_2 handler.
                    Proxy.newProxyInstance(
                        LsaService::class.java.classLoader,
                        arrayOf<Class<*>>(LsaService::class.java),
                        jg.e0_2(retrofit)
                    ) as T
                }
                8 -> AppAuthManager(component.contextProvider.get()) as T
                9 -> {
                    val context = component.contextProvider.get()
                    // same file as the default shared preferences
                    val sharedPreferences = context.getSharedPreferences(context.packageName + "_preferences", 0)
                    PreferencesManager(sharedPreferences) as T
                }
                // The non-null casts throw if the system service comes back null.
                11 -> component.contextProvider.get().getSystemService("location") as LocationManager as T
                12 -> component.contextProvider.get().getSystemService("bluetooth") as BluetoothManager as T
                // Built from the location and bluetooth providers, so both resolve first.
                10 -> PermissionCheckerImpl(
                    component.locationManagerProvider.get(),
                    component.bluetoothManagerProvider.get()
                ) as T
                else -> throw AssertionError(switchId)
            }
        }
    }
}
