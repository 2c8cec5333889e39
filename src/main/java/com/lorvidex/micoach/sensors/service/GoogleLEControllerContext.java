/*
 * Declares the shared state and operations of one LE sensor controller. Each piece of state is a
 * get/set pair: the connected flag, the waiting-for-ACK flag, the handler, the executing task and
 * the executor factory that makes tasks. The remaining pairs cover the adapter, the GATT client
 * and its callback, the sensor and its current provided service, the task factory and queue, the
 * broadcaster, the Android context and the XCell flag. Tasks and callbacks that receive this
 * context read and change that state through these accessors. executeNextTask, finish, onError and
 * closeGATTClient declare the controller's control operations.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskFactory;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorTaskQueue;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutor;
import com.lorvidex.micoach.sensors.service.executor.GoogleLETaskExecutorFactory;

public interface GoogleLEControllerContext {

    boolean isSensorConnected();

    void setSensorConnected(boolean isConnected);

    Handler getHandler();

    void setHandler(Handler handler);

    GoogleLETaskExecutorFactory getExecutorFactory();

    void setExecutorFactory(GoogleLETaskExecutorFactory executorFactory);

    boolean isWaitingForACK();

    void setWaitingForACK(boolean isWaiting);

    GoogleLETaskExecutor getExecutingTask();

    void setExecutingTask(GoogleLETaskExecutor executingTask);

    BluetoothAdapter getBluetoothAdapter();

    void setBluetoothAdapter(BluetoothAdapter adapter);

    BluetoothGatt getGATTClient();

    void setGATTClient(BluetoothGatt client);

    BluetoothGattCallback getGATTCallback();

    void setGATTCallback(BluetoothGattCallback callback);

    Sensor getSensor();

    void setSensor(Sensor sensor);

    ProvidedService getProvidedService();

    void setProvidedService(ProvidedService providedService);

    BluetoothLESensorTaskFactory getTaskFactory();

    void setTaskFactory(BluetoothLESensorTaskFactory taskFactory);

    BluetoothLESensorTaskQueue getTaskQueue();

    void setTaskQueue(BluetoothLESensorTaskQueue taskQueue);

    SensorServiceBroadcaster getBroadcaster();

    void setBroadcaster(SensorServiceBroadcaster broadcaster);

    Context getContext();

    void setContext(Context context);

    boolean isXCell();

    /**
     * @param isXCell the isXCell to set
     */
    void setXCell(boolean isXCell);

    /**
     * The interface fixes no call order among these four operations; they are contract only, with
     * no behaviour of their own.
     */
    void executeNextTask();

    void finish();

    void onError(int errorCode, String errorMsg);

    void closeGATTClient();
}
