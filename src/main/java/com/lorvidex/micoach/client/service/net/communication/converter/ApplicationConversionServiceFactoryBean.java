/*
 * Builds this app's Spring HTTP message converters and merges them into a caller's list. Each
 * addMessageConverters call creates a new set through createConverters. That set takes most
 * converters from the RoboGuice injector for the stored Context, wraps the field-injected Gson in
 * a JSON converter and adds a UTF-8 form converter. It then appends every converter the target
 * list does not already contain. Appended converters follow those already present and keep the
 * createConverters order among themselves.
 */
package com.lorvidex.micoach.client.service.net.communication.converter;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.task.converter.DeleteWorkoutResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadImageResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadNarrationFileResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadUserProfileImageResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.FormInvalidHttpMessageConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.GetActivationCodeResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.PublicWorkoutPageConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.RegisterActivationCodeResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.RestoreWorkoutDataResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.SyncUserDataResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.UploadWorkoutResultConverter;
import com.lorvidex.micoach.client.service.net.communication.task.converter.WorkoutChunkConverter;
import com.google.gson.Gson;
import com.google.inject.Inject;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public class ApplicationConversionServiceFactoryBean implements ConversionServiceFactoryBean
{
    
    private Context context;
    
    /**
     * Filled by Guice field injection after the constructor runs, so it is still null inside the
     * constructor; getGsonConverter needs it set.
     */
    @Inject
    private Gson gson;
    
    @Inject
    public ApplicationConversionServiceFactoryBean(Context context)
    {
        this.context = context;
    }
    
    private FormInvalidHttpMessageConverter createDefaultFormConverter()
    {
        FormInvalidHttpMessageConverter formHttpMessageConverter = new FormInvalidHttpMessageConverter();
        formHttpMessageConverter.setCharset(Charset.forName("UTF-8"));
        // Gives the form converter a workout-chunk part converter, so multipart bodies can encode
        // those parts.
        formHttpMessageConverter.addPartConverter(RoboGuice.getInjector(context).getInstance(
                WorkoutChunkConverter.class));
        return formHttpMessageConverter;
    }
    
    @Override
    public void addMessageConverters(List<HttpMessageConverter<?>> messageConverters)
    {
        List<HttpMessageConverter<?>> converters = createConverters();
        for (HttpMessageConverter<?> converter : converters)
        {
            // Membership is tested with equals, so a converter equal to one already in the
            // caller's list is skipped rather than added twice.
            if (!messageConverters.contains(converter))
            {
                messageConverters.add(converter);
            }
        }
        
    }
    
    /**
     * @return - returns all of the httpmessageconverters that will do the transformations we need
     */
    private List<HttpMessageConverter<?>> createConverters()
    {
        // Converters come from the injector rather than from new, so their own dependencies are
        // injected.
        RoboInjector injector = RoboGuice.getInjector(context);
        
        List<HttpMessageConverter<?>> converters = new LinkedList<HttpMessageConverter<?>>();
        
        converters.add(injector.getInstance(PublicWorkoutPageConverter.class));
        converters.add(injector.getInstance(DeleteWorkoutResponseConverter.class));
        converters.add(injector.getInstance(GetActivationCodeResponseConverter.class));
        converters.add(injector.getInstance(RegisterActivationCodeResponseConverter.class));
        converters.add(injector.getInstance(DownloadNarrationFileResponseConverter.class));
        converters.add(injector.getInstance(RestoreWorkoutDataResponseConverter.class));
        converters.add(injector.getInstance(SyncUserDataResponseConverter.class));
        converters.add(injector.getInstance(UploadWorkoutResultConverter.class));
        converters.add(injector.getInstance(DownloadImageResponseConverter.class));
        converters.add(injector.getInstance(WorkoutChunkConverter.class));
        // The generic Gson converter comes after the earlier specific response converters, and
        // Spring uses the first converter in the list that can handle a type, so those earlier
        // ones get first chance.
        converters.add(getGsonConverter());
        converters.add(createDefaultFormConverter());
        converters.add(injector.getInstance(DownloadUserProfileImageResponseConverter.class));
        return converters;
    }
    
    private HttpMessageConverter<?> getGsonConverter()
    {
        
        // Wraps the injected Gson, so any configuration on that instance applies to JSON bodies.
        return new GsonHttpMessageConverter(gson);
    }
    
}
