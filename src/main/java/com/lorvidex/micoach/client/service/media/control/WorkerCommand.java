/*
 * Pairs a MediaCommandType with a typed argument so that a caller can queue one request, such as a
 * volume level or a release with a null argument, for a worker to read.
 */
package com.lorvidex.micoach.client.service.media.control;

import com.lorvidex.micoach.client.service.media.music.MediaCommandType;

public class WorkerCommand<T>
{
    private MediaCommandType command;
    public T argument;

    public WorkerCommand(MediaCommandType command, T argument)
    {
        this.command = command;
        this.argument = argument;
    }
    
    public MediaCommandType getCommand()
    {
        return command;
    }
    public void setCommand(MediaCommandType command1)
    {
        command = command1;
    }
    public T getArgument()
    {
        return argument;
    }
    public void setArgument(T argument1)
    {
        argument = argument1;
    }
}
