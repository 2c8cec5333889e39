/*
 * Models a message whose first content byte is a command code, keeping that byte and a decoded
 * CommandType in step. parse reads the byte into the enum, and compose writes the enum back; each
 * setter calls compose, so content never lags behind the field. Subclasses extend the layout by
 * overriding getDataLength, parse and compose, and place their own fields starting at
 * super.getDataLength(). The nested Builder mutates a single instance through those setters.
 */
package com.lorvidex.micoach.x_cell.service.sensor.xcell.model;

public class Command extends General implements CommandIf {

	public final static int COMMAND_OFFSET = 0;
	public final static int COMMAND_LENGTH = 1;

	private CommandType commandType;

	public Command() {
		super();

		this.parse();
	}

	/**
	 * parse is virtual, so when a subclass is constructed this call runs the subclass's parse
	 * before that subclass's field initializers have been applied.
	 */
	public Command(byte[] rawData) {
		super(rawData);

		this.parse();
	}

	public Command(Command command) {
		this(command.getRawData());
	}

	public int getCommand() {
		return this.commandType.command();
	}

	/**
	 * A code with no matching constant becomes CommandType.UNKNOWN, so setCommand(0x09) stores and
	 * writes 0x00 rather than 0x09.
	 */
	public void setCommand(int command) {
		this.commandType = CommandType.createCommandType(command);

		this.compose();
	}

	public CommandType getCommandType() {
		return this.commandType;
	}

	public void setCommandType(CommandType commandType) {
		this.commandType = commandType;

		this.compose();
	}

	@Override
	protected int getDataLength() {
		return Command.COMMAND_LENGTH;
	}

	@Override
	protected void parse() {
		this.commandType = CommandType.createCommandType(this.bytesToInt(this.content, Command.COMMAND_OFFSET, Command.COMMAND_LENGTH));
	}

	@Override
	protected void compose() {
		byte[] bytes = this.intToBytes(this.commandType.command(), Command.COMMAND_LENGTH);
		System.arraycopy(bytes, 0, this.content, Command.COMMAND_OFFSET, Command.COMMAND_LENGTH);
	}

	@Override
	public String toString() {
		return super.toString() + ", " + "Command [" + this.bytesToHexString(this.intToBytes(this.commandType.command(), Command.COMMAND_LENGTH)) + "]" + " (" + this.commandType.name() + ")";
	}

	public static class Builder {

		private Command command;

		public Builder() {
			this.command = new Command();
		}

		public Builder command(int command) {
			this.command.setCommand(command);

			return this;
		}

		public Builder commandType(CommandType commandType) {
			this.command.setCommandType(commandType);

			return this;
		}

		/**
		 * Returns the same instance the builder has been mutating, not a copy, so later builder
		 * calls still change the returned Command.
		 */
		public Command build() {
			return this.command;
		}
	}
}
