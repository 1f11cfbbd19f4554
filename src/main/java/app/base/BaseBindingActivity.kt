package app.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.calnolix.networkrail.R
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The base of every screen: inflates the screen's binding and shows it, then lets the screen
 * observe its view model and finish its setup. Its view models come from the app's component
 * (app/di) through the activity component that hilt-android's manager keeps for it.
 */
abstract class BaseBindingActivity<VM : ViewModel, VB : ViewBinding> : AppCompatActivity(), GeneratedComponentManager<Any> {

    lateinit var mViewBinding: VB

    private val componentManager by lazy { ActivityComponentManager(this) }

    abstract fun inflateViewBinding(): VB

    open fun setUpViewModelStateObservers() {}

    open fun afterBind() {}

    /** Called when the user's sign-in is confirmed; a screen that waits for it overrides this. */
    open fun onAuthenticated() {}

    fun getViewBinding(): VB = mViewBinding

    val binding: VB get() = mViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = inflateViewBinding()
        setContentView(mViewBinding.root)
        setUpViewModelStateObservers()
        afterBind()
    }

    /**
     * Shows title in the screen's toolbar (layout/toolbar), with a back button or the icon; the
     * toolbar is the screen's action bar, so the screen's options menu shows in it.
     */
    @JvmOverloads
    fun setUpToolbar(title: Int, showBackButton: Boolean = false, showIcon: Boolean = false) {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.toolbar_title).setText(title)
        findViewById<View>(R.id.toolbar_back_button).apply {
            visibility = if (showBackButton) View.VISIBLE else View.GONE
            setOnClickListener { goBack() }
        }
        findViewById<View>(R.id.toolbar_icon).visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    fun setToolbarTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_title).text = title
    }

    fun goBack() = finish()

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
