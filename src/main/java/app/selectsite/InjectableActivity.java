package app.selectsite;

import androidx.lifecycle.i0_2;
import androidx.lifecycle.l0_2;

import app.base.BaseBindingActivity;
import app.hilt.HiltFactories;

public abstract class InjectableActivity<VM extends i0_2, VB extends o1.a_2> extends BaseBindingActivity<VM, VB>
    implements jd.b_2
{
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

    public final Object componentLock = new Object();

    /**
     * InjectionCallback sets this so each instance is injected at most once.
     */
    public boolean injected = false;

    @Override
    public final Object a()
    {
        // Double-checked lazy creation of the component manager.
        if (componentManager == null)
        {
            // The lock guards creation. The volatile field lets the unlocked first check see a
            // fully built manager.
            synchronized (componentLock)
            {
                if (componentManager == null)
                {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }

        return componentManager.a();
    }

    @Override
    public final l0_2.b_2 z()
    {
        return HiltFactories.wrapFactory(this, super.z());
    }

    //region Constructors

    public InjectableActivity()
    {
        // Registered in the constructor, so injection is wired up before any lifecycle callback
        // runs.
        y(new InjectionCallback(this));
    }

    //endregion
}
