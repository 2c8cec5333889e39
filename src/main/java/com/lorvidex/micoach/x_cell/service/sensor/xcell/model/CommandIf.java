/*
 * Accessors for a message's command code, either as a raw int or as a CommandType.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

public interface CommandIf {

	int getCommand();

	void setCommand(int command);

	CommandType getCommandType();

	void setCommandType(CommandType commandType);
}
