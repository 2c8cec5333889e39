/*
 * Writes one byte array to a GATT characteristic as a retryable task. Each retry looks up the
 * characteristic by UUID across the client's services and picks the write type from withACK. It
 * sets the shared controller context's waiting-for-ACK flag, issues the write and schedules a 2500
 * ms delayed callback. If no service holds the characteristic, or failure is signalled, it reports
 * an error, empties the context's task queue, leaves a disconnect task as the only queued work,
 * starts it and cancels itself.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.Arrays;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Google Write Characteristic value Task.
 */
public class GoogleLEWriteCharValueExecutor extends GoogleLECharExecutor {
  private static final Logger LOG = LoggerFactory.getLogger(GoogleLEWriteCharValueExecutor.class.getSimpleName());
  /**
   * The same final array is set on the characteristic on every retry.
   */
  private final byte[] value;
  /**
   * True selects an acknowledged write (WRITE_TYPE_DEFAULT) and sets the context's waiting-for-ACK
   * flag; false writes without response and sets the flag to false.
   */
  private final boolean withACK;

  GoogleLEWriteCharValueExecutor(GoogleLEControllerContext controllerContext,
                                 int retryCount,
                                 UUID charUuid,
                                 byte[] value,
                                 boolean withACK) {
    super(controllerContext, retryCount, charUuid);
    this.value = value;
    this.withACK = withACK;
  }

  @Override
  public synchronized void onRetry() {
    boolean isSupported = false;
    for (BluetoothGattService gattService : controllerContext.getGATTClient().getServices()) {
      BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(charUuid);
      if (null == characteristic) {
        continue;
      }
      // the characteristic was found on one of the services
      isSupported = true;
      LOG.debug("Writing {} to characteristic {} on {}",
          Arrays.toString(value), BluetoothLESensorUtils.uuidToString16(charUuid),
          controllerContext.getSensor());
      characteristic.setWriteType(withACK ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
          : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
      characteristic.setValue(value);
      // mark waiting for ACK.
      controllerContext.setWaitingForACK(withACK);
      controllerContext.getGATTClient().writeCharacteristic(characteristic);
      postDelayed(2500L);
      // Only the first service that holds the UUID is written to; later services are not searched.
      break;
    }
    // check is supported
    if (!isSupported) {
      String errorMessage = String.format("Characteristic %s is not supported by %s",
          BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
      // An unsupported characteristic reports 302 here and then 106 from onFailure, so both codes
      // reach the context.
      controllerContext.onError(302, errorMessage);
      onFailure();
    }
  }

  @Override
  public synchronized void onFailure() {
    String errorMessage = String.format("Writing characteristic %s is failed on %s",
        BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
    controllerContext.onError(106, errorMessage);
    controllerContext.getTaskQueue().removeAll();
    controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));
    controllerContext.executeNextTask();
    cancel();
  }

  @Override
  public synchronized void cancel() {
    super.cancel();
  }
}
