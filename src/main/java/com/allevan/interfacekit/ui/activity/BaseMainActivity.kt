/*
 * Hosts the main screen: it ties lifecycle callbacks to injected session, metrics, permissions and
 * remote-state services, and places root fragments from the root view manager into the fragment
 * container. Incoming intents become routes by trying, in order, a string "onTap" extra, a route
 * read from the extras, the intent URI with the app scheme, and finally a Firebase dynamic link; a
 * route that is found is emitted into the view model's pendingRoute. setupRedirection hands each
 * pending route to the session manager, then resets pendingRoute and clears the launch intent.
 * Back presses go to the root view controller's dispatcher first, then to nested navigation
 * controllers, and only then to the default behaviour.
 */
package com.allevan.interfacekit.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.lifecycleScope
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.allevan.core.metrics.service.MetricsService
import com.allevan.core.notification.manager.NotificationManager
import com.allevan.core.permissions.PermissionManager
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.utils.activityReference
import com.allevan.interfacekit.R
import com.allevan.interfacekit.databinding.MainActivityBinding
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.NavigationController
import com.allevan.interfacekit.navigation.NavigationFragment
import com.allevan.interfacekit.navigation.route.read
import com.allevan.interfacekit.rootview.RootViewController
import com.allevan.interfacekit.rootview.RootViewManager
import com.allevan.interfacekit.session.SessionManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.asDeferred
import kotlinx.coroutines.withContext

/**
 * Base of Activity. With navigation implementation.
 *
 */
public abstract class BaseMainActivity : BaseActivity() {
    /**
     * Container view that setupRootLayoutIfNeeded places the root fragment into; subclasses supply
     * it.
     */
    public abstract val fragmentContainerId: Int

    /**
     * Read in onPostCreate: when set, its bitmap fills the splash image view; when null, that view
     * is hidden.
     */
    public var splashImage: Drawable? = null

    /**
     * Inflated on first access; its root overlays the content from onPostCreate on and is hidden
     * once a root fragment is in place.
     */
    public val binding: MainActivityBinding by lazy {
        MainActivityBinding.inflate(layoutInflater)
    }

    /**
     * Assigned at the end of onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var notificationManager: NotificationManager

    /**
     * Resolved from the app instance on first use, then shared by pause, resume and route
     * handling.
     */
    public val sessionManager: SessionManager by appInstance().let { resolver ->
        lazy { requireInstance(resolver.resolve(SessionManager::class, Unit, Parameters())) }
    }
    public val rootViewManager: RootViewManager by appInstance().let { resolver ->
        lazy { requireInstance(resolver.resolve(RootViewManager::class, Unit, Parameters())) }
    }

    /**
     * Survives configuration changes, so pendingRoute and rootFragment outlive a recreated
     * activity.
     */
    public val activityViewModel: ActivityViewModel by viewModels()
    /**
     * Lazy, but onCreate passes it on at once, so it is resolved during creation.
     */
    public val remoteStateManager: RemoteStateDispatcher by lazy {
        requireInstance(appInstance().resolve(RemoteStateDispatcher::class, Unit, Parameters()))
    }
    public val permissionsManager: PermissionManager by lazy {
        requireInstance(appInstance().resolve(PermissionManager::class, Unit, Parameters()))
    }
    public val metricsService: MetricsService by appInstance().let { resolver ->
        lazy { requireInstance(resolver.resolve(MetricsService::class, Unit, Parameters())) }
    }
    public val linksResolver: LinksResolver by appInstance().let { resolver ->
        lazy { requireInstance(resolver.resolve(LinksResolver::class, Unit, Parameters())) }
    }

    public companion object

