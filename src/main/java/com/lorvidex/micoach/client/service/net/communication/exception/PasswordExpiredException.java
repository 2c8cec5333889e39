/*
 * A server communication exception type with no added state or behaviour.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

public class PasswordExpiredException extends ServerCommunicationException
{
}
