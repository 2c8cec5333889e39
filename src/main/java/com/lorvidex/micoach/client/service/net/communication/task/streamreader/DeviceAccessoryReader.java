/*
 * Fills a caller-supplied DeviceAccessory from five consecutive tokens of a StreamTabTokenizer
 * (type, serial number, name, calibration factor and last-update value) and returns that same
 * instance. Any IOException raised during these reads is passed, with the READ_DEVICE_ACCESSORY
 * code, to CommunicationExceptionUtil.throwServerCommunicationException.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;

import java.io.IOException;

/**
 * Forms DeviceAccessory object based on StreamTabTokenizer data.
 */
public class DeviceAccessoryReader extends AbstractTokenStreamReader<DeviceAccessory>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public DeviceAccessory read(StreamTabTokenizer st, DeviceAccessory object, boolean historicalRead)
        throws IOException
    {
        try
        {
            // Tokens are consumed strictly in this order, so swapping two setters would shift
            // every later field. The numeric fields are read with a lower bound of 0 and no upper
            // bound (null).
            object.setType(readValidateInt(st, 0, null));
            object.setSerialNum(st.nextStringToken());
            object.setName(st.nextStringToken());
            object.setCalibrationFactor(readValidateFloat(st, 0f, null));
            object.setLastUpdated(readValidateLong(st, 0l, null));
        }
        catch (IOException ex)
        {
            CommunicationExceptionUtil
                .throwServerCommunicationException(ex, ServerCommunicationErrorCodes.READ_DEVICE_ACCESSORY);
        }

        return object;
    }
}
