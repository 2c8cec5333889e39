/*
 * Keeps an ordered list of sensor tasks with a cursor marking the next task to run, and tasks
 * before the cursor stay in the list as history. Callers peek with getNext and getAfterNext, and
 * they advance with remove once the next task is done. They can also insert tasks at the cursor so
 * those tasks run next. Only removeAll drops tasks and resets the cursor.
 */
package com.lorvidex.micoach.sensors.btle;

import java.util.LinkedList;
import java.util.List;

public final class BluetoothLESensorTaskQueue {
    private List<BluetoothLESensorTask> queue = new LinkedList<BluetoothLESensorTask>();
    /**
     * Position of the next task, kept between 0 and the list size because remove stops advancing
     * at the end.
     */
    private int index = 0;

    public boolean hasPrev() {
        return this.index > 0;
    }
    
    public boolean hasNext() {
        return this.queue.size() > this.index;
    }
    
    public boolean hasAfterNext() {
        return this.queue.size() > this.index + 1;
    }

    /**
     * Returns the last task already passed, or null when nothing has been consumed yet.
     */
    public BluetoothLESensorTask getPrev() {
        BluetoothLESensorTask prevTask = null;
        if (hasPrev()) {
            prevTask = this.queue.get(this.index - 1);
        }
        
        return prevTask;
    }
    
    /**
     * Peeks without moving the cursor and returns null once the cursor reaches the end.
     */
    public BluetoothLESensorTask getNext() {
        BluetoothLESensorTask nextTask = null;
        if (hasNext()) {
            nextTask = this.queue.get(this.index);
        }
        
        return nextTask;
    }
    
    public BluetoothLESensorTask getAfterNext() {
        BluetoothLESensorTask afterNextTask = null;
        if (hasAfterNext()) {
            afterNextTask = this.queue.get(this.index + 1);
        }
        
        return afterNextTask;
    }

    public void addFirst(final BluetoothLESensorTask task) {
        this.queue.add(this.index, task);
    }
    
    /**
     * Inserts from the last element back to the first at the same position, so the batch keeps its
     * order. For example, inserting [a, b] before c yields a, b, c with a next.
     */
    public void addFirst(final List<BluetoothLESensorTask> task) {
        int index = task.size() - 1; 
        while(index > -1) {
            this.queue.add(this.index, task.get(index));
            index--;
        }
    }
    
    public void add(final BluetoothLESensorTask task) {
        this.queue.add(task);
    }
    
    public void add(final List<BluetoothLESensorTask> task) {
        for (BluetoothLESensorTask task_elem : task) {
            this.queue.add(task_elem);
        }
    }
    
    
    /**
     * Advances the cursor instead of deleting, which keeps the finished task reachable through
     * getPrev; at the end of the list it does nothing.
     */
    public void remove() {
        if (hasNext()) {
            this.index++;
        }
    }
    
    public void removeAll() {
        this.queue.clear();
        this.index = 0;
    }
    
    @Override
    public synchronized String toString() {
        final StringBuilder builder = new StringBuilder()
            .append("TaskQueue[\n");
            int cursor = this.index;
            
            for (int index = 0; index < this.queue.size(); index++) {
                if (index > 0) {
                    builder.append("\n");
                }
                // Printing clamps the shown cursor to the last task, so a fully consumed queue shows
                // that task at offset 0.
                if (cursor > 0) {
                    if (cursor >= this.queue.size()) {
                        cursor =  this.queue.size() - 1;
                    }
                }
                // Offsets are relative to the cursor: finished tasks show negative numbers and the
                // next task shows 0.
                builder.append(String.format("% 02d ", index - cursor));
                builder.append(this.queue.get(index).toString());
            }
            
            builder.append("]");
        return builder.toString();
    }
}
