/*
 * Stores an open API v3 token in the network shared preferences and reports whether one is present
 * and still unexpired. saveApiV3Token writes the access token, refresh token, user id and an
 * absolute expiry time in one commit, and the other methods read those keys back. The injected
 * TimeProvider both stamps the expiry and judges it, so both sides use one clock.
 */
package com.lorvidex.micoach.client.service.net.communication.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.user.NetworkPreferencesHelper;
import com.google.inject.Inject;

public class NetworkPreferences
{
    private static final String PREFS_V3_ACCESS_TOKEN = "V3AccessToken";
    
    private static final String PREFS_V3_USER_ID = "V3UserId";
    
    private static final String PREFS_V3_EXPIRES = "V3ExpireDate";
    
    private static final String PREFS_V3_REFRESH_TOKEN = "V3RefreshToken";
    
    private static final int ONE_SECOND_IN_MILLISEC = 1000;
    
    private SharedPreferences netPreferences;
    
    private TimeProvider timeProvider;
    
    @Inject
    public NetworkPreferences(Context applicationContext, TimeProvider timeProvider)
    {
        this.timeProvider = timeProvider;
        netPreferences = NetworkPreferencesHelper.getPreferences(applicationContext);
    }
    
    public void saveApiV3Token(OpenApiV3Token token)
    {
        SharedPreferences.Editor edit = netPreferences.edit();
        edit.putString(PREFS_V3_ACCESS_TOKEN, token.getAccessToken());
        edit.putString(PREFS_V3_REFRESH_TOKEN, token.getRefreshToken());
        edit.putLong(PREFS_V3_USER_ID, token.getUserId());
        // Example: a now() of 1,000,000 ms and an expiresIn of 3600 s store 1,000,000 + 3,600,000
        // = 4,600,000; the long cast keeps the product in long arithmetic.
        edit.putLong(PREFS_V3_EXPIRES, timeProvider.now() + (token.getExpiresIn() * (long) ONE_SECOND_IN_MILLISEC));
        edit.commit();
    }
    
    public boolean isValid()
    {
        // With nothing saved, the default of -1 makes isValid false for any non-negative clock.
        long expires = netPreferences.getLong(PREFS_V3_EXPIRES, -1);
        
        return timeProvider.now() < expires;
    }
    
    public String getV3Token()
    {
        return netPreferences.getString(PREFS_V3_ACCESS_TOKEN, null);
    }
    
    public boolean hasToken()
    {
        return getV3Token() != null;
    }
    
    public long getUserId()
    {
        return netPreferences.getLong(PREFS_V3_USER_ID, -1);
    }
    
}
