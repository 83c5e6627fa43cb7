/*
 * Gives every tab the same EventBus lifetime: the fragment registers in onCreate and unregisters
 * in onDestroy before the superclass tears it down. Subclasses override onEvent to react to an
 * EventInfo.
 */
package com.norvomex.example.battery.management.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norvomex.example.battery.management.entry.EventInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the four tabs: each is registered with EventBus from onCreate to onDestroy, so that an
 * EventInfo posted by one tab reaches the others.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Subscribe
    public void onEvent(EventInfo event) {
    }
}
