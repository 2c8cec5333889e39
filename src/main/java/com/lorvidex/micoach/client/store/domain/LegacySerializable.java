package com.lorvidex.micoach.client.store.domain;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Custom binary serialization of domain objects through data streams.
 */
@Deprecated
public interface LegacySerializable
{
  /**
   * The bytes written here must be read back by unserialize in exactly the same field order and
   * types.
   */
  public void serialize(DataOutputStream dataOutputStream) throws IOException;

  public void unserialize(DataInputStream dataInputStream) throws IOException;
}