    /**
     * Runs before super.onCreate so the listener is in place when the framework attaches fragments
     * restored from saved state.
     */
    private fun setupFragmentListener(savedState: Boolean) {
        var onAttachListener: FragmentOnAttachListener? = null
        // The listener removes itself on the first attached fragment.
        onAttachListener = FragmentOnAttachListener { fragmentManager, fragment ->
            onAttachListener?.let { fragmentManager.removeFragmentOnAttachListener(it) }
            // Only on recreation: a restored NavigationFragment becomes the root fragment in both
            // the view model and the root view controller, and the overlay is hidden.
            if (fragment is NavigationFragment && savedState) {
                activityViewModel.rootFragment.value = fragment
                requireInstance(appInstance().resolve(RootViewController::class, Unit, Parameters()))
                    .attachRootFragment(fragment)
                binding.root.visibility = View.GONE
            }
        }
        supportFragmentManager.addFragmentOnAttachListener(onAttachListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // True only when the activity is rebuilt from saved state.
        setupFragmentListener(savedInstanceState != null)
        super.onCreate(savedInstanceState)
        subscribeToRootLayoutManager()

        lifecycle.addObserver(remoteStateManager)
        lifecycle.addObserver(permissionsManager)

        notificationManager =
            requireInstance(appInstance().resolve(NotificationManager::class, Unit, Parameters()))
    }

    override fun onPause() {
        super.onPause()

        // launch returns at once, so onPause does not wait for the session to pause; the scope is
        // resolved by the name "singleThreadScope".
        requireInstance(appInstance().resolve(CoroutineScope::class, "singleThreadScope", Parameters())).launch {
            sessionManager.pauseSession()
        }
    }

    public override fun onStart() {
        super.onStart()

        metricsService.onActivityStarted(this)
    }

    override fun onStop() {
        // Metrics hear of the stop before super.onStop, just as onStart reports after
        // super.onStart.
        metricsService.onActivityStopped(this)

        super.onStop()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Added full-size on top of whatever content the subclass has set, so the splash covers
        // the screen.
        this.addContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        splashImage?.let {
            binding.splashImageView.setImageBitmap(it.toBitmap())
        } ?: run {
            binding.splashImageView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        requireInstance(appInstance().resolve(CoroutineScope::class, "singleThreadScope", Parameters())).launch {
            sessionManager.resumeSession()
        }

        // Refreshed on every resume, so the permissions manager always refers to the current
        // activity instance, even after recreation.
        permissionsManager.updateActivity(activityReference(this))
    }

    public fun handleRedirectionIfAvailable(intent: Intent) {
        // Skip intents relaunched from the recent apps list.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return
        }

        lifecycleScope.launch(Dispatchers.Default) {
            // Each resolver returns null when it found no route, and only then is the next one
            // tried. A false from tryEmit still counts as found and stops the chain. For example,
            // an "onTap" string that linksResolver maps to a route is emitted, and Firebase is
            // never queried.
            if (resolveTapExtraRoute(intent) == null &&
                resolveTapRoute(intent) == null &&
                resolveUriRoute(intent.data) == null
            ) {
                redirectWithFirebaseDynamicLink(intent)
            }
        }
    }

    /**
     * Uses the same "onTap" key as resolveTapExtraRoute, but reads a route from the bundle instead
     * of resolving a URL string; it returns null without extras or without a route.
     */
    private fun resolveTapRoute(intent: Intent): Boolean? {
        var dispatched: Boolean? = null

        val bundle = intent.extras

        if (bundle != null) {
            val route = bundle.read("onTap")

            if (route != null) {
                dispatched = activityViewModel.pendingRoute.tryEmit(route)
            }
        }
        return dispatched
    }

    /**
     * Waits on the Firebase task; any thrown error is logged and gives null, so redirection simply
     * stops.
     */
    private suspend fun redirectWithFirebaseDynamicLink(intent: Intent): Boolean? {
        var dispatched: Boolean? = null

        try {
            val data =
                FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .asDeferred().await()

            val deepLink: Uri? = data?.link

            // A missing link leaves the result null.
            if (deepLink != null) {
                dispatched = resolveUriRoute(deepLink)
            }
        } catch (t: Throwable) {
            appInstance().logger.logError("Unable to redirect to Firebase dynamic link.", throwable = t)
        }

        return dispatched
    }

    private fun resolveTapExtraRoute(intent: Intent): Boolean? {
        var dispatched: Boolean? = null

        intent.extras?.getString("onTap")?.let { tapUrl ->
            val route = linksResolver.resolveRoute(tapUrl)

            if (route != null) {
                dispatched = activityViewModel.pendingRoute.tryEmit(route)
            }
        }
        return dispatched
    }

    private fun resolveUriRoute(uri: Uri?): Boolean? {
        var dispatched: Boolean? = null

        uri?.let {
            val uriBuilder = it.buildUpon()

            uriBuilder.scheme(getString(R.string.uriScheme))
            val builtUri = uriBuilder.toString()
            val route = linksResolver.resolveRoute(builtUri)

            if (route != null) {
                dispatched = activityViewModel.pendingRoute.tryEmit(route)
            }
        }
        return dispatched
    }

    /**
     * Empties extras, action and data, so a later pass over the same intent finds nothing to
     * route.
     */
    private fun clearLaunchIntent() {
        intent.replaceExtras(null as Bundle?)
        intent.action = ""
        intent.data = null
    }

    public suspend fun setupRedirection() {
        // The lambda keeps only the route from each pendingRoute and rootFragment pair, so a route
        // is handled with a root fragment already recorded.
        activityViewModel.pendingRoute.filterNotNull()
            .combine(activityViewModel.rootFragment.filterNotNull()) { route, _ -> route }
            .collect { route ->
                sessionManager.handleRoute(route)
                // Resets pendingRoute once it is handled, so the same route is not handled a
                // second time.
                activityViewModel.pendingRoute.tryEmit(null)

                clearLaunchIntent()

            }
    }

    /**
     * Runs on the main thread because it changes views and commits a fragment transaction; the
     * view model records the fragment before the transaction is built.
     */
    private suspend fun setupRootLayoutIfNeeded(rootFragment: Fragment) {
        withContext(Dispatchers.Main) {
            binding.root.visibility = View.GONE
            activityViewModel.rootFragment.value = rootFragment

            val ft = supportFragmentManager.beginTransaction()
            ft.replace(
                fragmentContainerId,
                rootFragment
            )
            ft.setPrimaryNavigationFragment(rootFragment)

            ft.commit()
        }
    }

    private fun subscribeToRootLayoutManager() {
        lifecycleScope.launchWhenStarted {
            withContext(Dispatchers.Default) {
                // The boolean tells the manager whether the fragment manager already holds
                // fragments, which is true after restoration; every root fragment it yields is
                // installed.
                rootViewManager.rootFragments(
                    supportFragmentManager,
                    supportFragmentManager.fragments.isNotEmpty()
                ).collect { rootFragment ->
                    setupRootLayoutIfNeeded(rootFragment)
                }
            }
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // When the root view controller's dispatcher accepts the press, it consumes it and nothing
        // else runs.
        if (RootViewController.backPressedDispatcher?.hasEnabledCallbacks() == true) {
            RootViewController.backPressedDispatcher?.onBackPressed()
            return
        }

        // The list puts the deepest controllers first, so the innermost controller that meets the
        // condition handles the press.
        val topLevelController =
            collectNavigationControllers(supportFragmentManager)
                .firstOrNull { it.childFragmentManager.backStackEntryCount > 0 }

        topLevelController?.let {
            it.childFragmentManager.popBackStack()
            return
        }

        super.onBackPressed()
    }

    /**
     * Takes the last NavigationController in the manager, recurses into the FragmentManager from
     * its childFragmentManager, then appends it. Outer A holding inner B gives [B, A]. With no controller, last
     * throws NoSuchElementException, which returns an empty list and ends the recursion.
     */
    private fun collectNavigationControllers(fragmentManager: FragmentManager): ArrayList<NavigationController<*>> {
        return try {
            val topLevelController = fragmentManager.fragments.last { it is NavigationController<*> } as NavigationController<*>
            val controllerList = collectNavigationControllers(topLevelController.childFragmentManager)
            controllerList.add(topLevelController)
            controllerList
        } catch (_: NoSuchElementException) {
            ArrayList()
        }
    }
}
