package com.miralio.premiumtaxi.client;

import com.miralio.premiumtaxi.syncabdata.model.Order;

/**
 * Interface for communication between a fragment and its activity
 */
public interface FragmentInteractionListener
{
    /**
     * Callback for events from a fragment
     */
    void onInteraction(String action, Order data);
}
